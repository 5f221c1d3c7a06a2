package com.raltavan.raltavan.entity;

import java.util.List;

/**
 * 图片文件夹
 * 
 */
public class ImageBucket {
  /**
   * 图片数量
   */
  public int count = 0;
  /**
   * 文件夹名称
   */
  public String bucketName;
  /**
   * 具体图片列表
   */
  public List<ImageItem> imageList;
}
