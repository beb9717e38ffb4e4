/*
 * Serializable holder of the string fields of one parsed ad, filled through setters and read
 * through getters. Field names do not match how the values are used elsewhere: AdResponse.parse
 * copies, for example, the title into an icon URL and the message into an image source. When
 * tracing a value, follow the getter calls rather than the names.
 */
package com.solretix.android.banner.ads;

import java.io.Serializable;

public class AdInfo implements Serializable {
	private String name;
	private String extra;
	private String message;
	private String explain;
	private String type;
	private String url;
	private String image;
	private String title;
	private String size;
	private String content;
	private String format;
	private String target;
	private String code;
	
	/**
	 * source and clickUrl have setters but no getters, so values stored in them cannot be read
	 * back through this class.
	 */
	private String source;
	private String clickUrl;
	private String time;
	
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	/**
	 * AdResponse.parse reads neither this field nor format.
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
