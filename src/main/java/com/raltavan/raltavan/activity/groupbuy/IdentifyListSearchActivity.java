/*
 * Searches a company's group-buy join entries and lets the user confirm that a customer has
 * arrived at the store. A MyOnPullListener fills the list, and its doLoad asks GroupBuyService for
 * a page of entries for the logged-in user's company, filtered by the search box text. Both the
 * search button and the keyboard search action start a load, and each refuses empty text with a
 * toast. Rows in status INIT get a button that opens shop selection or code verification with
 * request code 1. A RESULT_OK answer to that request reloads the list, so the confirmed row shows
 * as arrived.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 搜索确认到店页面
 */
public class IdentifyListSearchActivity extends BaseAc {

	private EditText searchEdit;

	/**
	 * Shared by the two search triggers and onActivityResult; each of them reloads through
	 * startLoad.
	 */
	private MyOnPullListener<JoinGroupBuy> myOnPullListener;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_identify_search_list);
		setTitle("确认到店");

		SearchIdentifyListAdapter adapter = new SearchIdentifyListAdapter(this);
		ListView listView = aq.id(R.id.share_group_list).getListView();
		// Leaves a 10dp gap between rows.
		listView.setDividerHeight(UIUtils.dp2px(this, 10));
		// doLoad reads searchEdit at load time, so searchEdit must be assigned before the first
		// load; perPage is not passed on to the service.
		myOnPullListener = new MyOnPullListener<JoinGroupBuy>(aq, adapter) {
			@Override
			protected BaseListModel<JoinGroupBuy> doLoad(int currentPage, int perPage) {
				return GroupBuyService.getInstance().getJoinList(currentPage,
						Local.getUser().getCompanyCode(),
						searchEdit.getText().toString());
			}
		};

		searchEdit = (EditText) findViewById(R.id.filter_edit);
		// Clicking this view runs the search, with the same empty-text guard as the keyboard
		// action.
		findViewById(R.id.search_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Strings.isNull(searchEdit.getText().toString())) {
							UIUtils.showToast(IdentifyListSearchActivity.this,
									"请输入搜索内容");
						} else {
							myOnPullListener.startLoad();
						}
					}

				});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for IME_ACTION_SEARCH, consuming the event even when the text
				// is empty; other actions are left to default handling.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (Strings.isNull(v.getText().toString())) {
						UIUtils.showToast(IdentifyListSearchActivity.this,
								"请输入搜索内容");
					} else {
						myOnPullListener.startLoad();
					}
					flag = true;
				}

				return flag;
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the code both row targets are started with; RESULT_OK comes back after
		// a successful verification, including one relayed through SelectShopActivity.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			myOnPullListener.startLoad();
		}
	}

	class SearchIdentifyListAdapter extends BaseArrayAdapter<JoinGroupBuy, SearchIdentifyListAdapter.ViewHolder> {

		public SearchIdentifyListAdapter(Context c) {
			super(c, R.layout.item_search_identify);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder exsitViewHolder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
			viewHolder.status = (ImageView) view.findViewById(R.id.customer_status);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.groupName = (TextView) view.findViewById(R.id.group_name);
			viewHolder.groupNumber = (TextView) view.findViewById(R.id.tv_group_number);
			viewHolder.comeInSure = (TextView) view.findViewById(R.id.tv_join_sure_come);

			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, final JoinGroupBuy item, View convertView, ViewGroup parent) {
			GlideUtil.loadImageWithSize(aq.getContext(), item.getWechatAvatar(),
					holder.avatar, R.drawable.default_card_icon);
			holder.name.setText(Strings.text(item.getCustomerName()));
			holder.groupName.setText(Strings.text(item.getActivityName()));
			// Example: group size 3 with pay type "ONLINE" gives "3人团|线上支付"; any other pay type,
			// null included, shows 到店支付.
			holder.groupNumber.setText(new StringBuilder(item.getGroupSize() + "人团|")
					.append("ONLINE".equals(item.getPayType()) ? "线上支付" : "到店支付")
					.toString());

			// The status icon shows only while the related customer status is exactly "INIT".
			if ("INIT".equals(item.getRelatedCustomerStatus())) {
				holder.status.setVisibility(View.VISIBLE);
			} else {
				holder.status.setVisibility(View.GONE);
			}

			// Only entries whose own status is "INIT" can be confirmed; every other status gets
			// the "已到店" label.
			if ("INIT".equals(item.getStatus())) {
				holder.comeInSure.setVisibility(View.VISIBLE);
				holder.comeInSure.setText("确认到店");
				holder.comeInSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("GroupItem", item);
						// User type 4 picks a shop first; SelectShopActivity then opens
						// verification with that shop code and passes its result back here.
						if (Local.getUser().getUserType() == 4) { // 先选择门店
							GoPageUtil.goPage(IdentifyListSearchActivity.this,
									SelectShopActivity.class, bundle, 1);
						} else { // 直接输入团券号验证
							GoPageUtil.goPage(IdentifyListSearchActivity.this,
									IdentifyGroupCodeActivity.class, bundle, 1);
						}
					}
				});
			} else {
				holder.comeInSure.setText("已到店");
				// Recycled rows keep their last listener, so it is cleared to stop an arrived row
				// from opening verification for another entry.
				holder.comeInSure.setOnClickListener(null);
				holder.comeInSure.setBackgroundResource(R.drawable.shape_border_666666);
				holder.comeInSure.setTextColor(Color.parseColor("#666666"));
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView avatar;
			public ImageView status;
			public TextView name;
			public TextView groupName;
			public TextView groupNumber;
			public TextView comeInSure;
		}
	}

}
