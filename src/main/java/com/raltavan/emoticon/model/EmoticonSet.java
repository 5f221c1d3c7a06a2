/*
 * Holds one keyboard tab's layout and contents, read by EmoticonKeyboard when it builds pages.
 * line is the number of rows per page and row the number of columns, so a page has line × row
 * cells. itemPadding and verticalSpacing are used as pixels.
 */
package com.raltavan.emoticon.model;

import java.util.ArrayList;

/**
 * A tab of the emoticon keyboard: its emoticons are shown line rows by row columns per page.
 */
public class EmoticonSet {

	private String name;
	private int line;
	private int row;
	private int iconRes;
	private int itemPadding;
	private int verticalSpacing;
	private boolean showDelBtn;
	/**
	 * Starts empty, so a set with no emoticons adds a tab but no pages; setEmoticonList stores the
	 * given list itself in place of this one.
	 */
	private ArrayList<Emoticon> emoticonList = new ArrayList<Emoticon>();

	public EmoticonSet(String name, int line, int row) {
		this.name = name;
		this.line = line;
		this.row = row;
	}

	public int getLine() {
		return line;
	}

	public int getRow() {
		return row;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getItemPadding() {
		return itemPadding;
	}

	public void setItemPadding(int itemPadding) {
		this.itemPadding = itemPadding;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public boolean isShowDelBtn() {
		return showDelBtn;
	}

	public void setShowDelBtn(boolean showDelBtn) {
		this.showDelBtn = showDelBtn;
	}

	public ArrayList<Emoticon> getEmoticonList() {
		return emoticonList;
	}

	public void setEmoticonList(ArrayList<Emoticon> emoticonList) {
		this.emoticonList = emoticonList;
	}
}
