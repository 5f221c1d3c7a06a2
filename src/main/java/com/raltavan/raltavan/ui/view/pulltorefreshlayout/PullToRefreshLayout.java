package com.raltavan.raltavan.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局。Its content is the child view from the layout (the Pullable one when
 * there are several); the refresh head above it and the load-more foot below it are built here.
 * Pulling the content down past the head's height and letting go calls onRefresh, pulling it up
 * at the end calls onLoadMore; the owner ends them with refreshFinish and loadmoreFinish.
 */
public class PullToRefreshLayout extends FrameLayout {

	/** Results for refreshFinish and loadmoreFinish. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnPullListener listener;
	private final TextView head;
	private final TextView foot;
	private final int headHeight;
	private float pullDownY;
	private float pullUpY;
	private float lastY;
	private boolean refreshing;
	private boolean loading;
	private boolean pulling;
	private boolean pullDownEnable = true;
	private boolean pullUpEnable = true;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = makeBar(context, "下拉刷新");
		foot = makeBar(context, "上拉加载更多");
		head.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = head.getMeasuredHeight();
		addView(head);
		addView(foot);
	}

	private TextView makeBar(Context context, String text) {
		TextView bar = new TextView(context);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		bar.setPadding(0, pad, 0, pad);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xFF888888);
		bar.setText(text);
		bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
	}

	/**
	 * The content view: the first child that is Pullable, otherwise the first one from the layout.
	 */
	public View getPullableView() {
		View first = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == head || child == foot) {
				continue;
			}
			if (child instanceof Pullable) {
				return child;
			}
			if (first == null) {
				first = child;
			}
		}
		return first;
	}

	/**
	 * Opens the head as if pulled and starts a refresh.
	 */
	public void autoRefresh() {
		pullUpY = 0;
		pullDownY = headHeight;
		startRefresh();
	}

	private void startRefresh() {
		refreshing = true;
		head.setText("正在刷新...");
		requestLayout();
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private void startLoadMore() {
		loading = true;
		foot.setText("正在加载...");
		requestLayout();
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	/**
	 * Shows the result in the head for a moment, then closes it.
	 */
	public void refreshFinish(int result) {
		head.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
		postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				pullDownY = 0;
				head.setText("下拉刷新");
				requestLayout();
			}
		}, 500);
	}

	public void loadmoreFinish(int result) {
		foot.setText(result == SUCCEED ? "加载成功" : "加载失败");
		postDelayed(new Runnable() {
			@Override
			public void run() {
				loading = false;
				pullUpY = 0;
				foot.setText("上拉加载更多");
				requestLayout();
			}
		}, 500);
	}

	private boolean canPullDown(View content) {
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		return content != null && !content.canScrollVertically(-1);
	}

	private boolean canPullUp(View content) {
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullUp();
		}
		return content != null && !content.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = (ev.getY() - lastY) / 2;
				lastY = ev.getY();
				if (refreshing || loading) {
					break;
				}
				View content = getPullableView();
				if (pullDownY > 0 || pullUpY == 0 && pullDownEnable && dy > 0 && canPullDown(content)) {
					pullDownY = Math.max(0, pullDownY + dy);
					head.setText(pullDownY > headHeight ? "释放立即刷新" : "下拉刷新");
				} else if (pullUpY > 0 || pullUpEnable && dy < 0 && canPullUp(content)) {
					pullUpY = Math.max(0, pullUpY - dy);
					foot.setText(pullUpY > headHeight ? "释放立即加载" : "上拉加载更多");
				} else {
					break;
				}
				requestLayout();
				if (!pulling) {
					// The child loses this gesture once the layout takes it over.
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!refreshing && !loading) {
					if (pullDownY > headHeight) {
						pullDownY = headHeight;
						startRefresh();
					} else if (pullUpY > headHeight) {
						pullUpY = headHeight;
						startLoadMore();
					} else {
						pullDownY = 0;
						pullUpY = 0;
						requestLayout();
					}
				}
				if (pulling) {
					pulling = false;
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The content is moved down by the pulled head and up by the pulled foot; the head sits just
	 * above the content and the foot just below the layout's bottom edge until pulled up.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int offset = (int) (pullDownY - pullUpY);
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int h = child.getMeasuredHeight();
			if (child == head) {
				child.layout(0, (int) pullDownY - h, width, (int) pullDownY);
			} else if (child == foot) {
				child.layout(0, height - (int) pullUpY, width, height - (int) pullUpY + h);
			} else {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int l = getPaddingLeft() + lp.leftMargin;
				int t = getPaddingTop() + lp.topMargin + offset;
				child.layout(l, t, l + child.getMeasuredWidth(), t + h);
			}
		}
	}
}
