/*
 * Fills grid cells with ImageInfo entries, each showing an image resource and a caption. Tapping a
 * cell passes the tapped view and its position to the listener registered through
 * setGridItemClickListener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageInfo;
import com.merchant.raltavan.R;

/**
 * 绘图--表情板界面 DrawingAdapter.java
 *
 */
public class DrawingAdapter extends BaseArrayAdapter<ImageInfo, DrawingAdapter.ViewHolder> {
	/**
	 * Read only when a cell is tapped, so it can be set after the grid is bound, but it must be
	 * set before the first tap.
	 */
	OnMyGridItemClickListener clickListener;
	/** Adapter类*/
	public static final class ViewHolder {
		private TextView text;
		private ImageView image;
	}
	
	public DrawingAdapter(Context c) {
		super(c, R.layout.item_drawing_cell);
	}

	/** 设置基础页面信息*/
	@Override
	protected ViewHolder initViewHolder(View convertView,
			ViewHolder viewHolder) {
		// The image and caption views are looked up once per inflated view and reused when the
		// view is recycled.
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView)convertView
				.findViewById(R.id.user_center_fragment_item_image_view);//获取view对象
		holder.text = (TextView)convertView
				.findViewById(R.id.user_center_fragment_item_name_text_view);//获取view对象
		return holder;
	}

	/** 填充数据信息*/
	@Override
	protected View initView(final int position,
			ViewHolder holder, ImageInfo item, View convertView,
			ViewGroup parent) {
		// getUrlid is passed to setImageResource, so it must hold a drawable resource id.
		holder.image.setImageResource(item.getUrlid());
		holder.text.setText(item.getText());
	//点击调用监听 
		aq.id(R.id.grid_list_item).clicked(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				// clickListener is not checked for null, so a tap before setGridItemClickListener
				// throws.
				clickListener.setOnItemClick(v, position);
			}
		});
		return convertView;
	}
	/**
	 * 点击监听
	 * <br>Description: 监听接口
	 */
	public interface OnMyGridItemClickListener {  
	    void setOnItemClick(View v, int position);  
	}  
	
	/**
	 * <br>Description: 设置点击监听
	 * @param onOderListItemClickListener
	 */
	public void setGridItemClickListener(OnMyGridItemClickListener onOderListItemClickListener) {  
		// Replaces any earlier listener; cells already bound use the new one on their next tap.
		clickListener = onOderListItemClickListener;
	}
}
