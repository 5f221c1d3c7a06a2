/*
 * Turns an upload reply into a Photo, taking the head from the reply and the urls list from a body
 * of plain strings.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 上传文件的结果：文件的地址，按上传的顺序
 */
public class Photo extends BaseModel {
	private static final long serialVersionUID = 1L;

	private List<String> urls;

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	/** Reads {"head":..,"body":["url",...]}. */
	public static Photo getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		Photo photo = new Photo();
		photo.setHead(getHead(json));
		photo.setUrls(JsonUtil.getListFromJSON(getBody(json), String[].class));
		return photo;
	}
}
