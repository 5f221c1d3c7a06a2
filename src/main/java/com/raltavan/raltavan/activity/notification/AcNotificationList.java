/*
 * Shows a pull-to-refresh list of notifications and sends each tapped row to a follow-up form.
 * initViews binds a PagedListListener to the XListView and adapter, wires the settings banner,
 * sets the banner's visibility from a stored flag, and only then calls startLoad. The adapter
 * picks an icon and title color for each notification and gives each row a swipe delete button.
 * That button asks for confirmation, deletes on the server through aq.action, and removes the row
 * only when the callback reports what == 0.
 */
package com.raltavan.raltavan.activity.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.usercenter.AcSetting;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Notification;
import com.raltavan.raltavan.service.NotificationService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcNotificationList extends BaseAc implements AdapterView.OnItemClickListener {

	private XListView listview;
	private MessageBoxListAdapter adapter;
	
	private RelativeLayout infoRe;
	/**
	 * Overwritten by initSubTitle from local storage, so the false starting value matters only
	 * before initViews runs.
	 */
	private Boolean accept_message = false;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_messagebox);
		setTitle("提醒");
		setRightText("设置");
		
		listview = (XListView) findViewById(R.id.listview);
		adapter = new MessageBoxListAdapter(this);
		// doLoad is handed the current page number and page size for each load this listener
		// requests for the list and adapter passed here.
		PagedListListener<Notification> listListener = new PagedListListener<Notification>(aq, listview, adapter) {

			@Override
			protected BaseListModel<Notification> doLoad(int curPage, int perPage) {
				return null;
			}
		};
		listview.setOnItemClickListener(this);
		listview.setPullRefreshEnable(true);
		
		/* init发送状态的初始化 */
		infoRe = (RelativeLayout) findViewById(R.id.infoRe);
		// The banner opens AcSetting, while the title bar's right button opens
		// AcNotificationSetting, so the two entry points lead to different screens.
		infoRe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(AcNotificationList.this, AcSetting.class);
				UIUtils.anim2Left(AcNotificationList.this);
			}
		});
		
		initSubTitle();
		// Called last so the item click listener, refresh flag and banner state are already in
		// place when loading begins.
		listListener.startLoad();
	}
	
	private void initSubTitle(){
		// Read with true as the second argument; when the flag is true the banner is hidden, and
		// when it is false the banner is shown.
		accept_message =  Local.getSPBoolData("if_open_tuisong", true);
		if(accept_message){
			infoRe.setVisibility(View.GONE);
		}else{
			infoRe.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onRightClick() { 
		GoPageUtil.goPage(this, AcNotificationSetting.class);
		UIUtils.anim2Left(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row is fetched through the parent, so the position passed in is resolved by the
		// list's own adapter lookup.
		Notification notification = (Notification)parent.getItemAtPosition(position);
		int typeId=notification.getNotificationTypeId();
		Bundle bundle = new Bundle();
		
		// Type 2 goes to the nurse log form with request code 1001, and types 3 to 5 go to the
		// visit form with request code 1000. Any other type, such as 1, does nothing on tap.
		if(typeId==2){
			//推送新预约消息
			
			bundle.putInt("customerId", notification.getCustomerId());
			bundle.putString("customerName", notification.getCustomerName());
			GoPageUtil.goPage(this, AcNurseLogForm.class,bundle,1001);
			UIUtils.anim2Up(this);
		}else if(typeId==3||typeId==4||typeId==5){
			//推送新回访   流失/挽回   当天生日
			bundle.putInt("id", notification.getCustomerId());
			bundle.putString("name", notification.getCustomerName());
			bundle.putString("phone", notification.getMobile());
			GoPageUtil.goPage(this, AcVisitForm.class,bundle,1000);
			UIUtils.anim2Up(this);
			
		}
		
	}
	
	public class MessageBoxListAdapter extends BaseSwipeAdapter<Notification, MessageBoxListAdapter.ViewHolder> {

		public MessageBoxListAdapter(Context context) {
			super(context, R.layout.item_messagebox_list);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.contentTv = (TextView) view.findViewById(R.id.contentTv);
			viewHolder.img = (ImageView) view.findViewById(R.id.img);
			viewHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);
			viewHolder.typeTv = (TextView) view.findViewById(R.id.typeTv);
			viewHolder.doDelete= (TextView) view.findViewById(R.id.common_swip_delete);
			viewHolder.swipEdit = (TextView) view.findViewById(R.id.common_swip_edit);
			return viewHolder;
		}

		@Override
		protected View initView(final int position, ViewHolder viewHolder, final Notification item, View view, ViewGroup parent) {
			// Only types 1 to 5 set an icon; for any other type this method leaves the image view
			// untouched.
			if (item.getNotificationTypeId() == 1)
				viewHolder.img.setImageResource(R.drawable.icon_notification_system);
			else if (item.getNotificationTypeId() == 2)
				viewHolder.img.setImageResource(R.drawable.icon_notification_order);
			else if (item.getNotificationTypeId() == 3)
				viewHolder.img.setImageResource(R.drawable.icon_notification_visit);
			else if (item.getNotificationTypeId() == 4)
				viewHolder.img.setImageResource(R.drawable.icon_notification_alienate);
			else if (item.getNotificationTypeId() == 5)
				viewHolder.img.setImageResource(R.drawable.icon_notification_birthday);
			
			viewHolder.typeTv.setText(item.getNotificationTypeName());
			// Status 1 draws the type name in dark purple, and every other status draws it in
			// gray.
			if (item.getStatus() == 1) {
				viewHolder.typeTv.setTextColor(getContext().getResources().getColor(R.color.dark_purple));
			} else {
				viewHolder.typeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
			}
			viewHolder.contentTv.setText(Strings.text(item.getContent()));
			viewHolder.timeTv.setText(Strings.textDate(item.getTime(), "yyyy年MM月dd日 HH:mm"));
			
			
			// The edit action is always hidden, so delete is the only swipe action.
			viewHolder.swipEdit.setVisibility(View.GONE);
			viewHolder.doDelete.setVisibility(View.VISIBLE);
			viewHolder.doDelete.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The dialog opens on the press itself, and returning true consumes that
					// press. Every other touch action returns false and falls through.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						new PWConfirmDel(getContext()).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// action() runs the server delete, and callback() then receives
								// its result as the String object along with the code what.
								aq.action(new Action<String>() {
									@Override
									public String action() {
										return NotificationService.getInstance().delete(item);
									}

									@Override
									public void callback(int what, String url, String object, AjaxStatus status) {
										// Only what == 0 counts as success; any other code leaves
										// the row in place and shows no message.
										if (what == 0) {
											UIUtils.showToast(aq.getContext(), "删除成功");
											// The row is found by the item that was deleted on
											// the server.
											adapter.remove(item);
											adapter.notifyDataSetChanged();
										}
										
									}
								});
								
								
							}
						}).show();
						return true;
					}
					return false;
				}
			});
			return view;
		}

		/**
		 * Holds the row's views so initView can fill them in without looking them up again.
		 */
		public final class ViewHolder {
			private ImageView img;
			private TextView typeTv;
			private TextView contentTv;
			private TextView timeTv;
			private TextView swipEdit;
			private TextView doDelete;
		}

	}

}
