/*
 * Holds an app update notice read from a response that has a head and a body. getFromJson splits
 * the text with BaseModel.getHead and getBody, maps the body onto this class through JsonUtil, and
 * then attaches the head. forceScale is compared against the three constants: no prompt, prompt,
 * or force.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;

/**
 * app升级信息
 */
public class UpdateInfo extends BaseModel implements Serializable {
    /**
     * 不提醒升级
     */
    public static final int NO_PROMPT_UPDATE = 0;

    /**
     * 提醒升级
     */
    public static final int PROMPT_UPDATE = 1;

    /**
     * 强制升级
     */
    public static final int FORCE_UPDATE = 2;

    private int forceScale;//强制升级标，三种升级情况
    private String updateUrl;// 下载地址
    private String description;//升级文案
    private String md5;
    private int version;
    private int minVersion;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    /** The "url" tag of the update file: the download address. */
    public void setUrl(String url) {
        // Writes the same field as setUpdateUrl, so a "url" value and an "updateUrl" value
        // overwrite each other.
        this.updateUrl = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getForceScale() {
        return forceScale;
    }

    public void setForceScale(int forceScale) {
        this.forceScale = forceScale;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static UpdateInfo getFromJson(String str) {
        UpdateInfo updateInfo = null;
        // When Strings.isNull reports the text as empty, nothing is parsed and null is returned.
        if(!Strings.isNull(str)) {
            Head head = BaseModel.getHead(str);

            updateInfo = UpdateInfo.getFromJSONObject(BaseModel.getBody(str));
            // The head is attached after the body is mapped, so the returned object carries both
            // parts.
            updateInfo.setHead(head);
        }
        return updateInfo;
    }

    public static UpdateInfo getFromJSONObject(String body) {
        // Takes the body string produced by BaseModel.getBody, not a JSONObject, despite the
        // method name.
        return JsonUtil.fromJson(body, UpdateInfo.class);
    }


}
