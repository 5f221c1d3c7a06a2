/*
 * Fills a one-group expandable list with menu rows, each with an icon, a title, a subtitle and a
 * click type code, chosen by groupType. The group's size depends on both groupType and the type of
 * the user returned by Local.getUser(). setGroupType and setOnClickListener store state that
 * getChildrenCount and initChildView read whenever rows are bound, so both should be set before
 * the list is shown. initChildView builds each row through setChildTexts, which fills the shared
 * item layout and binds the click type to the stored listener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class MaktineAdapter extends BaseGroupListAdapter<Object> {
	
	private View.OnClickListener clickListener;
	private int groupType;
	
	public MaktineAdapter(Context context) {
		super(context);
	}
	
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only user type 4 with groupType 14 or 20 gets three rows; every other pairing gets two,
		// so groupType 14 for user type 3 shows only the first two red-packet rows.
		if (Local.getUser().getUserType().intValue()==4&&groupType==14) {
			//包个红包、红包列表、红包记录
			return 3;
		}
		else {
			if (Local.getUser().getUserType().intValue()==4&&groupType==20) {
				return 3;
			}
			return 2;
		}
		
	}
	
	public void setChildTexts(int imgid,String text,String text2,int currentOnItemClickType,View view){
		// An image id of 0 leaves the row's icon and texts as they were, but the click type is
		// still bound.
		if (imgid != 0) {
			aq.id(R.id.group_list_item_img).image(imgid);
			aq.id(R.id.group_list_item_text).text(text);
			aq.id(R.id.group_list_item_text2).text(text2);
		}
		setTypedClicked(view, currentOnItemClickType, clickListener);
	}
	
	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	protected View initChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = getView(R.layout.item_maktine_list, convertView);
		switch (groupPosition) {
		case 0:
			// groupType 14 gives click types 15, 16 and 17, and groupType 20 gives 2, 1 and 3. Any
			// other value, including the default 0, falls to the last branch with 18 and 19.
			if (groupType==14) {//营销服务界面	
				if (childPosition == 0) {
					setChildTexts(R.drawable.icon_redbag_setting,"包个红包","老客带新客，1个带10个",15,convertView);
				} else if (childPosition == 1) {
					setChildTexts(R.drawable.icon_markting_list,"红包列表","查看可以发的红包",16,convertView);
				}
				else if (childPosition == 2) {
					setChildTexts(R.drawable.icon_markting_record,"红包领取记录","掌握新客手机号",17,convertView);
				}
			}
			else if (groupType==20) {//限时优惠界面
				if (childPosition == 0) {
					setChildTexts(R.drawable.icon_deal_form,"发布限时优惠","门店从此无淡季",2,convertView);
				} else if (childPosition == 1) {
					setChildTexts(R.drawable.icon_deal_list,"限时优惠列表","查看有效的限时优惠",1,convertView);
				}
				else{
					setChildTexts(R.drawable.icon_deal_order_list,"限时优惠预约记录","掌握新客的名字和手机号",3,convertView);
				}
			}
			else {//营销专区界面
				if (childPosition == 0) {
					setChildTexts(R.drawable.icon_marking_hotpage,"微信热文","朋友圈转发提高知名度",18,convertView);
				} else if (childPosition == 1) {
					setChildTexts(R.drawable.icon_marking_news,"美容知识","每天给顾客转一篇",19,convertView);
				}
			}
			break;

		default:
			break;
		}
		
		return convertView;
	}

}
