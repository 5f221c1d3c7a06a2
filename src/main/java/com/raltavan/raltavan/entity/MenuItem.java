/*
 * Looks up the icon, and in the four-argument form the text colour, in resources during
 * construction, so an unknown resource id fails here rather than when the row is shown.
 */
package com.raltavan.raltavan.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项。textColorId holds the resolved text color (0 = the row's default style).
 */
public class MenuItem {
	public Drawable mDrawable;
	public CharSequence mTitle;
	public int textColorId;

	public MenuItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public MenuItem(Context context, CharSequence title, int drawableId, int colorId) {
		this(context, title, drawableId);
		// Stores the resolved colour value, not the resource id passed in.
		this.textColorId = context.getResources().getColor(colorId);
	}
}
