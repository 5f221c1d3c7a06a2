/*
 * Binds each Order to a row of the item_order_list layout through the two hooks of
 * BaseArrayAdapter. initViewHolder looks up the row's views once. initView then fills in the
 * customer name, a friendly start time, the project names, the employee name and the avatar. The
 * type field, set through setType, picks one text colour for all four text views: pink for
 * TYPE_EDIT and gray for anything else. A click listener can be registered and stored alongside.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class OrderListAdapter extends BaseArrayAdapter<Order, OrderListAdapter.ViewHolder> {
	private OnMyListItemClickListener clickListener;

	public static final int TYPE_EDIT = 1;
	public static final int TYPE_DELETE = 0;
	/**
	 * Defaults to TYPE_DELETE, so rows are drawn gray until setType(TYPE_EDIT) is called.
	 */
	private int type = TYPE_DELETE;

	public OrderListAdapter(Context c) {
		super(c, R.layout.item_order_list);
	}
	/**
	 * Does not refresh the list; the new colour only shows on rows bound after this call, unless
	 * the caller notifies the adapter.
	 */
	public void setType(int type) {
		this.type = type;
	}

	
	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		// The incoming holder is ignored and a fresh one is built from the row's views.
		holder = new ViewHolder();
		holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
		holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
		holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
		holder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
		holder.employeeTv = (TextView) convertView.findViewById(R.id.orderListEmployees);

		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder, final Order order, View convertView, final ViewGroup parent) {
		holder.nameTv.setText(Strings.text(order.getCustomerName()));
		holder.timeTv.setText(Strings.getFriendlyTime(order.getStartTime()));
		holder.typeTv.setText(Strings.text(order.getProjectNames()));
		holder.employeeTv.setText(Strings.text(order.getUserName()));

		// The action button is hidden in every row of this list.
		aq.id(R.id.btn_action).gone();
		String image = order.getCustomerAvatar();
		// Passes the ImageView's current width as the target size. That width can be 0 before
		// layout. tip_avatar is the fallback image.
		aq.id(holder.headImg).image(image,false,true,holder.headImg.getWidth(),R.drawable.tip_avatar);
		// 根据类型设置不同颜色;
		if (type == TYPE_EDIT) {
			// Both branches set every colour, so a recycled row never keeps the colour from its
			// previous binding.
			holder.timeTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
			holder.typeTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
			holder.employeeTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
			holder.nameTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
		} else {
			holder.timeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
			holder.typeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
			holder.employeeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
			holder.nameTv.setTextColor(getContext().getResources().getColor(R.color.gray));
		}
		
		return convertView;
	}

	/**
	 * 给ListItem注册点击事件
	 * @param onOderListItemClickListener
	 */
	public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}

	/**
	 * 订单列表Item点击事件
	 */
	public interface OnMyListItemClickListener {
		void setOnItemClick(int position, int type);
	}
	
	/**
	 * Caches the row's views so initView does not look them up again on each bind.
	 */
	public static final class ViewHolder {
		private TextView nameTv;
		private TextView timeTv;
		private TextView typeTv;
		private TextView employeeTv;
		private ImageView headImg;
	}

}
