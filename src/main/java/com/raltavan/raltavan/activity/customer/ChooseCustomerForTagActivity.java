/*
 * Lets the user pick customers to add to the tag passed in the intent extras "tag", "tagCode" and
 * "seq". Customer pages come from CustomerService through aq.action and appear either in the full
 * list (ChooseCustomerForTagAdapter) or in a keyword search list
 * (ChooseCustomerSearchForTagAdapter). Both adapters share selectedCustomers, which marks rows as
 * checked and sets the count on the right button. The fields page, loadingMore and shownKey let
 * pull-to-refresh restart from page 1 and let pull-up continue the list now shown. The right
 * button sends the chosen customer codes to CustomerTagListService and finishes with RESULT_OK
 * when the call succeeds.
 */
package com.raltavan.raltavan.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.FilterCustomer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.CustomerTagListService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为标签添加客户
 * 
 */
public class ChooseCustomerForTagActivity extends BaseAc {
	/**
	 * Pull-up is turned on before each result is handled, then turned off again when the page
	 * returned has fewer than 50 rows or is empty.
	 */
	private PullToRefreshLayout mRefreshLayout;
	/**
	 * Next page to request. It is set to 2 after a non-empty first page and goes up by one after
	 * each later non-empty page. For example, two full pages of 50 rows leave it at 3. A failed
	 * call leaves it unchanged, so the next try asks for the same page.
	 */
	private int page = 1; // 当前第一页
	/**
	 * Read once by searchCustomer or getData, then cleared. It lets a page-1 callback end a
	 * pull-up gesture with loadmoreFinish instead of refreshFinish.
	 */
	private boolean loadingMore = false; // 当前请求是否由上拉加载发起
	private ListView listView;
	private EditText searchKey;
	private ChooseCustomerSearchForTagAdapter searchCustomerAdapter;
	private String tag;
	private String tagCode;
	private String seq;
	private ChooseCustomerForTagAdapter chooseCustomerForTagAdapter;
	/**
	 * Shared by both adapters and kept when the user switches between the full list and search
	 * results. Each setData call re-marks rows by comparing customer codes against this list.
	 */
	private List<Customer> selectedCustomers = new ArrayList<Customer>();
	/** The keyword of the list shown, "" for the full list. */
	private String shownKey = "";

	/**
	 * The first load is always the full list, started by getData at the end of this method.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_customer);
		setLeftText("取消");
		setRightText("完成(0)");
		setTitle("选择顾客");
		Bundle extras = getIntent().getExtras();
		tag = extras.getString("tag");
		tagCode = extras.getString("tagCode");
		seq = extras.getString("seq");
		mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		listView = aq.id(R.id.share_group_list).getListView();
		searchKey = aq.id(R.id.filter_edit).getEditText();
		searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches only on the IME search action or on an enter key-down, and only when
				// the trimmed keyword is not empty. An empty keyword leaves the event unhandled
				// and does not bring back the full list.
				boolean b = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {
					if (!Strings.isNull(searchKey.getText().toString().trim())) {
						page = 1;
						searchCustomer();
						b = true;
					}
				}
				return b;
			}
		});
		chooseCustomerForTagAdapter = new ChooseCustomerForTagAdapter(this);
		searchCustomerAdapter = new ChooseCustomerSearchForTagAdapter(this);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always starts again from page 1, using the search list or the full
				// list depending on the current text.
				page = 1;
				if (!Strings.isNull(searchKey.getText().toString().trim())) {
					searchCustomer();
				} else {
					getData();
				}

			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// A keyword other than the shown list's loads its own first page instead.
				if (!searchKey.getText().toString().trim().equals(shownKey)) {
					// The pull-up gesture is closed here, and loadingMore stays false, so the
					// callback later ends with refreshFinish. For example, the full list is shown
					// and "wang" has been typed: a pull-up loads page 1 of the "wang" search.
					page = 1;
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					// The same list continues. If page is still 1 because the first page failed,
					// the flag makes the callback close the pull-up, not a refresh.
					loadingMore = true;
				}
				if (!Strings.isNull(searchKey.getText().toString().trim())) {
					searchCustomer();
				} else {
					getData();
				}
			}
		});

		getData();

	}

	private void searchCustomer() {
		// The flag is captured and reset before the async call, so a later request never inherits
		// it.
		final boolean more = loadingMore;
		loadingMore = false;
		final String keyStr = searchKey.getText().toString().trim();
		// The key is recorded when the request starts, not when it succeeds. A failed search still
		// counts as shown for the next pull-up.
		shownKey = keyStr;
		// The search adapter is attached at once with the new key, so any old rows are redrawn
		// with the new highlighting before the results arrive.
		searchCustomerAdapter.setSearchKey(new String[] { keyStr });
		listView.setAdapter(searchCustomerAdapter);
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {
				// page is read inside action() when the request runs. The callback then updates
				// page from the page-1 or later-page branch.
				FilterCustomer ps = CustomerService.getInstance().getTagCustomerList(Local.getUser().getClerkCode(),
						tagCode, "0", Local.getUser().getCompanyCode(), keyStr, seq, true,
						page);
				return ps.getListModel();
			}

			@Override
			public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
				mRefreshLayout.setPullUpEnable(true);
				// A non-zero code or a null result counts as failure.
				if (code == 0 && object != null) {
					// Page 1 replaces the list; any later page is appended.
					if (page == 1) {
						if (more) {
							mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						searchCustomerAdapter.setData(object.getLists());
						if (object.getLists() == null || object.getLists().isEmpty()) {
							mRefreshLayout.setPullUpEnable(false);
						} else {
							// A short page is treated as the last one. For example, 37 rows turn
							// pull-up off, but page still becomes 2.
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
							page = 2;
							// A new first page scrolls back to the top.
							aq.id(R.id.share_group_list).getListView().setSelection(0);
						}
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						// An empty later page shows a "no more" toast and turns pull-up off. page
						// is not advanced.
						if (object.getLists() == null || object.getLists().isEmpty()) {
							UIUtils.showToast(ChooseCustomerForTagActivity.this, "没有更多了");
							mRefreshLayout.setPullUpEnable(false);
						} else {
							page++;
							// New rows are appended to the adapter's own list. setData then runs
							// again over the whole list to recompute headers and check marks.
							if (searchCustomerAdapter.getData() != null) {
								searchCustomerAdapter.getData().addAll(object.getLists());
							}
							searchCustomerAdapter.setData(searchCustomerAdapter.getData());
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
						}
					}
				} else {
					// refreshFinish is used only for a first-page request that did not come from
					// pull-up. Every other failure closes the load-more gesture.
					if (page == 1 && !more) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	/**
	 * Same flow as searchCustomer, but with no keyword and shownKey reset to "". Here the
	 * full-list adapter is attached only on success, so after a failure the previous list stays on
	 * screen.
	 */
	private void getData() {
		final boolean more = loadingMore;
		loadingMore = false;
		shownKey = "";
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {
				FilterCustomer ps = CustomerService.getInstance().getTagCustomerList(Local.getUser().getClerkCode(),
						tagCode, "0", Local.getUser().getCompanyCode(), null, seq, true, page);
				return ps.getListModel();
			}

			@Override
			public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
				mRefreshLayout.setPullUpEnable(true);
				if (code == 0 && object != null) {
					// Attached on every successful result, including appended pages, which
					// switches the view back from search results.
					listView.setAdapter(chooseCustomerForTagAdapter);
					if (page == 1) {
						if (more) {
							mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						chooseCustomerForTagAdapter.setData(object.getLists());
						if (object.getLists() == null || object.getLists().isEmpty()) {
							mRefreshLayout.setPullUpEnable(false);
						} else {
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
							page = 2;
							aq.id(R.id.share_group_list).getListView().setSelection(0);
						}
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() == null || object.getLists().isEmpty()) {
							UIUtils.showToast(ChooseCustomerForTagActivity.this, "没有更多了");
							mRefreshLayout.setPullUpEnable(false);
						} else {
							page++;
							if (chooseCustomerForTagAdapter.getData() != null) {
								chooseCustomerForTagAdapter.getData().addAll(object.getLists());
							}
							chooseCustomerForTagAdapter.setData(chooseCustomerForTagAdapter.getData());
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
						}
					}
				} else {
					if (page == 1 && !more) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}

			}
		});

	}

	@Override
	public void onRightClick() {
		// Codes are collected in selection order. An empty selection still sends a request with an
		// empty list.
		final ArrayList<String> selectedUsers = new ArrayList<String>();
		for (int i = 0; i < selectedCustomers.size(); i++) {
			selectedUsers.add(selectedCustomers.get(i).getCode());
		}

		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return CustomerTagListService.getInstance().addCustomerForTag(tag, tagCode, selectedUsers);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {

				// Only code 0 shows the success toast and closes the screen. Other codes leave the
				// screen open with the selection intact.
				if (code == 0) {
					UIUtils.showToast(ChooseCustomerForTagActivity.this, "设置成功");
					setResult(Activity.RESULT_OK);
					ChooseCustomerForTagActivity.this.finish();
				}
			}

		});
	}

	/**
	 * Adapter for the full list. It reads rows directly from mCustomers by position.
	 */
	class ChooseCustomerForTagAdapter extends BaseAdapter {

		private Context mContext;
		private List<Customer> mCustomers = new ArrayList<Customer>();

		public ChooseCustomerForTagAdapter(Context context) {
			mContext = context;
		}

		/**
		 * A null list becomes an empty one. A pinyin header is shown only on the first customer in
		 * list order with each pinyin value. For example, the values A, A, B put headers on the
		 * first and third rows. When the selection is not empty, each row ends up checked only if
		 * some selected customer has the same code.
		 */
		public void setData(List<Customer> customers) {
			mCustomers = customers != null ? customers : new ArrayList<Customer>();
			Map<String, Customer> set = new HashMap<String, Customer>();
			for (Customer en : mCustomers) {
				en.setShowHead(false);
				if (!set.containsKey(en.getPinYin())) {
					en.setShowHead(true);
					set.put(en.getPinYin(), en);
				}
				for (Customer customer : selectedCustomers) {
					if (en.getCode().equals(customer.getCode())) {
						en.setCheck(true);
						break;
					} else {
						en.setCheck(false);
					}
				}
			}

			notifyDataSetChanged();
		}

		public List<Customer> getData() {
			return mCustomers;
		}

		public int getCount() {
			return mCustomers.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Cached in the row view's tag so a recycled row skips its findViewById lookups.
		 */
		class ViewHolder {
			public ImageView customerAvatar;
			public TextView customerName;
			public ImageView chooseStatus;
			public TextView headerText;
			public LinearLayout customerInfo;

		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_include_customer, null);
				holder.customerAvatar = (ImageView) convertView.findViewById(R.id.customer_avatar);
				holder.customerName = (TextView) convertView.findViewById(R.id.customer_name);
				holder.chooseStatus = (ImageView) convertView.findViewById(R.id.choose_status);
				holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
				holder.customerInfo = (LinearLayout) convertView.findViewById(R.id.customer_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility and the toggle image are set again on every bind because row views are
			// recycled.
			holder.customerAvatar.setVisibility(View.VISIBLE);
			holder.chooseStatus.setVisibility(View.VISIBLE);
			Customer customer = mCustomers.get(position);
			if (customer.isShowHead()) {
				holder.headerText.setVisibility(View.VISIBLE);
				holder.headerText.setText(customer.getPinYin());
			} else {
				holder.headerText.setVisibility(View.GONE);
			}
			boolean check = customer.isCheck();
			if (check) {
				holder.chooseStatus.setImageResource(R.drawable.btn_toggle_on);
			} else {
				holder.chooseStatus.setImageResource(R.drawable.btn_toggle_off);
			}

			holder.customerName.setText(Strings.text(mCustomers.get(position).getCustomerName()));
			GlideUtil.loadImageWithSize(mContext, mCustomers.get(position).getAvatar(), holder.customerAvatar,
					R.drawable.tip_avatar);
			// The listener is set again on every bind and reads the row from mCustomers at its
			// position. Removal uses List.remove(Object), which matches through Customer's equals.
			// The right button count is updated after each toggle.
			holder.customerInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Customer customer = mCustomers.get(position);
					if (customer.isCheck()) {
						customer.setCheck(false);
						selectedCustomers.remove(customer);
					} else {
						customer.setCheck(true);
						selectedCustomers.add(customer);
					}
					setRightText("完成(" + selectedCustomers.size() + ")");
					chooseCustomerForTagAdapter.notifyDataSetChanged();

				}
			});
			return convertView;
		}

	}

	/**
	 * Adapter for search results. It highlights where the current key matches a customer's name,
	 * mobile number or tag names.
	 */
	class ChooseCustomerSearchForTagAdapter
			extends BaseArrayAdapter<Customer, ChooseCustomerSearchForTagAdapter.ViewHolder> {

		/**
		 * The key terms passed to the Strings match and highlight helpers. It starts with no
		 * terms.
		 */
		private String[] searchKey = new String[] {};

		public ChooseCustomerSearchForTagAdapter(Context c) {
			super(c, R.layout.item_choose_customer_for_search);
		}

		public void setSearchKey(String[] searchKey) {
			this.searchKey = searchKey;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public LinearLayout root;
			public TextView nameText;
			public TextView mobileText;
			public ImageView chooseStatus;
			public ImageView img;
			public TextView headText;
			public LinearLayout search;
			public LinearLayout searchMobileLinear;
			public LinearLayout searchTagLinear;
			public TextView searchTag;
			public TextView searchMobile;
		}

		/**
		 * Same header and check-mark rules as the full-list adapter, applied to the inherited data
		 * list.
		 */
		@Override
		public void setData(List<Customer> newData) {
			data = newData != null ? newData : new ArrayList<Customer>();
			Map<String, Customer> set = new HashMap<String, Customer>();
			for (Customer en : data) {
				en.setShowHead(false);
				if (!set.containsKey(en.getPinYin())) {
					en.setShowHead(true);
					set.put(en.getPinYin(), en);
				}
				for (Customer customer : selectedCustomers) {
					if (en.getCode().equals(customer.getCode())) {
						en.setCheck(true);
						break;
					} else {
						en.setCheck(false);
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		protected View initView(final int position, ViewHolder holder, final Customer item, View convertView,
				ViewGroup parent) {
			if (item.isCheck()) {
				holder.chooseStatus.setBackgroundResource(R.drawable.btn_toggle_on);
			} else {
				holder.chooseStatus.setBackgroundResource(R.drawable.btn_toggle_off);
			}
			if (item.isShowHead()) {
				holder.headText.setVisibility(View.VISIBLE);
				holder.headText.setText(Strings.text(item.getPinYin()));
			} else {
				holder.headText.setVisibility(View.GONE);
			}

			// 姓名
			boolean isByName = Strings.isMatcherSearchContent(item.getCustomerName(), searchKey);
			// 电话
			boolean isByMobile = Strings.isMatcherSearchContent(item.getMobile(), searchKey);
			// 标签
			boolean isByTag = false;
			// Tag matching stops at the first tag name that matches. Only that name is shown as
			// the match.
			String tagKey = "";
			if (item.getTagBeanList() != null) {
				for (int i = 0; i < item.getTagBeanList().size(); i++) {
					if (Strings.isMatcherSearchContent(item.getTagBeanList().get(i).getTagName(), searchKey)) {
						isByTag = true;
						tagKey = item.getTagBeanList().get(i).getTagName();
						break;
					}
				}
			}
			// Unchecking removes selected entries by customer code, not by object. So a customer
			// picked in the full list can be unselected from the search list.
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.isCheck()) {
						item.setCheck(false);
						for (int i = 0; i < selectedCustomers.size(); i++) {
							if (item.getCode().equals(selectedCustomers.get(i).getCode())) {
								selectedCustomers.remove(selectedCustomers.get(i));
							}
						}
					} else {
						item.setCheck(true);
						selectedCustomers.add(item);
					}
					setRightText("完成(" + selectedCustomers.size() + ")");
					searchCustomerAdapter.notifyDataSetChanged();

				}
			});

			// The name is highlighted only when it matched. The mobile and tag rows each appear
			// only for their own match, and both are hidden when neither matched. For example, a
			// key matching only the mobile number shows the mobile row with the match highlighted
			// and hides the tag row.
			holder.search.setVisibility(View.VISIBLE);
			if (isByName) {
				String target = item.getCustomerName();
				SpannableStringBuilder matcherSearchContent = Strings.matcherSearchContent(target, searchKey);
				holder.nameText.setText(matcherSearchContent);
			} else {
				holder.nameText.setText(item.getCustomerName());
			}
			if (isByMobile || isByTag) {
				if (isByMobile) {
					String target = item.getMobile();
					SpannableStringBuilder matcherSearchContent = Strings.matcherSearchContent(target, searchKey);
					holder.searchMobile.setText(matcherSearchContent);
					holder.searchMobileLinear.setVisibility(View.VISIBLE);
				} else
					holder.searchMobileLinear.setVisibility(View.GONE);
				if (isByTag) {

					String target = tagKey;
					SpannableStringBuilder matcherSearchContent = Strings.matcherSearchContent(target, searchKey);
					holder.searchTag.setText(matcherSearchContent);
					holder.searchTagLinear.setVisibility(View.VISIBLE);
				} else
					holder.searchTagLinear.setVisibility(View.GONE);
			} else {
				holder.searchMobileLinear.setVisibility(View.GONE);
				holder.searchTagLinear.setVisibility(View.GONE);
			}

			// A customer with no small avatar URL gets the placeholder image. Otherwise the image
			// loads at the view's current width.
			String avatar = Strings.getSmallAvatar(item.getAvatar());
			if (!Strings.isNull(avatar)) {
				aq.id(holder.img).image(avatar, false, true, holder.img.getWidth(), R.drawable.tip_avatar);
			} else {
				aq.id(holder.img).image(R.drawable.tip_avatar);
			}
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// A fresh holder is always built from convertView. The holder passed in is not used.
			holder = new ViewHolder();
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_boss_customer_name);
			holder.mobileText = (TextView) convertView.findViewById(R.id.item_boss_customer_mobile);
			holder.chooseStatus = (ImageView) convertView.findViewById(R.id.choose_status);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.headText = (TextView) convertView.findViewById(R.id.head_text);
			holder.search = (LinearLayout) convertView.findViewById(R.id.search);
			holder.searchMobileLinear = (LinearLayout) convertView.findViewById(R.id.search_by_mobile);
			holder.searchTagLinear = (LinearLayout) convertView.findViewById(R.id.search_by_tag);
			holder.searchTag = (TextView) convertView.findViewById(R.id.search_tag);
			holder.searchMobile = (TextView) convertView.findViewById(R.id.search_mobile);
			return holder;

		}

	}

}
