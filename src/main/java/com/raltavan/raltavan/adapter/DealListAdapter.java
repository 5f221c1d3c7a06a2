/*
 * Binds each Product as a card row showing its name, amount, total stock, taken count, start and
 * end dates, plus a status button whose label, card background and enabled state follow the
 * product status. Taps on the status button, the order area, the title area and the image all go
 * to one registered listener, which gets the product and a TYPE_DEAL_* code. The status button is
 * shown only when the current user type is 4 and setIntoType(true) was called. isUpdate is read at
 * bind time, so it must be set before rows are drawn, while clickListener is read only when a tap
 * happens.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

/**
 * 调权适配器 DealListAdapter.java
 *
 */
public class DealListAdapter extends BaseArrayAdapter<Product, DealListAdapter.ViewHolder> {
	/**做一份指向不同页面的分类监听*/
	private OnMyListItemClickListener clickListener;
	//0点击编辑，1点击订单列表，2点击分享，3终止活动，4已结束
	public static final int TYPE_DEAL_EDIT = 0;
	public static final int TYPE_DEAL_ORDER_LIST = 1;
	public static final int TYPE_DEAL_SHARE = 2;
	public static final int TYPE_DEAL_FINISH = 3;	
	public static final int TYPE_DEAL_END = 4;
	/**
	 * Set by setIntoType and read in initView; a change affects only rows bound after it.
	 */
	private boolean isUpdate;

	public DealListAdapter(Context c) {
		super(c, R.layout.card_list_item);
	}

	/**Adapter类*/
	public static final class ViewHolder {
	}
	
	/**
	 * <br>Description: 返回空的ViewHolder
	 */
	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
		// The holder carries no views; initView looks every view up again through aq.id on each
		// bind.
		ViewHolder holder = new ViewHolder();
		return holder;
	}

	/** ProductCoupon 细节信息*/
	@Override
	protected View initView(final int position,
			ViewHolder viewHolder, final Product product, View convertView,
			ViewGroup parent) {
		aq.id(R.id.card_list_image_view).getImageView().setImageResource(R.drawable.icon_deal);
		//设置名称
        aq.id(R.id.card_list_item_name_text_view).text(Strings.text(product.getName()));
		//设置price(Money)
        aq.id(R.id.card_list_item_amount_text_view).text(Strings.textMoneyByYuan(product.getAmount()));
	    //设置库存数
        aq.id(R.id.card_list_item_total_count_text_view).text(Strings.text(product.getTotalCount()));
	    //设置购买次数
	    int takeCount = product.getTotalCount() - product.getRemainCount();
        // The taken count is total minus remaining, so a product with 100 total and 30 remaining
        // shows 70.
        aq.id(R.id.card_list_item_take_count_text_view).text(Strings.text(takeCount));
        //设置开始时间
        CharSequence startDate = Strings.textDate(product.getStartDate());
        aq.id(R.id.card_coupon_list_start_date_text_view).text(startDate);
	    //设置结束时间
        CharSequence endDate = Strings.textDate(product.getEndDate());
        aq.id(R.id.card_coupon_list_end_date_text_view).text(endDate);
        aq.id(R.id.card_coupon_list_item_preview_image_view).visible();
		//设置button(显示按钮的内容)
        setButtonText(product);
	    // setButtonText has already set the label and enabled state, so these apply even when the
	    // button is then hidden. The button stays visible only for user type 4 with isUpdate true;
	    // otherwise it is gone.
	    if (Local.getUser().getUserType() == 4) {
			aq.id(R.id.card_coupon_list_button_time_text_view).visible();
			if (isUpdate) {
				// Each bind sets a new handler that captures this row's product, so a recycled
				// view never reports the previous product.
				aq.id(R.id.card_coupon_list_button_time_text_view).clicked(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						// Taps that come before a listener is registered do nothing.
						if (clickListener != null) {
							int type;
							// This mapping matches setButtonText: in delivery maps to FINISH,
							// ended or paused maps to END, any other status maps to EDIT.
							// getStatus() must not be null, or equals throws.
							if (product.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
								type = TYPE_DEAL_FINISH;
							}else if (product.getStatus().equals(CouponType.STATUS_DELIVER_END)||product.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
								type = TYPE_DEAL_END;
							}else {
								type = TYPE_DEAL_EDIT;
							}
							clickListener.setOnItemClick(product, type);	
						}		
					}
				});
			}else {
				aq.id(R.id.card_coupon_list_button_time_text_view).gone();
			}

			
		}else {
			aq.id(R.id.card_coupon_list_button_time_text_view).gone();
		}
	    // The order area always reports TYPE_DEAL_ORDER_LIST, whatever the status or user type.
	    aq.id(R.id.card_list_order_linear_layout).clicked(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.setOnItemClick(product, TYPE_DEAL_ORDER_LIST);
				}		
			}
		});
		// The title area and the image both report TYPE_DEAL_SHARE, so the listener cannot tell
		// them apart.
		aq.id(R.id.card_list_item_title_linear_layout).clicked(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.setOnItemClick(product, TYPE_DEAL_SHARE);
				}		
			}
		});
		aq.id(R.id.card_list_image_view).clicked(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.setOnItemClick(product, TYPE_DEAL_SHARE);
				}		
			}
		});
		return convertView;
	}

	/**
	 * 设置按钮的内容
	 * @param proudctCoupon
	 */
	private void setButtonText(Product proudctCoupon) {
		String text;
		// Three cases, checked in order: in delivery gives a red background and an enabled button,
		// ended or paused gives grey and disabled, and every other status gives pale red and
		// enabled.
		if (proudctCoupon.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
			text = "终止活动";
			aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_deal_red);
			aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
		} else if (proudctCoupon.getStatus().equals(CouponType.STATUS_DELIVER_END)||proudctCoupon.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
			text = "已结束";
			aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_deal_grey);
			aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(false);
		} else {
			text = "修改";
			aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_deal_pale_red);
			aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
		}
		// The label is written once, after the branch has chosen it.
		aq.id(R.id.card_coupon_list_button_time_text_view).text(text);;
	}
	
    /**
     * 点击监听
     * <br>Description: 监听接口
     */
    public interface OnMyListItemClickListener {  
        void setOnItemClick(Product product, int type);  
    }  
  
    /**
     * <br>Description: 设置点击监听
     * @param onDealListItemClickListener
     */
    public void setListItemClickListener(OnMyListItemClickListener onDealListItemClickListener) {  
    	// Rows bound earlier read this field when tapped, so registering late still covers them.
    	clickListener = onDealListItemClickListener;
    }
    
    /**
     * Controls whether the status button stays visible for user type 4; call it before the list is
     * bound.
     */
    public void setIntoType(boolean isUpdate) {
    	this.isUpdate = isUpdate;
    }
}
