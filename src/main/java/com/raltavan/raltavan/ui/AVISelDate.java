/*
 * Subclass of BaseBottomTitleAD that adds nothing; its protected constructor passes the context
 * and layout resource id to the parent.
 */
package com.raltavan.raltavan.ui;

import android.content.Context;

import com.raltavan.raltavan.ui.pop.BaseBottomTitleAD;

public class AVISelDate extends BaseBottomTitleAD {

	protected AVISelDate(Context context , int layoutRid) {
		super(context, layoutRid);
	}

}
