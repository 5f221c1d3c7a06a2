/*
 * Shows beautician reviews with average rating, service count and praise rate, and opens a detail
 * screen for a tapped row. checkIsBoss picks one of two loading paths by user type. A type 4 user
 * gets a shop picker and paged loading through pagedListListener, whose doLoad queries by company
 * or by shop according to isAllComment. Any other user gets one request of up to 999 rows for
 * their own shop through doLoadData. onEvent, called by the picker, sets isAllComment, shopCode or
 * companyCode before resetting the page and calling startLoadMore, because doLoad reads those
 * fields when it runs.
 */
package com.raltavan.raltavan.activity.application.aa;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerComment;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.CustomerCommentService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/***
 * 点评列表AC(美容师点评)
 * 
 */
@NBSInstrumented
public class EvaluationListActivity extends BaseAc implements View.OnClickListener, OnEventListener<Integer>,
		TraceFieldInterface {

	private XListView xListView;
	/**
	 * Only doLoadData writes this list, and it replaces the list with the response list instead of
	 * appending to it.
	 */
	private List<CustomerComment> customerCommentList = new ArrayList<CustomerComment>();
	private MyAdapter myAdapter;
	/**
	 * Created in initViews before checkIsBoss runs, because the boss branch of checkIsBoss calls
	 * setCurPage on it.
	 */
	PagedListListener<CustomerComment> pagedListListener;

	/**
	 * Created only in the type 4 branch of checkIsBoss; onEvent and the boss shop button use it.
	 */
	private PWShopWheel shopSpinner;

	private Shop shop;
	private String companyCode;
	private String shopCode;
	/**
	 * Selects the doLoad query: true sends the company code with a null shop code, false sends
	 * shopCode with a null company code.
	 */
	private boolean isAllComment;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.commen_xlistview1);

		setTitle("美容师");
		findViews();

		// The logged-in user's own shop is the default; onEvent replaces it when a single shop is
		// picked.
		shopCode = Local.getUser().getShopCode();

		myAdapter = new MyAdapter(this);

		pagedListListener = new PagedListListener<CustomerComment>(aq, xListView, myAdapter) {

			@Override
			protected BaseListModel<CustomerComment> doLoad(int curPage, int perPage) {
				BaseListModel<CustomerComment> model;
				if (isAllComment) {
					// The company code is read again from the logged-in user on every company-wide
					// load.
					companyCode = Local.getUser().getCompanyCode();
					model = CustomerCommentService.getInstance().findListBySHopCode(companyCode, null, curPage, perPage, isAllComment);
				} else {
					model = CustomerCommentService.getInstance().findListBySHopCode(null, shopCode, curPage, perPage, isAllComment);
				}
				return model;
			}

			@Override
			public boolean isNotice() {
				return true;
			}

			@Override
			public boolean isSound() {
				return true;
			}
		};

		// Must come after pagedListListener is assigned, since the boss branch resets its page.
		checkIsBoss();

		setListener();
	}

	private void findViews() {
		xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
		// Converts 10 dp to pixels for the screen density (for example 20 px at density 2.0) to
		// set the gap between rows.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources()
				.getDisplayMetrics());
		xListView.setDividerHeight((int) px);

		aq.id(R.id.iv_back_lefticon).clicked(this);
	}

	private void checkIsBoss() {
		// 用户类型 4 为老板，可切换全院或单个门店
		if (Local.getUser().getUserType() == 4) {
			aq.id(R.id.evaluation_title_layout).gone();
			// The picker's first entry is 全院. onEvent reads index 0 as that entry and any index n
			// as shop n-1.
			shopSpinner = new PWShopWheel(this, "全院", "");
			shopSpinner.setOnOKListener(this);

			aq.id(R.id.evaluation_common_ib_shop_click).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					shopSpinner.show(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			setOnClicked();

			// The boss view starts on the company-wide list. The page is set to 1 before loading
			// starts.
			isAllComment = true;

			pagedListListener.setCurPage(1);
			xListView.startLoadMore();
		} else {
			aq.id(R.id.evaluation_boss_title_layout).gone();
			isAllComment = false;
			// The single-shop view loads once and does not page.
			doLoadData(shopCode);
		}

	}

	private void setOnClicked() {
		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Shows a warning only in single-shop mode when there is no shop code. Otherwise
				// the tap does nothing here.
				if (!isAllComment) {
					if (Strings.isNull(shopCode)) {
						UIUtils.showToast(EvaluationListActivity.this, "店面没有找到~");
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private void doLoadData(final String shopCode) {
		aq.action(new Action<BaseListModel<CustomerComment>>() {

			@Override
			public BaseListModel<CustomerComment> action() {
				Logger.e("访问网络");
				// Always asks for page 1 with 999 rows and isAllComment false, so at most 999
				// reviews are shown.
				return CustomerCommentService.getInstance().findListBySHopCode(companyCode, shopCode, 1, 999, false);
			}

			@Override
			public void callback(int code, String url, BaseListModel<CustomerComment> object, AjaxStatus status) {
				// Only code 0 updates the adapter and stops the load footer. Any other code leaves
				// the list as it was.
				if (code == 0) {
					customerCommentList = object.getLists();
					myAdapter.setData(customerCommentList);
					myAdapter.notifyDataSetChanged();
					xListView.stopLoadMore();
				}
			}
		});
	}

	private void setListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				Bundle b = new Bundle();
				// Passes the tapped comment to the detail screen under the key customerComment.
				b.putSerializable("customerComment", (CustomerComment) parent.getItemAtPosition(position));
				GoPageUtil.goPage(EvaluationListActivity.this, EvaluationDetailActivity.class, b);
				UIUtils.anim2Left(EvaluationListActivity.this);
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_back_lefticon:
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onEvent(View source, EventAction<Integer> ea) {
		// Index 0 is the whole-company entry. Any other index n takes getShops().get(n-1), so
		// index 3 gives the third shop.
		if (ea.obj.intValue() == 0) {
			isAllComment = true;
			aq.id(R.id.common_tv_shop_name).text("全院");

			companyCode = Local.getUser().getCompanyCode();

		} else {
			isAllComment = false;
			shop = shopSpinner.getShops().get(ea.obj.intValue() - 1);
			shopCode = shop.getCode();
			aq.id(R.id.common_tv_shop_name).text(shop.getName());
		}

		// Resets to page 1 before loading so that the new selection starts from its first page.
		pagedListListener.setCurPage(1);
		xListView.startLoadMore();
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// Each lifecycle override below reports to the tracing agent and then calls the
		// superclass.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	/**
	 * Binds one CustomerComment per row of evaluation_list_item. initViewHolder looks up the row
	 * views and initView fills them for each position.
	 */
	private class MyAdapter extends BaseArrayAdapter<CustomerComment, MyAdapter.ViewHolder> {

		public final class ViewHolder {
			public ImageView avatar;
			public TextView name;
			public RatingBar ratingBar;
			public TextView serviceTimes;
			public TextView shopName;
			public TextView praiseRate;
		}

		public MyAdapter(Context context) {
			super(context, R.layout.evaluation_list_item);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder vh) {
			ViewHolder holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.evaluation_list_item_image_view);
			holder.name = (TextView) view.findViewById(R.id.evaluation_list_item_employee_name_text_view);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.evaluation_list_item_account_rating_bar);
			holder.serviceTimes = (TextView) view.findViewById(R.id.evaluation_list_item_service_count_text_view);
			holder.praiseRate = (TextView) view.findViewById(R.id.evaluation_beautician_praise_rate_tv);
			return holder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, CustomerComment model, View convertView,
				ViewGroup parent) {
			String avatar = Strings.getSmallAvatar(model.getAvatar());
			// Loads the small avatar into the avatar view, caching it on file but not in memory,
			// with a bundled image as the fallback. The target width is that of the view aq has
			// just selected.
			aq.id(holder.avatar).image(avatar, false, true, aq.getView().getWidth(), R.raw.manager01);

			holder.name.setText(Strings.text(model.getName()));
			// Ratings snap to half stars, so an average of 4.3 shows as 4.5.
			holder.ratingBar.setStepSize(0.5f);
			holder.ratingBar.setRating(model.getAvgRank());
			// Adds the 次 suffix, so 12 is shown as "12次".
			holder.serviceTimes.setText(model.getServiceSum() + "次");
			holder.praiseRate.setText(model.getPraiseRate());
			return convertView;
		}

	}

}
