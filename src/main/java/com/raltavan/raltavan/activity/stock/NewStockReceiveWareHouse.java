/*
 * Lets the user pick a warehouse and returns the choice to the calling screen. initViews attaches
 * the adapter to the list, and initStockInfo loads the warehouses from StockService and puts
 * getInventory's items into the adapter. Tapping a row sets RESULT_OK with the chosen StockInfo
 * under the extra key "data" and finishes, so a caller that started this screen for a result reads
 * the choice there.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.merchant.raltavan.R;

public class NewStockReceiveWareHouse extends BaseAc {
    StockReceiveWareHouseAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_receive_warehouse);
        setTitle("选择仓库");
        adapter = new StockReceiveWareHouseAdapter(this);
        aq.id(R.id.stock_receive_warehouse)
                .getListView()
                .setAdapter(adapter);

        initStockInfo();
    }
    private void initStockInfo() {
        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getStockWareHouse();
            }

            @Override
            public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                // The list is filled only when code is 0; any other value leaves it unchanged.
                if (code == 0) {
                    adapter.setData(object.getInventory());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    class StockReceiveWareHouseAdapter extends BaseArrayAdapter<StockInfo,StockReceiveWareHouseAdapter.ViewHolder>{
        class ViewHolder {
            TextView centerTextView;
        }

        public StockReceiveWareHouseAdapter(Context c) {
            super(c, R.layout.expendlist_group);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            holder = new ViewHolder();
            holder.centerTextView = aq.id(R.id.item_shop_name).getTextView();
            aq.id(R.id.item_employee_role).gone();
            return super.initViewHolder(convertView, holder);
        }


        /**
         * The click listener is set on every bind and replaces the one from the view's earlier
         * use, so a recycled row returns the item it now shows rather than an older one.
         */
        @Override
        protected View initView(int position, ViewHolder holder,final StockInfo item, View view, ViewGroup parent) {
            holder.centerTextView.setText(item.getInventoryName());
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    // StockInfo must be Serializable for putSerializable to accept it; the caller
                    // reads it back under the same "data" key.
                    bundle.putSerializable("data", item);
                    data.putExtras(bundle);
                    setResult(RESULT_OK,data);
                    finish();
                }
            });
            return view;
        }
    }
}
