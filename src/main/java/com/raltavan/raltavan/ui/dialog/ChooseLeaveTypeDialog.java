/*
 * Dialog listing leave types, sized to 80% of the screen height. The title and divider are shown
 * and the exit icon is hidden. The caller supplies the list and the current selection tag through
 * setShops. A tap passes the item at that position to OnItemClick and leaves dismissal to the
 * caller.
 */
package com.raltavan.raltavan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltavan.raltavan.adapter.ChooseLeaveAdapter;
import com.raltavan.raltavan.entity.LeaveType;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * The Context must be an Activity, since onCreate casts it to get the window manager.
 */
public class ChooseLeaveTypeDialog extends Dialog {
    private OnItemClick mOnItemClick;
    private ChooseLeaveAdapter adapter;
    private List<LeaveType> mdata;
    private Context mContext;
    private String selectTag;

    public OnItemClick getOnItemClick() {
        return mOnItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public ChooseLeaveTypeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ChooseLeaveTypeDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public List<LeaveType> getShops() {
        return mdata;
    }
    /**
     * The adapter is created in onCreate, so call this only after the dialog has been shown. The
     * list is stored as well, because item clicks index into mdata by position.
     */
    public void setShops(List<LeaveType> shops,String selectTag) {
        this.mdata = shops;
        this.selectTag = selectTag;
        adapter.setDatas(mdata,selectTag);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialg_list_view_layout);

        WindowManager wm = ((Activity) mContext).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Height is 80% of the display height. For example, a 1920-pixel-high display gives 1536.
        p.height = (int) (d.getHeight() * 0.8);
        getWindow().setAttributes(p);

        ImageView exitImage = (ImageView) findViewById(R.id.dialog_exit);
        ListView listView = (ListView) findViewById(R.id.dialog_data_list_view);
        listView.setDividerHeight(0);
        //弹框不需要退出按钮，直接设置成gone便是
        findViewById(R.id.dialog_exit).setVisibility(View.GONE);
        findViewById(R.id.choose_title).setVisibility(View.VISIBLE);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        adapter = new ChooseLeaveAdapter(mContext,R.layout.item_text_center);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes mdata, so the adapter must hold the same list set through
                // setShops. An OnItemClick must already be set.
                mOnItemClick.onItemChoose(mdata.get(i));
            }
        });
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // On the platform Dialog, turning on cancel-on-outside-touch also turns cancelable back
        // on, after setCancelable(false) above.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemClick {
        public void onItemChoose(LeaveType leaveType);
    }
}
