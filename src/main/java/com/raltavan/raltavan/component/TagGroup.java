/*
 * Builds each tag as a TagView child of the flow layout and routes taps, Enter and Delete back to
 * the group, which adds or removes children and notifies the listeners. A group counts as an edit
 * group only while the input tag exists; setOnTagChangeListener creates it once and it is kept
 * from then on. The input tag has to stay the last child, so that new tags land before it and
 * Delete removes the tag just before it.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * A flow of tags in one of two modes. A plain group has checkable tags: a tap flips the tag and is
 * reported to the OnTagClickListener. A group given an OnTagChangeListener becomes an edit group:
 * it ends with an input tag, where Enter appends the typed text as a tag and Delete on an empty
 * input removes the last tag; tapping a tag removes it. Only these user actions are reported, not
 * the calls made from code.
 */
public class TagGroup extends FlowLayout {

	public interface OnTagChangeListener {
		void onAppend(TagGroup tagGroup, String tag);

		void onDelete(TagGroup tagGroup, String tag);
	}

	public interface OnTagClickListener {
		void onTagClick(String tag, boolean check);
	}

	private OnTagChangeListener onTagChangeListener;
	private OnTagClickListener onTagClickListener;
	private TagView inputTag;

	public TagGroup(Context context) {
		super(context);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
		this.onTagChangeListener = onTagChangeListener;
		// Only the first call creates the input tag; later calls just swap the listener. The loop
		// restyles tags added earlier as edit tags, and also passes over the input tag, whose
		// input flag keeps its own style.
		if (inputTag == null) {
			inputTag = new TagView(getContext(), "");
			inputTag.setInput(this);
			addView(inputTag);
			for (int i = 0; i < getChildCount(); i++) {
				TagView tag = (TagView) getChildAt(i);
				tag.edit = true;
				tag.applyStyle();
			}
		}
	}

	private boolean isEditGroup() {
		return inputTag != null;
	}

	public void setTags(List<String> tags) {
		// This also detaches the input tag, so appendEditTag adds at the end and the input tag is
		// then put back last.
		removeAllViews();
		for (String tag : tags) {
			appendEditTag(tag);
		}
		if (inputTag != null) {
			addView(inputTag);
		}
	}

	/**
	 * Adds a tag, before the input tag in an edit group.
	 */
	public void appendEditTag(String tag) {
		final TagView view = new TagView(getContext(), tag);
		view.edit = isEditGroup();
		view.applyStyle();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = view.getText().toString();
				// Checked on each tap, so tags added before the group became an edit group also
				// switch from toggling to removal.
				if (isEditGroup()) {
					removeView(view);
					if (onTagChangeListener != null) {
						onTagChangeListener.onDelete(TagGroup.this, text);
					}
				} else {
					view.setChecked(!view.checked);
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(text, view.checked);
					}
				}
			}
		});
		// Before the input tag while it is attached, otherwise at the end, as during setTags.
		int index = inputTag != null && inputTag.getParent() == this ? indexOfChild(inputTag) : getChildCount();
		addView(view, index);
	}

	public void deleteTagByValue(String tag) {
		// Walks backwards so a removal doesn't shift the children still to visit; every tag with
		// equal text is removed, and no listener is told.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child != inputTag && tag.equals(((TagView) child).getText().toString())) {
				removeViewAt(i);
			}
		}
	}

	public void setTagCheckByValue(String tag, boolean check) {
		for (int i = 0; i < getChildCount(); i++) {
			TagView child = (TagView) getChildAt(i);
			if (child != inputTag && tag.equals(child.getText().toString())) {
				child.setChecked(check);
			}
		}
	}

	private void commitInput() {
		// Trimmed text; blank input is ignored and left in the field.
		String text = inputTag.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// The field is cleared before the tag is added, and the listener hears the appended text
		// afterwards.
		inputTag.setText("");
		appendEditTag(text);
		if (onTagChangeListener != null) {
			onTagChangeListener.onAppend(this, text);
		}
	}

	private void deleteLastTag() {
		// The child just before the input tag; when the input tag is first this is -1 and nothing
		// happens.
		int index = indexOfChild(inputTag) - 1;
		if (index >= 0) {
			String text = ((TagView) getChildAt(index)).getText().toString();
			removeViewAt(index);
			if (onTagChangeListener != null) {
				onTagChangeListener.onDelete(this, text);
			}
		}
	}

	/**
	 * One tag: a rounded label. The input tag of an edit group takes typed text.
	 */
	public static class TagView extends TextView {

		/**
		 * checked matters only in a plain group, edit marks the tags of an edit group, and input
		 * marks the one text field.
		 */
		private boolean checked;
		private boolean edit;
		private boolean input;

		public TagView(Context context, String text) {
			super(context);
			// Sizes are given in dp and turned into pixels with the screen density.
			float d = getResources().getDisplayMetrics().density;
			setPadding((int) (12 * d), (int) (5 * d), (int) (12 * d), (int) (5 * d));
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			setSingleLine();
			setText(text);
			MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins((int) (4 * d), (int) (4 * d), (int) (4 * d), (int) (4 * d));
			setLayoutParams(lp);
			applyStyle();
		}

		/**
		 * Turns this label into the group's editable field, wiring Done and Enter to commitInput
		 * and Delete on empty text to deleteLastTag.
		 */
		void setInput(final TagGroup group) {
			input = true;
			edit = true;
			setHint("添加标签");
			setMinWidth((int) (80 * getResources().getDisplayMetrics().density));
			setFocusableInTouchMode(true);
			setText("", BufferType.EDITABLE);
			setKeyListener(TextKeyListener.getInstance());
			setImeOptions(EditorInfo.IME_ACTION_DONE);
			setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Any editor action, not only Done, commits the input.
					group.commitInput();
					return true;
				}
			});
			setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only key presses act; the matching release is passed on.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return false;
					}
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						group.commitInput();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DEL && getText().length() == 0) {
						group.deleteLastTag();
						return true;
					}
					return false;
				}
			});
			applyStyle();
		}

		void setChecked(boolean checked) {
			this.checked = checked;
			applyStyle();
		}

		/**
		 * Builds a new rounded background on each call; the input style wins over checked, and
		 * checked wins over the edit and plain outlines.
		 */
		void applyStyle() {
			int accent = 0xFFE53770;
			GradientDrawable bg = new GradientDrawable();
			float d = getResources().getDisplayMetrics().density;
			bg.setCornerRadius(14 * d);
			if (input) {
				bg.setStroke((int) d, 0xFFAAAAAA, 4 * d, 3 * d);
				setTextColor(0xFF333333);
			} else if (checked) {
				bg.setColor(accent);
				setTextColor(0xFFFFFFFF);
			} else {
				bg.setStroke((int) d, edit ? accent : 0xFFCCCCCC);
				setTextColor(edit ? accent : 0xFF666666);
			}
			setBackgroundDrawable(bg);
		}
	}
}
