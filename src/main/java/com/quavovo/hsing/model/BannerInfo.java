/*
 * Serializable banner record with public fields for image, link, sharing text, platform, sort and
 * start and end times. It also holds a display time in seconds and a ratio. It has no logic, and
 * every field is set and read directly.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class BannerInfo implements Serializable {
	public String area;

	public String backAction;

	public String id;

	public String image;

	public String link;

	public String name;

	public String platform;

	public String share_content;
	public String share_image;
	public String share_title;
	public String share_url;

	public String sort;

	public String starttime;

	public String tag_name;

	public String type;
	public int second;
	public String app_url;
	public float ratio;
	public String avatar;
	public String endtime;
	public String enable_share;
}
