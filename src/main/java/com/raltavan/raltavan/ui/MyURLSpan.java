/*
 * ClickableSpan that holds a URL string. Web links open in a browser. User and subject links,
 * whose path contains of_user.json or of_subject.json, open or refresh AllOfFeedActivity using the
 * id from the query. The display name passed in is kept without a leading @ so it can be passed on
 * as the page name.
 */
package com.raltavan.raltavan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.raltavan.raltavan.activity.feed.AllOfFeedActivity;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.MyApplication;

/**
 * 自定义URLSpan, 处理 @ 和 # 两种类型链接的点击
 */

public class MyURLSpan extends ClickableSpan {
	private final String mURL;
	private String mName;

	public MyURLSpan(String url, CharSequence name) {
		mURL = url;
		setName(name);
	}

	/**
	 * Reads the URL as the single string that writeToParcel writes.
	 */
	public MyURLSpan(Parcel src, CharSequence name) {
		mURL = src.readString();
		setName(name);
	}

	private void setName(CharSequence name) {
		if (name == null) {
			mName = "";
		} else {
			mName = name.toString();
			if (mName.startsWith("@"))
				mName = mName.substring(1);
		}
	}

	public int getSpanTypeId() {
		return 11;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mURL);
	}

	public String getURL() {
		return mURL;
	}

	private boolean isAtLink(String target) {
		if (target != null && target.contains("of_user.json")) {
			return true;
		}
		return false;
	}

	private boolean isSubjectLink(String target) {
		if (target != null && target.contains("of_subject.json")) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View widget) {
		Uri uri = Uri.parse(getURL());
		Context context = widget.getContext();
		// Any scheme starting with http, including https, opens ACTION_VIEW, tagged with this
		// package name through Browser.EXTRA_APPLICATION_ID.
		if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			context.startActivity(intent);
		} else {
			String target = uri.getPath();
			if (isAtLink(target)) {
				String id = uri.getQueryParameter("user_id");
				if (!TextUtils.isEmpty(id)){
					Activity curAc = MyApplication.getInstance().getCurActivity();
					// If the current activity is already the feed list, it is updated in place
					// instead of starting a new one.
					if(curAc instanceof AllOfFeedActivity){
						((AllOfFeedActivity)curAc).update(id, "AT");
					}else{
						Bundle args = new Bundle();
						args.putString("sourceCode", id);
						args.putString("ofType", "AT");
						args.putString("name", mName);
						GoPageUtil.goPage(context, AllOfFeedActivity.class, args);
					}
				}
			} else if (isSubjectLink(target)) {
				String id = uri.getQueryParameter("subject_id");
				if (!TextUtils.isEmpty(id)) {
					Activity curAc = MyApplication.getInstance().getCurActivity();
					if(curAc instanceof AllOfFeedActivity){
						((AllOfFeedActivity)curAc).update(id, "SUBJECT");
					}else{
						Bundle args = new Bundle();
						args.putString("sourceCode", id);
						args.putString("ofType", "SUBJECT");
						args.putString("name", mName);
						GoPageUtil.goPage(context, AllOfFeedActivity.class, args);
					}
				}
			}
		}
	}

	public void onLongClick(View widget) {
		Uri uri = Uri.parse(getURL());
		if (uri != null) {
			String url = uri.toString();
			String realUrl = "";
			if (url.startsWith("http")) {
				realUrl = url;
			}
			if (!TextUtils.isEmpty(realUrl)) {
			}
		}
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		// Uses a fixed opaque link color regardless of theme, with no underline.
		tp.setColor(0xff33b5e5);
		tp.setUnderlineText(false);
	}
}
