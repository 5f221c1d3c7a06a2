/*
 * A form for adding one new-customer source, built as a grouped list with a single edit row. The
 * row's text watcher copies each edit into the customerFrom field. The "保存" right button first
 * checks that a name was typed. It then sends only that name to CustomerFromService.add through
 * aq.action. On code 0 it shows a toast and finishes with RESULT_OK.
 */
package com.raltavan.raltavan.activity.customerfrom;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerFrom;
import com.raltavan.raltavan.model.Room;
import com.raltavan.raltavan.service.CustomerFromService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 新客来源表单
 * @filename CustomerFromFormActivity
 */
public class CustomerFromFormActivity extends BaseAc {
	private GroupListView listView;
	private MyAdapter adapter;
	/**
	 * Created in initViews before the adapter exists, so the text watcher and onRightClick always
	 * have an object to write to and read from.
	 */
	private CustomerFrom customerFrom;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		if (customerFrom == null) {
			customerFrom=new CustomerFrom();
		}
		listView = (GroupListView) aq.id(R.id.group_list).getListView();
		adapter = new MyAdapter(this);
		setTitle("添加顾客来源");
		setRightText("保存");
		listView.setAdapter(adapter);
	}

	@Override
	public void onRightClick() {
		// The watcher sets the name to null when the field is emptied, so a blank field is caught
		// here and nothing is sent.
		if(Strings.isNull(customerFrom.getName()))
		{
			UIUtils.showToast(this,"请填写新客来源");
		}
		else
		{
			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {
					return CustomerFromService.getInstance().add(customerFrom.getName());
				}

				@Override
				public void callback(int code, String url, BaseModel object,AjaxStatus status) {
					// Any non-zero code leaves the form open, and this callback shows no message
					// for it.
					if (code == 0) {
						UIUtils.showToast(CustomerFromFormActivity.this, "添加渠道成功！");
						done();
					}
				}
			});
		}
	}

	private void done() {
		// RESULT_OK is what CustomerFromListActivity.onActivityResult checks before reloading its
		// list.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * One group with one child, so the only row built is the name edit row.
	 */
	private class MyAdapter extends BaseGroupListAdapter<Room> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int i) {
			return 1;
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild,
				View v, ViewGroup parent) {
			switch (section) {
			case 0:
				// A fresh row is inflated on every call, ignoring the recycled view, and each new
				// row gets its own watcher.
				v = getView(R.layout.item_common_edit, null);
				aq.id(R.id.item_name).text("新客来源:");
				aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				aq.id(R.id.item_content).getTextView().setHint("请填写新客来源：如大众点评");
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Non-empty text is stored as the name; empty text stores null, which
						// matches the check in onRightClick.
						if (s!=null&&!s.toString().isEmpty()) {
							customerFrom.setName(s.toString());
						}
						else
						{
							customerFrom.setName(null);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				break;
			}
			return v;
		}

	}

}
