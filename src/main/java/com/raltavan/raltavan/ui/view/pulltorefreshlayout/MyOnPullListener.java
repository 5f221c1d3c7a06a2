/*
 * Connects a PullToRefreshLayout's refresh and load-more gestures to paged loading through AQ
 * actions, filling a BaseArrayAdapter with the pages a subclass returns from doLoad. A refresh
 * reloads page 1 and replaces the adapter data; load-more requests curPage, appends the rows and
 * advances curPage only when the page was non-empty. After a refresh, pull-up stays enabled only
 * when rows arrived and the caller has not turned it off, and an empty page during load-more turns
 * it off until a refresh that returns rows.
 */
package com.raltavan.raltavan.ui.view.pulltorefreshlayout;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class MyOnPullListener<T> implements PullToRefreshLayout.OnPullListener {
	private int curPage = 1;
	private int perPage = 10;
	private boolean mFirstPullUpEnable = true;
	/** The caller's choice: false keeps pull-up off after every refresh. */
	private boolean pullUpAllowed = true;
	private AQ aq;
	private BaseArrayAdapter<T, ?> adapter;
	private boolean isSendEvent=false;
	public PullToRefreshLayout pullToRefreshLayout;
	private ListView listView;
	private int feedType;

	/**
	 * Each constructor needs refresh_view inside aq's layout; the pullable view is cast to
	 * ListView, given the adapter, and this listener registers itself for the layout's gestures.
	 */
	public MyOnPullListener(AQ aq, BaseArrayAdapter<T, ?> adapter) {
		this.aq = aq;
		this.adapter = adapter;
		this.pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		this.listView = (ListView) pullToRefreshLayout.getPullableView();
		if (listView != null)
			listView.setAdapter(adapter);
		pullToRefreshLayout.setOnPullListener(this);
	}
	public MyOnPullListener(AQ aq, BaseArrayAdapter<T, ?> adapter,int feedType) {
		this.aq = aq;
		this.adapter = adapter;
		this.feedType=feedType;
		this.pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		this.listView = (ListView) pullToRefreshLayout.getPullableView();
		if (listView != null)
			listView.setAdapter(adapter);
		pullToRefreshLayout.setOnPullListener(this);
	}

	public MyOnPullListener(AQ aq, BaseArrayAdapter<T, ?> adapter,boolean isSendEvent) {
		this.aq = aq;
		this.adapter = adapter;
		this.isSendEvent=isSendEvent;
		this.pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		this.listView = (ListView) pullToRefreshLayout.getPullableView();
		if (listView != null)
			listView.setAdapter(adapter);
		pullToRefreshLayout.setOnPullListener(this);
	}

	/**
	 * Sets both the current flag and the remembered choice, so a later non-empty refresh restores
	 * this value instead of re-enabling pull-up.
	 */
	public void setmFirstPullUpEnable(boolean mFirstPullUpEnable) {
		this.mFirstPullUpEnable = mFirstPullUpEnable;
		this.pullUpAllowed = mFirstPullUpEnable;
	}

	public ListView getListView(){
		return listView;
	}

	public int getPerPage() {
		return perPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public boolean isSound() {
		return false;
	}

	public void startLoad() {
		onRefresh(pullToRefreshLayout);
	}

  private void setBackgroundRefresh(){
    aq.id(R.id.refresh_view).getView().setBackgroundColor(Color.parseColor("#f4f4f4"));
  }
	protected void doLoadEmpty() {
    aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
	}
	/**
	 * Renders the empty_list_background layout with the given text into a bitmap for the refresh
	 * view's background; the view is measured at its natural size and laid out before its drawing
	 * cache is read, since a view that was never laid out has no size to draw.
	 */
	protected void doLoadEmpty(String emptyInfo) {
		View view = LayoutInflater.from(aq.getContext()).inflate(R.layout.empty_list_background, null);
		AQ viewAQ = new AQ(view);
		viewAQ.id(R.id.empty_info).text(emptyInfo);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
		Drawable drawable = new BitmapDrawable(null,bitmap);
		aq.id(R.id.refresh_view).getView().setBackground(drawable);
	}

	protected abstract BaseListModel<T> doLoad(int curPage, int perPage);

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		aq.action(new Action<BaseListModel<T>>() {
			@Override
			public int getSilentType() {
				return -1;
			}

			@Override
			public BaseListModel<T> action() {
				// A refresh always asks for page 1, whatever curPage holds.
				return doLoad(1, perPage);
			}

			@Override
			public void callback(int code, String url,BaseListModel<T> object, AjaxStatus status) {
				if (code == 0 && object!=null) {
					// Runs before setData so the comparison still sees the rows shown before this
					// refresh.
					makeNotice(object.getLists(), isSound());
					setSendEvent();
					curPage = 1;
					// A null or empty list clears the adapter and shows the empty background; the
					// failure branch below shows that background too but leaves the old rows in
					// place.
					if (object.getLists() == null || object.getLists()!= null && object.getLists().size() == 0) {
            adapter.setData(new ArrayList<T>());
            adapter.notifyDataSetChanged();
						doLoadEmpty();
						mFirstPullUpEnable = false;
					}
					if (object.getLists() != null && object.getLists().size() != 0) {
						adapter.setData(object.getLists());
						adapter.notifyDataSetChanged();
						mFirstPullUpEnable = pullUpAllowed;
            setBackgroundRefresh();
					}
				} else {
					doLoadEmpty();
					mFirstPullUpEnable = false;
				}
				// 执行完成后
				if (pullToRefreshLayout != null) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					pullToRefreshLayout.setPullUpEnable(mFirstPullUpEnable);
				}
			}
		});
	}

	private void setSendEvent(){
		if(isSendEvent)
			EventBus.getDefault().post(new RedPointEvent("REFRESH"));
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Right after a refresh curPage is 1, so the first load-more asks for page 2; e.g. with
		// perPage 10 and a full page 2, onLoadData raises curPage to 3 for the next pull.
		if (curPage == 1) {
			curPage = 2;
		}
		aq.action(new Action<BaseListModel<T>>() {
			@Override
			public int getSilentType() {
				return -1;
			}

			@Override
			public BaseListModel<T> action() {
				return doLoad(curPage, perPage);
			}

			@Override
			public void callback(int code, String url,BaseListModel<T> object, AjaxStatus status) {

				// On failure curPage is left as is, so the next pull asks for the same page again.
				if (code == 0 && object!=null) {
					setSendEvent();
					onLoadData(object.getLists());
          setBackgroundRefresh();
				}else{
					// 执行完成后
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
	}

	/**
	 * Counts new entries that equal no row in the adapter's current data, comparing with equals in
	 * a nested loop, so the work grows with new rows times old rows; a null or empty list counts
	 * nothing.
	 */
	public void makeNotice(List<T> newObjects, boolean isSound) {
		// 比较，知道增加的数量
		List<T> oldData = adapter.getData();
		int updatedCount = 0;
		if (newObjects != null && newObjects.size() > 0) {
			for (T newObject : newObjects) {
				boolean contain = false;
				for (T oldObject : oldData) {
					if (newObject.equals(oldObject)) {
						contain = true;
						break;
					}

				}
				if (!contain) {
					updatedCount++;
				}
			}
		}
	}

	protected void onLoadData(List<T> object) {

		if (object != null && object.size() > 0) {
			curPage += 1;
			for (T item : object) {
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
			// 执行完成后
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} else {
			// 执行完成后
			if (curPage != 1) {
				// Reached only when curPage is past 1; pull-up stays off until a refresh that
				// returns rows turns it back on.
				this.pullToRefreshLayout.setPullUpEnable(false);
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				UIUtils.showToast(aq.getContext(), "没有更多了！");
			}
		}
	}
}
