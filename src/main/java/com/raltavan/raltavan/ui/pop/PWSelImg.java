/*
 * Shows a menu with two options, taking a photo or choosing from the album, plus a form that also
 * passes a third label.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;

public class PWSelImg extends PWMenu {

	public PWSelImg(Context context) {
		super(context, "拍照", "从相册中选取");
	}

	public PWSelImg(Context context,boolean type,String menuOne) {
		super(context, "拍照", "从相册中选取",menuOne);
	}
}
