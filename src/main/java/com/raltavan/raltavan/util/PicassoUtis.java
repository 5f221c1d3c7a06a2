/*
 * Loads an image URL into an ImageView through Glide, center-cropped and unanimated, with
 * placeholder and error drawables.
 */
package com.raltavan.raltavan.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 加载图片
 *
 */
public class PicassoUtis {
	
	public static void loadImageWithSize(Context context, String imgUrl, ImageView imageView,
										 int holderRes, int errorRes) {
		Glide.with(context)
				.load(imgUrl)
				.dontAnimate()
				.centerCrop()
				.placeholder(holderRes)
				.error(errorRes)
				.into(imageView);
	}
	
}
