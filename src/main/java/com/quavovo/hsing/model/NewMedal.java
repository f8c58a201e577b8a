/*
 * Medal record built from a JSON object by Gson, which fills fields whose names match the JSON
 * keys, and Serializable so it can go through Java serialization. isSelected derives a flag from
 * slot.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class NewMedal implements Serializable  {
	

	private int id, type, slot;
	private String medal_name, url, url_gray,resource_url;
	private String score, level;
	
	/**
	 * Turns the JSONObject back into text so Gson can map keys to fields by name. Missing keys
	 * leave 0 or null, and a null o throws NullPointerException.
	 */
	public static NewMedal parseToMedals(JSONObject o) {
		return new Gson().fromJson(o.toString(), NewMedal.class);
	}

	public String getResource_url() {
		return resource_url;
	}

	public void setResource_url(String resource_url) {
		this.resource_url = resource_url;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isSelected(){
		// Any positive slot counts as selected: slot 3 gives true, while 0 or -1 gives false.
		return slot > 0;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public String getMedal_name() {
		return medal_name;
	}

	public void setMedal_name(String medal_name) {
		this.medal_name = medal_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_gray() {
		return url_gray;
	}

	public void setUrl_gray(String url_gray) {
		this.url_gray = url_gray;
	}
	
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}


}
