/*
 * The view list feeds a ViewPager adapter and a row of dot views, and page selection repaints the
 * dots through showPage. An autoPlay runnable advances the pager one page, wraps round to the
 * first and reposts itself. It starts on attach, stops on detach and on a touch-down, and restarts
 * when the touch ends. Each page view's click listener looks up the model at the same index.
 */
package com.raltavan.raltavan.ui.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: one page per view, with dots for the pages. It turns to the next page every
 * three seconds while shown and not touched. A tap on a page is reported with that page's model.
 */
public class Banner extends FrameLayout {

	public interface OnItemClickListener<M> {
		void onBannerItemClick(Banner banner, View view, M model, int position);
	}

	/**
	 * Delay in milliseconds between automatic page turns, and before play resumes after a touch.
	 */
	private static final long INTERVAL = 3000;

	private final ViewPager pager;
	private final LinearLayout dots;
	/**
	 * Starts empty so autoPlay can read its size before setData is called.
	 */
	private List<View> views = new ArrayList<View>();
	private List<?> models;
	private OnItemClickListener onItemClickListener;
	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			// With zero or one page there is nothing to turn to, but the runnable still reposts,
			// so play resumes once more pages are set. Example: on page 2 of 3, (2 + 1) % 3 = 0
			// goes back to the first page.
			if (views.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setPadding(0, 0, 0, (int) (8 * d));
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * models, when not null, run in step with views. tips is not shown; callers pass null.
	 */
	public void setData(List<View> views, List<?> models, List<String> tips) {
		// A null list is replaced by an empty one, which gives no dots and no pages.
		this.views = views == null ? new ArrayList<View>() : views;
		this.models = models;
		float d = getResources().getDisplayMetrics().density;
		dots.removeAllViews();
		// Dots are made only for two or more pages; the size test in the condition ends the loop
		// at once for a single page.
		for (int i = 0; i < this.views.size() && this.views.size() > 1; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (6 * d), (int) (6 * d));
			lp.setMargins((int) (3 * d), 0, (int) (3 * d), 0);
			dots.addView(dot, lp);
		}
		for (int i = 0; i < this.views.size(); i++) {
			final int position = i;
			this.views.get(i).setOnClickListener(new OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// A missing or shorter model list gives a null model rather than an
						// exception.
						Object model = Banner.this.models != null && position < Banner.this.models.size()
								? Banner.this.models.get(position) : null;
						onItemClickListener.onBannerItemClick(Banner.this, v, model, position);
					}
				}
			});
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Banner.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = Banner.this.views.get(position);
				// A view can have only one parent, so the page is detached from any earlier
				// container before it is added.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Marks the first dot as current.
		showPage(0);
	}

	private void showPage(int position) {
		float d = getResources().getDisplayMetrics().density;
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The current page's dot is opaque white and the others are half-transparent white.
			dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			dot.setSize((int) (6 * d), (int) (6 * d));
			dots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the runnable first keeps a repeated attach from posting a second, parallel
		// autoPlay.
		removeCallbacks(autoPlay);
		postDelayed(autoPlay, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch-down pauses auto play while the finger is down; lifting or cancelling restarts
		// the full interval.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(autoPlay);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(autoPlay);
			postDelayed(autoPlay, INTERVAL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
