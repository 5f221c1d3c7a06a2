package com.raltavan.emoticon.model;

/**
 * One emoticon: its image and the bracketed text, e.g. "[微笑]", it stands for.
 */
public class Emoticon {

	private int iconRes;
	private String content;

	public Emoticon(long id, int iconRes, String content) {
		this.iconRes = iconRes;
		this.content = content;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getContent() {
		return content;
	}
}
