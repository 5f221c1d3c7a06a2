/*
 * Shows one stock-out order as a header of order fields above a list of its goods, where each row
 * has an editable actual-quantity field. initViews reads the order number and type from the intent
 * extras, builds the list and header, and then doAction fetches the detail through StockService
 * and hands the result to the adapter and the header. The adapter holds the entity's own item
 * list, so quantities typed into rows are written straight into the beans that onClick later reads
 * from the stored entity. The reject button logs the first item's actual quantity.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class NewStockOutRecordDetailEditableActivity extends BaseAc implements View.OnClickListener {

    //单据类型
    private int inOrOutType;
    //单号
    private String orderNo;
    //入/出库单类型
    private String inType;
    //页面类型
    private String pageType;

    private TextView orderNos;
    private TextView oldOrderNo;
    private TextView from;
    private TextView stockType;
    private TextView creatUserName;
    private TextView createTime;

    private ListView mListView;
    private View headView;

    private StockInDetailEditableAdapter mStockDetailAdapter;

    /**
     * Last detail returned by the service; it stays null until a non-null result arrives, which is
     * why onClick checks it before reading items.
     */
    private StockInAndOutDetailEntity stockInAndOutDetailEntity;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_stock_list_detail);

        // getExtras() must be non-null here, so the starting screen has to supply these extras;
        // inOrOutType and orderNo are the two values later passed to getStockDetail.
        inOrOutType = getIntent().getExtras().getInt("inOrOutType");
        orderNo = getIntent().getExtras().getString("orderNo");
        inType = getIntent().getExtras().getString("inType");
        pageType = getIntent().getExtras().getString("pageType");

        setTitle("出库单详情");

        mListView = aq.id(R.id.detail_data_list_view).getListView();

        // Inflated without a parent so the ListView can take it as a header row; its TextViews are
        // looked up in initHeadView and filled later by updateHead.
        headView = LayoutInflater.from(this).inflate(R.layout.head_detail_layout, null);

        aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);

        aq.id(R.id.btn_reject).clicked(this);
        aq.id(R.id.btn_commit).clicked(this);

        // Must run before the detail arrives, because updateHead writes into the TextView fields
        // that are found here.
        initHeadView();

        mStockDetailAdapter = new StockInDetailEditableAdapter();
        // The header is added before setAdapter, as older ListView versions require; ListView then
        // offsets positions past the header, so the position given to getView indexes the item
        // list directly.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);

        doAction();
    }

    private void initHeadView() {
        //单号
        orderNos = (TextView) headView.findViewById(R.id.line_1_data);
        //原始单号
        oldOrderNo = (TextView) headView.findViewById(R.id.line_2_data);
        //来源
        from = (TextView) headView.findViewById(R.id.line_3_data);
        //出/入库类型 就不显示了
        stockType = (TextView) headView.findViewById(R.id.line_4_data);
        //操作员
        creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
        //操作时间
        createTime = (TextView) headView.findViewById(R.id.line_6_data);
    }

    /**
     * Runs getStockDetail through aq.action and applies the result in callback; a null result
     * leaves both the screen and the stored entity untouched.
     */
    private void doAction() {
        aq.action(new Action<StockInAndOutDetailEntity>() {
            @Override
            public StockInAndOutDetailEntity action() {
                return StockService.getInstance().getStockDetail(inOrOutType, orderNo);
            }
            @Override
            public void callback(int code, String url, StockInAndOutDetailEntity object, AjaxStatus status) {
                if (object != null){
                    stockInAndOutDetailEntity = object;
                    // The adapter keeps this list reference itself, so edits made in the rows
                    // change the beans inside stockInAndOutDetailEntity.
                    mStockDetailAdapter.setData(stockInAndOutDetailEntity.getInItemList());
                    updateHead(object);
                    // Called after setData, since the adapter only swaps its list and does not
                    // refresh the ListView on its own.
                    mStockDetailAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_reject:
                // Guards against a null entity, a null list and an empty list before reading index
                // 0, for example when the button is pressed before the fetch has completed.
                if (stockInAndOutDetailEntity != null && stockInAndOutDetailEntity.getInItemList() != null
                        && !stockInAndOutDetailEntity.getInItemList().isEmpty()) {
                    Logger.e("实际数量" + stockInAndOutDetailEntity.getInItemList().get(0).getRealInQuantity());
                }
                break;
        }
    }

    /**
     * Fills the header from the entity; the stock-type field is not written. A product type other
     * than the two matched values leaves the source text as it was.
     */
    private void updateHead(StockInAndOutDetailEntity entity) {
        //单号
        orderNos.setText(Strings.text(entity.getInCode()));
        //原始单号
        oldOrderNo.setText(Strings.text(entity.getOriginalDocument()));
        //操作员
        creatUserName.setText(Strings.text(entity.getCreateUserName()));
        //时间
        createTime.setText(Strings.longToDateHHMM(entity.getCreateTime(), false));
        //来源
        if ("PRODUCT_CUSTOM".equals(entity.getProductType())){
            from.setText("客装仓");
        }else if ("PRODUCT_COMPANY".equals(entity.getProductType())){
            from.setText("院装仓");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class StockInDetailEditableAdapter extends BaseAdapter {

        private List<StockInAndOutDetailEntity.InItemListBean> inItemListBeanArrayList = new ArrayList<>();

        /**
         * Stores the given list without copying it; the caller must call notifyDataSetChanged
         * afterwards, as doAction does.
         */
        public void setData(List<StockInAndOutDetailEntity.InItemListBean> beanList){
            inItemListBeanArrayList = beanList;
        }

        @Override
        public int getCount() {
            return inItemListBeanArrayList.size();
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
            // A fresh row is inflated on every call and convertView is ignored, so each EditText
            // gets exactly one watcher and no watcher carries over to another position.
            View view = View.inflate(NewStockOutRecordDetailEditableActivity.this, R.layout.item_stock_out_editable_detail, null);
            //商品名称
            TextView productName = (TextView) view.findViewById(R.id.productName);
            //商品图片
            ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
            //商品单位
            TextView productUnit = (TextView) view.findViewById(R.id.productUnit);
            //商品规格
            TextView productStandard = (TextView) view.findViewById(R.id.productStandard);
            //商品销售编号
            TextView productSellCode = (TextView) view.findViewById(R.id.productSellCode);
            //入库数量
            TextView stockInCount = (TextView) view.findViewById(R.id.tv_stock_in_count);
            //实际入库数量
            EditText realInCount = (EditText) view.findViewById(R.id.edit_real_stock_in_count);

            // Set before the watcher is attached, so filling the field here does not write back
            // into the bean.
            realInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getRealInQuantity()));

            realInCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each text change updates the bean at the captured position, so typing 1 and
                    // then 2 stores 1 and then 12; text that Strings.isNull rejects is skipped and
                    // the old value stays.
                    if (!Strings.isNull(charSequence.toString())){
                        try {
                            inItemListBeanArrayList.get(position).setRealInQuantity(Integer.parseInt(charSequence.toString()));
                        } catch (NumberFormatException e) {
                            // The bean keeps its previous quantity.
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            //商品名称
            productName.setText(Strings.text(inItemListBeanArrayList.get(position).getProductName()));
            //商品图片
            GlideUtil.loadImageWithSize(NewStockOutRecordDetailEditableActivity.this, "", productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            //商品单位
            productUnit.setText("单位：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsUnit()));
            //商品规格
            productStandard.setText("规格：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandards()) + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandardsUnit()));
            //商品销售编码
            productSellCode.setText("编号：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsNumber()));
            //入库数量
            stockInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getQuantity()));

            return view;
        }
    }
}
