/*
 * Shows the notification list as a paged XListView, with a banner when the stored push flag is off
 * and a settings entry in the title bar. initViews builds the adapter, hands it to a
 * PagedListListener with the list and aq, wires the click listeners, sets the banner and then
 * starts loading. Tapping a row opens a form chosen by the notification type. Each row also has a
 * swipe delete button that asks for confirmation in a popup and then deletes through
 * NotificationService.
 */
package com.raltavan.raltavan.fragment;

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
import com.raltavan.raltavan.activity.notification.AcNotificationSetting;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.usercenter.AcSetting;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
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

public class EmployeeMsgBoxFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Banner that opens AcSetting when clicked. initSubTitle makes it visible only while the
	 * stored flag is false.
	 */
	private RelativeLayout infoRe ;
	private XListView listview;
	private MessageBoxListAdapter adapter ;
	/**
	 * Last value read by initSubTitle. It holds false until that first read.
	 */
	private Boolean accept_message = false;
	
	@Override
	public int initInflateView() {
		return R.layout.n_ac_messagebox;
	}
	
	
	@Override
	protected View initViews(View view, Bundle savedInstanceState) {
		setTitle("提醒");
		setRightText("设置");
		listview = (XListView) view.findViewById(R.id.listview);
		adapter = new MessageBoxListAdapter(getActivity());
		// Pages are requested through doLoad(page, size). Nothing loads until startLoad is called
		// at the end of initViews.
		PagedListListener<Notification> ms = new PagedListListener<Notification>(aq,listview,adapter) {
			@Override
			protected BaseListModel<Notification> doLoad(int page, int size) {
				return null;
			}
		};
		listview.setOnItemClickListener(this);
		listview.setPullRefreshEnable(true);
		infoRe=(RelativeLayout) view.findViewById(R.id.infoRe);
		
		// onClick finds this banner by comparing the view with infoRe, so infoRe must be assigned
		// before this listener is set.
		infoRe.setOnClickListener(this);
		// Must run after infoRe is found, because it sets that view's visibility.
		initSubTitle();
		// Loading starts last, after the list listeners and the banner are ready.
		ms.startLoad();

		return view;
	}
	
	private void initSubTitle() {
		// An unset key reads as true, so the banner stays hidden until the flag is stored as
		// false.
		accept_message = Local.getSPBoolData("if_open_tuisong", true);
		if (!accept_message) {
			infoRe.setVisibility(View.VISIBLE);
		} else {
			infoRe.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click. Only the banner gets extra handling here.
		super.onClick(v);
		if(v==infoRe){
			GoPageUtil.goPage(getActivity(), AcSetting.class);
			UIUtils.anim2Left(getActivity());
		}
	}
	
	@Override
	protected void onRightClick(View v) {
		GoPageUtil.goPage(getActivity(), AcNotificationSetting.class);
		UIUtils.anim2Left(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Notification msg = (Notification) parent.getItemAtPosition(position);
		int typeID = msg.getNotificationTypeId();
		Bundle bundle = new Bundle();
		// Type 2 opens AcNurseLogForm with request code 1001, and types 3 to 5 open AcVisitForm
		// with 1000. The bundle keys differ: customerId/customerName for the first, id/name/phone
		// for the second. Type 1 and any other value open nothing.
		if(typeID==2){
			bundle.putInt("customerId", msg.getCustomerId());
			bundle.putString("customerName", msg.getCustomerName());
			GoPageUtil.goPage(getActivity(), AcNurseLogForm.class,bundle,1001);
			UIUtils.anim2Up(getActivity());
		}else if(typeID==3||typeID==4||typeID==5){
			bundle.putInt("id", msg.getCustomerId());
			bundle.putString("name", msg.getCustomerName());
			bundle.putString("phone", msg.getMobile());
			GoPageUtil.goPage(getActivity(), AcVisitForm.class, bundle,1000);
			UIUtils.anim2Up(getActivity());
		}
		
	}
	
	/**
	 * Swipe adapter whose rows use item_messagebox_list. Each row shows the icon, type name,
	 * content and time, plus a swipe delete button.
	 */
	public class MessageBoxListAdapter extends BaseSwipeAdapter<Notification,MessageBoxListAdapter.ViewHolder>{
		
		public  MessageBoxListAdapter(Context aContext){
			super(aContext,R.layout.item_messagebox_list);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			// Looks up each child view once for a row, so initView can fill the holder without
			// searching again.
			ViewHolder mHolder= new ViewHolder();
			mHolder.contentTv = (TextView) view
					.findViewById(R.id.contentTv);
			mHolder.img = (ImageView) view
					.findViewById(R.id.img);
			mHolder.timeTv = (TextView) view
					.findViewById(R.id.timeTv);
			mHolder.typeTv=(TextView)view.findViewById(R.id.typeTv);
			mHolder.doDelete = (TextView)view.findViewById(R.id.common_swip_delete);
			mHolder.swipEdit = (TextView)view.findViewById(R.id.common_swip_edit);
			return mHolder;
		}

		@Override
		protected View initView(final int position, ViewHolder viewHolder,
				final Notification item, View view, ViewGroup parent) {
			
			// Each type from 1 to 5 maps to its own icon, the same type ids that onItemClick uses.
			if(item.getNotificationTypeId()==1){
				viewHolder.img.setImageResource(R.drawable.icon_notification_system);
			}else if(item.getNotificationTypeId()==2){
				viewHolder.img.setImageResource(R.drawable.icon_notification_order);
			}else if(item.getNotificationTypeId()==3){
				viewHolder.img.setImageResource(R.drawable.icon_notification_visit);
			}else if(item.getNotificationTypeId()==4){
				viewHolder.img.setImageResource(R.drawable.icon_notification_alienate);
			}else if(item.getNotificationTypeId()==5){
				viewHolder.img.setImageResource(R.drawable.icon_notification_birthday);
			}
			viewHolder.typeTv.setText(item.getNotificationTypeName());
			// Status 1 draws the type name in dark purple, and any other status draws it in gray.
			if(item.getStatus()==1){
				viewHolder.typeTv.setTextColor(getContext().getResources().getColor(R.color.dark_purple));
			}else{
				viewHolder.typeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
			}
			viewHolder.contentTv.setText(Strings.text(
					item.getContent()));
			// Formats the timestamp with the given Chinese date pattern through Strings.textDate.
			viewHolder.timeTv.setText(Strings.textDate(
					item.getTime(), "yyyy年MM月dd日 HH:mm"));
			
			// Only the delete action is offered, so the edit button is hidden on every row.
			viewHolder.swipEdit.setVisibility(View.GONE);
			viewHolder.doDelete.setVisibility(View.VISIBLE);
			viewHolder.doDelete.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts on ACTION_DOWN alone: it shows a new confirm popup and returns true to
					// consume the touch. All other actions return false and pass through.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						final PWConfirmDel delContact = new PWConfirmDel(getContext());
						delContact.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The delete runs through aq.action. The row leaves the list only
								// when the callback reports code 0, so a failed delete keeps it.
								aq.action(new Action<String>() {
									@Override
									public String action() {
										return NotificationService.getInstance().delete(item);
									}

									@Override
									public void callback(int code, String url, String json, AjaxStatus status) {
										if (code == 0) {
											UIUtils.showToast(aq.getContext(),
													"删除成功");
											// Removes the item at the position captured when the
											// row was bound, then redraws the list.
											adapter.remove(adapter.getItem(position));
											adapter.notifyDataSetChanged();
										}
									}
								});
							}
						});
						delContact.show();
						return true;
					}
					return false;
				}
			});
			
			return view;
		}

		/**
		 * Holds the row's child views, filled once by initViewHolder and read by initView.
		 */
		public final class ViewHolder {
			private TextView contentTv;
			private TextView timeTv;
			private ImageView img;
			private TextView typeTv;
			private TextView doDelete;
			private TextView swipEdit;
		}

	}
	
}
