/*
 * Lets the user pick a default cover image for a product, recharge card or shop and hands the
 * chosen URL back to the calling screen. The cover kind comes from the launch extras, or from
 * saved state after recreation, and sets both the title and the adapter's type. Covers are loaded
 * through DefaultCoverService in the background step of aq.action and put into the adapter's map
 * in the callback. Tapping an item finishes the screen with RESULT_OK and the URL under
 * "coverUrl".
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.DefaultCoverService;
import com.raltavan.raltavan.util.Logger;
import com.merchant.raltavan.R;

public class ProjectCoverActivity extends BaseAc implements View.OnClickListener{

	private DefaultProjectCoverAdapter defaultProjectCoverAdapter;
	private String type;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cover_project);
		Intent intent = getIntent();
		Bundle bu = intent.getExtras();
		// Saved state is read first and launch extras override it when present; the keys differ,
		// "type" here and "Type" in the extras.
		if(savedInstanceState!=null){
			type = savedInstanceState.getString("type");
		}
		if (bu!=null) {
			type = bu.getString("Type");
		}
		// A type other than these three values leaves the title unset.
		if (type.equals("PRODUCT")) {
			setTitle("添加项目");
		}else if (type.equals("RECHARGE")) {
			setTitle("选择充值卡默认图片");
		}else if (type.equals("SHOP")) {
			setTitle("添加店铺");
		}
		defaultProjectCoverAdapter = new DefaultProjectCoverAdapter(this);
		defaultProjectCoverAdapter.setOnClickListener(this);
		defaultProjectCoverAdapter.setType(type);
		aq.id(R.id.group_list).adapter(defaultProjectCoverAdapter);
		aq.action(new Action<BaseListModel<String>>() {

			@Override
			public BaseListModel<String> action() {
				return DefaultCoverService.getInstance().getCoversFromJson(type);
			}
			
			@Override
			public void callback(int what, String url, BaseListModel<String> object, AjaxStatus status) {
				defaultProjectCoverAdapter.setMap(object.getMap());
				defaultProjectCoverAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under "type" so the restore step in initViews finds it.
		outState.putSerializable("type", type);
		super.onSaveInstanceState(outState);
	}
	

	@Override
	public void onClick(View v) {
		// The URL is read back from the clicked view itself, so the activity keeps no selection of
		// its own.
		String result = DefaultProjectCoverAdapter.getResult(v);
		Logger.e(result);
		Intent intent = new Intent();
		intent.putExtra("coverUrl", result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
