/*
 * Lists SharingChildModel rows, each with a name, its roles text and a selection image that
 * follows isTrue(). The row container and the image are tagged with the row's position. A tap on
 * the container passes that tag to the ChangeItemImageClickListener, which is called without a
 * null check and so has to be set before rows can be tapped.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.SharingChildModel;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.merchant.raltavan.R;

public class SharingChildClickAdapter extends
		BaseArrayAdapter<SharingChildModel, SharingChildClickAdapter.ViewHodle> {

	public SharingChildClickAdapter(Context c) {
		super(c, R.layout.unclick_list_item_layout);
	}
	@Override
	protected ViewHodle initViewHolder(View convertView, ViewHodle holder) {
		ViewHodle	v = new ViewHodle();
		v.mLinear = (LinearLayout) convertView.findViewById(R.id.ly_out_2);
		v.iv_yuan = (ImageView) convertView.findViewById(R.id.iv_yuan);
		v.tv_yuan_name = (TextView) convertView.findViewById(R.id.tv_yuan_name);
		v.tv_yuan_biao_name = (TextView) convertView.findViewById(R.id.tv_yuan_biao_name);
		return v;
	}

	@Override
	protected View initView(final int position, ViewHodle holder,
			SharingChildModel data, View convertView, ViewGroup parent) {

		// The selection image is refreshed from isTrue() on every bind, so a reused row never
		// keeps the state of the row it showed before.
		SetViewValueUtile.setChangeChildImageIstrue(holder.iv_yuan,data.isTrue());
		SetViewValueUtile.isClickImageView(aq , data.isTrue() , R.id.iv_yuan);
		
		// Tags are reset on each bind because views are reused. The one shared click handler reads
		// the tag back to learn which position was tapped.
		holder.mLinear.setTag(position);
		holder.iv_yuan.setTag(position);
		// The click listener is attached through aq using the ly_out_2 id.
		aq.id(R.id.ly_out_2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag was stored as an Integer, so this cast matches what setTag received.
				changeItemImageClickListener.itemImage((Integer) v.getTag());
			}
		});

		holder.tv_yuan_name.setText(data.getObjName());
		holder.tv_yuan_biao_name.setText(data.getRoles());

		return convertView;
	}

	private ChangeItemImageClickListener changeItemImageClickListener;

	public interface ChangeItemImageClickListener {
		public void itemImage(int pos);
	}

	public void setChangeItemImageClickListener(
			ChangeItemImageClickListener changeItemImageClickListener) {
		this.changeItemImageClickListener = changeItemImageClickListener;
	}

	public static class ViewHodle {
		ImageView iv_yuan;
		TextView tv_yuan_name;
		TextView tv_yuan_biao_name;
		LinearLayout mLinear;
	}
}
