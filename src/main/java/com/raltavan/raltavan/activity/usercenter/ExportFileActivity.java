/*
 * Collects an email address, its confirmation, the login password and optionally a shop, then asks
 * the server to send an exported file to that address. An inner adapter builds the three form
 * rows, and a text watcher on each row copies typed text into the matching field of the activity.
 * A shop wheel, opened from the shop button, reports the chosen index through onEvent, which
 * stores the shop id and shows its name. The footer button validates the fields; if they pass, it
 * calls the export service with the email, password and shop id and closes the screen on success.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.StatisticService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ExportFileActivity extends BaseAc implements OnEventListener<Integer> {
	
	/**
	 * Tags that tell a NewTextWatcher which of the three fields to update.
	 */
	private static final int TYPE_EMAIL = 1;
	private static final int TYPE_CHECK_EMAIL = 2;
	private static final int TYPE_PASSWORD = 3;
	
	/**
	 * They start as empty strings, so they are never null when validated before anything is typed.
	 */
	private String emailText = "", checkEmail = "", password = "";
	private PWShopWheel shopSpinner;
	/**
	 * Stays null until a shop is chosen; without a choice, null is sent to the export service.
	 */
	private Integer shopId;	
	private GroupListView listView;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.export_file);
		setTitle("文件导出");
		listView = (GroupListView) aq.id(R.id.group_list).getListView();
		listView.addFooterView(UIUtils.getFooterButton(this, "从手机发送到邮箱", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				checkText();
			}
		}));
		
		shopSpinner = new PWShopWheel(ExportFileActivity.this);
        shopSpinner.setOnOKListener(ExportFileActivity.this);

        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopSpinner.show(v);
            }
        });
        
        MyAdapter adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
	}
	
	/**
	 * Checks run in this order, and only the first failure is shown: empty email, bad format,
	 * empty confirmation, mismatch (an exact, case-sensitive comparison), empty password.
	 */
	private void checkText() {
		
		if (Strings.isNull(emailText)) {
			UIUtils.showToast(this, "邮箱不能为空");
		}else if (!Strings.isEmail(emailText)) {
			UIUtils.showToast(this, "请按正确格式填写的邮箱");
		}else if (Strings.isNull(checkEmail)) {
			UIUtils.showToast(this, "确认邮箱不能为空");
		}else if (!checkEmail.equals(emailText)) {
			UIUtils.showToast(this, "请确保两次邮箱一致");
		}else if (Strings.isNull(password)) {
			UIUtils.showToast(this, "登录密码不能为空");
		}else {
			doAction();
		}		
	}
	
	private void doAction() {
    	
    	aq.action(new Action<Object>() {

            @Override
            public Object action() {
            	return StatisticService.getInstance().exportFileIntoEmail(emailText, password, shopId);
            }

            @Override
            public void callback(int code, String url, Object object, AjaxStatus status) {
                // Only the code decides the outcome. On failure, the reply's message is shown.
                if (code == 0) {
                   UIUtils.showToast(ExportFileActivity.this, "已发送到你指定邮箱,请查收");
                   finish();
                   onBackPressed();
                }else {
                	UIUtils.showToast(ExportFileActivity.this, ((com.raltavan.raltavan.model.BaseModel) object).getErrMsg());
                }
            }
        });
    }
	
	private void doAction(Shop  shop) {
        // Stores the id for the next export request and puts the shop name into the layout's shop
        // name view.
        shopId = shop.getId();
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
    }
	
	 @Override
	    public void onEvent(View v, EventAction<Integer> action) {
	        // action.obj is used as an index into the wheel's shop list.
	        doAction(shopSpinner.getShops().get(action.obj));
	}
	
	class NewTextWatcher implements TextWatcher {
		private Integer mType;
		
		public NewTextWatcher(Integer type) {
			mType = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null) {
				// Any type other than email or confirmation updates the password, so TYPE_PASSWORD
				// is never tested directly.
				if (mType == TYPE_EMAIL) {
					emailText = s.toString();
				} else if (mType == TYPE_CHECK_EMAIL) {
					checkEmail = s.toString();
				} else {
					password = s.toString();
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
	
	private class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}
			
		@Override
        public int getGroupCount() {
            return 1;
        }
		
		@Override
		public int getChildrenCount(int groupPosition) {
			
			return 3;
		}
		
		@Override
		public View getChildView(int section, int row, boolean isLastChild,
				View view, ViewGroup parent) {
			
			// Inflates a fresh row on every call instead of reusing the passed view, and each row
			// gets its own new watcher.
			View v = getView(R.layout.item_common_edit, null);
			if (row == 0) {
				setText(v, "邮箱","请输入您要导出的邮箱", InputType.TYPE_CLASS_TEXT);
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new NewTextWatcher(TYPE_EMAIL));
			}else if (row == 1) {
				setText(v, "确认邮箱", "请确认您要导出的邮箱", InputType.TYPE_CLASS_TEXT);
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new NewTextWatcher(TYPE_CHECK_EMAIL));
			}else{
				setText(v, "登录密码", "请输入登陆美业邦密码", InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Replaces the input type that setText set just above, because the password
				// variation alone lacks the text class flag.
				aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new NewTextWatcher(TYPE_PASSWORD));
			}
			return v;
		}
		
		private void setText(View view, String name, String hint, int type) {
			aq.id(R.id.item_name).text(name);
			// Each row accepts at most 30 characters.
			aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
			aq.id(R.id.item_content).getEditText().setInputType(type);
			aq.id(R.id.item_content).getEditText().setHint(hint);
		}
	}
}
