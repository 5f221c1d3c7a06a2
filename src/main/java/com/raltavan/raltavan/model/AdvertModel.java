/*
 * Models an advert slot read from a reply body with Gson: a flag saying whether to show an advert,
 * and a list of adverts that each carry a link URL.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.List;

/**
 * 广告位: whether the slot shows an advert, and its adverts.
 */
public class AdvertModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private boolean isShowAD;
	private List<AdsBean> ads;

	public boolean isIsShowAD() {
		return isShowAD;
	}

	public List<AdsBean> getAds() {
		return ads;
	}

	public static AdvertModel getFromJson(String json) {
		AdvertModel result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), AdvertModel.class);
			// When JsonUtil.fromJson gives null, an empty model is still built, so the head and
			// its error code reach the caller.
			if (result == null) {
				result = new AdvertModel();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static class AdsBean implements Serializable {
		private String linkUrl;

		public String getLinkUrl() {
			return linkUrl;
		}
	}
}
