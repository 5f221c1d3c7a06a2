/*
 * Lets the user choose up to five tags for a customer. The editable top TagGroup holds the chosen
 * tags, and inputTag mirrors it. The bottom TagGroup shows suggestions from TagBeanService, and
 * tapping a suggestion toggles it in or out of the choice. The two listeners keep inputTag, the
 * edit group and the bottom group's check marks in step, and enforce the limit of five. "完成"
 * either saves the names through CustomerService.addCustomerTag when "isAdd" is set, or returns
 * them to the caller as a TagBean list.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.TagGroup;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerTag;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.TagBeanService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置标签
 */
public class TagEditorActivity extends BaseAc {
	
	private Customer customer = null;
	private CustomerTag customerTag = new CustomerTag();

	private TagGroup mTagGroupEdit;
	private TagGroup mTagGroupNormal;
	private List<String> inputTag = null;// 输入标签列表
	private List<String> showTag = null;// 展示标签
	/**
	 * Read from the "isAdd" extra; it decides whether "完成" saves to the server or only returns the
	 * list.
	 */
	private Boolean isAdd = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tag);
		
		if (savedInstanceState != null) {
			// When the intent carries extras, the "customer" extra below replaces this restored
			// value.
			customer = (Customer) savedInstanceState.getSerializable("customer");
		}
		
		setTitle("标签");
		setRightText("完成");

		inputTag = new ArrayList<String>();
		showTag = new ArrayList<String>();
		mTagGroupEdit = (TagGroup) aq.id(R.id.tag_group_edit).getView();
		mTagGroupNormal = (TagGroup) aq.id(R.id.tag_group_normal).getView();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isAdd = bundle.getBoolean("isAdd", false);
			customer = (Customer) bundle.getSerializable("customer");
			if (customer != null && customer.getTagBeanList() != null){
				// Only the customer's first five tags are preloaded, which matches the five-tag
				// limit kept by the listeners.
				for (int i = 0; i <customer.getTagBeanList().size(); i++) {
					if(i < 5){
						inputTag.add(customer.getTagBeanList().get(i).getName());
					}
				}
				mTagGroupEdit.setTags(inputTag);
			}
		}

		mTagGroupNormal.setOnTagClickListener(mTagClickListener);
		mTagGroupEdit.setOnTagChangeListener(mTagChangeListener);

		doAction();
	}

	private void doAction() {
		aq.action(new Action<BaseListModel<TagBean>>() {

			@Override
			public BaseListModel<TagBean> action() {
				// The customer must be set by now, because its code is read here without a null
				// check.
				return TagBeanService.getInstance().getAllTagByType(customer.getCode(), null, customer.getTagBeanList(), 1, 20);
			}

			@Override
			public void callback(int code, String url, final BaseListModel<TagBean> object, AjaxStatus status) {
				if (code == 0 && object != null) {
					// Suggestion names are collected into showTag. onAppend later searches that
					// list to check a typed tag that matches a suggestion.
					for (int i = 0; i < object.getLists().size(); i++) {
						showTag.add(object.getLists().get(i).getName());
					}
					mTagGroupNormal.setTags(showTag);
					if (customer.getTagBeanList() != null) {
						for (int i = 0; i < customer.getTagBeanList().size(); i++) {
							if(i < 5){
								mTagGroupNormal.setTagCheckByValue(customer.getTagBeanList().get(i).getName(), true);
							}
						}
					}
						
				}
			}
		});
	}

	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {

		@Override
		public void onTagClick(String tag, boolean check) {
			// A check on a tag not yet chosen adds it unless five are already chosen; in that case
			// the check is undone and a toast is shown. A check on a tag already chosen removes it
			// instead.
			if (check) {
				if (!inputTag.contains(tag)) {
					if (inputTag.size() == 5) {
						mTagGroupNormal.setTagCheckByValue(tag, false);
						UIUtils.showToast(TagEditorActivity.this, "最多选取五个标签");
					}else {
						mTagGroupEdit.appendEditTag(tag);
						inputTag.add(tag);
					}
				} else {
					mTagGroupEdit.deleteTagByValue(tag);
					inputTag.remove(tag);
				}
			} else {
				// Unchecking removes the tag from both the edit group and inputTag.
				if (inputTag.contains(tag)){
					mTagGroupEdit.deleteTagByValue(tag);
					inputTag.remove(tag);
				}
			}

		}
	};

	private TagGroup.OnTagChangeListener mTagChangeListener = new TagGroup.OnTagChangeListener() {

		@Override
		public void onAppend(TagGroup tagGroup, String tag) {
			// A typed tag already in inputTag is ignored. A sixth tag is deleted again, and a new
			// tag that equals a suggestion also checks that suggestion below.
			if (!inputTag.contains(tag)) {
				if (inputTag.size() == 5) {
					mTagGroupEdit.deleteTagByValue(tag);// 删除该标签
					UIUtils.showToast(TagEditorActivity.this, "最多选取五个标签");
				}else{
					inputTag.add(tag);
					if (showTag != null) {
						for (String item : showTag) {
							if (!TextUtils.isEmpty(item) && tag.equals(item)) {
								mTagGroupNormal.setTagCheckByValue(item, true);
								break;
							}
						}
					}
				}
			}
		}

		@Override
		public void onDelete(TagGroup tagGroup, String tag) {
			// 如果删除的标签是底部标签则把底部标签置为未选择状态
			mTagGroupNormal.setTagCheckByValue(tag, false);
			if (inputTag.contains(tag)) {
				inputTag.remove(tag);
			}
		}
	};

	@Override
	public void onRightClick() {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		List<TagBean> tagBeanList = new ArrayList<TagBean>();
		// Each chosen name becomes a TagBean with the same fixed type code and type name.
		for (int i = 0; i < inputTag.size(); i++) {
			TagBean tagBean = new TagBean();
			tagBean.setTypeCode("TAGTYPE001");
			tagBean.setTypeName("印象");
			tagBean.setName(inputTag.get(i));
			tagBeanList.add(tagBean);
		}
		if (tagBeanList.size() < 5) {
			// With fewer than five beans, the text of the edit group's last child view, when not
			// empty, is added as one more bean.
			if (mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1) != null) {
				TagGroup.TagView escapeLastView = (TagGroup.TagView) mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1);
				String escapeLastText = escapeLastView == null ? null : escapeLastView.getText().toString();
				if (escapeLastView != null && !TextUtils.isEmpty(escapeLastText)) {
					TagBean tagBean = new TagBean();
					tagBean.setTypeCode("TAGTYPE001");
					tagBean.setTypeName("印象");
					tagBean.setName(escapeLastView.getText().toString());
					tagBeanList.add(tagBean);
				}
			}
		}

		// addAction builds its request from inputTag, so tagBeanList is used only in the
		// result-returning branch.
		if (isAdd) {
			addAction();
		} else {
			bundle.putSerializable("tagBeanList", (Serializable) tagBeanList);
			it.putExtras(bundle);
			setResult(RESULT_OK, it);
			finish();
		}
	}

	private void addAction() {
		customerTag.setClerkCode(Local.getUser().getClerkCode());
		customerTag.setCompanyCode(customer.getCompanyCode());
		customerTag.setCustomerProfileCode(customer.getCode());
		// The chosen names are joined into one value by Strings.listToStrings before the request
		// is sent.
		customerTag.setTagNames(Strings.listToStrings(inputTag));
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return CustomerService.getInstance().addCustomerTag(customerTag);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// Only code 0 closes the screen, with RESULT_OK and no data; on other codes the
				// user stays and can try again.
				if (code == 0) {
					setResult(RESULT_OK);
					finish();
				}
			}

		});
	}

}
