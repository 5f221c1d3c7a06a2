/*
 * Serializable record for one picked image: its id, thumbnail path and full path, and whether it
 * is selected, which is false by default.
 */
package com.raltavan.raltavan.entity;

import java.io.Serializable;

/**
 * 一个图片实体
 * 
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
