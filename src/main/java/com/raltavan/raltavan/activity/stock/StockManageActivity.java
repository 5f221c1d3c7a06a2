/*
 * Shows the stock-management home screen: a grid of action tiles that each open a stock page for
 * one selected stock location. Two launch extras shape it. isShowDiaoKu adds a transfer tile,
 * giving six tiles instead of five. isMultipleShop opens ListChooseDialog so the user can pick a
 * location, which comes back through onItemChoose; otherwise the first entry of the StockInfo JSON
 * extra is used. The selected location lives in selectedStockInfo and is read at each tile click.
 * The settings tile opens only for users that checkIsBoss marks as boss.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.raltavan.raltavan.adapter.DrawingAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.dialog.ListChooseDialog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class StockManageActivity extends BaseAc implements ListChooseDialog.OnItemClick{

    /**
     * Bundle key under which every tile passes the selected StockInfo to the page it opens.
     */
    public static final String selected_stock_info = "SELECTED_STOCK_INFO";

    private ListChooseDialog chooseDialog;
    private boolean isMultipleShop;
    private StockInfo selectedStockInfo;
    /**
     * Starts true but is overwritten by checkIsBoss at the end of initViews, before any tile can
     * be clicked.
     */
    private boolean isBoss = true;
    private boolean isShowDiaoKu;

    private DrawingAdapter adapter;

    /**
     * inOutType values read by NewStockInActivity; the tile after stock detail sends a bare 104
     * instead of one of these constants.
     */
    private static final int TYPE_IN_STOCK = 101;
    private static final int TYPE_OUT_STOCK =  102;
    private static final int TYPE_MOVE_STOCK = 103;

    private List<StockInfo> stockInfoList;
    /**
     * Id of the location picked in the dialog, -1 until onItemChoose sets it; initViews compares
     * it with each StockInfo id to set their select flags.
     */
    private int chooseShopid=-1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock);

        isMultipleShop  = getIntent().getBooleanExtra("isMultipleShop",false);
        isShowDiaoKu = getIntent().getBooleanExtra("isShowDiaoKu",false);
        // isShowDiaoKu must already be read here, because setGirdView picks the tile set and the
        // position mapping from it.
        setGirdView();

        String stockInfos = getIntent().getStringExtra("StockInfo");
        stockInfoList = JsonUtil.getListFromJSON(stockInfos, StockInfo[].class);
        chooseDialog  = new ListChooseDialog(StockManageActivity.this, R.style.ListDialog);
        chooseDialog.setOnItemClick(this);
        // Marks only the StockInfo whose id equals chooseShopid as selected and clears all the
        // others; skipped while the id is still -1.
        if(chooseShopid !=-1){
            for(StockInfo item : stockInfoList){
                if(chooseShopid == item.getId()){
                    item.setSelect(true);
                }else{
                    item.setSelect(false);
                }
            }
        }

        // With several locations, the title is set only once the user picks one in the dialog.
        // With a single location, the list must not be empty, because its first entry is taken
        // directly.
        if(isMultipleShop){
            chooseDialog.show();
            chooseDialog.setShops(stockInfoList);
        }else{
            selectedStockInfo = stockInfoList.get(0);
            setTitle(selectedStockInfo.getInventoryName());
        }
        setListener();
        checkIsBoss();
    }

    private void checkIsBoss() {
        // user type 4 is the shop owner
        if (Local.getUser().getUserType().intValue() == 4) {
            isBoss = true;
        } else {
            isBoss = false;
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    private void setListener() {
        aq.id(R.id.image_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back image gets this listener, so the one case just calls
                // onBackPressed.
                switch (v.getId()){
                    case R.id.image_back:
                        onBackPressed();
                        break;
                }
            }
        });
    }

    private void setGirdView() {
        adapter=new DrawingAdapter(this);

        adapter.setGridItemClickListener(new DrawingAdapter.OnMyGridItemClickListener() {
            @Override
            public void setOnItemClick(View view, int position) {
                // Both branches open the same destinations. With isShowDiaoKu, the transfer tile
                // sits at position 2, so stock detail, the 104 tile and settings move to positions
                // 3, 4 and 5 instead of 2, 3 and 4.
                if(isShowDiaoKu){
                    // A fresh Bundle is built per click from the current selectedStockInfo, so
                    // after the user picks another location in the dialog, the next tile opens
                    // with that one.
                    Bundle typeBundle = new Bundle();
                    typeBundle.putSerializable(selected_stock_info, selectedStockInfo);
                    switch (position) {
                        case 0:
                            // NewStockInActivity reads inOutType to pick the operation.
                            typeBundle.putInt("inOutType", TYPE_IN_STOCK);
                            GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 1:
                            typeBundle.putInt("inOutType", TYPE_OUT_STOCK);
                            GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 2:
                            typeBundle.putInt("inOutType", TYPE_MOVE_STOCK);
                            GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 3:
                            // Stock detail receives only the selected StockInfo, with no
                            // inOutType.
                            GoPageUtil.goPage(StockManageActivity.this, NewStockDetailActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 4:
                            typeBundle.putInt("inOutType", 104);
                            GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 5:
                            // Non-boss users get a no-permission toast and stay on this screen;
                            // bosses also pass isMultipleShop on to the settings page.
                            if (isBoss) {
                                typeBundle.putBoolean("isMultipleShop",isMultipleShop);
                                GoPageUtil.goPage(StockManageActivity.this, NewStockSettingActivity.class, typeBundle);
                                UIUtils.anim2Left(StockManageActivity.this);
                            } else {
                                UIUtils.showToast(StockManageActivity.this, "您没有权限！");
                            }
                            break;
                    }
                }else{
                    Bundle typeBundle = new Bundle();
                    typeBundle.putSerializable(selected_stock_info, selectedStockInfo);
                    switch (position) {
                        case 0:
                            typeBundle.putInt("inOutType", TYPE_IN_STOCK);
                            GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 1:
                            typeBundle.putInt("inOutType", TYPE_OUT_STOCK);
                            GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;

                        case 2:
                            GoPageUtil.goPage(StockManageActivity.this, NewStockDetailActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 3:
                            typeBundle.putInt("inOutType", 104);
                            GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, typeBundle);
                            UIUtils.anim2Left(StockManageActivity.this);
                            break;
                        case 4:
                            if (isBoss) {
                                typeBundle.putBoolean("isMultipleShop",isMultipleShop);
                                GoPageUtil.goPage(StockManageActivity.this, NewStockSettingActivity.class, typeBundle);
                                UIUtils.anim2Left(StockManageActivity.this);
                            } else {
                                UIUtils.showToast(StockManageActivity.this, "您没有权限！");
                            }
                            break;
                    }
                }

            }
        });

        // Each label pairs with the icon at the same index, and the order must match the switch
        // positions in the click listener above; the down-arrow image is hidden in both layouts.
        if(isShowDiaoKu){
            String[]strs={"入库","出库","调库","库存详情","盘点","设置"};
            setChildTexts(strs,new int[]{R.drawable.icon_in_stock, R.drawable.icon_out_stock, R.drawable.icon_allocate_stock,
                    R.drawable.icon_detail_stock,R.drawable.icon_check_stock,R.drawable.icon_approval_stock});
            aq.id(R.id.image_down_arrow).gone();
        }else{
            String[]strs={"入库","出库","库存详情","盘点","设置"};
            setChildTexts(strs,new int[]{R.drawable.icon_in_stock, R.drawable.icon_out_stock, R.drawable.icon_detail_stock,
                    R.drawable.icon_check_stock,R.drawable.icon_approval_stock});
            aq.id(R.id.image_down_arrow).gone();
        }


    }

    /**
     * Builds one ImageInfo per label, using the icon at the same index, so ints needs at least
     * strs.length entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    public void setChildTexts(String[] strs, int[] ints){
        List<ImageInfo> lstImageInfo=new ArrayList<>();
        for(int i=0;i < strs.length; i++){
            ImageInfo imageInfo=new ImageInfo();
            imageInfo.setUrlid(ints[i]);
            imageInfo.setText(strs[i]);
            lstImageInfo.add(imageInfo);
        }
        adapter.setData(lstImageInfo);
        adapter.notifyDataSetChanged();

        GridView gv=aq.id(R.id.grid_view).getGridView();
        ViewGroup.LayoutParams layoutParams= gv.getLayoutParams();
        // Sizes the grid for three tiles per row at 120dp per row, passed through Local.dip2px.
        // Six tiles give ceil(6/3.0) = 2 rows, which is 240dp. Five tiles give ceil(1.67) = 2
        // rows, also 240dp.
        int line=(int)(Math.ceil(strs.length/3.0));
        layoutParams.height= Local.dip2px(line*120);
        gv.setLayoutParams(layoutParams);
        gv.setAdapter(adapter);
    }
    @Override
    public void onItemChoose(StockInfo shop) {
        selectedStockInfo = shop;
        setTitle(selectedStockInfo.getInventoryName());
        chooseShopid =shop.getId();
        chooseDialog.dismiss();
    }

}
