/*
 * Lets the user pick up to five tags for a Product and returns them to the caller as a list of
 * TagBeanP. The edit group holds the chosen tags, which are mirrored in inputTag. The normal group
 * shows every NORMAL tag of type GONGXIAO fetched from TagBeanService; their names go to showTag
 * and a name-to-code map goes to tagCode. The listeners on both groups keep inputTag and the check
 * marks in step and enforce the five-tag limit. Saving turns each chosen name into a bean, using
 * tagCode for the code or "" when the name is unknown, and returns it as "tagBeanList" with
 * RESULT_OK.
 */
package com.raltavan.raltavan.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.TagGroup;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.TagBeanP;
import com.raltavan.raltavan.service.TagBeanService;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TagEditorGXActivity extends BaseAc {

	private TagGroup mTagGroupNormal;
	private TagGroup mTagGroupEdit;
	private Product customer = null;
	/**
	 * Chosen tag names in insertion order; the listeners keep its size at five or fewer.
	 */
	private List<String> inputTag = null;
	private List<String> showTag = null;
	/**
	 * Keyed by tag name; if two fetched tags share a name, the later one's code wins.
	 */
	private Map<String,String> tagCode = null;


	@Override
	protected void initViews(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_tag);
		// This restored product is replaced whenever the intent carries extras, even by null when
		// "customer" is absent.
		if(savedInstanceState!=null) {
			customer = (Product)savedInstanceState.getSerializable("customer");
		}

		setTitle("标签");
		setRightText("保存");

		inputTag = new ArrayList<>();
		showTag = new ArrayList<>();
		tagCode = new HashMap<>();

		mTagGroupEdit = (TagGroup) aq.id(R.id.tag_group_edit).getView();
		mTagGroupNormal = (TagGroup) aq.id(R.id.tag_group_normal).getView();

		Bundle b = getIntent().getExtras();
		if(b != null){
			customer = (Product) b.getSerializable("customer");
			if(customer != null && customer.getTagBeanList() != null){
				for(int i=0;i<customer.getTagBeanList().size();i++){
					// Only the first five of the product's tags are preloaded; with 7 tags,
					// indices 0 to 4 are kept.
					if(i<5){
						inputTag.add(customer.getTagBeanList().get(i).getObjName());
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
		aq.action(new Action<BaseListModel<TagBeanP>>() {
			@Override
			public BaseListModel<TagBeanP> action() {
				List<String> statusList = new ArrayList<>();
				statusList.add("NORMAL");
				return TagBeanService.getInstance().getAllTagByTypeP(statusList, "GONGXIAO");
			}

			@Override
			public void callback(int code, String url, BaseListModel<TagBeanP> object, AjaxStatus status) {
				// Check marks can be set only after setTags has created the normal group's tags,
				// so preselection runs after it.
				if (code == 0 && object != null) {
					for(int i=0;i<object.getLists().size();i++){
						showTag.add(object.getLists().get(i).getObjName());
						tagCode.put(object.getLists().get(i).getObjName(),object.getLists().get(i).getCode());
					}
					mTagGroupNormal.setTags(showTag);
					if(customer != null && customer.getTagBeanList() != null){
						for(int j=0;j<customer.getTagBeanList().size();j++){
							// Uses the same first-five cut as initViews, so the checked tags match
							// the preloaded edit group.
							if(j<5){
								mTagGroupNormal.setTagCheckByValue(customer.getTagBeanList().get(j).getObjName(),true);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		List<TagBeanP> tagBeanList = new ArrayList<>();
		// Names typed by hand that are not in the fetched list get an empty code.
		for(int i=0;i<inputTag.size();i++){
			TagBeanP tagBean = new TagBeanP();
			tagBean.setObjName(inputTag.get(i));
			if(tagCode.containsKey(tagBean.getObjName())){
				tagBean.setCode(tagCode.get(tagBean.getObjName()));
			}else{
				tagBean.setCode("");
			}
			tagBeanList.add(tagBean);
		}
		// The last child of the edit group holds text typed but not yet committed as a tag
		if(mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1) != null){
			TagGroup.TagView tagView = (TagGroup.TagView) mTagGroupEdit.getChildAt(mTagGroupEdit.getChildCount() - 1);
			if(tagView != null){
				// Pending text is added only when it is non-empty and fewer than five beans exist;
				// with five already chosen, the typed text is dropped.
				if(!TextUtils.isEmpty(tagView.getText().toString()) && tagBeanList.size() < 5){
					TagBeanP tagBean = new TagBeanP();
					tagBean.setObjName(tagView.getText().toString());
					if(tagCode.containsKey(tagBean.getObjName())){
						tagBean.setCode(tagCode.get(tagBean.getObjName()));
					}else{
						tagBean.setCode("");
					}
					tagBeanList.add(tagBean);
				}
			}
		}

		b.putSerializable("tagBeanList",(Serializable) tagBeanList);
		intent.putExtras(b);
		TagEditorGXActivity.this.setResult(Activity.RESULT_OK, intent);
		// The result is set first, so closing the screen delivers the "tagBeanList" extra to the
		// caller.
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private TagGroup.OnTagChangeListener mTagChangeListener = new TagGroup.OnTagChangeListener() {

		@Override
		public void onAppend(final TagGroup tagGroup, String tag) {
			// A duplicate name is ignored. A sixth name is removed from the edit group again and a
			// toast is shown. Otherwise the name is recorded and the first matching fetched tag is
			// checked, and return ends the search at that match.
			if(!inputTag.contains(tag)){
				if(inputTag.size() == 5){
					mTagGroupEdit.deleteTagByValue(tag);
					UIUtils.showToast(TagEditorGXActivity.this,"最多选取五个标签");
				}else{
					inputTag.add(tag);
					if(showTag != null){
						for(String name : showTag){
							if(!TextUtils.isEmpty(name)){
								if(tag.equals(name)){
									mTagGroupNormal.setTagCheckByValue(name, true);
									return;
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onDelete(final TagGroup tagGroup, String tag) {
			// Unchecks the name in the normal group even when it was typed by hand and never
			// listed there.
			mTagGroupNormal.setTagCheckByValue(tag, false);
			if(inputTag.contains(tag)){
				inputTag.remove(tag);
			}
		}
	};

	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {

		@Override
		public void onTagClick(String tag, boolean isTagChecked) {
			// Checking an unchosen tag adds it unless five are already chosen, in which case the
			// check is undone. Checking an already chosen tag removes it from both lists instead.
			if(isTagChecked){
				if(!inputTag.contains(tag)){
					if(inputTag.size() == 5){
						mTagGroupNormal.setTagCheckByValue(tag,false);
						UIUtils.showToast(TagEditorGXActivity.this,"最多选取五个标签");
					}else{
						mTagGroupEdit.appendEditTag(tag);
						inputTag.add(tag);
					}
				}else{
					mTagGroupEdit.deleteTagByValue(tag);
					inputTag.remove(tag);
				}
			}else{
				// Unchecking removes the tag from the edit group and from inputTag only if it was
				// chosen.
				if(inputTag.contains(tag)){
					mTagGroupEdit.deleteTagByValue(tag);
					inputTag.remove(tag);
				}
			}
		}
	};
}
