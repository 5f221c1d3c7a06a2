/*
 * Abstract base for list adapters that share a two-line row layout. It builds a holder with two
 * texts on the first line, three on the second, a round head image and a right-side image. Filling
 * those views is left to subclasses.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.component.RoundImageView;
import com.merchant.raltavan.R;

public abstract class BaseTodoAdapter<T> extends BaseArrayAdapter<T, BaseTodoAdapter.ViewHolder> {

	/**
	 * Without a layout argument, n_item_appoint is used. The second constructor lets a subclass
	 * supply another layout, which must contain all seven ids looked up below, because
	 * findViewById returns null for a missing id.
	 */
	public BaseTodoAdapter(Context context) {
		super(context, R.layout.n_item_appoint);
	}

	public BaseTodoAdapter(Context c, int resourceId) {
		super(c, resourceId);
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.line1_tv1 = (TextView) convertView.findViewById(R.id.n_item_line1_tv1);
		viewHolder.line1_tv2 = (TextView) convertView.findViewById(R.id.n_item_line1_tv2);
		viewHolder.line2_tv1 = (TextView) convertView.findViewById(R.id.n_item_line2_tv1);
		viewHolder.line2_tv2 = (TextView) convertView.findViewById(R.id.n_item_line2_tv2);
		viewHolder.line2_tv3 = (TextView) convertView.findViewById(R.id.n_item_line2_tv3);
		viewHolder.headImage = (RoundImageView) convertView.findViewById(R.id.round_image_view);
		viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.n_item_right_iv);
		return viewHolder;
	}

	public static final class ViewHolder {
		/** 第一行第一个文本 */
		public TextView line1_tv1;
		/** 第一行第二个文本 */
		public TextView line1_tv2;
		/** 第二行第一个文本 */
		public TextView line2_tv1;
		/** 第二行第二个文本 */
		public TextView line2_tv2;
		/** 第二行第三个文本 */
		public TextView line2_tv3;
		/** 右侧图片 */
		public ImageView rightImage;
		/** 头像 */
		public RoundImageView headImage;
	}
}
