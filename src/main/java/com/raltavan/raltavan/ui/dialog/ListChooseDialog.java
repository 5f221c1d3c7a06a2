/*
 * Dialog listing StockInfo items with an exit icon. The caller supplies the items through setShops
 * once the adapter exists. A tap hands the item at that position to OnItemClick. The exit icon
 * dismisses the dialog and also finishes the host Activity.
 */
package com.raltavan.raltavan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltavan.raltavan.adapter.DialogChooseAdapter;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * The Context must be an Activity, because the exit handler casts it in order to finish it.
 */
public class ListChooseDialog extends Dialog {
    private OnItemClick mOnItemClick;
    private List<StockInfo> mShops;
    private Context mContext;
    DialogChooseAdapter adapter;

    public OnItemClick getOnItemClick() {
        return mOnItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public ListChooseDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ListChooseDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public List<StockInfo> getShops() {
        return mShops;
    }
    /**
     * The adapter is built in onCreate, so this must come after the dialog is shown. It keeps
     * mShops too, for item lookup by position.
     */
    public void setShops(List<StockInfo> shops) {
        this.mShops = shops;
        adapter.setData(shops);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialg_list_view_layout);
        ImageView exitImage = (ImageView) findViewById(R.id.dialog_exit);
        ListView listView = (ListView) findViewById(R.id.dialog_data_list_view);
        adapter = new DialogChooseAdapter(mContext,R.layout.item_text_center);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes mShops by click position, so it must match what the adapter displays.
                mOnItemClick.onItemChoose(mShops.get(i));
            }
        });
        // Binds whatever list is already stored. It is null if setShops has not yet run.
        adapter.setData(mShops);
        adapter.notifyDataSetChanged();
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses and then closes the whole screen behind the dialog.
                dismiss();
                ((Activity)mContext).finish();
            }
        });
    }

    public interface OnItemClick {
        public void onItemChoose(StockInfo stockInfo);
    }
}
