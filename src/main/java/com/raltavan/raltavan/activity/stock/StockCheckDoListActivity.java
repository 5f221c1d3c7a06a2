/*
 * Shows a stock count taken over SKUs and selected brands passed in through intent extras. It
 * groups the SKUs by brand code and drops brands that have no SKU. A brand list sits beside the
 * SKUs of the highlighted brand. Submitting checks that every SKU has a quantity and posts the
 * whole list with the current time. It then opens StockCheckItemListActivity with the result and
 * BACK_TYPE, and closes this screen. Scrolling the goods list by touch hides the soft keyboard.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockCheckBrandAdapter;
import com.raltavan.raltavan.adapter.StockCheckDoGoodsAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockCheck;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockCheckDoListActivity extends BaseAc implements StockCheckBrandAdapter.OnMyListItemClickListener{

    /**
     * Sent as the "type" extra to the item list screen after a successful submit.
     */
    public static final int BACK_TYPE = 101;
    /**
     * This is the full list sent on submit; the per-brand lists in mapProduct hold the same
     * ProductSku objects, not copies.
     */
    private List<ProductSku> productSkuList;
    private Map<String,List<ProductSku>>mapProduct = new HashMap<>();
    private List<BrandListEntity.ResultListBean> brandListSelect = new ArrayList<>();
    private StockCheckBrandAdapter brandAdapter;
    private StockCheckDoGoodsAdapter goodsAdapter;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_do_list);
        setTitle("盘点");
        brandAdapter=new StockCheckBrandAdapter(this);
        Bundle bundle = getIntent().getExtras();
        aq.id(R.id.stock_next_text_view).text("提交盘点");
        setDoCheckListener();
        // initData and init run only when extras are present, since both read the two lists taken
        // from them.
        if(null!=bundle){
            productSkuList = (List<ProductSku>)bundle.getSerializable("productSkuList");
            brandListSelect=(List<BrandListEntity.ResultListBean>)bundle.getSerializable("brandListSelect");
            initData();
            init();
        }
    }

    private void setDoCheckListener(){
        aq.id(R.id.stock_next_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(checkPrams()){
                     aq.action(new Action<StockCheck>() {
                         @Override
                         public StockCheck action() {
                             // The count time is the device's current time formatted to seconds,
                             // and the third argument is always an empty string here.
                             return StockService.getInstance().doCheckStock(
                                     productSkuList,
                                     Strings.formatDateTimeSecond(new Date()),
                                     "");
                         }

                         @Override
                         public void callback(int code, String url, StockCheck object, AjaxStatus status) {
                             // On any non-zero code nothing happens, so the user stays on this
                             // screen with no message.
                             if (code == 0) {
                                 Bundle bundle =new Bundle();
                                 bundle.putSerializable("stockCheck",object);
                                 bundle.putInt("type",BACK_TYPE);
                                 GoPageUtil.goPage(StockCheckDoListActivity.this,StockCheckItemListActivity.class,bundle);
                                 UIUtils.anim2Left(StockCheckDoListActivity.this);
                                 finish();
                             }
                         }
                     });

                 }
            }
        });

    }

    private boolean checkPrams(){
        // This scans the whole productSkuList, including SKUs whose brand was not selected and so
        // never appear in the goods list. It stops at the first SKU missing a quantity and names
        // its brand and product in the toast.
        for(int i = 0;i<productSkuList.size();i++){
            if(Strings.isNull(productSkuList.get(i).getQuantity())){
                UIUtils.showToast(this,productSkuList.get(i).getProductBrandName()+"品牌的"+productSkuList.get(i).getProductName()+"没有输入实际数");
                return false;
            }
        }
        return true;
    }
    /**
     * For example, brands X and Y with two SKUs of brand X give the map X to two SKUs and Y to an
     * empty list, so Y is then dropped from brandListSelect.
     */
    private void initData(){
        for(int i = 0;i<brandListSelect.size();i++){
            List<ProductSku> productSkus = new ArrayList<>();
            for(int j =0;j<productSkuList.size();j++){
                if(productSkuList.get(j).getProductBrandCode().equals(brandListSelect.get(i).getBrandCode())){
                    productSkus.add(productSkuList.get(j));
                }
            }
            mapProduct.put(brandListSelect.get(i).getBrandCode(),productSkus);
        }
        List<BrandListEntity.ResultListBean>brands=new ArrayList<>();
        for(int i=0;i<brandListSelect.size();i++){
            if(mapProduct.get(brandListSelect.get(i).getBrandCode()).size()==0){
                brands.add(brandListSelect.get(i));
            }
        }
        // Brands are gathered first and removed after the loop, so the list is not changed while
        // it is being iterated.
        brandListSelect.removeAll(brands);
    }
    private void init(){
        brandAdapter.setData(brandListSelect);
        brandAdapter.setListItemClickListener(this);
        // The first remaining brand is highlighted and its SKUs are shown; with no brands left,
        // the goods list starts empty.
        if(!brandListSelect.isEmpty()){
            brandAdapter.setCheckCode(brandListSelect.get(0).getBrandCode());
        }
        aq.id(R.id.brand_data).adapter(brandAdapter);
        goodsAdapter=new StockCheckDoGoodsAdapter(this);
        goodsAdapter.setLists(brandListSelect.isEmpty() ? new ArrayList<ProductSku>() : mapProduct.get(brandListSelect.get(0).getBrandCode()));
        ListView listView =aq.id(R.id.goods_data).getListView();
        setListViewHideKeyBoard(listView);
        aq.id(R.id.goods_data).adapter(goodsAdapter);
        goodsAdapter.notifyDataSetChanged();

    }



    private void setListViewHideKeyBoard(ListView listView){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the start of a finger-driven scroll hides the keyboard; fling and idle
                    // states are ignored.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //隐藏手机的键盘
                        HideKeyBoard();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void HideKeyBoard(){
        View focus = getCurrentFocus();
        // With no focused view there is no window token, so there is nothing to hide.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void setBrandItemClick(BrandListEntity.ResultListBean item) {
        brandAdapter.setCheckCode(item.getBrandCode());
        brandAdapter.notifyDataSetChanged();
        // Every brand kept by initData is a key in the map, so this guard only skips a brand the
        // adapter might offer from outside that set.
        if(mapProduct.containsKey(item.getBrandCode())){
            goodsAdapter.setLists(mapProduct.get(item.getBrandCode()));
            goodsAdapter.notifyDataSetChanged();
        }
    }


}
