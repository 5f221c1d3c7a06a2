/*
 * Shows a bottom dialog listing one type's tags as chips, loaded a page at a time from
 * TagBeanService. The user can pick at most five tags and add named tags of their own. Picks live
 * in selectedTag, which is the caller's checkedTag list itself when one is given, so toggling a
 * chip changes that list directly. Tags created here also go into newTag and are appended to every
 * loaded page. The change view loads the next page, the confirm view notifies the listener with
 * nulls and dismisses, and the caller then reads getSelectedTag() and getNewTag().
 */
package com.raltavan.raltavan.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.service.TagBeanService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class PWSelectTagAD extends BaseBottomAD {

	private OnEventListener onEventListener;
	/**
	 * The tags now shown; chip positions index into this list, and each load replaces it with the
	 * new page plus newTag.
	 */
	private List<TagBean> allTag = new ArrayList<TagBean>();
	private List<TagBean> checkedTag = new ArrayList<TagBean>();
	private List<TagBean> selectedTag = new ArrayList<TagBean>();
	/**
	 * Tags created in this dialog; each is also put into selectedTag and allTag.
	 */
	private List<TagBean> newTag = new ArrayList<TagBean>();

	private Context context;

	/**
	 * The next page to request; it starts at 1 and advances after each successful load.
	 */
	private int page = 1;
	private int pageSize = 20;

	private String customerCode;

	private LayoutInflater mInflater;
	private TagFlowLayout mFlowLayout;

	public PWSelectTagAD(Context ctx, TagBean tagBean, String customerCode, List<TagBean> checkedTag, List<TagBean> newTag) {
		super(ctx, R.layout.pw_select_tag);
		context = ctx;
		this.customerCode = customerCode;
		tagType = tagBean;
		this.checkedTag = checkedTag;
		this.newTag = newTag == null ? new ArrayList<TagBean>() : newTag;
		// Not a copy: with a non-null checkedTag, this field and the caller share one list.
		this.selectedTag = checkedTag == null ? new ArrayList<TagBean>() : checkedTag;

		EditText editInput = aq.id(R.id.select_add_text_edit_text).getEditText();
		editInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// 初始化tag
		((Activity)ctx).getLayoutInflater();

		mInflater = LayoutInflater.from(ctx);
		mFlowLayout = (TagFlowLayout)aq.id(R.id.tag_layout_todo).getView();

		setListener();
		doAction();
	}

	/**
	 * Supplies the type code and name stamped onto every tag picked or created here;
	 * getTagTypeCode() also returns that code.
	 */
	private TagBean tagType;

	private void setListener() {

		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {

				TagBean tagOneBean = allTag.get(position);
				if (tagOneBean.isSelected()) {
					tagOneBean.setSelected(false);
					mFlowLayout.getAdapter().notifyDataChanged();

					removeSelectTag(tagOneBean, selectedTag);

				} else {

					// The limit counts every entry in selectedTag, including tags already checked
					// when the dialog opened and tags added by name.
					if (selectedTag.size() < 5) {
						tagOneBean.setSelected(true);

						mFlowLayout.getAdapter().notifyDataChanged();

						tagOneBean.setTypeCode(tagType.getTypeCode());
						tagOneBean.setTypeName(tagType.getTypeName());

						selectedTag.add(tagOneBean);

					} else {
						UIUtils.showToast(context, "最多选择5个标签");
					}
				}
				return true;
			}
		});


		aq.id(R.id.select_button_edit_text).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = aq.id(R.id.select_add_text_edit_text).getText().toString();

				// An empty name is rejected before the limit check, so the empty-name toast comes
				// first.
				if (Strings.isNull(name)) {
					UIUtils.showToast(context, "新增标签名不能为空！");
					return;
				}

				if (selectedTag.size() < 5) {
					if (!Strings.isNull(name)) {

						TagBean tag = new TagBean();
						tag.setName(name);
						tag.setTypeCode(tagType.getTypeCode());
						tag.setSelected(true);
						tag.setTypeName(tagType.getTypeName());

						// The new tag joins all three lists and the chips are redrawn with it
						// already selected; it stays in newTag, so later page loads keep showing
						// it.
						newTag.add(tag);
						selectedTag.add(tag);
						allTag.add(tag);

						Strings.setStringsData(context, allTag, mFlowLayout, mInflater);
					}

				} else {
					UIUtils.showToast(context, "最多选择5个标签");
				}

			}
		});


		aq.id(R.id.select_change_linear_layout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAction();
			}
		});

		aq.id(R.id.pw_selected_image_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEventListener != null) {
					onEventListener.onEvent(null, null);
				}
				dismiss();
			}
		});

		aq.id(R.id.pw_dismiss_image_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Drops entries whose non-null code equals the tag's code; when the tag's own code is null, it
	 * is removed with List.remove(Object) from both the given list and newTag instead.
	 */
	private void removeSelectTag(TagBean tag, List<TagBean> showList) {

		for (int i = 0; i < showList.size(); i++) {
			if (showList.get(i).getCode() != null && showList.get(i).getCode().equals(tag.getCode())) {
				showList.remove(i);
			}
			if (tag.getCode() == null) {
				showList.remove(tag);
				newTag.remove(tag);
			}
		}

	}

	/**
	 * Loads the page numbered by page in the background through aq.action; only code 0 with a
	 * non-null result updates the chips, otherwise they stay as they are.
	 */
	private void doAction() {

		aq.action(new Action<BaseListModel<TagBean>>() {
			@Override
			public BaseListModel<TagBean> action() {
				return TagBeanService.getInstance().getAllTagByType(customerCode, null, checkedTag, page, pageSize);
			}

			@Override
			public void callback(int code, String url, BaseListModel<TagBean> object, AjaxStatus status) {
				if (code == 0 && object != null) {

					allTag = object.getLists();
					// Appending newTag keeps tags created here visible on every page.
					allTag.addAll(newTag);
					Strings.setStringsData(context, allTag, mFlowLayout, mInflater);

					page++;

					// A short page is taken as the end: fewer than 20 tags, counting newTag, sends
					// the next change request back to page 1. For example, 12 results for page 3
					// move page to 4 and then back to 1.
					if (allTag.size() < pageSize) {
						page = 1;
					}

					if (allTag.size() == 0 && page > 2) {
						page = 1;

						UIUtils.showToast(context, "标签已经加载到底了");
						doAction();
					}

				}
			}

		});
	}

	public List<TagBean> getSelectedTag() {
		return selectedTag;
	}

	public String getTagTypeCode() {
		return tagType.getTypeCode();
	}

	public List<TagBean> getNewTag() {
		return newTag;
	}

	public PWSelectTagAD setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

}
