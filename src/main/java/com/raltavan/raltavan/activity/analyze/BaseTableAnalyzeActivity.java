/*
 * Base for table analysis screens whose rows scroll sideways together with a header row, loaded
 * page by page. Subclasses call InitPullView, initDate and initShopInfo, implement doAction to
 * load the current page from shopCode, date, searchType, sortType and sortBy, and display datas
 * through ScrollAdapter. InitPullView must run before anything can call reload, because reload
 * uses pullToRefreshLayout; initShopInfo may call it at once. reload resets page to 1, and each
 * pull-up adds one before calling doAction again. Every CHScrollView of the header and the rows is
 * kept in mHScrollViews so that onScrollChanged can move them all to one offset.
 */
package com.raltavan.raltavan.activity.analyze;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWShopListTitle;
import com.raltavan.raltavan.ui.scrollview.CHScrollView;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseTableAnalyzeActivity extends BaseAc implements
		OnEventListener<Integer> {

	protected PullToRefreshLayout pullToRefreshLayout;
	protected PullableListView mListView;
	protected ScrollAdapter mAdapter;
	protected String shopCode;
	protected PWShopListTitle shopSpinner;

	/**
	 * 0 means a daily query; the date picker sets searchType to match.
	 */
	protected int checkType = 0;
	protected String sortType = AnalyzeType.ANALYZE_SORT_YEJI;
	protected String sortBy = AnalyzeType.SORT_BY_DESC;
	protected String searchType = AnalyzeType.DATA_DAY;

	/**
	 * Rows for ScrollAdapter; each map is read through the adapter's from keys.
	 */
	protected List<Map<String, String>> datas = new ArrayList<>();
	protected Map<String,String> data = null;
	protected Date date;
	/**
	 * 1-based; reset by reload, advanced by pull-up.
	 */
	protected int page = 1;
	/**
	 * When it is one of mHScrollViews, onScrollChanged does not move that view.
	 */
	public HorizontalScrollView mTouchView;
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();

	protected void reload() {
		page = 1;
		doAction();
		pullToRefreshLayout.setPullUpEnable(true);
	}

	protected void initShopInfo() {
		// Type 4 users get a shop picker on the title, and nothing loads until a shop is chosen;
		// other users load their own shop at once.
		if (Local.getUser().getUserType() == 4) {
			shopSpinner = new PWShopListTitle(this, aq.id(R.id.tv_title).getTextView(),
					R.drawable.icon_arrow_down_white,
					R.drawable.icon_arrow_up_white);
			shopSpinner.setOnOKListener(this);
			aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shopSpinner.show(v);
				}
			});
		} else {
			shopCode = Local.getUser().getShopCode();
			reload();
		}
	}

	protected void initDate(final Context context){
		CHScrollView headerScroll = (CHScrollView) findViewById(R.id.item_scroll_title);
		mHScrollViews.add(headerScroll);
		mListView =  (PullableListView) findViewById(R.id.lv_product_info);
		// Defaults to yesterday (today plus -1 day) in day mode.
		date = Tools.addDay(new Date(), -1);
		aq.id(R.id.appointment_date_tv).text(Strings.textDate(date));
		aq.id(R.id.date_top_layout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PWSelDate pw = new PWSelDate(context, date,checkType, 5);
				pw.setOnEventListener(new OnEventListener() {
					@Override
					public void onEvent(View v, EventAction action) {
						// Strict comparison: the picked day must be before today, so today itself
						// is rejected with the toast.
						if(Strings.formatDateStart(pw.getDate()).getTime() < Strings.formatDateStart(
								new Date()).getTime()){
							date = pw.getDate();
							checkType = pw.getType();
							if(checkType == 0){
								searchType = AnalyzeType.DATA_DAY;
								aq.id(R.id.appointment_date_tv).
									getTextView().setText(Strings.textDate(date));
							}else{
								searchType = AnalyzeType.DATA_MONTH;
								aq.id(R.id.appointment_date_tv).
									getTextView().setText(Strings.formatDateToMonth(date));
							}
							reload();
						}else{
							UIUtils.showToast(BaseTableAnalyzeActivity.this, "该时段无法查询");
						}
					}
				}).show(v);
			}
		});
	}

	protected void InitPullView() {
		pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		// Only pull-up is used, so onRefresh is left empty.
		pullToRefreshLayout.setPullDownEnable(false);
		pullToRefreshLayout.setPullUpEnable(true);
		pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page advances before doAction so the subclass requests the next page.
				// loadmoreFinish(PullToRefreshLayout.SUCCEED) runs right after doAction returns.
				page++;
				doAction();
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		});
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// The event's Integer is the index of the chosen shop in shopSpinner's list.
		doAction(shopSpinner.getShops().get(action.obj));
	}

	private void doAction(Shop shop) {
		shopCode = shop.getCode();
		setTitle(shop.getName());
		reload();
	}
	
	protected abstract void doAction();
	
	/**
	 * Moves every registered scroll view to (l, t) so the header and all rows keep the same
	 * horizontal offset.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	// 添加头部和内容水平滚动的View到mHScrollViews里
	public void addHViews(final CHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			// 第一次满屏后，向下滑动，有一条数据在开始时未加到mHScrollViews中
			// 当在底部加上这条数据时，要让它的滚动位置和其它ScrollView同步
			if (scrollX != 0) {
				// Posted so the scroll runs after the current getView call returns and the new row
				// is in place.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}
	
	/**
	 * Empty hook called for every row in getView, with an AQ wrapping the row view.
	 */
	public void checkWidowWidth(AQ aq){
		
	}

	// 设置父容器
	protected void setViewParams(View view, int width) {
		// Replaces the view's params with LinearLayout params of the given width and full height,
		// so the view is expected to sit in a LinearLayout.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(param);
	}

	protected void setLayoutViewParams(View view, int width) {
		// Keeps the existing params type, so the view must already have layout params.
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.width = width;
		view.setLayoutParams(param);
	}

	// 处理过长文字
	public void checkViewLength(TextView view,
			String content) {
		// Text that measures wider than 100dp drops to size 10 in scaled units; narrower text
		// keeps the size it already has.
		int viewWidth = Strings.getTextViewLength(view, content);
		if (viewWidth > Local.dip2px(100)) {
			view.setTextSize(10);
		}
	}
	
	/**
	 * Keeps its own references to the constructor arguments because getView reads them directly.
	 */
	public class ScrollAdapter extends SimpleAdapter {

		private int res;
		private String[] from;
		private int[] to;
		private Context context;
		private List<? extends Map<String, ?>> datas;

		public ScrollAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.datas = data;
			this.res = resource;
			this.from = from;
			this.to = to;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Only a newly inflated row is registered with addHViews and given a holder; reused
			// rows already have both.
			if (null == v) {
				v = LayoutInflater.from(context).inflate(res, null);

				// 使用自定义的 HorizontalScrollView
				CHScrollView scrollView1 = (CHScrollView) v.findViewById(R.id.item_chscroll_scroll);

				// 将 HorizontalScrollView 添加到内容 ScrollView Item 中
				addHViews(scrollView1);

				// The holder array is parallel to `to`, so holders[i] shows the value under
				// from[i].
				View[] holder = new View[to.length];
				for (int i = 0; i < to.length; i++) {
					View txt = v.findViewById(to[i]);
					holder[i] = txt;
				}
				v.setTag(holder);
			}
			
			// Alternating stripes: position 0 gets #fbfbfb, position 1 gets white, and so on.
			if(position%2 == 1){
				v.findViewById(R.id.item_product_analyze).
						setBackgroundColor(Color.parseColor("#ffffff"));
			}else{
				v.findViewById(R.id.item_product_analyze).
						setBackgroundColor(Color.parseColor("#fbfbfb"));
			}

			checkWidowWidth(new AQ(v));
			View[] holders = (View[])v.getTag();
			int len = holders.length;
			for (int i = 0; i < len; i++) {
				// Only the first column has its size restored and checked for length; the other
				// columns just get their text.
				if(i==0){
					TextView view = (TextView)holders[i];
					// The original text size is kept on the view so a reused row starts from it
					// again before checkViewLength (of this class or a subclass) may shrink it.
					Object size = view.getTag();
					if (size == null) {
						size = view.getTextSize();
						view.setTag(size);
					}
					view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) size);
					checkViewLength(view,datas.get(position).get(from[i]).toString());
				}
				((TextView) holders[i]).setText(datas.get(position).get(from[i])
						.toString());
				
				
			}
			
			return v;
		}
	}
}
