/*
 * Shows the sharing range of one feed as a list of members. The feed code and feed type come from
 * the intent extras. aq.action fetches the member list from FeedListService and hands it to a
 * callback, which fills SharingAdapter. The adapter then renders each member's name and role.
 */
package com.raltavan.raltavan.activity.feedlist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.feedlist.Member;
import com.raltavan.raltavan.service.FeedListService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class SharingActivity extends BaseAc {
	/** 圈子类型 */
	private int feedtype;
	/**动态编号*/
	private String feedcode;
	protected ListView listView;
	protected SharingAdapter sharingAdapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedlist_sharing);
		// The caller must supply extras, since getExtras is dereferenced directly. A missing
		// "feedtype" reads as 0.
		Bundle bundle = getIntent().getExtras();
		feedcode = bundle.getString("feedcode");
		feedtype = bundle.getInt("feedtype");
		aq.id(R.id.tv_title).getTextView().setText("分享范围");
		listView = aq.id(R.id.lv_sharing).getListView();
		sharingAdapter = new SharingAdapter(this);
		listView.setAdapter(sharingAdapter);
		// action() returns the service result, and callback() receives it with a code. Only code 0
		// fills the adapter. With any other code the list stays empty.
		aq.action(new Action<BaseListModel<Member>>() {

			@Override
			public BaseListModel<Member> action() {
				BaseListModel<Member> allList = FeedListService.getInstance()
						.findFeedListSHARERANGE(feedcode, feedtype);
				return allList;
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Member> object, AjaxStatus status) {
				if(code == 0){
					sharingAdapter.setData(object.getLists());
				}
			}
		});
	}

	/**
	 * Row adapter for Member items. Each row holds a name line and a role line.
	 */
	public class SharingAdapter extends
			BaseArrayAdapter<Member, SharingAdapter.ViewHolder> {

		public SharingAdapter(Context c) {
			super(c, R.layout.item_feedlist_sharing);
		}

		class ViewHolder {
			public TextView name;
			public TextView role;

		}

		@Override
		public void setData(List<Member> newData) {
			// Replaces the data reference and redraws. getCount maps null data to zero rows, so
			// setData(null) simply empties the list.
			this.data = newData;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		/**
		 * The holder is rebuilt from the row's views whenever the base adapter asks for one.
		 */
		@Override
		protected ViewHolder initViewHolder(View view,
				ViewHolder holder) {
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.role = (TextView) view.findViewById(R.id.tv_role);
			return holder;
		}

		@Override
		protected View initView(int position,
				ViewHolder holder, Member item, View view, ViewGroup parent) {
			// The name line is shown only when Strings.isNull rejects nothing, that is, when the
			// member has a name.
			if (!Strings.isNull(item.getClerkName())) {
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(item.getClerkName());
			} else {
				holder.name.setVisibility(View.GONE);
			}
			// The role depends on the name as well. A member with a role but no name shows neither
			// line.
			if (!Strings.isNull(item.getClerkRole())&&!Strings.isNull(item.getClerkName())) {
				holder.role.setVisibility(View.VISIBLE);
				holder.role.setText(item.getClerkRole());
			} else {
				holder.role.setVisibility(View.GONE);
			}
			return view;
		}

	}
}
