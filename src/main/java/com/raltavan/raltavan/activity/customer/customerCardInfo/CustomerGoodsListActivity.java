/*
 * Shows a member's package cards in a paged list, filtered by a status picked in a side popup.
 * initViews reads the customer and the isHistory flag from the intent extras, sends item taps to
 * the card detail screen, and calls doAction. doAction builds a PagedListListener whose doLoad
 * queries CardService with customerCode and the current statusFlag. The popup's radio group only
 * writes statusFlag; the list is reloaded only when the confirm button dismisses the popup and
 * calls doAction again. The popup is built once and reused, and backgroundAlpha dims the window
 * while it is open and restores it on dismiss.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltavan.raltavan.activity.card.CardDetailNewActivity;
import com.raltavan.raltavan.adapter.FrCustomerOrderAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 会员-套卡
 * 
 */
public class CustomerGoodsListActivity extends BaseAc implements View.OnClickListener {

	private Customer customer=new Customer();
	private FrCustomerOrderAdapter adapter;
	private XListView listView=null;
	private PagedListListener<Card> listener=null;
	private PopupWindow popupWindow;
	private RadioGroup statusRg;
	
	/**
	 * Status filter sent to findCustomerCardAllList on every load: -1 all, 1 normal, 2 used, 3
	 * refund, as mapped from the radio buttons in showPopupWindow.
	 */
	private int statusFlag=-1;
	
	/**
	 * Taken from the customer extra; it stays null when no customer was passed, and doLoad then
	 * sends null.
	 */
	private String customerCode;
    //控制返回列表和历史列表按钮的显示
	private boolean isHistory= false;

	@Override
	protected void initViews( Bundle savedInstanceState) {
		 setContentView( R.layout.common_xlistview_goods);
		 aq.id( R.id.common_xlistview_relative_layout).gone();
		 setTitle( "套卡");
		 setRightText( "筛选");
		 
		 Bundle bundle = getIntent().getExtras();
		 // isHistory decides which of the two footer buttons is visible below; it defaults to
		 // false when the extra is absent.
		 isHistory = bundle.getBoolean( "isHistory", false);
		 customer = (Customer) bundle.getSerializable( "customer");
		 if (customer != null) {
			 customerCode = customer.getCode();
		 }

		 if (isHistory) {
		     // 回访返回列表
		     aq.id( R.id.tv_lookhistorylist).
		         getView().setVisibility( View.GONE);
		     aq.id( R.id.tv_lookbacklist).
		         getView().setVisibility( View.VISIBLE);
		 } else {
	         // 历史返回列表
	         aq.id( R.id.tv_lookhistorylist).
	         getView().setVisibility( View.VISIBLE);
	         aq.id( R.id.tv_lookbacklist).
	         getView().setVisibility( View.GONE);
		 }
		 
		 adapter=new FrCustomerOrderAdapter(this);
		 listView = (XListView) aq.id( R.id.common_xlistview).getListView();
		 listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
			     int position, long id) {
				 // The card's gift flag, code, related order and updater are passed under the keys
				 // isGift, cardCode, relatedOrder and updateBy; rows that return no card are
				 // ignored.
				 Card card = (Card) parent.getItemAtPosition( position);
				 if (card != null) {
					 Bundle bundle = new Bundle();
					 bundle.putBoolean( "isGift",((Card) parent.getItemAtPosition( position)).isGift() );
                     bundle.putString( "cardCode",((Card) parent.getItemAtPosition( position)).getCode());
                     bundle.putString( "relatedOrder",((Card) parent.getItemAtPosition( position)).getRelatedOrder());
                     bundle.putString( "updateBy",((Card) parent.getItemAtPosition( position)).getUpdateBy());
					 GoPageUtil.goPage( CustomerGoodsListActivity.this, CardDetailNewActivity.class, bundle);
					 UIUtils.anim2Left( CustomerGoodsListActivity.this);
				 }
			 }
		 });
		 
		  //返回
		 aq.id( R.id.tv_lookbacklist).clicked( new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 // The back-list button simply closes this screen and returns to the previous one.
				 finish();
			 }
		 });
	
		  //隐藏历史回访看
		 aq.id( R.id.tv_lookhistorylist).getView().setVisibility( View.GONE);
		 
		 
		 doAction();
	}



	/**
	 * Creates a new PagedListListener bound to the list view and adapter, resets it to page 1 and
	 * starts loading via startLoadMore. It runs at startup and again after the filter is
	 * confirmed, so each filter change reloads from the first page.
	 */
	private void doAction() {
		listener = new PagedListListener<Card>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Card> doLoad(int curPage, int perPage) {
			    return CardService.getInstance().findCustomerCardAllList( customerCode, 
					curPage,perPage, null, true, statusFlag, -1);
			}
		};
		
		listener.setCurPage( 1);
		listView.startLoadMore();
	}

	/**
	 * 显示套卡筛选弹框
	 * 
	 */
	@Override
    public void onRightClick() {
		showPopupWindow();
    }


	private void showPopupWindow() {  
		 // A new view is inflated on every call, but only the first one becomes the popup's
		 // content; later ones serve only as the anchor for showAtLocation.
		 View view = getLayoutInflater().inflate( R.layout.customer_taoka_pop_layout, null);  
		if (popupWindow == null) {
			// 290 dp converted to pixels, with +0.5 rounding to the nearest pixel; for example,
			// density 2.0 gives 580.5, which casts to 580.
			int width = (int) (290 * getResources().getDisplayMetrics().density + 0.5f);  
			popupWindow = new PopupWindow(view, width, WindowManager.LayoutParams.MATCH_PARENT, true);  
			//解决弹出框遮住键盘
			popupWindow.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// A non-null background is what lets a focusable PopupWindow close on outside touches
			// or Back on older Android versions.
			popupWindow.setBackgroundDrawable( new BitmapDrawable());  	
			popupWindow.setFocusable( true);
			//动画效果
			popupWindow.setAnimationStyle( R.style.popwin_anim_style);

			view.findViewById( R.id.pop_cancel_btn).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();  
				}
			});
			
			
			 //添加pop窗口关闭事件  
			 popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  	   
			     @Override  
			     public void onDismiss() {  
			    	 // Every way of closing the popup (cancel, confirm, outside touch) passes
			    	 // through here, so the window alpha is always restored to full.
			    	 backgroundAlpha( CustomerGoodsListActivity.this, 1f);  
			     }  
			 });
			
			//状态筛选
			statusRg = (RadioGroup) view.findViewById( R.id.rg_course_card_status);
			statusRg.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Radio changes only update statusFlag; nothing reloads until confirm, but the
					// value persists even if the popup is cancelled.
					switch (checkedId) {
						case R.id.rb_course_card_status_all:
							statusFlag = -1;
						  break;
						case R.id.rb_course_card_status_normal:
							statusFlag = 1;
						  break;  
						case R.id.rb_course_card_status_used:
							statusFlag = 2;
						  break;
						case R.id.rb_course_card_status_refund:
							statusFlag = 3;
						  break;  
						default:
							break;
					}
				}
			});
		
			TextView tvReset = (TextView) view.findViewById( R.id.tv_course_card_reset);
			tvReset.setOnClickListener( this);
			TextView tvConfirm = (TextView) view.findViewById( R.id.tv_course_card_confirm);
			tvConfirm.setOnClickListener( this);	
		}
	    
	    // Re-checks the button that matches the stored statusFlag, so a reopened popup shows the
	    // last choice; check() fires the listener above, which writes back the same value.
	    switch (statusFlag) {
		    case -1:
		    	statusRg.check( R.id.rb_course_card_status_all);
			  break;
		    case 1:
		    	statusRg.check( R.id.rb_course_card_status_normal);
			  break;  
			case 2:
			 	statusRg.check( R.id.rb_course_card_status_used);
			  break;
			case 3:
			 	statusRg.check( R.id.rb_course_card_status_refund);
			  break;
			default:
				break;
		}
		 
			
		//弹框显示时背景变暗 	
		backgroundAlpha( this, 0.8f);
		// Placed at the top with an x offset equal to the full screen width and a MATCH_PARENT
		// height, after the background has been dimmed to 0.8.
		popupWindow.showAtLocation(view,
				 Gravity.START|Gravity.TOP, getResources().getDisplayMetrics().widthPixels,0);
	} 
	
	/**
	 * Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND; it is called with 0.8
	 * when the popup opens and 1 when it closes.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha)  
	{  
		//控制pop的背景阴影,及背景阴影透明度  
	    WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
	    lp.alpha = bgAlpha;  
	    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
	    context.getWindow().setAttributes(lp);  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.tv_course_card_reset:
		    // Reset only re-checks "all", which sets statusFlag to -1 through the radio listener;
		    // the list is not reloaded until confirm.
		    statusRg.check( R.id.rb_course_card_status_all);
		    break;
		  case R.id.tv_course_card_confirm:
			// Dismissing first restores the background alpha; doAction then reloads page 1 with
			// the chosen statusFlag.
			popupWindow.dismiss();
			doAction();
			break;
		  default:break;
		}
	}
	
	
}
