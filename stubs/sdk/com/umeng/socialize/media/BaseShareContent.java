// Stand-in for the share SDK's common share-content type: title, text, link and image.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String title;
	private String shareContent;
	private String targetUrl;
	private UMImage shareImage;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
