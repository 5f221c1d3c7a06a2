package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.model.RedPoint;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * A grid cell for one permission item. It shows its icon, name, a status icon and an unread badge
 * for four specific codes.
 */
public class ApplicationListAdapter extends
		BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, ApplicationListAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;
	
	private RedPoint redPoint;

	public void setRedPoint(RedPoint redPoint) {
		this.redPoint = redPoint;
	}

	/** The cells at these positions carry the "new" mark (pro_img). */
	private int[] newPositions = new int[0];

	public void setNewPosition(int[] positions) {
		newPositions = positions;
	}

	public ApplicationListAdapter(Context context) {
		super(context, R.layout.n_group_list_item);
	}

	@Override
	protected View initView(int position, ViewHolder holder,
			final ApplicationPermissionInfoEntity.PermissionItem item, View convertView, ViewGroup parent) {

		aq.id(R.id.n_group_list_item_linear_layout).getView().setBackgroundResource(R.drawable.layout_selector);
		// Restores the layout's own badge background, so a recycled cell does not keep the wide "99+" one.
		aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(holder.countBackground);
		
		
		// The badge appears only for the four listed codes, and only when their count is nonzero.
		// Every other path sets it to GONE, so a reused cell never keeps an old badge.
		if (redPoint != null) {
			// Once redPoint is set, its nursing diary, revisit and summary objects must be
			// non-null, because they are dereferenced here without a check.
			if (("GZ00HLRZ00".equals(item.getCode())
					&& redPoint.getNursingDiary().getNewNum() != 0)
					|| ("GZ00HF0000".equals(item.getCode())
							&& redPoint.getRevisitting().getNewNum() != 0)
					|| ("GZ00GZZJ00".equals(item.getCode())
							&& redPoint.getSummaries().getNewNum() != 0)
					|| ("GZ00FX0000".equals(item.getCode())
							&& redPoint.getShareNum() != 0)
					) {
				if ("GZ00HLRZ00".equals(item.getCode())
						&& redPoint.getNursingDiary().getNewNum() != 0) {
					aq.id(R.id.tag_count).getTextView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.tag_count)
							.getTextView()
							.setText(
									Strings.text(redPoint.getNursingDiary()
											.getNewNum()));
					// Counts above 99 read "99+" on a different background shape. For example, 150
					// shows "99+" and 42 shows "42".
					if (redPoint.getNursingDiary().getNewNum() > 99) {
						aq.id(R.id.tag_count).getTextView().setText("99+");
						Resources resource = getContext().getResources();
						Drawable shape = resource
								.getDrawable(R.drawable.shape_red_circle_t);
						aq.id(R.id.tag_count).getTextView()
								.setBackgroundDrawable(shape);
					}
				} else if ("GZ00HF0000".equals(item.getCode())
						&& redPoint.getRevisitting().getNewNum() != 0) {
					aq.id(R.id.tag_count).getTextView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.tag_count)
							.getTextView()
							.setText(
									Strings.text(redPoint.getRevisitting()
											.getNewNum()));
					if (redPoint.getRevisitting().getNewNum() > 99) {
						aq.id(R.id.tag_count).getTextView().setText("99+");
						Resources resource = getContext().getResources();
						Drawable shape = resource
								.getDrawable(R.drawable.shape_red_circle_t);
						aq.id(R.id.tag_count).getTextView()
								.setBackgroundDrawable(shape);
					}
				} else if ("GZ00GZZJ00".equals(item.getCode())
						&& redPoint.getSummaries().getNewNum() != 0) {
					aq.id(R.id.tag_count).getTextView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.tag_count)
							.getTextView()
							.setText(
									Strings.text(redPoint.getSummaries()
											.getNewNum()));
					if (redPoint.getSummaries().getNewNum() > 99) {
						aq.id(R.id.tag_count).getTextView().setText("99+");
						Resources resource = getContext().getResources();
						Drawable shape = resource
								.getDrawable(R.drawable.shape_red_circle_t);
						aq.id(R.id.tag_count).getTextView()
								.setBackgroundDrawable(shape);
					}
				} else if ("GZ00FX0000".equals(item.getCode())
						&& redPoint.getShareNum() != 0) {
					aq.id(R.id.tag_count).getTextView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.tag_count).getTextView()
							.setText(Strings.text(redPoint.getShareNum()));
					if (redPoint.getShareNum() > 99) {
						aq.id(R.id.tag_count).getTextView().setText("99+");
						Resources resource = getContext().getResources();
						Drawable shape = resource
								.getDrawable(R.drawable.shape_red_circle_t);
						aq.id(R.id.tag_count).getTextView()
								.setBackgroundDrawable(shape);
					}
				}else {
					aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
				}
			} else {
				aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
			}
		} else {
			aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
		}
		

		
		boolean isNew = false;
		for (int p : newPositions) {
			if (p == position) {
				isNew = true;
			}
		}
		aq.id(R.id.pro_img).visibility(isNew ? View.VISIBLE : View.GONE);
		holder.image.setImageResource(item.getResId());

		holder.text.setText(item.getName());
		
		// Status 1 shows the reduce icon, 2 the add icon and 3 the unselected icon. Any other
		// value clears the image with resource 0.
		if(item.getStatus() == 1){
			holder.statusImg.setImageResource(R.drawable.icon_function_reduce);	
		}else if(item.getStatus() == 2){
			holder.statusImg.setImageResource(R.drawable.icon_function_add);
		}else if(item.getStatus() == 3){
			holder.statusImg.setImageResource(R.drawable.icon_function_selected_false);
		}else{
			holder.statusImg.setImageResource(0);
		}

		aq.id(R.id.group_list_item).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setListItemClickListener must be called before cells are tapped. The listener
				// receives the item's code.
				clickListener.setOnItemClick(v, item.getCode());
			}
		});

		return convertView;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
		// A new holder is always built from convertView, and the holder passed in is ignored.
		final ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) convertView
				.findViewById(R.id.group_list_item_img);
		holder.text = (TextView) convertView
				.findViewById(R.id.group_list_item_text);
		holder.statusImg =(ImageView) convertView.findViewById(R.id.n_group_list_item_right_img);
		holder.countBackground = convertView.findViewById(R.id.tag_count).getBackground();
		return holder;
	}

	/**
	 * 设置ListItem的点击事件监听器
	 * 
	 * @param onOderListItemClickListener
	 */
	public void setListItemClickListener(
			OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}

	/**
	 * 接口，实现按钮点击事件的监听回调
	 */
	public interface OnMyListItemClickListener {
		void setOnItemClick(View view, String code);
	}

	public static final class ViewHolder {
		private ImageView image;
		private TextView text;
		private ImageView statusImg;
		private Drawable countBackground;
	}
}
