/*
 * Shows four message categories in one group. Each row pairs a label with a "共有" count read from
 * the Message passed to setMessagecount, and click types 1 to 4 go to the listener from
 * setOnClickListener. Both must be set before rows are bound, because initChildView reads them at
 * bind time and calls messagecount for every row.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Message;
import com.merchant.raltavan.R;

public class MessageAdapter extends BaseGroupListAdapter<Object> {
	private View.OnClickListener clickListener;
	Message messagecount;
	
	public void setMessagecount(Message messagecount) {
		this.messagecount = messagecount;
	}

	public MessageAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
			return 4;
	}
	
	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
    private void setChildTexts(int imgid,String text,String text2,int currentOnItemClickType,View view){
    	
        // An image id of 0 leaves the row's content untouched, but the click type is still bound.
        if (imgid != 0) {
            aq.id(R.id.group_list_item_img).image(imgid);
            aq.id(R.id.group_list_item_text).text(text);
            aq.id(R.id.group_list_item_text2).text(text2);
        }
        setTypedClicked(view, currentOnItemClickType, clickListener);
    	
    }

	@Override
	protected View initChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = getView(R.layout.item_maktine_list, convertView);
		if (childPosition == 0) {//系统消息
	        setChildTexts(R.drawable.icon_redbag_setting ,"系统信息","共有"+messagecount.getSystemCount(),1,convertView);
		}
		else if (childPosition == 1) {//分享信息
	        setChildTexts(R.drawable.icon_markting_list ,"分享信息","共有"+messagecount.getFeedAtCount(),2,convertView);
		}
		else if (childPosition == 2) {//评论信息
		    setChildTexts(R.drawable.icon_markting_record ,"评论信息","共有"+messagecount.getFeedCommentAtCount(),3,convertView);
		}
		else {//提醒消息
		    setChildTexts(R.drawable.icon_markting_record ,"提醒信息","共有"+messagecount.getNotificationCount(),4,convertView);
		}
		return convertView;
	}
}
