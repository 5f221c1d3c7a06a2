/*
 * Shows the message center. A background action fetches the new-message counts and, on success,
 * fills the group list with a MessageAdapter that reports taps back to this activity. Each tap
 * maps to a message type and opens AcMessageList with that type in the "type" extra.
 */
package com.raltavan.raltavan.activity.message;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.ApplicationGroupAdapter;
import com.raltavan.raltavan.adapter.MessageAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Message;
import com.raltavan.raltavan.service.MessageService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class AcMessage extends BaseAc implements View.OnClickListener {
	 public static final int TYPE_SYSTEM = 1;//系统通知
	 public static final int TYPE_FEED_AT = 2;//动态中有人@我
	 public static final int TYPE_FEED_COMMENT_AT = 3;//动态评论中有人@我
	 public static final int TYPE_NOTIFICATION = 4;//通知
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		
		setTitle("信息中心");

		 aq.action(new Action<Message>() {
		 @Override
		 public Message action() {
		
		 return
		 MessageService.getInstance().getNewMessageCount();
		
		 }
		
		 @Override
		 public void callback(int what, String url, Message object,
		 AjaxStatus status) {
		 // On any result other than 0, no adapter is set and the list stays empty.
		 if (what == 0) {
		 MessageAdapter adapter = new MessageAdapter(AcMessage.this);
		 adapter.setMessagecount(object);
		 adapter.setOnClickListener(AcMessage.this);
		 aq.id(R.id.group_list).adapter(adapter);
		 }
		 }
		 });
		 
		
		
	}
	
	private void gotoMessageList(int typ){
		Bundle b = new Bundle();
		b.putInt("type", typ);
		GoPageUtil.goPage(AcMessage.this, AcMessageList.class, b);
		UIUtils.anim2Left(AcMessage.this);
	}

	@Override
	public void onClick(View v) {
		// The type is read from the tapped view; values outside the four constants match no case
		// and open nothing.
		int typ = ApplicationGroupAdapter.getType(v);
		switch(typ){
		
		case TYPE_SYSTEM:
			gotoMessageList(TYPE_SYSTEM);
			break;
			
		case TYPE_FEED_AT:
			gotoMessageList(TYPE_FEED_AT);
			break;
			
		case TYPE_FEED_COMMENT_AT:
			gotoMessageList(TYPE_FEED_COMMENT_AT);
			break;
			
			//点击了通知
		case TYPE_NOTIFICATION:
			gotoMessageList(TYPE_NOTIFICATION);
			break;
		
		}
	}
}
