/*
 * Detailed medal record parsed from JSON by Gson. Alongside id, level, score and type data, it
 * holds per-level image URLs in normal, gray and small variants, per-level resource strings and
 * four lv ints. It is Serializable for Java serialization. Its one derived value is
 * getUpdateTimeStr, which scales update_time and hands it to DateUtil for formatting. Gray and
 * small URLs exist only for levels 1 to 3, while plain URLs, resources and lv values go up to
 * level 4.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;
import com.quavovo.hsing.utils.DateUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class NewMedalDetail implements Serializable {
	/**
	 * level and score are ints here, unlike the String fields of the same names in NewMedal, so
	 * this class's JSON must carry values Gson can read as ints.
	 */
	private int id, level,score,bigtype;
	/**
	 * type is a String while bigtype is an int; both are filled straight from their JSON keys.
	 */
	private String type;
	private long update_time;
	/**
	 * expire_time and endtime keep the raw strings from JSON, with no unit conversion, unlike
	 * update_time.
	 */
	private String medal_name,desc,expire_time,endtime;
	private String url_lv1,url_lv2,url_lv3,url_lv4;
	private String url_lv1_gray, url_lv2_gray, url_lv3_gray;
	private String url_lv1_small,url_lv2_small,url_lv3_small;
	private String resource_lv1, resource_lv2, resource_lv3, resource_lv4;
	private int lv1,lv2,lv3,lv4;
	private String type_name;
	
	/**
	 * Goes through the JSONObject's text so Gson can bind keys to fields by name; absent keys
	 * leave 0 or null, and a null o throws NullPointerException.
	 */
	public static NewMedalDetail parseToMedals(JSONObject o) {
		return new Gson().fromJson(o.toString(), NewMedalDetail.class);
	}
	
	public int getBigtype() {
		return bigtype;
	}
	public void setBigtype(int bigtype) {
		this.bigtype = bigtype;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getResource_lv1() {
		return resource_lv1;
	}

	public void setResource_lv1(String resource_lv1) {
		this.resource_lv1 = resource_lv1;
	}

	public String getResource_lv2() {
		return resource_lv2;
	}

	public void setResource_lv2(String resource_lv2) {
		this.resource_lv2 = resource_lv2;
	}

	public String getResource_lv3() {
		return resource_lv3;
	}

	public void setResource_lv3(String resource_lv3) {
		this.resource_lv3 = resource_lv3;
	}

	public String getResource_lv4() {
		return resource_lv4;
	}

	public void setResource_lv4(String resource_lv4) {
		this.resource_lv4 = resource_lv4;
	}

	public int getLv1() {
		return lv1;
	}

	public void setLv1(int lv1) {
		this.lv1 = lv1;
	}

	public int getLv2() {
		return lv2;
	}

	public void setLv2(int lv2) {
		this.lv2 = lv2;
	}

	public int getLv3() {
		return lv3;
	}

	public void setLv3(int lv3) {
		this.lv3 = lv3;
	}

	public int getLv4() {
		return lv4;
	}

	public void setLv4(int lv4) {
		this.lv4 = lv4;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUrl_lv1() {
		return url_lv1;
	}

	public String getUrl_lv1_gray() {
		return url_lv1_gray;
	}

	public void setUrl_lv1_gray(String url_lv1_gray) {
		this.url_lv1_gray = url_lv1_gray;
	}

	public String getUrl_lv2_gray() {
		return url_lv2_gray;
	}

	public void setUrl_lv2_gray(String url_lv2_gray) {
		this.url_lv2_gray = url_lv2_gray;
	}

	public String getUrl_lv3_gray() {
		return url_lv3_gray;
	}

	public void setUrl_lv3_gray(String url_lv3_gray) {
		this.url_lv3_gray = url_lv3_gray;
	}

	public String getUrl_lv4() {
		return url_lv4;
	}

	public void setUrl_lv4(String url_lv4) {
		this.url_lv4 = url_lv4;
	}

	public void setUrl_lv1(String url_lv1) {
		this.url_lv1 = url_lv1;
	}

	public String getUrl_lv2() {
		return url_lv2;
	}

	public void setUrl_lv2(String url_lv2) {
		this.url_lv2 = url_lv2;
	}

	public String getUrl_lv3() {
		return url_lv3;
	}

	public void setUrl_lv3(String url_lv3) {
		this.url_lv3 = url_lv3;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getUpdate_time() {
		return update_time;
	}

	// update_time is in seconds
	public String getUpdateTimeStr() {
		// The multiplication is in long, so there is no int overflow; e.g. update_time 60 passes
		// 60000 to DateUtil, and an unset update_time passes 0.
		return DateUtil.formatSlashDateTime(update_time*1000);
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getUrl_lv1_small() {
		return url_lv1_small;
	}

	public void setUrl_lv1_small(String url_lv1_small) {
		this.url_lv1_small = url_lv1_small;
	}

	public String getUrl_lv2_small() {
		return url_lv2_small;
	}

	public void setUrl_lv2_small(String url_lv2_small) {
		this.url_lv2_small = url_lv2_small;
	}

	public String getUrl_lv3_small() {
		return url_lv3_small;
	}

	public void setUrl_lv3_small(String url_lv3_small) {
		this.url_lv3_small = url_lv3_small;
	}
	
	public String getMedal_name() {
		return medal_name;
	}

	public void setMedal_name(String medal_name) {
		this.medal_name = medal_name;
	}

}
