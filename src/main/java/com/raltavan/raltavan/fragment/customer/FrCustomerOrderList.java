/*
 * Lists one customer's cards, not orders, a page at a time in an XListView with its header hidden.
 * initViews reads the "customer" argument into shopCode and customerCode and builds a
 * PagedListListener whose doLoad fetches card pages from CardService by customerCode. doAction
 * then resets to page 1 and starts loading. Tapping a card opens its detail by card code, and the
 * adapter's button with value 2 fills the order field from the customer and card and opens the
 * order form with it.
 */
package com.raltavan.raltavan.fragment.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.card.AcCardDetail;
import com.raltavan.raltavan.activity.order.OrderFormActivity;
import com.raltavan.raltavan.adapter.FrCustomerOrderAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/*
 * 
 * 顾客卡列表和订单列表
 */
public class FrCustomerOrderList extends BaseFragment implements FrCustomerOrderAdapter.OnMyListItemClickListener{

	private FrCustomerOrderAdapter adapter;
	
	private String shopCode;	//顾客所属店铺
	
	private String customerCode; //顾客code
	
	/**
	 * One Order instance is reused. Each value-2 click overwrites its fields and puts that same
	 * object into the bundle.
	 */
	private Order order = new Order(); //订单属性
	
	private Customer customer = new Customer(); //顾客属性
	
	private XListView listView = null;

	private PagedListListener<Card> listener = null;

	@Override
	protected View initViews(View view, Bundle savedInstanceState) {
		
		//隐藏头部
		aq.id(R.id.common_xlistview_relative_layout).gone();
		
		aq.id(R.id.common_xlistview_title).gone();  
		
		customer = (Customer)getArguments().getSerializable("customer");
		
		if(customer != null){
			
			// A null shop code becomes "", but customerCode may stay null; with no customer
			// argument, both stay null.
			shopCode = customer.getShopCode() == null ? "" : customer.getShopCode();
			
			customerCode = customer.getCode();
		}
		
		//列表显示
		adapter = new FrCustomerOrderAdapter(getActivity());
		
		adapter.setListItemClickListener(this);
		
		listView = (XListView) view.findViewById(R.id.common_xlistview);
		
		listener = new PagedListListener<Card>(aq, listView, adapter) {
			
			@Override
			protected BaseListModel<Card> doLoad(int page,int rows) {
				
				//获取某顾客所有卡list
				return CardService.getInstance().findCustomerCardAllList(customerCode, page, rows, null, false, -1, -1);
			}
		};
		
		//列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Card card = (Card) parent.getItemAtPosition(position);
				
				// Rows that yield no Card are ignored.
				if(card != null){
					
					//点击跳转到卡详情界面
					Bundle bundle = new Bundle();
					bundle.putString("cardCode", ((Card) parent.getItemAtPosition(position)).getCode());
					GoPageUtil.goPage(getActivity(), AcCardDetail.class, bundle);
					UIUtils.anim2Left(getActivity());
				}
			}
		});
		
		doAction();
		return view;
	}

	private void doAction(){
		// Setting page 1 before startLoadMore makes the load begin from the first page.
		listener.setCurPage(1);
		listView.startLoadMore();
	}
	
	@Override
	public int initInflateView() {
		return R.layout.common_xlistview;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * 
	 * 卡点击类型
	 */
	@Override
	public void setOnItemClick(Card card, int position,int value) {
		
		switch (value) {
		// Only value 2 is handled; any other click type from the adapter does nothing.
		case 2:

			order.setCustomerName(Strings.text(customer.getCustomerName()));
			order.setProductName(card.getProductName());
			order.setCategoryId(card.getCategoryId());
			order.setUserName(customer.getOwnerName());
			order.setShopCode(shopCode);
			order.setDuration(Strings.getHalfTime(card.getProductDuration()));
			// The start time is the moment of the click; the form receives it already filled.
			order.setStartTime(new Date());
			
			//跳转到下单界面
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", order);
			bundle.putInt("cardType", 101);
			GoPageUtil.goPage(getActivity(), OrderFormActivity.class, bundle);
			UIUtils.anim2Up(getActivity());
			break;
		}
		
	}
}
