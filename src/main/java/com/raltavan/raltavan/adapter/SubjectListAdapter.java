/*
 * Binds Subject items to rows of the item_subject_list layout. initViewHolder fills a ViewHolder
 * with the row's two text views, and initView writes each item's content into the name view and
 * shows the "新话题" label only for newly created subjects.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Subject;
import com.merchant.raltavan.R;

public class SubjectListAdapter extends BaseArrayAdapter<Subject, SubjectListAdapter.ViewHolder> {

	public SubjectListAdapter(Context c) {
		super(c, R.layout.item_subject_list);
	}


	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		holder = new ViewHolder();
		holder.tvName = aq.id(R.id.item_subject_list_name_text_view)
				.getTextView();
		holder.newCreateTextView = aq.id(R.id.item_subject_list_new_create_text_view).getTextView();
		return holder;
	}

	@Override
	protected View initView(int pos, ViewHolder holder, Subject item, View v, ViewGroup parent) {
		aq.id(R.id.item_subject_list_name_text_view).getTextView().setText(item.getContent());
		// The label is shown only when isNewCreate is true; otherwise gone() collapses it so the
		// row takes no space for it.
		if (item.isNewCreate()) {
			aq.id(R.id.item_subject_list_new_create_text_view).visible().getTextView().setText("新话题");
		} else {
			aq.id(R.id.item_subject_list_new_create_text_view).gone();
		}
		
		return v;
	}

	public static final class ViewHolder {
		private TextView tvName;
		private TextView newCreateTextView;
	}

}
