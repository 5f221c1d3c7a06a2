/*
 * Renders the approval log of an application as a vertical timeline, one row per log entry. Each
 * row shows the operator, time, status text and avatar. The status picks an icon and a text
 * colour: red with the reject icon for "BOHUI", green otherwise. Row 0 gets an extra icon choice,
 * and the last row hides the connector line below it.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.ApplyDetailEntity;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class StockAskProgreeAdapter extends BaseArrayAdapter<ApplyDetailEntity.LogListBean, StockAskProgreeAdapter.ViewHolder> {

	private String createUserName;
	private String toName;
	
	public StockAskProgreeAdapter(Context c, int lid, List<ApplyDetailEntity.LogListBean> d, String createUserName, String toName) {
		super(c, lid, d);
		this.createUserName = createUserName;
		this.toName = toName;
	}
	
	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		holder = new ViewHolder();
		holder.itemTagLine = aq.id(R.id.item_tag_line).getTextView();
		holder.itemTagTopLine = aq.id(R.id.item_tag_top_line).getTextView();
		holder.itemPersonname = aq.id(R.id.item_person_name).getTextView();
		holder.stockAskDate = aq.id(R.id.stock_ask_date).getTextView();
		holder.itemStockStatus = aq.id(R.id.item_stock_status).getTextView();
		holder.progressTagImage = aq.id(R.id.progress_tag_image).getImageView();
		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, ApplyDetailEntity.LogListBean item, View convertView, ViewGroup parent) {
		// INVISIBLE hides the connector below the final entry and keeps its space, so rows stay
		// aligned.
		if (position == data.size() - 1)
			holder.itemTagLine.setVisibility(View.INVISIBLE);
		else
			holder.itemTagLine.setVisibility(View.VISIBLE);
		holder.itemPersonname.setText(Strings.text(item.getOperatorName()));
		holder.stockAskDate.setText(Strings.longToDateHHMM(data.get(position).getOperateTime(), false));
		holder.itemStockStatus.setText(Strings.text(data.get(position).getNowStatusName()));
		aq.id(R.id.item_head_image)
				.image(Strings.imgSrcByClear(data.get(position).getOperatorCode()),
						false, true, aq.getView().getWidth(),
						R.drawable.img_user_avatar);

		// Row 0 alone can show the in-progress icon. Later rows only ever show the reject or
		// success icon.
		if (position == 0) {
			if ("BOHUI".equals(item.getNewStatus())) {
				holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_bohui);
			}
			else if ("WANCHENG".equals(item.getNewStatus()) || "XIAFADAODIANSUCCESS".equals(item.getNewStatus()) || "QUXIAO".equals(item.getNewStatus())){
				holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_suc);
			}
			else
			{
				// the latest step is still in progress
				holder.progressTagImage.setImageResource(R.drawable.progrssin);
			}
		}
		else
		{
			if ("BOHUI".equals(item.getNewStatus())) {
				holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_bohui);
			}
			else
			{
				holder.progressTagImage.setImageResource(R.drawable.icon_stock_progress_suc);
			}
		}
		
		// The text colour follows only the reject status, independent of the icon branch above.
		if ("BOHUI".equals(item.getNewStatus())) {
			holder.itemStockStatus.setTextColor(getContext()
					.getResources().getColor(R.color.stock_red));
		} else {
			holder.itemStockStatus.setTextColor(getContext()
					.getResources().getColor(R.color.stock_green));
		}
		return convertView;
	}

	class ViewHolder {
		TextView itemTagLine;
		TextView itemTagTopLine;
		TextView itemPersonname;
		TextView stockAskDate;
		TextView itemStockStatus;
		ImageView progressTagImage;
	}
}
