/*
 * Shows the bank names available to one account and lets the user pick one. initViews reads the
 * current choice and the account code from the launching intent, asks WalletDetailService for the
 * list, and hands the result to BankListAdapter. The adapter puts a check image on the row equal
 * to the current choice. Tapping any row ends the activity with RESULT_OK and that name under the
 * "BankName" extra.
 */
package com.raltavan.raltavan.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.WalletDetailService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class BankListActivity extends BaseAc{

    private BankListAdapter bankListAdapter;

    /**
     * Name passed in as "BankName" and compared against each row to decide which one is checked;
     * when the caller sent none it is null, and no row is checked.
     */
    private String selectedBankName;
    /**
     * Account code passed as "belongToAccountCode" and forwarded unchanged to getBanList;
     * BindCardAc sends an empty string when it has no wallet.
     */
    private String belongToAccountCode;

    @Override
    protected void initViews(Bundle savedInstanceState){
        setContentView(R.layout.activity_room_list);
        setTitle("银行卡类型");
        selectedBankName = getIntent().getStringExtra("BankName");
        belongToAccountCode = getIntent().getStringExtra("belongToAccountCode");
        aq.id(R.id.common_shop).gone();
        // The adapter is created before the load starts because the load's callback writes into
        // it.
        bankListAdapter = new BankListAdapter(this);
        doAction();
        ListView listView = aq.id(R.id.room_list_content_list_view).getListView();
        listView.setAdapter(bankListAdapter);
    }

    private void doAction(){
        aq.action(new Action<BaseListModel<String>>(){

            @Override
            public BaseListModel<String> action(){
                return WalletDetailService.getInstance().getBanList(belongToAccountCode);
            }

            @Override
            public void callback(int code,String url,BaseListModel<String> object,AjaxStatus status){
                // Only code 0 replaces the adapter's data and refreshes the list; any other code
                // leaves the list as it was, which on first load is empty.
                if(code == 0){
                    List<String> lists = object.getLists();
                    bankListAdapter.setData(lists);
                    bankListAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    class BankListAdapter extends BaseArrayAdapter<String,BankListAdapter.ViewHolder>{

        public BankListAdapter(Context c){
            super(c,R.layout.item_common_sel);
        }

        @Override
        protected ViewHolder initViewHolder(View view,ViewHolder holder){
            final ViewHolder _holder = new ViewHolder();
            _holder.bankName = (TextView)view.findViewById(R.id.item_name);
            _holder.checked = (ImageView)view.findViewById(R.id.image_check);
            _holder.item_action = (LinearLayout)view.findViewById(R.id.item_action);
            _holder.item = (RelativeLayout)view.findViewById(R.id.item);
            return _holder;
        }

        @Override
        protected View initView(int position,ViewHolder holder,final String item,View view,ViewGroup parent){
            holder.bankName.setText(Strings.text(item));
            holder.item_action.setVisibility(View.VISIBLE);
            // Both branches set the icon's visibility, so each row's check state comes only from
            // its own item; INVISIBLE rather than GONE keeps the icon's space in the row.
            if(item.equals(selectedBankName)){
                holder.checked.setImageResource(R.drawable.stock_checked);
                holder.checked.setVisibility(View.VISIBLE);
            }else{
                holder.checked.setVisibility(View.INVISIBLE);
            }
            // The listener captures this row's item, and BindCardAc reads it back from "BankName"
            // in its onActivityResult.
            holder.item.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    Intent data = new Intent();
                    data.putExtra("BankName",item);
                    setResult(RESULT_OK,data);
                    finish();
                }
            });
            return view;
        }

        class ViewHolder{

            public TextView bankName;

            public ImageView checked;

            public LinearLayout item_action;

            public RelativeLayout item;
        }
    }
}
