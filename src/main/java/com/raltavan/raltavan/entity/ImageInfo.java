/*
 * Serializable image record with an id, a url and several optional text and url fields. It is
 * filled from JSON by getListFromJsonArray, which calls getFromJSONObject for each array element.
 * Only id and url are read from JSON; smallUrl and middleUrl have getters but no setters here.
 */
package com.raltavan.raltavan.entity;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	
	private String url;
	
	private String smallUrl;
	
	private String middleUrl;

	private String largeUrl;

    private String text;

    private int urlid;

    public int getUrlid() {
        return urlid;
    }

    public void setUrlid(int urlid) {
        this.urlid = urlid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

    public String getMiddleUrl () {
        return this.middleUrl;
    }

    public String getSmallUrl () {
        return this.smallUrl;
    }
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public static List<ImageInfo> getListFromJsonArray (JSONArray array) {
		
		List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
		
		JSONObject object = null;
		ImageInfo info = null;
		try {
			// Every exception is swallowed below. A failure stops the loop and returns the entries
			// collected so far, and a null array throws at length() and gives an empty list.
			int len = array.length();
			for (int i = 0; i < len; i++) {
				object = array.getJSONObject(i);
				// getFromJSONObject returns null when reading fails, so the list can hold null
				// entries at those positions.
				info = getFromJSONObject(object);
				imageInfos.add(info);
			}
		} catch (Exception e) {
			//do nothing
		}
		return imageInfos;
	}

	private static ImageInfo getFromJSONObject(JSONObject object) {
		ImageInfo info = null;
		try {
			info = new ImageInfo();
			info.setId(Strings.getInt(object, "id"));
			info.setUrl(Strings.getString(object, "url"));
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
}
