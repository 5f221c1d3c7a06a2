/*
 * Shows the products of one category and series, chosen through intent extras, as an editable list
 * of handwork-fee or points values, and saves the edits in one batch. The headWork extra sets the
 * mode for the whole screen: the title, the row layout, which Product fields the edit boxes read
 * and write, and the type string sent on save. Each onResume fetches the list into products. The
 * adapter renders from that shared list, and its text watchers write typed values straight back
 * into the Product objects. Tapping the right-hand button copies each product's code, value and
 * gift value into sProducts and sends them through updata, which closes the screen on success.
 */
package com.raltavan.raltavan.activity.headintegral;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.HeadIntegralService;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class HeadWorkIntegralPriceActivity extends BaseAc {
	private XListView xList;
	private HeadIntegralListAdapter adapter;
	/**
	 * Rows shown by the adapter. Each load replaces it, and the row watchers edit it in place, so
	 * it holds unsaved changes until the next reload.
	 */
	private List<Product> products = new ArrayList<Product>();
	/**
	 * Save payload rebuilt from products on each save tap; it is cleared first so repeated taps do
	 * not send rows twice.
	 */
	private List<Product> sProducts = new ArrayList<Product>();
	private String BrandName;
	/**
	 * True for handwork-fee mode, false for points mode; set once from the intent and read by the
	 * adapter, the watchers and the save path.
	 */
	private boolean headWork=false;
	private String typeName;
	private String BrandCode;
	private String typeCode;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_head_integral_price);
		headWork = this.getIntent().getBooleanExtra("headWork", false);
		BrandName = this.getIntent().getStringExtra("BrandName");
		BrandCode = this.getIntent().getStringExtra("BrandCode");
		typeName = this.getIntent().getStringExtra("typeName");
		typeCode = this.getIntent().getStringExtra("typeCode");
		onlyCategory = this.getIntent().getBooleanExtra("onlyCategory", false);
		if(headWork){
			setTitle("手工费设置");
		}else{
			setTitle("积分设置");
			
		}
		// The header joins category and series names, e.g. a category X with series Y shows as
		// X·Y.
		aq.id(R.id.tv_name).text(BrandName+"·"+typeName);
		xList = (XListView) aq.id(R.id.head_detail_listView).getListView();
		// The adapter is created here but attached to the list only after a load succeeds.
		adapter = new HeadIntegralListAdapter(this);
		
		
	}

	/**
	 * When set, the list is fetched for the category alone rather than for a category and series
	 * pair; the setting screen sets it for its default-series row.
	 */
	private boolean onlyCategory;
	/**
	 * 加载商品列表
	 */
	private void doLoadProductList() {
		aq.action(new Action<BaseListModel<Product>>() {
			@Override
			public BaseListModel<Product> action() {

				// The three-argument overload is used for a whole category, the two-argument one
				// for category plus series.
				return  onlyCategory?
						   ProductService.getInstance().getListCardByCategory(BrandCode, typeCode, onlyCategory)
						  :ProductService.getInstance().getListCardByCategory( BrandCode, typeCode);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {
				// 商品列表加载成功
				if (code == 0 && object != null) {
					 // Empties the previous list object before the reference is swapped; a null
					 // list from the server becomes an empty list, so getCount never sees null.
					 products.clear();
					 products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
					 // 列表数据加载成功
					 if (products.size() > 0) {
						// The save button is offered only when there are rows to save; an empty
						// result clears its text.
						setRightText("保存");
					 }else{
						setRightText("");  
					 }
					 
					 // Setting the adapter on each load ties the list to the latest products;
					 // pull-to-load-more is turned off since one request returns the whole list.
					 xList.setAdapter(adapter);
					 adapter.notifyDataSetChanged();
					 xList.setPullLoadEnable(false);
				 }
			}
		});
	}

	
   
  @Override
  protected void onResume() {
  	super.onResume();
  	// Loading here rather than in initViews fetches the list on first show and again each time the
  	// screen comes back to the front, which replaces any edits not yet saved.
  	doLoadProductList();
  }
  
  public class HeadIntegralListAdapter extends BaseAdapter {

		private Context mContext;

		public HeadIntegralListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Product product = products.get(position);
			 // A fresh holder is built on every call but is kept only when a new row is inflated;
			 // recycled rows take the holder stored in their tag.
			 ViewHolder holder = new ViewHolder();
             if (convertView == null) {
            	 // The layout depends on the mode; both layouts are expected to contain every id
            	 // looked up below.
            	 if(headWork){
                	 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_head_price, null);  
            	 }else{
            		 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_price, null);   
            	 }            
                 holder.item_product_group_name=((TextView) convertView.findViewById(R.id.item_product_group_name));
                 holder.lable_card_price=((TextView) convertView.findViewById(R.id.lable_card_price));
                 holder.label_price=((TextView) convertView.findViewById(R.id.label_price));
                 // The labels as inflated are kept so that each bind can restore them before the
                 // card-type override below.
                 holder.defCardLabel = aq.id(holder.lable_card_price).getText();
                 holder.defPriceLabel = aq.id(holder.label_price).getText();
                 holder.item_product_service_two_type=((ImageView) convertView.findViewById(R.id.item_product_service_two_type));
                 holder.item_disabled=((TextView) convertView.findViewById(R.id.item_disabled));
               	 holder.item_product_group_price=((TextView) convertView.findViewById(R.id.item_product_group_price));
                 holder.item_product_group_card_price=((TextView) convertView.findViewById(R.id.item_product_group_card_price));
                 holder.ed_price=((EditText) convertView.findViewById(R.id.ed_price1));
                 holder.ed_price_give=((EditText) convertView.findViewById(R.id.ed_price2));
                 holder.item_product_group_card_ci=((TextView) convertView.findViewById(R.id.item_product_group_card_ci));
                 convertView.setTag(holder);

             } else {
                 holder = (ViewHolder) convertView.getTag();
             }
             // Tags are set before the boxes are filled. A watcher already on a recycled row fires
             // on setText, so it writes into this row's product and not the one the row showed
             // before.
             holder.ed_price.setTag(product);
             holder.ed_price_give.setTag(product);
             // A null period type hides the badge; MONTH, QUARTER, HALFYEAR and YEAR each show
             // their own drawable.
             if(product.getThrLevType()!=null){
            	 if(product.getThrLevType().equals("MONTH")){
            		 aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_month_card); 
            	 }else if(product.getThrLevType().equals("QUARTER")){
            		 aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_quarter_card); 
            	 }else if(product.getThrLevType().equals("HALFYEAR")){
            		 aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_half_year_card); 
            	 }else if(product.getThrLevType().equals("YEAR")){
            		 aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_year_card); 
            	 } 
             }else{
            	 aq.id(holder.item_product_service_two_type).gone(); 
             }   
             holder.item_product_group_name.setText(Strings.text(product.getName()));
             // NORMAL and IN_DELIVERING count as enabled, and any other non-null status counts as
             // disabled.
             if(product.getStatus()!=null){
            	 if(product.getStatus().equals("NORMAL")||product.getStatus().equals("IN_DELIVERING")){
                	 aq.id(holder.item_disabled).visible();
                	 aq.id(holder.item_disabled).text("已启用");
                 }else{
                	 aq.id(holder.item_disabled).visible(); 
                	 aq.id(holder.item_disabled).text("已禁用");
                 }  
             }
           
             aq.id(holder.item_product_group_price).text(Strings.textMoneyByYuan(product.getPrice()) + "元");
             // Restoring the default labels first stops a recycled row from keeping the count-card
             // or timed-card labels of the product it showed before.
             aq.id(holder.lable_card_price).text(holder.defCardLabel);
             aq.id(holder.label_price).text(holder.defPriceLabel);
             if(product.getTwoLevType()!=null){
            	 if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
    				aq.id(holder.lable_card_price).text("办卡价格:");
    				aq.id(holder.label_price).text("单次价格:");
     			} else if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
    				aq.id(holder.lable_card_price).text("优惠价格:");
    				aq.id(holder.label_price).text("市场价格:"); 
    			}
             }
            
            

     		// A null or false unlimited flag shows the card count and true shows 无限, so a count of
     		// 10 becomes 10次.
     		String cardcount = null;
     		if (product.getUnlimited() == null) {
     			cardcount = Strings.text(product.getCardCount());
     		} else if (product.getUnlimited().equals(true)) {
     			cardcount ="无限";
     		} else if (product.getUnlimited().equals(false)) {
     			cardcount = Strings.text(product.getCardCount());
     		}
     		
             aq.id(holder.item_product_group_card_price).text(Strings.textMoneyByYuan(product.getAmount()) + "元");
            
             aq.id(holder.item_product_group_card_ci).text(cardcount+"次");
             // In handwork-fee mode the boxes show sgf values converted to yuan; in points mode
             // they show jf values as plain text. The product's generic value and gift value are
             // reset from the same fields.
             if(headWork){
       	    	 aq.id(holder.ed_price).text(Strings.textMoneyByYuan(product.getSgfValue()));   
       	    	 product.setValue(Strings.parseMoney(""+product.getSgfValue()));
       	    	 aq.id(holder.ed_price_give).text(Strings.textMoneyByYuan(product.getSgfGiftValue())); 
       	    	 product.setGiftValue(Strings.parseMoney(""+product.getSgfGiftValue()));
       	     }else{
       	    	 aq.id(holder.ed_price).text(Strings.text(product.getJfValue())); 
       	    	 product.setValue(Strings.parseMoney(""+product.getJfValue()));
       	    	 aq.id(holder.ed_price_give).text(Strings.text(product.getJfGiftValue())); 
       	    	 product.setGiftValue(Strings.parseMoney(""+product.getJfGiftValue()));
       	     }
             final ViewHolder finalHolder = holder;
             // Clears any focus the recycled boxes held from a previous row.
             holder.ed_price.clearFocus();
             holder.ed_price_give.clearFocus();
             // Watchers are added once per inflated view. Without the flag, every rebind of a
             // recycled row would add another pair, and each keystroke would run all of them.
             if (!holder.watched) {
             holder.watched = true;
        	 holder.ed_price.addTextChangedListener(new TextWatcher() {
         		
         			@Override
         			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         				
         			}
        
         			@Override
         			public void onTextChanged(CharSequence s, int start, int before, int count) {
         			
         			}
         			@Override
         			public void afterTextChanged(Editable s) {
         			    // Empty text is ignored, so clearing the box keeps the last non-empty
         			    // value in the product. Handwork fees are parsed by parseMoneyByFen into
         			    // the sgf field and points by parseMoney into the jf field, and the
         			    // generic value gets the same number.
         			    if(s.length() > 0) {
         			    	Product bean = (Product) finalHolder.ed_price.getTag();
         					if (headWork) {
         						bean.setValue(Strings.parseMoneyByFen(s.toString()));
         						bean.setSgfValue(Strings.parseMoneyByFen(s.toString()));
         						
         					}else{
         						bean.setValue(Strings.parseMoney(s.toString()));
         						bean.setJfValue(Strings.parseMoney(s.toString()));
         					}    					
         			    }
         			}
          	 });
        	 holder.ed_price_give.addTextChangedListener(new TextWatcher() {
          		
         			@Override
         			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         				
         			}
        
         			@Override
         			public void onTextChanged(CharSequence s, int start, int before, int count) {
         			
         			}
         			@Override
         			public void afterTextChanged(Editable s) {
         			    // Same rule as the price box, applied to the gift value and to the sgf or
         			    // jf gift field.
         			    if(s.length() > 0) {
         			    	Product bean = (Product) finalHolder.ed_price_give.getTag();
         					if (headWork) {
         						bean.setGiftValue(Strings.parseMoneyByFen(s.toString()));
         						bean.setSgfGiftValue(Strings.parseMoneyByFen(s.toString()));	
         					}else{
         						bean.setGiftValue(Strings.parseMoney(s.toString()));
         						bean.setJfGiftValue(Strings.parseMoney(s.toString()));
         					}   	 
         			    }
         			}
          	 });		
             }
	         return convertView;
	      }
		 /**
		  * Caches a row's views, the default label texts and whether the watchers are already
		  * attached.
		  */
		 class ViewHolder {
	     	private TextView item_product_group_name;

	     	private TextView item_product_group_price;
	     	private TextView item_product_group_card_price;
	     	private TextView item_product_group_card_ci;
	     	private ImageView item_product_service_two_type;
	     	private EditText ed_price;
	     	private EditText ed_price_give;
	     	private TextView item_disabled;
	     	private TextView lable_card_price;
	     	private TextView label_price;
	     	private CharSequence defCardLabel;
	     	private CharSequence defPriceLabel;
	     	private boolean watched;
	     }
		}
    
   //保存 
  @Override
  public void onRightClick() {
  	super.onRightClick();
  	sProducts.clear();
    // Each save sends a new Product per row that holds only the code and the mode's two values,
    // taken from the sgf or jf fields the watchers update.
    for(int i=0;i<products.size();i++){
  	   Product pro= new Product();
  	   pro.setCode(products.get(i).getCode());
  	   if(headWork){
  		   pro.setValue(products.get(i).getSgfValue());
  		   pro.setGiftValue(products.get(i).getSgfGiftValue());
  		}else{
  		   pro.setValue(products.get(i).getJfValue());
  		   pro.setGiftValue(products.get(i).getJfGiftValue());
  		}   
  	   sProducts.add(pro);
    }
    // The type string tells the service which value set the rows carry.
    if(headWork){
  	   updata("SHOUGONGFEI");
  	}else{
  	   updata("JIFEN");
  	}  
  }
  

	/**
	 * Sends sProducts in one request. The callback closes the screen on code 0; otherwise the
	 * screen stays open with the edits still in products.
	 */
	private void updata(final String  type){
			aq.action(new Action<BaseModel>() {
				
				@Override
				public BaseModel action() {
					return HeadIntegralService.getInstance().updateCardsgoodsList(sProducts,type);
				}
				
				@Override
				public void callback(int code, String url, BaseModel object,
						AjaxStatus status) {
					if(code == 0){
						finish();
					} 
				}
			});
			
			
	}

	
}
