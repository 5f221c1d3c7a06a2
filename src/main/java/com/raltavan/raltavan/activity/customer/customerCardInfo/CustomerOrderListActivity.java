/*
 * Lists the single-purchase (单次) goods a member has bought, paged through an XListView. initViews
 * reads the customer, builds a PagedListListener whose doLoad calls
 * ProductService.findProductsList with the customer's code, and doAction requests the first page
 * through startLoadMore. The inner MyAdapter fills each Goods row with quantity, date, amount and
 * type label, plus markers for gifts and refunds. Only rows whose status is REFUND respond to
 * taps, which open AcTradeDetail.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 会员-单次
 * 
 */
public class CustomerOrderListActivity extends BaseAc {
	private Customer customer=null;
	private MyAdapter adapter;
	private XListView listView=null;
	private PagedListListener<Goods> listener;

	@Override
	protected void initViews( Bundle savedInstanceState) {
		 setContentView(R.layout.common_xlistview);
		 setTitle( "单次");
		 
		 Bundle bundle = getIntent().getExtras();
		 if (bundle != null) {
			 // customer stays null when there are no extras, yet doLoad calls customer.getCode(),
			 // so a customer extra is a precondition.
			 customer = (Customer) bundle.getSerializable( "customer");
		 }
		 
		 listView = (XListView) aq.id( R.id.common_xlistview).getListView();
		 adapter = new MyAdapter(this);
		 // Created with both the list view and the adapter before doAction runs, so the listener
		 // exists when startLoadMore triggers the first page.
		 listener = new PagedListListener<Goods>(aq,listView, adapter){
				@Override
				protected BaseListModel<Goods> doLoad(int curPage, int perPage) {
				    return ProductService.getInstance().findProductsList(curPage,
				    		perPage, customer.getCode(),false);
				}  
		 };
		 
		 listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
			     int position, long id) {
				 Goods goods = (Goods) parent.getItemAtPosition( position);
				 // getStatus() is dereferenced here, so every row needs a non-null status; taps on
				 // rows not marked REFUND do nothing.
				 if (goods.getStatus().equals("REFUND")) {
					 Bundle bundle1 = new Bundle();
					 bundle1.putString("code", goods.getCode());
					 // The goods code, meta type and gift flag are passed under the keys code,
					 // type and isGifts.
					 bundle1.putString("type", goods.getGoodsMetaType());
					 bundle1.putBoolean("isGifts", goods.isGift());
					 GoPageUtil.goPage( CustomerOrderListActivity.this, AcTradeDetail.class, bundle1);
				}
				 
						 
		     }
		 });
		 
		 doAction();
	}
	  
	
	private void doAction() {
		listView.startLoadMore();
	}
	
		/**
		 * Row adapter over item_goods_list_cell: initViewHolder looks up the views once per row
		 * view, and initView fills them for each Goods.
		 */
		public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder> {			
			
			public final class ViewHolder {
				public TextView timeText;
				public TextView dateText;
				public TextView moneyText;
				public TextView TypeNameText;
				public ImageView GoodsImg;
				public ImageView giftsVoidImg;
				public TextView voidText;
			    public TextView productNameText;
			    public ImageView rightImg;
		 }
		
		
		public MyAdapter(Context context) {
			 super( context, R.layout.item_goods_list_cell);
		 }
		
		@Override
		protected View initView(int position,
				MyAdapter.ViewHolder holder, Goods data, View view,
				ViewGroup parent) {
			
			holder.timeText.setText( Strings.text(data.getQuantity()));
			holder.dateText.setText( Strings.textDate(data.getCreatedAt()));
			// Gift rows show origin price times quantity rather than the stored amount; for
			// example, an origin price of 30.00 and a quantity of 3 shows 90.00.
			if (data.isGift()){
				holder.moneyText.setText( Strings.textMoneyByYuan(data.getOriginPrice().multiply( new BigDecimal( data.getQuantity()))));
			}else{
				holder.moneyText.setText( Strings.textMoneyByYuan(data.getAmount()));	
			}
			
			holder.productNameText.setText( Strings.text(data.getGoodsNameR()));
	        // The label stays blank unless the meta type is SERVICE (单次消费) or PRODUCT (客装产品); a
	        // null type also leaves it blank.
	        String typeName="";
			if (data.getGoodsMetaType()!=null&&data.getGoodsMetaType().equals("SERVICE")) {
				typeName="单次消费";
			}else if(data.getGoodsMetaType()!=null&&data.getGoodsMetaType().equals("PRODUCT")){
				typeName="客装产品";
			}
		    
			holder.TypeNameText.setText( typeName);
			
			// The gift marker text is toggled both ways because row views are recycled and could
			// keep a previous row's state.
			if(data.isGift()){
				holder.voidText.setVisibility( View.VISIBLE);
			}else{
				holder.voidText.setVisibility( View.GONE);
			}
			
			// A refunded gift shows the void image and a refunded purchase shows the refund image;
			// both show the arrow, matching the rows that respond to taps. Other statuses hide all
			// three images.
			if (data.getStatus().equals("REFUND")) {
				if (data.isGift()) {
					holder.giftsVoidImg.setVisibility( View.VISIBLE);
					holder.GoodsImg.setVisibility( View.GONE);
				}else {
					holder.giftsVoidImg.setVisibility( View.GONE);
					holder.GoodsImg.setVisibility( View.VISIBLE);
				}
				holder.rightImg.setVisibility( View.VISIBLE);
			}else {
				holder.GoodsImg.setVisibility( View.GONE);
				holder.giftsVoidImg.setVisibility( View.GONE);
				holder.rightImg.setVisibility( View.GONE);
			}
		
			
			return view;
		}

		@Override
		protected MyAdapter.ViewHolder initViewHolder(View convertView,
				MyAdapter.ViewHolder holder) {
			
			// A fresh holder is always built here, and the holder passed in is ignored.
			holder = new ViewHolder();
			holder.timeText = (TextView)convertView.findViewById(R.id.item_time_text_view);
			holder.moneyText = (TextView)convertView.findViewById(R.id.item_price_text_view);
			holder.dateText = (TextView)convertView.findViewById(R.id.item_date_text_view);
			holder.productNameText = (TextView)convertView.findViewById(R.id.item_goods_name_text_view);
			holder.TypeNameText = (TextView)convertView.findViewById(R.id.item_type_name_text_view);
			holder.voidText = (TextView)convertView.findViewById(R.id.item_goods_list_type_text_view);
			holder.GoodsImg = (ImageView)convertView.findViewById(R.id.item_over_goods_image_view);
			holder.giftsVoidImg = (ImageView)convertView.findViewById(R.id.item_void_goods_image_view);
			holder.rightImg = (ImageView)convertView.findViewById(R.id.right_cell_img);
			return holder;
		}

	
	}



	
}
