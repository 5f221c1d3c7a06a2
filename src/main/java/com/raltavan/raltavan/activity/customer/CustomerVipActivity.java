/*
 * Edits the membership details of a Customer passed in under the extra customer, shown as one
 * group of six rows. Member code and introducer are typed into edit cells whose watchers write
 * straight into the customer object. The arrival date is picked in a PWSelDate popup. The channel
 * is chosen by loading the channel list and opening AcCommonSingleSel, whose answer comes back
 * through onActivityResult. Save returns the edited customer to the caller under item, while a QR
 * bind or an unbind calls CustomerService.changeProfile and on success closes the page with
 * RESULT_OK and no data.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerFrom;
import com.raltavan.raltavan.service.CustomerFromService;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVipActivity extends BaseAc {

	/**
	 * Request code for the channel picker opened by doLoadChannelData; onActivityResult matches it
	 * against requestCode, not resultCode.
	 */
	private static final int RESULT_REFRESH = 101;
	/**
	 * Request code for QrActivity, which the bind entry starts only for users allowed to bind.
	 */
	private static final int QR_REQUEST = 102;

	private Customer customer;

	private MyAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.ac_group_list);
		setTitle("会员信息");
		setRightText("保存");

		Bundle exBundle = getIntent().getExtras();
		// Without extras neither customer nor adapter is set, so the list gets no adapter.
		if (exBundle == null)
			return;
		customer = (Customer) exBundle.getSerializable("customer");

		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);

	}

	@Override
	public void onRightClick() {
		// 保存
		Commit();
	}

	private void Commit() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The same Customer instance the rows have been editing, so it carries every change made
		// on this page.
		bundle.putSerializable("item", customer);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		onBackPressed();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A sub-activity that did not return RESULT_OK leaves the customer untouched.
		if (resultCode != RESULT_OK)
			return;

		Bundle exBundle = null;
		if (data != null) {
			exBundle = data.getExtras();
		}

		switch (requestCode) {
		case RESULT_REFRESH:
			if (exBundle != null) {
				// The selected option's code and label become the customer's channel code and
				// name. The rows are then redrawn so row 5 shows the new label.
				ISelObject item = AcCommonSingleSel.getData(data);
				customer.setChannelCode(item.getCode());
				customer.setChannelName(item.getLabel());
				adapter.notifyDataSetChanged();
			}
			break;

		case QR_REQUEST:
			if (exBundle != null) {
				// The scanned text must be a JSON object with a LoginAccountCode field. Anything
				// else, including text that fails to parse, only shows the bad-scan toast.
				String cont = exBundle.getString("result");
				try {
					final JSONObject jsonObject = new JSONObject(cont);
					if (jsonObject.has("LoginAccountCode")) {
						aq.action(new Action() {
							@Override
							public Object action() {
								// Binds the scanned login account to the customer's
								// BelongToPartyCode with the BANGDING operation.
								return CustomerService.getInstance().changeProfile(Strings.getString(jsonObject, "LoginAccountCode"),
										customer.getBelongToPartyCode(), "BANGDING");
							}

							@Override
							public void callback(int code, String url, Object object,
						AjaxStatus status) {
								if (code == 0) {
									UIUtils.showToast(CustomerVipActivity.this, "绑定成功");
									// Finishes with RESULT_OK but no Intent, so unlike a save the
									// caller receives no item extra.
									setResult(RESULT_OK);
									finish();
								}
							}
						});
					} else {
						UIUtils.showToast(this, "扫描信息有误");
					}
				} catch (JSONException e) {
					UIUtils.showToast(this, "扫描信息有误");
					e.printStackTrace();
				}
			}
			break;
		}
	}

	private void doLoadChannelData() {

		aq.action(new Action<BaseListModel<CustomerFrom>>() {

			@Override
			public BaseListModel<CustomerFrom> action() {
				return CustomerFromService.getInstance().getList();
			}

			@Override
			public void callback(int code, String url, BaseListModel<CustomerFrom> object, AjaxStatus status) {
				if (code == 0 && object != null) {
					// The current channel code is preselected, or none when it is empty, and the
					// answer returns under RESULT_REFRESH. If the fetch fails, no picker opens and
					// no message is shown.
					AcCommonSingleSel.open(CustomerVipActivity.this, "选择渠道", object.getLists(),
							Strings.isNull(customer.getChannelCode()) ? null : customer.getChannelCode(), RESULT_REFRESH);
				}
			}
		});
	}

	private class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);

		}

		@Override
		public int getGroupCount() {
			// A single group whose header text is hidden in initGroupView; all content is in its
			// child rows.
			return 1;
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {

			if (section == 0) {
				setGroupTextGone();
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			switch (groupPosition) {
			case 0:
				// Rows 0 to 5 are member code, introducer, beautician, file source, arrival date
				// and channel, each handled by index in getChildView.
				int row = 6;
				return row;
			}
			return 0;
		}

		private void setContentText(String name, String content) {
			aq.id(R.id.item_name).text(name);
			aq.id(R.id.item_content).text(content);
		}

		private void setEditTexts(String name, String hint) {
			aq.id(R.id.item_name).text(name);
			aq.id(R.id.item_content).getEditText().setHint(hint);
		}

		private void setLineCient(View view) {

			// Bound means the customer already has a login account code. This decides between the
			// scan-to-bind entry and the mobile number with an unbind button.
			boolean isBind = !Strings.isNull(customer.getLoginAccountCode());

			View swipeLayout;
			if (!isBind) {
				swipeLayout = getView(R.layout.customer_init_mobile, null);
				aq.id(R.id.icon_image).getImageView().setImageResource(R.drawable.icon_qr);
				aq.id(R.id.content_text).getTextView().setText("扫描绑定会员");
				swipeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Binding is allowed only for user type 1 whose role names contain
						// DIANZHANG or QIANTAI; everyone else gets a toast and no scanner.
						if (Local.getUser().getUserType() == 1) {
							if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1
									|| Local.getUser().getRoleNames().indexOf("QIANTAI") != -1) {
								GoPageUtil.goPage(CustomerVipActivity.this, QrActivity.class, QR_REQUEST);
							} else {
								UIUtils.showToast(context, "只有店长和前台可以绑定");
							}
						} else {
							UIUtils.showToast(context, "只有店长和前台可以绑定");
						}
					}
				});
			} else {
				swipeLayout = getView(R.layout.swipe_layout, null);
				aq.id(R.id.item_mobile_text_view).getTextView().setText(Strings.text(customer.getMobile()));
				aq.id(R.id.item_unbind_text_view).getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Local.getUser().getUserType() == 1) {
							if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1
									|| Local.getUser().getRoleNames().indexOf("QIANTAI") != -1) {
								aq.action(new Action() {

									@Override
									public Object action() {
										// Unbinds the customer's current login account with the
										// JIEBANG operation. As with a bind, success closes the
										// page with RESULT_OK and no data.
										return CustomerService.getInstance().changeProfile(
												customer.getLoginAccountCode(), customer.getBelongToPartyCode(), "JIEBANG");
									}

									@Override
									public void callback(int code, String url, Object object, AjaxStatus status) {
								if (code == 0) {
											UIUtils.showToast(context, "解绑成功");
									setResult(RESULT_OK);
									finish();
										}
									}

								});
							} else {
								UIUtils.showToast(context, "只有店长和前台可以解绑");
							}
						} else {
							UIUtils.showToast(context, "只有店长和前台可以解绑");
						}

					}
				});
			}
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {

			View item;

			// Rows 0 and 1 use the editable cell layout; rows 2 to 5 use the selection cell
			// layout.
			if (row < 2) {
				item = getView(R.layout.item_common_edit_cell, null);
			} else
				item = getView(R.layout.item_common_sel, null);

			switch (row) {
			case 0:
				setEditTexts("会员编码", "请输入会员编码");
				// The watcher is added before the stored value is written into the field, so that
				// write also passes through onTextChanged and stores the same value back. An empty
				// field is stored as null rather than as an empty string.
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (Strings.isNull(s.toString())) {
							customer.setFileNumber(null);
						} else {
							customer.setFileNumber(s.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				if (customer != null) {
					aq.id(R.id.item_content).text(Strings.text(customer.getFileNumber()));
				}
				break;
			case 1:
				setEditTexts("介绍人", "请输入介绍人");
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (Strings.isNull(s.toString())) {
							customer.setSponsor(null);
						} else {
							customer.setSponsor(s.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				if (customer != null) {
					aq.id(R.id.item_content).text(Strings.text(customer.getSponsor()));
				}
				break;
			case 2:
				// Read-only rows hide the action area; rows 4 and 5 make it visible explicitly
				// because they respond to taps.
				aq.id(R.id.item_action).gone();
				setContentText("负责美容师", Strings.text(customer.getOwnerName()));
				break;
			case 3:
				aq.id(R.id.item_action).gone();
				// Falls back to the logged-in user's company name when the customer has no shop
				// name.
				if (customer.getShopName() != null) {
					setContentText("档案来源", Strings.text(customer.getShopName()));
				} else
					setContentText("档案来源", Strings.text(Local.getUser().getCompanyName()));
				break;
			case 4:
				setContentText("入店时间", Strings.textDate(customer.getArriveDay()));
				aq.id(R.id.item_action).visible();
				aq.id(R.id.item_all).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final PWSelDate pw = new PWSelDate(CustomerVipActivity.this,
								customer == null ? null : customer.getArriveDay(), 0);
						pw.setOnEventListener(new OnEventListener<Object>() {
							@Override
							public void onEvent(View view, EventAction<Object> action) {
								customer.setArriveDay(pw.getDate());
								adapter.notifyDataSetChanged();
							}
						}).show(v);

					}
				});

				break;
			case 5:
				setContentText("来源渠道", Strings.text(customer.getChannelName()));
				aq.id(R.id.item_action).visible();
				aq.id(R.id.item_all).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Fetches the channel list first; the chosen channel reaches the customer
						// only later, in onActivityResult under RESULT_REFRESH.
						doLoadChannelData();
					}
				});
				break;
			}
			return item;
		}
	}
}
