/*
 * Lists the product SKUs of a stock request for editing, grouped under brand headers, and lets the
 * user type a quantity or delete a SKU. setData stores the list, marks through initContent which
 * items carry a brand header, and refreshes the view. getView then shows the header only on marked
 * items. Typed quantities are written straight back into the bound ProductSku by a text watcher.
 * Deleting removes the item from the shared list, posts a StockEvent with code 2 on the default
 * EventBus, and passes the list back through setData so the headers are recomputed.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.event.StockEvent;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockAddApplyAgainAdapter extends BaseAdapter  {

	/**
	 * The list is shared with the caller: getData returns it as is, and deletion removes from it
	 * directly.
	 */
	private List<ProductSku>  data ;
	
	private Context  mContext ;
	
	public StockAddApplyAgainAdapter(Context context){
		this.mContext = context ;
	}

	public List<ProductSku> getData() {
		return data;
	}

	public void setData(List<ProductSku> data) {
		// data must not be null here, because initContent iterates it. initContent runs before
		// notifyDataSetChanged, so the header flags are in place when rows are redrawn.
		this.data = data;
		initContent();
		notifyDataSetChanged();
	}
	
	
	/**
	 * Marks the first SKU of each brand, in list order, as the header carrier. For brands X, Y, X,
	 * the first and second items get a header and the third does not.
	 */
	private void initContent(){
		Map<String ,ProductSku> set = new HashMap<String,ProductSku>() ;
		for(ProductSku en : data ){
			// Every flag is cleared first, because after a deletion a different item may now be
			// the first of its brand.
			en.setShowHead(false);
			// containsKey keeps the earliest SKU per brand name. A null brand name is a valid
			// HashMap key, so all SKUs without a brand share one header.
			if(!set.containsKey(en.getProductBrandName())){
				set.put(en.getProductBrandName(), en);
			}
		}
		
		for(Map.Entry<String, ProductSku> entry : set.entrySet()){
			for(ProductSku en : data ){
				// Identity comparison picks out the exact stored object, so two SKUs with equal
				// contents are still told apart.
				if(en == entry.getValue()){
					// Only that first SKU of the brand shows the brand header.
					en.setShowHead(true);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return this.data == null ? 0 : this.data.size() ;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ProductSku itemEntity = data.get(position);
		OutViewHolder outViewHolder;
		// Inflated views keep their holder in the tag, so recycled rows reuse the children already
		// looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_out_layout, null);
			outViewHolder = new OutViewHolder(convertView);
			convertView.setTag(outViewHolder);
		} else {
			outViewHolder = (OutViewHolder) convertView.getTag();
		}
			
		outViewHolder.stock_num.setText("数量: " + itemEntity.getStockNumber());
		outViewHolder.stockName.setText(itemEntity.getProductName());
		// The header and its divider are set in both branches because a recycled row may come from
		// a header item.
		if(itemEntity.isShowHead()){
			outViewHolder.stockSureTitleRel.setVisibility(View.VISIBLE);
			outViewHolder.stockLine.setVisibility(View.VISIBLE);
	        /**品牌*/
	        outViewHolder.stockBrandName.setText(Strings.text(itemEntity.getProductBrandName()));
		}else{
			outViewHolder.stockSureTitleRel.setVisibility(View.GONE);
			outViewHolder.stockLine.setVisibility(View.GONE);
		}

		class MyTextWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reads the item from the edit text's tag instead of capturing one.
                // This lets the single watcher kept per holder write into whichever SKU the row
                // currently shows.
                ProductSku bean = (ProductSku) outViewHolder.numEdit.getTag();
                bean.setQuantity(s.toString());
            }
        }
		
		// The tag is set before the setText below, so the afterTextChanged that setText triggers
		// writes into the new item, not the one this recycled row showed before. As a result, an
		// item with a null or empty quantity ends up holding an empty string.
		outViewHolder.numEdit.setTag(itemEntity);
		outViewHolder.numEdit.clearFocus();
		// The watcher is added only once per holder, because adding one on each bind would stack
		// watchers on recycled views.
		if (outViewHolder.numWatcher == null) {
			outViewHolder.numWatcher = new MyTextWatcher();
			outViewHolder.numEdit.addTextChangedListener(outViewHolder.numWatcher);
		}
		if(!TextUtils.isEmpty(itemEntity.getQuantity())){
			outViewHolder.numEdit.setText(itemEntity.getQuantity());
		}else{
			outViewHolder.numEdit.setText("");
		}

		// position is captured at bind time. setData then refreshes the list so every row is
		// rebound, and later taps use the updated positions.
		outViewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData().remove(position);
				EventBus.getDefault().post(new StockEvent(2, itemEntity));
				setData(getData());
			}
		});
		
		return convertView;
	}
	
	 /**
	  * Holds the row's child views and the one text watcher attached to numEdit.
	  */
	 class OutViewHolder {
		 TextView stock_num;
		 TextView stockName;
		 TextView itemNumsHint;
		 EditText numEdit;
		 TextWatcher numWatcher;
		 ImageView delete;

	     RelativeLayout stockSureTitleRel;
	     TextView stockLine;
	     TextView stockBrandName;

	        public OutViewHolder(View convertView) {
	        	stock_num = (TextView) convertView
					.findViewById(R.id.item_number_text_view);
				stockName = (TextView) convertView.findViewById(R.id.item_name_text_view);
				itemNumsHint = (TextView) convertView.findViewById(R.id.item_nums_hint);
				numEdit = (EditText) convertView.findViewById(R.id.item_nums_text_view);
				delete = (ImageView) convertView.findViewById(R.id.item_delete_image_view);

	            stockSureTitleRel=(RelativeLayout)convertView.findViewById(R.id.head_rel);
	            stockLine=(TextView)convertView.findViewById(R.id.line_top);
	            stockBrandName=(TextView)convertView.findViewById(R.id.stock_brand_name_text_view);
	            
	        }
	    }

}
