/*
 * Builds the emoticon panel on the first setBuilder call: a ViewPager of emoticon grids above a
 * tool bar with one tab per set, added below the layout's own children. setBuilder must run before
 * toggleEmoticonsKeyboard, getLy_foot_func or addFixedDelToolView, since all of them use the panel
 * views it creates. Calling setBuilder again rebuilds the pages and tabs but keeps the same panel.
 * Text edits go through the EmoticonEditText passed to setEditText; without one, taps on emoticons
 * and delete keys do nothing. The panel's visibility is the open or closed state, and the listener
 * is told when it changes.
 */
package com.raltavan.emoticon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.emoticon.model.Emoticon;
import com.raltavan.emoticon.model.EmoticonSet;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.util.EmoticonsKeyboardBuilder;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.emoticon.view.interfaces.IEmoticonsKeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout holding a form (its children from the layout) with an emoticon panel added at
 * the bottom. toggleEmoticonsKeyboard switches between the panel and the soft keyboard; tapping
 * an emoticon types its text into the edit text, and the delete key removes the emoticon or
 * character before the cursor. Listeners hear state 102 when the panel opens and 103 when it
 * closes.
 */
public class EmoticonKeyboard extends LinearLayout implements IEmoticonsKeyboard {

	/**
	 * Codes sent to the listener; the height sent with STATE_PANEL is a fixed 200dp, matching the
	 * 160dp pager plus the 40dp tool bar, not a measured value.
	 */
	private static final int STATE_PANEL = 102;
	private static final int STATE_NONE = 103;

	public interface OnKeyBoardStateChangedListener {
		void onKeyBoardStateChanged(int state, int height);
	}

	private LinearLayout lyFootFunc;
	private ViewPager pager;
	private LinearLayout toolBar;
	private EmoticonEditText editText;
	private OnKeyBoardStateChangedListener listener;
	/** While set, closing the panel does not bring up the soft keyboard. */
	private boolean back;

	public EmoticonKeyboard(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public EmoticonKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Converts dp to pixels, truncating; e.g. 160dp at density 1.5 gives 240 px, and 0.5dp at
	 * density 1.5 gives 0.
	 */
	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setBuilder(EmoticonsKeyboardBuilder builder) {
		// The panel views are created once; later calls only refill the pages and tabs.
		if (lyFootFunc == null) {
			lyFootFunc = new LinearLayout(getContext());
			lyFootFunc.setOrientation(VERTICAL);
			lyFootFunc.setBackgroundColor(0xFFF6F6F6);
			lyFootFunc.setVisibility(GONE);
			pager = new ViewPager(getContext());
			lyFootFunc.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
			toolBar = new LinearLayout(getContext());
			toolBar.setBackgroundColor(0xFFFFFFFF);
			lyFootFunc.addView(toolBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
			addView(lyFootFunc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// The pages of all sets go into one flat list, and each tab remembers where its set
		// starts; e.g. a first set of 45 emoticons shown 3 by 7 with a delete key (20 per page)
		// takes pages 0 to 2, so the second tab jumps to page 3.
		final List<View> pages = new ArrayList<View>();
		final List<Integer> firstPages = new ArrayList<Integer>();
		// Old tabs are removed so a second call does not duplicate them; a delete key added by
		// addFixedDelToolView is removed as well.
		toolBar.removeAllViews();
		for (EmoticonSet set : builder.getEmoticonSetList()) {
			final int first = pages.size();
			firstPages.add(first);
			addSetPages(set, pages);
			ImageView tab = new ImageView(getContext());
			tab.setImageResource(set.getIconRes());
			tab.setPadding(dp(8), dp(6), dp(8), dp(6));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(first);
				}
			});
			toolBar.addView(tab, new LayoutParams(dp(56), LayoutParams.MATCH_PARENT));
		}
		// A new adapter on each call; every page view is built up front, so instantiateItem only
		// attaches the stored view and destroyItem detaches it.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * One page per line x row emoticons, the last cell being a delete key when the set asks for
	 * one.
	 */
	private void addSetPages(EmoticonSet set, List<View> pages) {
		List<Emoticon> emoticons = set.getEmoticonList();
		// Emoticons per page are all cells minus the delete cell, never below 1 so the loop below
		// always advances; e.g. 3 lines of 7 with delete gives 20.
		int perPage = Math.max(1, set.getLine() * set.getRow() - (set.isShowDelBtn() ? 1 : 0));
		// An empty set adds no pages, so its tab points at the next set's first page, or past the
		// last page.
		for (int start = 0; start < emoticons.size(); start += perPage) {
			LinearLayout page = new LinearLayout(getContext());
			page.setOrientation(VERTICAL);
			page.setPadding(0, set.getVerticalSpacing(), 0, 0);
			int index = start;
			for (int line = 0; line < set.getLine(); line++) {
				LinearLayout row = new LinearLayout(getContext());
				for (int column = 0; column < set.getRow(); column++) {
					View cell;
					// The bottom-right cell; with showDelBtn it is the delete key on every page,
					// even a last page with few emoticons.
					boolean last = line == set.getLine() - 1 && column == set.getRow() - 1;
					if (last && set.isShowDelBtn()) {
						cell = makeDelKey();
					} else if (index < emoticons.size() && index < start + perPage) {
						final Emoticon emoticon = emoticons.get(index++);
						ImageView image = new ImageView(getContext());
						image.setImageResource(emoticon.getIconRes());
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								insert(emoticon.getContent());
							}
						});
						cell = image;
					} else {
						cell = new View(getContext());
					}
					cell.setPadding(set.getItemPadding(), set.getItemPadding(), set.getItemPadding(), set.getItemPadding());
					// Equal weights split the row evenly across columns.
					row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				}
				// Rows share the page height equally, with verticalSpacing below each row and
				// above the first through the page padding.
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
				lp.bottomMargin = set.getVerticalSpacing();
				page.addView(row, lp);
			}
			pages.add(page);
		}
	}

	private TextView makeDelKey() {
		TextView del = new TextView(getContext());
		del.setText("删除");
		del.setGravity(Gravity.CENTER);
		del.setTextColor(0xFF666666);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteBeforeCursor();
			}
		});
		return del;
	}

	/**
	 * Adds a delete key at the right end of the tool bar, shown for every set.
	 */
	public void addFixedDelToolView() {
		// A weighted spacer pushes the 64dp delete key to the right end after the tabs; this must
		// follow setBuilder, which creates the tool bar and clears it.
		TextView del = makeDelKey();
		View spacer = new View(getContext());
		toolBar.addView(spacer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		toolBar.addView(del, new LayoutParams(dp(64), LayoutParams.MATCH_PARENT));
	}

	public void setEditText(EmoticonEditText editText) {
		this.editText = editText;
	}

	public void setOnKeyBoardStateChangedListener(OnKeyBoardStateChangedListener listener) {
		this.listener = listener;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public View getLy_foot_func() {
		return lyFootFunc;
	}

	/**
	 * Replaces the selection, or inserts at the cursor when nothing is selected. Ends are clamped
	 * to 0 because they are -1 without a selection, and ordered because a selection can run
	 * backwards; e.g. a selection from 5 back to 2 replaces characters 2 to 5.
	 */
	private void insert(String content) {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		int start = Math.max(0, editText.getSelectionStart());
		int end = Math.max(0, editText.getSelectionEnd());
		text.replace(Math.min(start, end), Math.max(start, end), content);
	}

	/**
	 * Removes a whole "[...]" emoticon token that ends at the cursor, otherwise one character.
	 */
	private void deleteBeforeCursor() {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		// Works from the selection start; any selected text after it is left alone.
		int cursor = editText.getSelectionStart();
		if (cursor <= 0) {
			return;
		}
		String before = text.subSequence(0, cursor).toString();
		// A token is removed whole only when it ends exactly at the cursor and EmoticonHelper
		// knows it; e.g. in "hi[微笑]" with the cursor at the end, all four token characters go,
		// while "a]" loses only "]".
		int open = before.lastIndexOf(EmoticonHelper.FLAG_START);
		if (before.endsWith(EmoticonHelper.FLAG_END) && open >= 0
				&& EmoticonHelper.getEmoticonResId(before.substring(open)) > 0) {
			text.delete(open, cursor);
		} else {
			// Removes one code point, so an emoji stored as a surrogate pair loses both chars
			// rather than leaving half a pair.
			text.delete(cursor - Character.charCount(Character.codePointBefore(before, cursor)), cursor);
		}
	}

	public void toggleEmoticonsKeyboard() {
		if (lyFootFunc == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opening hides the soft keyboard first so the two are not shown at once; closing gives
		// focus back to the edit text and raises the keyboard unless back is set.
		if (lyFootFunc.getVisibility() == VISIBLE) {
			hideAutoView();
			if (editText != null && !back) {
				editText.requestFocus();
				imm.showSoftInput(editText, 0);
			}
		} else {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			lyFootFunc.setVisibility(VISIBLE);
			if (listener != null) {
				listener.onKeyBoardStateChanged(STATE_PANEL, dp(200));
			}
		}
	}

	/**
	 * Closes the emoticon panel.
	 */
	public void hideAutoView() {
		// The listener is told only when the panel was showing, so repeated calls send STATE_NONE
		// once.
		if (lyFootFunc != null && lyFootFunc.getVisibility() != GONE) {
			lyFootFunc.setVisibility(GONE);
			if (listener != null) {
				listener.onKeyBoardStateChanged(STATE_NONE, 0);
			}
		}
	}
}
