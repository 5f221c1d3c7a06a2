/*
 * Plain serializable holder for one album entry made of four string settings, filled through its
 * constructor and read or changed through getters and setters.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * 文件描述：管理后台相册model
 */

public class Album implements Serializable{
    // 是否轮播
    private String inCarousel;
    // 序号
    private String index;
    // 用来存取本地图片路径
    private String settingValue;
    // 是否显示
    private String inPortal;
    /**
     * Arguments run index, settingValue, inCarousel, inPortal, unlike the field order above; all
     * four are Strings, so a swapped argument still compiles.
     */
    public Album(String index, String settingValue, String inCarousel, String inPortal) {
        this.index=index;
        this.settingValue=settingValue;
        this.inCarousel=inCarousel;
        this.inPortal=inPortal;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public String getInCarousel() {
        return inCarousel;
    }

    public void setInCarousel(String inCarousel) {
        this.inCarousel = inCarousel;
    }

    public String getInPortal() {
        return inPortal;
    }

    public void setInPortal(String inPortal) {
        this.inPortal = inPortal;
    }
}
