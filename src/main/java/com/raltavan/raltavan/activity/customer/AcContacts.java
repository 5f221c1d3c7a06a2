/*
 * Lets the user tick phone contacts from the device address book and import them either as
 * customers or as users (employees) of a shop, depending on the "type" extra. doSomething starts
 * an asynchronous query on the phones data URI. MyAsyncQueryHandler turns each row into a
 * ContactsItem with a cleaned number and a sort letter from getAlpha, then fills the side-indexed
 * list. onRightClick turns the ticked, valid mobile numbers into User or Customer objects and
 * sends them to doAction, or first asks for a shop through SelectShopActivity, whose answer
 * arrives in onActivityResult. The users and customers fields carry the built lists across that
 * round trip, so they must not be touched while the picker is open.
 */
package com.raltavan.raltavan.activity.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.groupbuy.SelectShopActivity;
import com.raltavan.raltavan.adapter.ContactAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.ContactsItem;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MyProgressDialog;
import com.raltavan.raltavan.util.CharacterParser;
import com.raltavan.raltavan.util.ColaProgress;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AcContacts extends BaseAc {

	/**
	 * Values of the "type" extra; any value other than ADD_EMPLOYEE is handled as a customer
	 * import.
	 */
	public static final int	ADD_CUSTOMER	= 0;
	public static final int	ADD_EMPLOYEE	= 1;

	private int							type;
	private List<User>			users					= new ArrayList<User>();
	private List<Customer>	customers			= new ArrayList<Customer>();
	private ColaProgress		colaProgress;
	private List<String>		existMobiles	= new ArrayList<String>();
	private String					shopCode;

	protected SideGroupListView								groupListView;
	private MyProgressDialog									progressDialog;
	private ContactAdapter										adapter;
	/**
	 * The list handed to ContactAdapter at construction; onRightClick reads the ticked contacts
	 * from it.
	 */
	private ArrayList<ContactsItem>						selectedArray	= new ArrayList<ContactsItem>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_side_group_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, type stays 0 (ADD_CUSTOMER) and shopCode stays null.
			type = bundle.getInt("type", ADD_CUSTOMER);
			shopCode = bundle.getString("shopCode");
		}
		setTitle("通讯录");
		// The same value later picks users over customers in onRightClick and doAction.
		if (type == ADD_EMPLOYEE) {
			setRightText("导入家人");
		} else {
			setRightText("导入档案");
		}

		progressDialog = new MyProgressDialog(this);

		// Built here so that doSomething can attach it to the list view.
		adapter = new ContactAdapter(this, selectedArray);
	}

	@Override
	protected void doSomething(Bundle savedInstanceState) {
		try {
			super.doSomething(savedInstanceState);

			groupListView = (SideGroupListView) findViewById(R.id.side_group_list);

			aq.id(R.id.filter_edit).getEditText().setHint("可用名字或手机号搜索");
			groupListView.setAdapter(adapter);
			groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				}
			});
			// The sort key returned here drives the side-letter grouping, and filterStr decides
			// which rows survive a search.
			groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<ContactsItem>() {
				@Override
				public String getEntityName(ContactsItem entity) {
					return entity.getSortkey();
				}

				@Override
				public boolean filterStr(String filterStr, ContactsItem entity) {
					// Plain substring match on name or phone, so "138" matches the phone
					// 13800001111; a null name or phone only disables its half of the test.
					return (entity.getName() != null && entity.getName().indexOf(filterStr) >= 0) || (entity.getPhone() != null && entity.getPhone().indexOf(filterStr) >= 0);

				}
			});
			// 实例化出查询Handler
			MyAsyncQueryHandler asyncQuery = new MyAsyncQueryHandler(getContentResolver());

			// 设置要查询的uri
			Uri uri = Uri.parse("content://com.android.contacts/data/phones");

			// 要获取的内容
			String[] projection = new String[] { "_id", "display_name", "data1", "sort_key" };

			// 按照sort_key升序查询
			asyncQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
		} catch (Exception e) {
			// A setup failure is only logged, and the list then stays empty.
			e.printStackTrace();
		}
	}

	@Override
	public void onRightClick() {
		// Resets the results of any earlier attempt, because doAction and onActivityResult read
		// these fields and not local copies.
		customers.clear();
		users.clear();
		existMobiles.clear();
		if (selectedArray != null && selectedArray.size() > 0) {
			// The progress is shown before filtering, so the no-valid-number branch further down
			// must dismiss it itself.
			colaProgress = ColaProgress.show(this, "导入档案", false, false, null);
		} else {
			UIUtils.showToast(this, "请选择要导入的电话");
			return;
		}
		for (int i = 0; i < selectedArray.size(); i++) {
			// Numbers rejected by Strings.isMobileNO are dropped without notice; if every number
			// is dropped, the else branch at the end reports it.
			if (Strings.isMobileNO(selectedArray.get(i).getPhone())) {
				if (type == ADD_EMPLOYEE) {
					User user = new User();
					user.setMobile(selectedArray.get(i).getPhone());
					user.setName(selectedArray.get(i).getName());
					user.setShopCode(shopCode);
					users.add(user);
				} else {
					Customer customer = new Customer();
					customer.setMobile(selectedArray.get(i).getPhone());
					customer.setCustomerName(selectedArray.get(i).getName());
					customers.add(customer);
				}
			}
		}

		if (users.size() > 0 || customers.size() > 0) {
			if (type == ADD_EMPLOYEE) {
				for (int i = 0; i < users.size(); i++) {
					// The logged-in user's shop code wins, and the "shopCode" extra is used only
					// when that is null.
					users.get(i).setShopCode(Local.getUser().getShopCode() == null ? shopCode : Local.getUser().getShopCode());
					users.get(i).setCompanyCode(Local.getUser().getCompanyCode());
				}
			} else {
				for (int i = 0; i < customers.size(); i++) {
					customers.get(i).setShopCode(Local.getUser().getShopCode() == null ? shopCode : Local.getUser().getShopCode());
					customers.get(i).setCompanyCode(Local.getUser().getCompanyCode());
					// For role 3 each imported customer is owned by the current user.
					if (Local.getChageRole() == 3) {
						customers.get(i).setOwnerCode(Local.getUid());
					}
				}
			}
			// User type 4 must pick a shop first; request code 1 is matched in onActivityResult,
			// and the lists wait in the fields meanwhile.
			if (Local.getUser().getUserType() == 4) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "xianshi");
				GoPageUtil.goPage(this, SelectShopActivity.class, bundle, 1);
			} else {
				// Other user types send an empty shop code.
				doAction(users, customers, "");
			}
		} else {
			colaProgress.dismiss();
			UIUtils.showToast(this, "请选择有效的电话号码");
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shop picker only dismisses the progress; the next right click rebuilds the
		// lists from scratch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Bundle bundle = data.getExtras();
					// The picked shop code reaches only the customer path, because insertList
					// takes just the user list.
					String shopCode = bundle.getString("shopCode");

					doAction(users, customers, shopCode);
				}
				break;
			default:
				break;
			}
		} else {
			colaProgress.dismiss();
		}
	}

	/**
	 * type selects the service: insertList for users, addList with the shop code for customers.
	 */
	private void doAction(final List<User> users, final List<Customer> customers, final String shopCode) {
		aq.action(new Action<BaseListModel<String>>() {

			@Override
			public BaseListModel<String> action() {
				UIUtils.hideLoading();
				return type == ADD_EMPLOYEE ? UserService.getInstance().insertList(users) : CustomerService.getInstance().addList(customers, shopCode);
			}

			@Override
			public void callback(int code, String url, BaseListModel<String> object, AjaxStatus status) {
				// The returned list holds mobiles the server did not take in; an empty list means
				// every contact was imported, so the screen closes with RESULT_OK.
				if (code == 0 && object != null) {
					List<String> mobiles = object.getLists();
					colaProgress.dismiss();
					if (mobiles.size() == 0) {
						setResult(RESULT_OK);
						onBackPressed();
					} else {
						if (type == ADD_EMPLOYEE) {
							if (object.getLists().size() > 0) {
								UIUtils.showToast(AcContacts.this, String.format("有%d个家人重复添加", object.getLists().size()));
							} else {
								UIUtils.showToast(AcContacts.this, String.format("有%d个家人已经被添加过了", mobiles.size()));
							}
						} else {
							UIUtils.showToast(AcContacts.this, String.format("有%d个档案已经被添加过了", mobiles.size()));
						}

						// The selection is cleared and the rejected mobiles are passed to the
						// adapter, so the user can see them and choose again.
						adapter.selectedArray.clear();
						adapter.setExistedMobiles(mobiles);
						adapter.notifyDataSetChanged();
					}
				} else {
					UIUtils.showToast(AcContacts.this, "导入数据失败，稍后重试！");
					colaProgress.dismiss();
				}
			}
		});
	}

	/**
	 * Called from the query handler's constructor; disProDialog below is called when the query
	 * finishes.
	 */
	public void showProDialog() {
		progressDialog.show(null);
	}

	public void disProDialog() {
		progressDialog.dismiss();
	}

	/**
	 * 异步查询通讯录中的联系人电话
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		/**
		 * The dialog opens when the handler is built, which is just before startQuery runs in
		 * doSomething.
		 */
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
			showProDialog();
		}

		/**
		 * Query有一个函数，onQueryComplete，能够在其中设置查询完成的处理过程
		 * 这里在获取完联系人数据后，将数据设置到列表中
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			try {
				// A null or empty cursor is read as missing contacts permission, and the user is
				// asked to grant it.
				if (cursor != null && cursor.getCount() > 0) {
					// 将游标移动到开头
					cursor.moveToFirst();
					List<ContactsItem> tempList = new ArrayList<ContactsItem>();
					for (int i = 0; i < cursor.getCount(); i++) {
						ContactsItem item = new ContactsItem();
						// Rows with a null display name are skipped and never reach the list.
						cursor.moveToPosition(i);
						if (cursor.getString(1) == null)
							continue;

						// 取得联系人姓名
						String name = cursor.getString(1).replace(" ", "");
						// 取得电话号码
						String number = cursor.getString(2).replace(" ", "").replace("-", "");

						// 取得sort_key值
						String sortKey = Tools.getFirstPinyinChar(name);
						// 根据sort_key值取得排序字母
						String sortLetters = getAlpha(sortKey);

						// The name has its spaces removed before it is stored and before its first
						// pinyin character is taken for the sort letter.
						item.setName(name);

						// The country prefix is cut after spaces and dashes are stripped, so "+86
						// 138-0000-1111" becomes "13800001111".
						if (number.startsWith("+86"))
							item.setPhone(number.substring(3));
						else
							item.setPhone(number);

						item.setSortkey(sortLetters);
						item.setSelected(false);

						tempList.add(item);
					}
					// The list is passed whole, and grouping follows the getEntityName letter.
					groupListView.initData(tempList);
					Log.i("TAG", "tempList size=" + tempList.size());
					disProDialog();
				} else {
					disProDialog();
					new AlertDialog.Builder(AcContacts.this).setTitle("提示").setMessage("请在美业邦的详细应用信息中授予允许读取联系人权限，然后重新进入应用").setNegativeButton("确定", null).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed in finally, so it is released on the exception path too.
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * 取首字母的大写作为排序字母，不是字母时返回 "#"
	 */
	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		// Null or blank input gives "#"; a leading Latin letter gives that letter in upper case,
		// so "wang" gives "W" and "3a" gives "#".
		String sortKey;
		if (str == null) {
			sortKey = "#";
			return sortKey;
		}
		if (str.trim().length() == 0) {
			sortKey = "#";
			return sortKey;
		}
		char c = str.trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");

		if (pattern.matcher(c + "").matches()) {
			sortKey = (c + "").toUpperCase();
		} else if (str.trim().substring(0, 1).matches("[A-Za-z]")) {
			String converted = CharacterParser.getInstance().convert(str);
			if (converted == null || converted.equals("")) {
				sortKey = "#";
				return sortKey;
			}
			c = converted.trim().substring(0, 1).charAt(0);
			sortKey = (c + "").toUpperCase();
		} else {
			sortKey = "#";
		}

		return sortKey;
	}

}
