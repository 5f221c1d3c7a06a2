/*
 * Describes one picture of a product or card: its address, whether it is the main picture, and its
 * place in the order. It also reads a list of such pictures.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 商品或卡项的一张图片；isPrimary 1 为主图，sort 从 1 开始
 */
public class MorePic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cover;
	private int isPrimary;
	private int sort;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setIsPrimary(int isPrimary) {
		this.isPrimary = isPrimary;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/** Reads a bare array of pictures. */
	public static List<MorePic> getListFromJson(String json) {
		return JsonUtil.getListFromJSON(json, MorePic[].class);
	}
}
