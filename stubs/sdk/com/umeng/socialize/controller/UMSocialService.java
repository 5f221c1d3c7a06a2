// Stand-in for the share SDK's UMSocialService: holds share content; nothing is sent, so a post reports back as cancelled.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** The code a post listener gets when the share did not go out. */
	public static final int CODE_CANCELLED = 40000;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();
	private String shareContent;
	private UMImage shareImage;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.add(media);
	}

	/** Would show the share panel; there is no chat app to share to, so nothing opens. */
	public void openShare(Activity activity, boolean forceLogin) {
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, CODE_CANCELLED, entity);
		}
	}
}
