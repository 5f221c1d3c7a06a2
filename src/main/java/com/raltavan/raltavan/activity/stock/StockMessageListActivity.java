/*
 * Lists stock reminder messages in a paged XListView and opens a message's detail page when it is
 * tapped. PagedListListener drives the paging: it calls doLoad with a page number and page size,
 * doLoad fetches that page from StockService, and the results fill MyAdapter. initViews loads the
 * first page. onResume skips its first call, which follows that load, and refreshes the list on
 * every later resume, such as coming back from the detail page.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.StockMessage;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class StockMessageListActivity extends BaseAc {
    private XListView listView;
    private MyAdapter adapter;
    private PagedListListener<StockMessage>listListener;
    /**
     * Guard for onResume: 1 only until the first resume, then 2 for the rest of the activity's
     * life, since it is incremented only while it equals 1.
     */
    private int first=1;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("库存-提醒");
        listView = (XListView) aq.id(R.id.common_xlistview).getListView();
        adapter=new MyAdapter(this);

        listListener = new PagedListListener<StockMessage>(aq,listView,adapter) {
            @Override
            protected BaseListModel<StockMessage> doLoad(int curPage, int perPage) {
                return StockService.getInstance().getMessageList(curPage, perPage);
            }
        };
        doAction();
        setListListener();
    }

    private void doAction(){
        // Resets paging to page 1 before starting the load, so the list always opens at the first
        // page.
        listListener.setCurPage(1);
        listListener.startLoad();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(first==1){
            first++;
        }else{
            listListener.onRefresh();
        }
    }

    private void setListListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped StockMessage through parent.getItemAtPosition and passes its id
                // and type name to the detail page.
                Bundle bundle = new Bundle();
                bundle.putInt("id",((StockMessage) parent.getItemAtPosition(position)).getId());
                bundle.putString("typeName",((StockMessage) parent.getItemAtPosition(position)).getTypeName());
                GoPageUtil.goPage(StockMessageListActivity.this,NewStockMessageDetailActivity.class,bundle);
                UIUtils.anim2Left(StockMessageListActivity.this);
            }
        });
    }

    private class MyAdapter extends BaseArrayAdapter<StockMessage , MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_stock_message);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
            ViewHolder holder = new ViewHolder();
            holder.massageType =(TextView)view.findViewById(R.id.item_stock_message_type_name_text_view);
            holder.massageContent = (TextView)view.findViewById(R.id.item_stock_message_content_text_view);
            holder.imageSrc = (ImageView)view.findViewById(R.id.item_stock_message_type_image_view);
            holder.time = (TextView)view.findViewById(R.id.item_stock_message_time_text_view);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, StockMessage item, View view, ViewGroup parent) {
            holder.massageType.setText(Strings.text(item.getTypeName()));
            holder.massageContent.setText(Strings.text(item.getContent()));
            // Creation time is formatted with Strings.longToDateHHMM, and every row gets the same
            // warning icon whatever the message type.
            holder.time.setText(Strings.longToDateHHMM(item.getCreateTime()));
            holder.imageSrc.setImageResource(R.drawable.icon_stock_message_number_warning);
            // Only an isRead value of exactly "READED" hides the unread marker; any other value
            // shows it.
            if(item.getIsRead().equals("READED")){
                aq.id(R.id.item_stock_message_is_read_image_view).gone();
            }else{
                aq.id(R.id.item_stock_message_is_read_image_view).visible();
            }

            return view;
        }

        public final class ViewHolder {
            private TextView massageType;
            private TextView massageContent;
            private ImageView imageSrc;
            private TextView time;
        }

    }

}
