/*
 * Backs a list of product SKUs for a stock transfer, each row showing brand, name, specification
 * and store stock, with an editable quantity field and a delete icon. setData seeds each SKU's
 * quantity from its shop stock and flags the first SKU of each brand to show a brand header. Edits
 * in a row's field are written straight back into the SKU bound to that row. getData returns that
 * same list, so the caller reads the typed quantities from it.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.Editable;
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
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferStoreAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list passed to setData, held by reference, so removals in the delete handler also change
     * the caller's list.
     */
    private List<ProductSku> data;
    private int flag = 0;

    public TransferStoreAdapter(Context context) {
        this.mContext = context;
    }

    public List<ProductSku> getData() {
        return data;
    }

    /**
     * data must not be null, since the loops dereference it. Each quantity becomes the shop stock
     * as text, so a stock of 5 gives "5", and any quantity typed before this call is replaced.
     */
    public void setData(List<ProductSku> data) {
        this.data = data;
        for (ProductSku productSku : data) {
            productSku.setQuantity(productSku.getShopStockNum() + "");
        }
        // Maps each brand name to its first SKU in list order; containsKey stops later SKUs of the
        // same brand from replacing it. With brands A, A, B, only the first A and the B get a
        // header. A null brand name is a valid HashMap key, so SKUs without a brand share one
        // header.
        Map<String,ProductSku> set = new HashMap<String,ProductSku>();
        for (ProductSku en : data) {
            // Every flag is cleared first, so a SKU that led its brand before a deletion loses its
            // header unless it still leads.
            en.setShowHead(false);
            if(!set.containsKey(en.getProductBrandName()))
                set.put(en.getProductBrandName(),en);
        }
        // A SKU shows the brand header when it is its brand's first SKU. Matching is by object,
        // not by name.
        for(Map.Entry<String, ProductSku> entry:set.entrySet()){
            for (ProductSku en : data) {
                if(en == entry.getValue())
                {
                    en.setShowHead(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero before setData is called, so the list shows nothing rather than failing.
        return (data == null) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed here; callers reach the SKUs through getData().
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final ProductSku itemEntity = data.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transfer_store, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The tag is set before the setText below. The watchers fired by that setText, and by
            // later typing, then write into the SKU now bound to this row rather than one bound
            // earlier.
            viewHolder.transferNum.setTag(itemEntity);
            viewHolder.storeRemainNum.setText("本店存量："+itemEntity.getStockNumber());
            if (itemEntity.isShowHead())
                viewHolder.headTitle.setVisibility(View.VISIBLE);
            else
                viewHolder.headTitle.setVisibility(View.GONE);

            viewHolder.brandName.setText(itemEntity.getProductBrandName());
            viewHolder.productName.setText(itemEntity.getProductName());
            viewHolder.productSpecification.setText(Strings.text(itemEntity.getGoodsStandards()) + Strings.text(itemEntity.getGoodsStandardsUnit()));
            viewHolder.transferNum.clearFocus();
            viewHolder.transferNum.setText(Strings.text(itemEntity.getQuantity()));
            viewHolder.transferNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the SKU from the field's tag at the moment of the change instead of
                    // capturing itemEntity. It stores the trimmed text, so " 12 " becomes "12".
                    ProductSku item = (ProductSku)viewHolder.transferNum.getTag();
                    item.setQuantity(s.toString().trim());
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilding through setData recomputes the header flags after the removal;
                    // the typed quantities are saved and restored around it.
                    data.remove(position);
                    List<String> quantities = new ArrayList<String>();
                    for (ProductSku sku : data) quantities.add(sku.getQuantity());
                    setData(data);
                    for (int i = 0; i < data.size(); i++) data.get(i).setQuantity(quantities.get(i));
                }
            });

        return convertView;
    }

    class ViewHolder {
        private TextView productName;
        private TextView productSpecification;
        private TextView storeRemainNum;
        private EditText transferNum;
        private ImageView deleteIcon;
        private RelativeLayout headTitle;
        private TextView brandName;

        public ViewHolder(View convertView) {
            productName = (TextView) convertView.findViewById(R.id.transfer_store_product_name_text_view);
            productSpecification = (TextView) convertView.findViewById(R.id.transfer_store_product_specification);
            storeRemainNum = (TextView) convertView.findViewById(R.id.transfer_shop_remain_number_tv);
            transferNum = (EditText) convertView.findViewById(R.id.transfer_num_et);
            deleteIcon = (ImageView) convertView.findViewById(R.id.transfer_store_delete_image_view);
            headTitle = (RelativeLayout) convertView.findViewById(R.id.item_transfer_store_head_rel);
            brandName = (TextView) convertView.findViewById(R.id.stock_transfer_brand_name_text_view);
        }
    }
}
