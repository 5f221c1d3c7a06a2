package com.raltavan.raltavan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling the top down past the header's height and
 * letting go calls onRefresh; pulling the bottom up, or tapping the footer, calls onLoadMore. The
 * owner ends each with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final LinearLayout header;
	private final TextView headerHint;
	private final TextView headerTime;
	private final int headerHeight;
	private final TextView footer;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	private boolean pullRefreshing;
	private boolean pullLoading;
	private float lastY = -1;
	private float pullUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, (int) (10 * d), 0, (int) (10 * d));
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerHint.setTextColor(0xFF666666);
		headerTime = new TextView(context);
		headerTime.setTextColor(0xFF999999);
		headerTime.setTextSize(12);
		headerTime.setVisibility(GONE);
		content.addView(headerHint);
		content.addView(headerTime);
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = Math.max(content.getMeasuredHeight(), (int) (50 * d));
		header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		header.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// The list measures a header row of height 0 as "wrap content", so the pulled header sits in a
		// wrapper that measures it with its exact height.
		LinearLayout row = new LinearLayout(context);
		row.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(row, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, (int) (14 * d), 0, (int) (14 * d));
		footer.setTextColor(0xFF666666);
		footer.setText("查看更多");
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && !pullLoading) {
					startLoadMore();
				}
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerBox, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public boolean isEnablePullRefresh() {
		return enablePullRefresh;
	}

	/**
	 * Shows the load-more footer, or hides it; either way a load in progress ends.
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		pullLoading = false;
		footer.setText(idleFooterText());
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * "查看更多" under rows, "暂无数据" when the list has none.
	 */
	private String idleFooterText() {
		int rows = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return rows > 0 ? "查看更多" : "暂无数据";
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(VISIBLE);
	}

	/**
	 * Shows the refreshing header at the top and asks the listener for fresh data.
	 */
	public void forceRefresh() {
		setSelection(0);
		startRefresh();
	}

	private void startRefresh() {
		pullRefreshing = true;
		headerHint.setText("正在刷新...");
		setHeaderHeight(headerHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		pullRefreshing = false;
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * Shows the loading footer and asks the listener for the next page.
	 */
	public void startLoadMore() {
		pullLoading = true;
		footer.setText("正在加载...");
		footer.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		pullLoading = false;
		footer.setText(idleFooterText());
	}

	/**
	 * Ends loading and says in the footer that there is nothing to show.
	 */
	public void setNoData() {
		pullLoading = false;
		footer.setText("暂无数据");
		footer.setVisibility(VISIBLE);
	}

	private void setHeaderHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pullUp = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY < 0) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				int visible = header.getLayoutParams().height;
				if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
					setHeaderHeight((int) (visible + dy / 1.8f));
					headerHint.setText(visible > headerHeight ? "松开刷新数据" : "下拉刷新");
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
					pullUp -= dy;
				}
				break;
			default:
				lastY = -1;
				if (!pullRefreshing && header.getLayoutParams().height > 0) {
					if (enablePullRefresh && header.getLayoutParams().height > headerHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				if (enablePullLoad && !pullLoading && pullUp > 50 * getResources().getDisplayMetrics().density) {
					startLoadMore();
				}
				pullUp = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
