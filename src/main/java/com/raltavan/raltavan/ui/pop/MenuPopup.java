/*
 * Shows a list of MenuItem entries in a ListView inside a PopupWindow placed just below an anchor
 * view. Items go into mActionItems through addAction and cleanAction, which mark the list dirty.
 * show rebuilds the adapter when the list is dirty or has no adapter yet, sizes the popup from the
 * row count, then picks an x position from the location mode. Tapping a row records it as
 * selected, closes the popup and passes the item and its position to the OnItemOnClickListener.
 * The constructors share the same window setup and differ in list width and in whether the
 * selected row is highlighted.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltavan.raltavan.entity.MenuItem;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * PopupWindow showing a list of menu items
 */

public class MenuPopup extends PopupWindow {

    /**
     * Horizontal screen offset in pixels that show uses when location is neither 0 nor 2.
     */
    protected final int LIST_PADDING = 10;

    /**
     * The anchor rectangle, set in show.
     */
    protected Rect mRect = new Rect();

    /**
     * The point position on screen , this is the original point to show quickAction
     */
    protected final int[] mLocation = new int[2];

    /**
     * The real width of screen .
     */
    protected int mScreenWidth;
    /**
     * Height given to the constructor; show restores it whenever the estimated list height fits in
     * half the screen.
     */
    private int mInitHeight;

    /**
     * Set by addAction and cleanAction and cleared by populateActions.
     */
    private boolean mIsDirty;

    /**
     * Passed to showAtLocation; with NO_GRAVITY the x and y offsets count from the screen's
     * top-left corner.
     */
    protected int popupGravity = Gravity.NO_GRAVITY;

    private OnItemOnClickListener mItemOnClickListener;

    private BaseAdapter mAdapter;

    /**
     * Backing list that the adapter reads on every call, so its order is the row order and click
     * positions index straight into it.
     */
    private ArrayList<MenuItem> mActionItems = new ArrayList<MenuItem>();

    /**
     * Only the six-argument constructor can set this; the other constructors leave it false, so
     * rows keep the layout's background.
     */
    private boolean isShownSelected;// 是否显示选中状态
    /**
     * Highlighted row when isShownSelected is true; each click overwrites it with the tapped row.
     */
    private int mPosition;// 选中下标

    protected Context mContext;
    /**
     * Placement mode read by show: 0, 2, or any other value.
     */
    protected int location;

    private ListView mListView;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public MenuPopup(Context context) {
        // Delegates with wrap-content width and height and location 0.
        this(context, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0);
    }

    public MenuPopup(Context context, int width, int height, int location) {
        super(context);

        mContext = context;
        this.location = location;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // Screen width is read once here; show later uses this cached value rather than reading it
        // again.
        mScreenWidth = Local.getWidthPx();

        setWidth(width);
        setHeight(height);
        mInitHeight = height;

        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.menu_popup, null));

        initUI();
    }

    /**
     * @param context
     * @param width
     * @param height
     * @param location
     * @param x        用于Popup窗口控制宽度
     */
    public MenuPopup(Context context, int width, int height, int location, int x) {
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
        // Only this constructor makes the content view itself focusable.
        getContentView().setFocusable(true);
        // The list width is x pixels instead of the default third of the screen.
        initUI(x);
    }

    public MenuPopup(Context context, int width, int height, int location, boolean isShownSelected, int position) {
        super(context);

        mContext = context;
        this.location = location;
        this.isShownSelected = isShownSelected;
        this.mPosition = position;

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

    public ListView getListView() {
        return mListView;
    }

    private void initUI() {
        // Default list width is a third of the screen width in pixels, e.g. 1080 gives 360.
        initUI(Local.getWidthPx() / 3);
    }

    private void initUI(int x) {
        mListView = (ListView) getContentView().findViewById(R.id.menu_list);
        // The width goes on the list itself; the popup window keeps the width given to the
        // constructor.
        mListView.setLayoutParams(new LinearLayout.LayoutParams(x, LinearLayout.LayoutParams.FILL_PARENT));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: the tapped row is stored and the adapter invalidated so the
                // highlight follows it, the popup closes, and only then is the listener told, with
                // the item taken from mActionItems at the same position.
                mPosition = position;
                mAdapter.notifyDataSetInvalidated();
                dismiss();

                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(
                            mActionItems.get(position), position);
                }
            }
        });
    }

    /**
     * Show QuickAction
     *
     * @param anchor View to act as an anchor
     */
    public void show(View anchor) {
        // Fills mLocation with the anchor's top-left corner in screen coordinates.
        anchor.getLocationOnScreen(mLocation);

        mListView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        // The adapter is rebuilt here and not in addAction, so items added between two show calls
        // appear only on the next show.
        if (mIsDirty || mAdapter == null) {
            populateActions();
        }

        // Estimates list height at 26dp per row and caps the popup at half the screen height, e.g.
        // 40 rows at 78 px is 3120 px, so a 1920 px screen caps it at 960. Shorter lists get the
        // height given to the constructor.
        int itemTop = mListView.getAdapter().getCount()
                * Local.dip2px(26);
        if (itemTop > Local.getHeightPx() / 2) {
            setHeight(Local.getHeightPx() / 2);
        } else {
            setHeight(mInitHeight);
        }

        // A zero-width rectangle down the anchor's left edge; its bottom plus one pixel becomes
        // the popup's y, just below the anchor.
        mRect.set(mLocation[0], mLocation[1], mLocation[0], mLocation[1]
                + anchor.getHeight());

        // Location 0 gives x = mScreenWidth / 2 - 225, e.g. 315 on a 1080 px screen; location 2
        // gives x = mScreenWidth; any other value uses LIST_PADDING.
        if (location == 0) {
            showAtLocation(anchor, popupGravity, mScreenWidth / 2 - 225,
                    mRect.bottom + 1);
        } else if (location == 2) {
            showAtLocation(anchor, popupGravity, mScreenWidth, mRect.bottom
                    + 1);
        } else {
            showAtLocation(anchor, popupGravity, LIST_PADDING,
                    mRect.bottom + 1);
        }
    }

    /**
     * Get action item at an index
     *
     * @param index Index of item (position from callback)
     * @return Action Item at the position
     */
    public MenuItem getAction(int index) {
        // Negative or too-large indexes return null instead of throwing.
        if (index < 0 || index >= mActionItems.size())
            return null;
        else
            return mActionItems.get(index);
    }

    /**
     * Set listener for action item clicked.
     *
     * @param listener Listener
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    /**
     * Populate Action
     */
    private void populateActions() {
        mIsDirty = false;

        // A new adapter is made on each rebuild; it holds no copy of the items and reads
        // mActionItems each time it is asked.
        mAdapter = new BaseAdapter() {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                MenuItem mMenuItem = mActionItems.get(i);
                // Each row is inflated fresh; the recycled view argument is ignored.
                final View container = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
                LinearLayout mMenuRoot = (LinearLayout) container.findViewById(R.id.menu_root);
                if (isShownSelected) {
                    if (mPosition == i) {
                        mMenuRoot.setBackgroundColor(mContext.getResources().getColor(R.color.line_gray));
                    } else {
                        mMenuRoot.setBackgroundColor(mContext.getResources()
                                .getColor(com.app.imcs.R.color.white));
                    }
                }

                TextView mMenuName = (TextView) container.findViewById(R.id.menu_name);
                mMenuName.setText(mMenuItem.mTitle);
                // A non-zero textColorId switches the row to a taller style: left-aligned, 50 dp
                // high, screen-wide, 14 sp text, with the list divider removed and the row's own
                // divider shown. The id goes straight to setTextColor, so it acts as a colour
                // value.
                if (mMenuItem.textColorId != 0) {
                    mMenuRoot.setGravity(Gravity.LEFT | Gravity.CENTER);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMenuName.getLayoutParams();
                    lp.height = Local.dip2px(50);
                    lp.width = Local.getWidthPx();
                    mMenuName.setLayoutParams(lp);
                    mMenuName.setGravity(Gravity.CENTER_VERTICAL);
                    mMenuName.setTextColor(mMenuItem.textColorId);
                    mMenuName.setTextSize(14);
                    mListView.setDivider(null);
                    View mDivider = container.findViewById(R.id.analyze_pop_divider);
                    mDivider.setVisibility(View.VISIBLE);
                }

                ImageView mMenuIcon = (ImageView) container.findViewById(R.id.menu_icon);
                // The icon is GONE when the item has no drawable, so it takes no space in the row.
                if (mMenuItem.mDrawable != null) {
                    mMenuIcon.setVisibility(View.VISIBLE);
                    mMenuIcon.setImageDrawable(mMenuItem.mDrawable);
                } else {
                    mMenuIcon.setVisibility(View.GONE);
                }
                container.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                return container;
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as the item id.
                return i;
            }

            @Override
            public Object getItem(int i) {
                return mActionItems.get(i);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }
        };

        mListView.setAdapter(mAdapter);
    }

    public void addAction(MenuItem e) {
        // Null items are dropped and leave the dirty flag unchanged.
        if (e != null) {
            mActionItems.add(e);
            mIsDirty = true;
        }
    }

    public void cleanAction() {
        // Clearing an already empty list does not mark it dirty, so no rebuild is forced.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * Called after the popup has been dismissed, with the tapped item and its row position.
     */
    public interface OnItemOnClickListener {
        public abstract void onItemClick(MenuItem item, int position);
    }

}
