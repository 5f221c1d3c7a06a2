/*
 * Replaces all children with TagView labels built from the list, in their plain unchecked style
 * and with no click handling; a null list leaves the layout empty.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.util.AttributeSet;

import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Shows tags in a flow, without any interaction.
 */
public class TagGroupJustShow extends FlowLayout {

	public TagGroupJustShow(Context context) {
		super(context);
	}

	public TagGroupJustShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTags(List<String> tags) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (String tag : tags) {
			addView(new TagGroup.TagView(getContext(), tag));
		}
	}
}
