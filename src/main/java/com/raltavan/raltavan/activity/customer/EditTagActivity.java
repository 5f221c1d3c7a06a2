/*
 * Renames one customer tag. The launching intent supplies the current name and code, and the name
 * is shown in an editable field. On the "完成" button the trimmed text is sent to
 * CustomerTagListService.editTagNameNew on the background step of aq.action. The callback then
 * either shows a "name exists" popup or returns the new name and code to the caller and finishes.
 * The "取消" button leaves without setting a result.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.service.CustomerTagListService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 修改标签名字
 */
public class EditTagActivity extends BaseAc {
	
	private String tagName;
	private String tagCode;
	
	private EditText tagNameEdit;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		// The launching intent must carry extras with "tagName" and "tagCode", because the bundle
		// is used without a null check.
		Bundle bundle	 = getIntent().getExtras();
		tagName = bundle.getString("tagName");
		tagCode = bundle.getString("tagCode");
		
		setContentView(R.layout.activity_edit_tag_name);
		tagNameEdit = aq.id(R.id.tag_name).getEditText();
		tagNameEdit.setText(tagName);
		
		setTitle("设置标签名字");
		setRightText("完成");
		setLeftText("取消");
	}
	
	@Override
	public void onRightClick() {
		String editTagName = tagNameEdit.getText().toString().trim();//修改后的标签名字
		if(!Strings.isNull(editTagName)){
			// The field is overwritten before the request, so the same trimmed name is sent to the
			// server and also put into the result intent.
			tagName = editTagName;
			aq.action(new Action<TagBean>(){
				@Override
				public TagBean action() {
					// The last argument is "1" here, while updateTagName sends the same request
					// with "0".
					TagBean tb = CustomerTagListService.getInstance().editTagNameNew(tagName, tagCode,Local.getUser().getClerkCode(),"1");
					return tb;
				}

				@Override
				public void callback(int code, String url,
						TagBean object, AjaxStatus status) {
					// Only code 0 is handled; any other code leaves the screen open with no
					// message.
					if(code == 0) {
						String msg = object.getMsg();
						if("repeat".equals(msg)){
							//弹窗
							new PWConfirmOrCancel(EditTagActivity.this, "标签名已存在", true).setOnEventListener(new OnEventListener() {
								@Override
								public void onEvent(View view, EventAction eventAction) {
								}
							}).show();
						}else{
							UIUtils.showToast(EditTagActivity.this,"更新成功");
							//修改标签返回新的标签名字
							Intent intent = new Intent();
							Bundle bundle  = new Bundle();
							bundle.putString("updateTagName", tagName);
							// The returned tag code comes from the response object, not from the
							// tagCode field that was passed in.
							bundle.putString("tagCode", object.getCode());
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});
		}else{
			// This runs when Strings.isNull rejects the trimmed text, for example input made only
			// of spaces; no request is sent.
			UIUtils.showToast(this,"请填写标签名字");
		}
		
	}
	
	//编辑标签
	public void updateTagName(){
		// Sends the current tagName with "0" and, unlike onRightClick, has no "repeat" check: any
		// code-0 reply is treated as success.
		aq.action(new Action<TagBean>(){
			@Override
			public TagBean action() {
				TagBean tb = CustomerTagListService.getInstance().editTagNameNew(tagName, tagCode,Local.getUser().getClerkCode(),"0");
				return tb;
			}
			
			@Override
			public void callback(int code, String url,
					TagBean object, AjaxStatus status) {
				if(code == 0) {
					UIUtils.showToast(EditTagActivity.this,"成功");
					//修改标签返回新的标签名字
					Intent intent = new Intent();
					Bundle bundle  = new Bundle();
					bundle.putString("updateTagName", tagName);
					bundle.putString("tagCode", object.getCode());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onLeftClick() {
		// Going back through superOnBack sets no result, so the caller keeps its old tag name.
		superOnBack();
	}
}
