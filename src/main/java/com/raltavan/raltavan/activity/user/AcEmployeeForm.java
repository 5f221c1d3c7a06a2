/*
 * Builds a form that adds one person to a shop, with a name and a mobile number plus three role
 * toggles. Its rows come from a two-group list adapter. The edit rows' text watchers write
 * straight into the shared `user`, and the toggles flip the activity's role flags. The footer
 * button checks these values, fills in shop, company and role codes, and posts a one-element list
 * through UserService.insertList. A user of type 4 can pick the shop from PWShopWheel, which
 * reports the chosen index back through onEvent. The right-side action opens AcContacts instead,
 * and a RESULT_OK from it is handed back to this screen's caller.
 */
package com.raltavan.raltavan.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.AcContacts;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.event.CommonEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AcEmployeeForm extends BaseAc implements OnEventListener<Integer> {
	/**
	 * Request code for the contacts screen; onActivityResult matches on it.
	 */
	private static final int RESULT_CONTRAT = 1001;
	private MyAdapter adapter;
	/**
	 * The beautician role starts on, so an untouched form already passes the at-least-one-role
	 * check.
	 */
	private boolean roleBeautician = true;
	private boolean roleManager = false;
	private boolean roleCashier;
	private GroupListView listView;
	private User user;
	private PWShopWheel shopSpinner;
	/**
	 * Shop the new person is added to; it comes from the "shopCode" extra or the local user.
	 * checkIsBoss may reset it, and the shop picker may change it.
	 */
	private String shopCode;

	private StringBuffer titleBuffer = new StringBuffer();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("添加家人");
		setRightText("导入通讯录");
		// An explicit extra wins over the logged-in user's own shop.
		if (getIntent().getStringExtra("shopCode") != null) {
			shopCode = getIntent().getStringExtra("shopCode");
		} else {
			shopCode = Local.getUser().getShopCode();
		}
		adapter = new MyAdapter(this);
		user = new User();
		listView = (GroupListView) aq.id(R.id.group_list).getListView();

		listView.addFooterView(UIUtils.getFooterButton(this, "保存", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aq.id(R.id.divide0).getView().requestFocus();
				// Checks run in order: name present and not blank after trimming, then mobile
				// present, then mobile format, then at least one role. The first failure shows an
				// alert and nothing is sent. Only the emptiness test uses the trimmed name; the
				// name is stored untrimmed.
				if (user.getName() == null || user.getName().trim().isEmpty()) {
					UIUtils.alert(AcEmployeeForm.this, "请添加家人姓名");
				} else if (user.getMobile() == null || user.getMobile().isEmpty()) {
					UIUtils.alert(AcEmployeeForm.this, "请输入手机号");
				} else if (!Strings.isMobileNO(user.getMobile())) {
					UIUtils.alert(AcEmployeeForm.this, "请输入正确的手机号");
				} else if (!roleBeautician && !roleCashier && !roleManager) {
					UIUtils.alert(AcEmployeeForm.this, "请至少设置一项权限");
				} else {
					user.setShopCode(shopCode);
					user.setCompanyCode(Local.getUser().getCompanyCode());

					// Codes are added in a fixed order whatever order the toggles were tapped in.
					// With the cashier and beautician roles on, for example, roles becomes
					// ["QIANTAI", "MEIRONGSHI"].
					List<String> l = new ArrayList<String>();
					if (roleManager) {
						l.add("DIANZHANG");
					}
					if (roleCashier) {
						l.add("QIANTAI");
					}
					if (roleBeautician) {
						l.add("MEIRONGSHI");
					}

					// Sized to the list, so toArray fills this array rather than allocating
					// another.
					String s[] = new String[l.size()];

					String[] roles = l.toArray(s);
					user.setRoleName(roles);
					// insertList takes a list, so the single user is wrapped in one.
					final List<User> list = new ArrayList<User>();
					list.add(user);

					aq.action(new Action<BaseListModel<String>>() {

						@Override
						public BaseListModel<String> action() {
							return UserService.getInstance().insertList(list);
						}

						@Override
						public void callback(int code, String url, BaseListModel<String> object, AjaxStatus status) {
							// Success is an empty result list; a non-empty one is reported as a
							// duplicate or a number bound elsewhere. A non-zero code or a null
							// object does nothing.
							if (code == 0 && object != null) {
								if (object.getLists().size() == 0) {
									UIUtils.showToast(AcEmployeeForm.this, "添加成功");
									// The result is set before onBackPressed so the caller
									// receives RESULT_OK; a CommonEvent(true) is also posted on
									// the default EventBus.
									setResult(RESULT_OK);
									onBackPressed();
									EventBus.getDefault().post(new CommonEvent(true));
									finish();
								} else {
									UIUtils.showToast(AcEmployeeForm.this, "重复添加或号码已绑定其他店面");
								}

							}

						}
					});

				}
			}
		}));

		aq.id(R.id.group_list).adapter(adapter);
		checkIsBoss();
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putString("shopCode", shopCode);
		GoPageUtil.goPage(this, AcContacts.class, bundle, RESULT_CONTRAT);
		UIUtils.anim2Left(AcEmployeeForm.this);
	}

	/**
	 * Group 0 holds the name and mobile edit rows, and group 1 holds the manager, cashier and
	 * beautician toggles. Each row is drawn from the current `user` and role flags.
	 */
	public class MyAdapter extends BasePersistGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 has 2 rows and every other group has 3, matching getGroupCount's 2 groups.
			return groupPosition == 0 ? 2 : 3;
		}

		@Override
		public View getChildView(final int section, final int row, boolean isLastChild, View view, ViewGroup parent) {
			View convertView = null;
			switch (section) {
			case 0:
				convertView = getView(R.layout.item_common_edit, null);
				break;
			default:
				convertView = getView(R.layout.n_item_enabled_cell, null);
			}

			// Points aq at the newly inflated row, so the aq.id lookups below find views inside
			// this row.
			aq.recycle(convertView);

			switch (section) {
			case 0:
				if (row == 0) {
					aq.id(R.id.item_name).text(UIUtils.showRedStar("姓名"));
					// Refills the text from `user` so a row rebuilt after notifyDataSetChanged
					// keeps what was typed. The text is set before the watcher is attached, so
					// refilling does not fire it.
					if (user.getName() != null)
						aq.id(R.id.item_content).text(Strings.text(user.getName()));
					aq.id(R.id.item_content).getEditText().setHint("请输入家人姓名");
					aq.id(R.id.item_content).getEditText().setInputType(EditorInfo.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Empty text is stored as null, which the save check treats as
							// missing.
							if (s != null && !s.toString().isEmpty()) {
								user.setName(s.toString());
							} else {
								user.setName(null);
							}

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				} else if (row == 1) {
					aq.id(R.id.item_name).text(UIUtils.showRedStar("手机"));
					if (user.getMobile() != null)
						aq.id(R.id.item_content).text(Strings.text(user.getMobile()));
					aq.id(R.id.item_content).getEditText().setHint("请输入家人手机");
					aq.id(R.id.item_content).getEditText().setInputType(EditorInfo.TYPE_CLASS_NUMBER);
					// Caps typed input at 11 characters; the format itself is checked only on save
					// through Strings.isMobileNO.
					aq.id(R.id.item_content).getEditText()
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (s != null && !s.toString().isEmpty()) {
								user.setMobile(s.toString());
							} else {
								user.setMobile(null);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				}

				break;

			case 1:
				if (row == 0) {
					aq.id(R.id.enabled_tv_text).text("店长");

					if (roleManager) {
						aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
					} else {
						aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
					}
					// Each tap flips roleManager and the image, then notifyDataSetChanged redraws
					// the list from the flags.
					aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (roleManager) {
								roleManager = false;
								aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
							} else {
								roleManager = true;
								aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
							}
							adapter.notifyDataSetChanged();
						}
					});
				} else if (row == 1) {
					aq.id(R.id.enabled_tv_text).text("前台");
					if (roleCashier) {
						aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
					} else {
						aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
					}
					aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (roleCashier) {
								roleCashier = false;
								aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
							} else {
								roleCashier = true;
								aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
							}
							adapter.notifyDataSetChanged();
						}
					});
				}

				else if (row == 2) {
					aq.id(R.id.enabled_tv_text).text("美容师");
					if (roleBeautician) {
						aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
					} else {
						aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
					}
					aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (roleBeautician) {
								roleBeautician = false;
								aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
							} else {
								roleBeautician = true;
								aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
							}
							adapter.notifyDataSetChanged();
						}
					});
				}
				break;

			default:
				break;
			}

			return convertView;
		}
	}

	private void checkIsBoss() {
		// Only userType 4 sees the shop picker. Any other user is locked to their own shop, which
		// overrides a "shopCode" extra.
		if (Local.getUser().getUserType() == 4) {
			aq.id(R.id.common_shop).visible();
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			setOnClicked();
		} else {
			shopCode = Local.getUser().getShopCode();
			aq.id(R.id.common_shop).gone();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the contacts screen counts: its data is passed on as this screen's
		// result and the form closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_CONTRAT:
				setResult(RESULT_OK, data);
				onBackPressed();
				break;

			}
		}
	}

	private void setOnClicked() {

		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker does not open while shopCode is empty.
				if (Strings.isNull(shopCode)) {
					UIUtils.showToast(AcEmployeeForm.this, "店面没有找到~");
					return;
				}
				shopSpinner.show(v);
			}
		});
	}

	@Override
	public void onEvent(View v, EventAction<Integer> eventAction) {
		// eventAction.obj is the chosen position in shopSpinner's shop list.
		doAction(shopSpinner.getShops().get(eventAction.obj));
	}

	/**
	 * Updates both the code used on save and the shop name shown on screen.
	 */
	private void doAction(Shop shop) {
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
	}

}
