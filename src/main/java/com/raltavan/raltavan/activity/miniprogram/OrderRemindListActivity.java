/*
 * Shows a pull-to-refresh list of work messages for feed type 42 and lets the user open a visit
 * form from an entry. initViews builds the list and the pull listener, whose adapter is created
 * inside initPullListener1, then calls autoRefresh so that doLoad runs for the first page. doLoad
 * reads a JSON record that Local stores per login name, turns two of its values into strings, and
 * passes them with partyCode and the feed type to FeedService. MyAdapter1 fills each row, and
 * onItemClick reads items back from the same adapter.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.WorkMessageItem;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.Map;

public class OrderRemindListActivity extends BaseAc implements AdapterView.OnItemClickListener {

	protected ListView listView;

	private MyAdapter1 myAdapter1;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener1;

	/**
	 * The only feed type requested from the server. Row rendering and item clicks compare against
	 * the literal 42, so changing this field alone leaves those checks on the old value.
	 */
	protected int feedType = 42;

	/**
	 * Sent as the party filter on every load. initFeedListOfFeedType sets it to an empty string
	 * before the first refresh.
	 */
	private String partyCode;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_list);
		setTitle("消息");

		// Must run before autoRefresh below, because doLoad reads partyCode.
		initFeedListOfFeedType();

		listView = aq.id(R.id.share_group_list).getListView();
		listView.setOnItemClickListener(this);

		// Creates myAdapter1 as a side effect. initPullListener1 also assigns this field itself,
		// so this line stores the same object again.
		myOnPullListener1 = initPullListener1();
		// Starts the first load without waiting for the user to pull.
		myOnPullListener1.pullToRefreshLayout.autoRefresh();
	}

	//选择列表监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WorkMessageItem workMessageItem = myAdapter1.getItem(position);
		// Only entries that are not type 42 react to a tap: their customer code, name and mobile
		// are copied into a new Customer, passed under the "customer" key. A tap on a type 42
		// entry does nothing, matching the rows that hide their action area.
		if (Integer.parseInt(workMessageItem.getFeedType()) != 42) {
			Bundle bundle = new Bundle();
			Customer customer = new Customer();
			customer.setCode(workMessageItem.getCustomerCode());
			customer.setCustomerName(workMessageItem.getCustomerName());
			customer.setPhone(workMessageItem.getCustomerMobile());
			bundle.putSerializable("customer", customer);
			GoPageUtil.goPage(OrderRemindListActivity.this, AcVisitForm.class, bundle);
			UIUtils.anim2Left(OrderRemindListActivity.this);
		}
	}

	private void initFeedListOfFeedType() {
		partyCode = "";
	}

	private MyOnPullListener<WorkMessageItem> initPullListener1() {
		myAdapter1 = new MyAdapter1(this);

		myOnPullListener1 = new MyOnPullListener<WorkMessageItem>(aq, myAdapter1, feedType) {

			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int curPage, int perPage) {

				// The stored value is JSON keyed by the current login name. Its two fields pass
				// through setDateString, so a missing key is sent as an empty string rather than
				// as null.
				String lastTimeStr = Local.getRedPointStringData(Local.getLoginName());
				Map<String, Object> lastTimeMap = JsonUtil.jsonToHashMap(lastTimeStr);
				return FeedService
						.getInstance()
						.findWorkMessages(
								partyCode,
								"NORMAL",
								new Integer[] { feedType },
								curPage,
								setDateString(lastTimeMap.get("GZ00TX0000")),
								setDateString(lastTimeMap.get("GZ00DW0000")));
			}

			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener1;
	}

	/*
	 * 将时间戳转为字符串
	 */
	private String setDateString(Object object) {
		String str = "";

		if (object != null) {
			str = object.toString();
		}
		return str;
	}

	private class MyAdapter1 extends BaseArrayAdapter<WorkMessageItem, MyAdapter1.ViewHolder> {
		public MyAdapter1(Context c) {
			super(c, R.layout.item_message_list);
		}

		protected View initView(int position, ViewHolder holder, final WorkMessageItem object, View convertView,
				ViewGroup parent) {

			String dateStr = object.getDate();
			// The date is parsed with a fixed seconds-precision pattern before being turned into
			// friendly text.
			Date date = Strings.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");

			holder.timeTv.setText(Strings.getFriendlyTime(date));
			holder.typeTv.setText(Strings.text(object.getFeedTypeName()));

			holder.nameTv.setText("顾客：" + object.getCustomerName());

			// The shop line is shown only when a shop name is present. Otherwise it is removed
			// from layout.
			if (!Strings.isNull(object.getShopName())) {
				holder.shopNameTv.setVisibility(View.VISIBLE);
				holder.shopNameTv.setText(Strings.text(object.getShopName()));
			} else {
				holder.shopNameTv.setVisibility(View.GONE);
			}

			holder.profileTv.setText(Strings.text(object.getProfiles()));

			// Compares the string "42", whereas onItemClick parses the same field as an int. Type
			// 42 rows lose their divider and action area; other rows get the follow-up label.
			if (object.getFeedType().equals("42")) {
				holder.divider.setVisibility(View.GONE);
				holder.ll.setVisibility(View.GONE);
			} else {
				holder.customTv.setText("去回访");
			}

			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// A new holder is always created, and the holder passed in is ignored.
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_message_time);
			holder.typeTv = (TextView) convertView.findViewById(R.id.tv_item_message_pay_type);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_message_customer_name);
			holder.shopNameTv = (TextView) convertView.findViewById(R.id.tv_item_message_shop_name);
			holder.profileTv = (TextView) convertView.findViewById(R.id.tv_item_message_profiles);
			holder.customTv = (TextView) convertView.findViewById(R.id.tv_item_message_custom_text);
			holder.divider = (View) convertView.findViewById(R.id.view_item_message_divider);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_item_message_custom);
			return holder;
		}
		public final class ViewHolder {
			private TextView timeTv;
			private TextView typeTv;
			private TextView nameTv;
			private TextView shopNameTv;
			private TextView profileTv;
			private TextView customTv;
			private View divider;
			private LinearLayout ll;
		}
	}

}
