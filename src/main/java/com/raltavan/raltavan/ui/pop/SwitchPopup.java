/*
 * Shows a popup menu of MenuItem actions below an anchor view. addAction and cleanAction change
 * mActionItems and set mIsDirty. show() rebuilds the list adapter only when that flag is set or no
 * adapter exists yet, then picks a height and places the popup according to the location mode. A
 * row tap passes the MenuItem and its position to the optional listener, and the popup is then
 * dismissed.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltavan.raltavan.entity.MenuItem;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;

public class SwitchPopup extends PopupWindow {
	/**
	 * x offset used when location is neither 0 nor 2.
	 */
	protected final int LIST_PADDING = 10;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	/**
	 * Only ever set here, so showAtLocation always gets NO_GRAVITY.
	 */
	private int popupGravity = Gravity.NO_GRAVITY;
	private int mScreenWidth;
	/**
	 * Height given to the constructor. show() restores it for lists short enough not to need
	 * capping.
	 */
	private int mInitHeight;
	/**
	 * True after the action list changes, until populateActions rebuilds the adapter.
	 */
	private boolean mIsDirty;
	private ArrayList<MenuItem> mActionItems = new ArrayList<MenuItem>();
	private OnItemOnClickListener mItemOnClickListener;
	private Context mContext;
	private ListView mListView;

	/**
	 * Placement mode read by show(): 0, 2, or anything else (left edge plus LIST_PADDING).
	 */
	private int location;

	/**
	 * Wrap-content size, placement mode 0, and a list a third of the screen wide.
	 */
	public SwitchPopup(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

	}

	public SwitchPopup(Context context, int width, int height, int location) {
		super(context);
		mContext = context;
		this.location = location;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		mScreenWidth = Local.getWidthPx();
		setWidth(width);
		setHeight(height);
		mInitHeight = height;
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.menu_popup, null));

		initUI();
	}

	/**
	 * Same as the four-argument constructor, except the list width is uiWidth and the content view
	 * is made focusable.
	 */
	public SwitchPopup(Context context, int width, int height, int location, int uiWidth) {
		super(context);
		mContext = context;
		this.location = location;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		mScreenWidth = Local.getWidthPx();
		setWidth(width);
		setHeight(height);
		mInitHeight = height;
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.menu_popup, null));
		getContentView().setFocusable(true);
		initUI(uiWidth);
	}

	public ListView getListView() {
		return mListView;
	}

	private void initUI() {
		initUI(Local.getWidthPx() / 3);

	}

	private void initUI(int width) {
		mListView = (ListView) getContentView().findViewById(R.id.menu_list);
		// Replaces the list's layout params so that its width is exactly the given pixels and its
		// height fills the content view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(lp);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is optional. The popup closes whether or not one is set.
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
				dismiss();
			}
		});
	}

	/**
	 * show a list of actions
	 * 
	 * @param anchor
	 */
	public void show(View anchor) {
		// Screen coordinates of the anchor. They feed mRect, whose bottom becomes the popup's y.
		anchor.getLocationOnScreen(mLocation);
		mListView.measure(0, 0);
		// The adapter is set only here; a show() before any addAction builds an empty one.
		if (mIsDirty || mListView.getAdapter() == null) {
			populateActions();
		}
		int count = mListView.getAdapter().getCount();
		// Each row is counted as 93px. With 12 rows on a 1920px-high screen, 1116 > 960, so the
		// height is capped at 960. Shorter lists get the height given to the constructor.
		if (count * 93 > Local.getHeightPx() / 2) {
			setHeight(Local.getHeightPx() / 2);
		} else {
			setHeight(mInitHeight);
		}

		// A zero-width rect from the anchor's top to its bottom on screen. Only bottom is used
		// below.
		mRect.set(mLocation[0], mLocation[1], mLocation[0], mLocation[1] + anchor.getHeight());

		// Mode 0 sets x 225px left of screen centre: on a 1080px screen, 540 - 225 = 315.
		if (location == 0) {
			showAtLocation(anchor, popupGravity, mScreenWidth / 2 - 225, mRect.bottom);
		} else if (location == 2) {
			showAtLocation(anchor, popupGravity, mScreenWidth, mRect.bottom);
		} else {
			showAtLocation(anchor, popupGravity, LIST_PADDING, mRect.bottom);
		}

	}

	/**
	 * Clears the flag, then installs a new adapter. Its methods read mActionItems live, so counts
	 * and rows follow the list's current contents.
	 */
	private void populateActions() {
		mIsDirty = false;
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MenuItem item = mActionItems.get(position);
				View view = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
				TextView mMenuName = (TextView) view.findViewById(R.id.menu_name);
				mMenuName.setText(item.mTitle);
				// Gives the row AbsListView params, because inflating with a null parent leaves it
				// with none.
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return view;
			}

			@Override
			public long getItemId(int position) {
				// The row position doubles as the item id.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}
		});
	}

	/**
	 * add action item
	 * 
	 * @param action
	 */
	public void addAction(MenuItem action) {
		// Null actions are ignored and do not mark the list dirty.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * clean actions
	 */
	public void cleanAction() {
		// Clearing an already empty list does not force an adapter rebuild.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * get action item at an index
	 * 
	 * @param index
	 *            Index of item (position from callback)
	 * @return Action Item at the position
	 */
	public MenuItem getAction(int index) {
		// Out-of-range indexes, negative included, return null instead of throwing.
		if (index < 0 || index >= mActionItems.size()) {
			return null;
		} else {
			return mActionItems.get(index);
		}
	}

	/**
	 * set listener on window item clicked
	 * 
	 */
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * listener on item clicked
	 */
	public interface OnItemOnClickListener {
		public void onItemClick(MenuItem item, int position);
	}

}
