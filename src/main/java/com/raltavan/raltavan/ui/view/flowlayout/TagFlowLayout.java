/*
 * setAdapter binds the adapter both ways and builds the tags. changeAdapter removes every child
 * and adds one view per item, so views are rebuilt rather than reused, and each tag's click
 * listener captures its index.
 */
package com.raltavan.raltavan.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout whose tags come from a TagAdapter. A tap on a tag is passed to the
 * OnTagClickListener with the tag's position.
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter adapter;
	private OnTagClickListener onTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		// The back-reference lets the adapter's notifyDataChanged call changeAdapter.
		adapter.setLayout(this);
		changeAdapter();
	}

	public TagAdapter getAdapter() {
		return adapter;
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
		// Tags built before the listener was set are bound here, by child index.
		for (int i = 0; i < getChildCount(); i++) {
			bindClick(getChildAt(i), i);
		}
	}

	@SuppressWarnings("unchecked")
	void changeAdapter() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = adapter.getView(this, i, adapter.getItem(i));
			addView(tag);
			bindClick(tag, i);
		}
	}

	private void bindClick(View tag, final int position) {
		// Without a listener, the tag keeps whatever click handler it already had.
		if (onTagClickListener == null) {
			return;
		}
		tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
			}
		});
	}
}
