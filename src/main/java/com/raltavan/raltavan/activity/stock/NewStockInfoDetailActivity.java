/*
 * Shows stock for one product: a header with image, brand, name, code, unit, spec, total count
 * and, for user type 4, cost, above an expandable list with one group per stock entry whose
 * children list customer deposits. initViews reads codes and display strings from the intent, sets
 * isBoss, builds the list and adapter, then doLoadAction fetches the detail by productCode and
 * inventoryCode. On code 0 the callback fills the header and replaces stockInfoList, which the
 * adapter reads on every call, so one notify redraws the list. Expanding a group collapses the
 * others, and the right title action opens the history page.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @classes 新库存信息详情页
 */
public class NewStockInfoDetailActivity extends BaseAc {
    private MyAdapter adapter;
    private ExpandableListView expandableListView;
    private String productCode;
    private String inventoryCode;
    private String goodsNumber;
    private String goodsUnit;
    private String goodsStandardsUnit;
    /**
     * Image key passed to Strings.getSmallAvatar for the header and to getMiddleAvatar for the
     * enlarged view; when Strings.isNull rejects it the default icon is shown.
     */
    private String cover;
    private String brandName;

    /**
     * Starts empty so the adapter reports no groups before the load; the callback swaps in the
     * loaded list, which must be non-null because getGroupCount and onGroupExpand call size() on
     * it.
     */
    private List<StockInfo> stockInfoList = new ArrayList<StockInfo>();
    private boolean isBoss;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_info_detail_new);
        setTitle("产品库存详情");
        setRightText("历史记录");

        productCode = this.getIntent().getStringExtra("productCode");
        inventoryCode = this.getIntent().getStringExtra("inventoryCode");
        goodsNumber = this.getIntent().getStringExtra("goodsNumber");
        goodsUnit = this.getIntent().getStringExtra("goodsUnit");
        goodsStandardsUnit = this.getIntent().getStringExtra("goodsStandardsUnit");
        cover = this.getIntent().getStringExtra("cover");
        brandName = this.getIntent().getStringExtra("brandName");

        // isBoss is set before the list and load are started, since the header cost, the group
        // layout and the group cost text all branch on it.
        checkIsBoss();
        initData();

        doLoadAction();
    }

    private void initData() {
        expandableListView = aq.id(R.id.expandablelv_stock_info_detail).getExpandableListView();
        // A touch-driven scroll clears focus from whichever view holds it; flings and idle states
        // are ignored.
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        adapter = new MyAdapter(this);
        expandableListView.setAdapter(adapter);
        // Null removes the default expand indicator; getGroupView draws its own arrow instead.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves expand and collapse to ExpandableListView's default group
                // click handling.
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every group except the one just opened, so at most one is open: with
                // three groups, expanding group 1 collapses 0 and 2.
                int count = stockInfoList.size();
                for (int j = 0; j < count; j++) {
                    if (groupPosition != j) {// 关闭其他分组
                        expandableListView.collapseGroup(j);
                    }
                }
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
    }

    private void checkIsBoss() {
        // User type 4 counts as boss; every other type does not. Local.getUser() must return a
        // user here or this line throws.
        if (Local.getUser().getUserType() == 4) {
            isBoss = true;
        } else {
            isBoss = false;
        }
    }

    private void doLoadAction() {

        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getStockInfoDetail(productCode, inventoryCode);
            }

            @Override
            public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                // The page is filled only when code is 0. Any other code leaves it unchanged.
                if (code == 0) {
                    // With a cover the small image is shown and tapping it opens the middle-sized
                    // image through UIUtils.getBigImg; without one the default icon shows and no
                    // click handler is set.
                    if (!Strings.isNull(cover)) {
                        aq.id(R.id.productImage).image(Strings.getSmallAvatar(cover));
                        aq.id(R.id.productImage).clicked(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 加载显示大图片

                                UIUtils.getBigImg(Strings.getMiddleAvatar(cover), NewStockInfoDetailActivity.this);
                            }
                        });
                    } else {
                        aq.id(R.id.productImage).image(R.drawable.default_card_icon);
                    }

                    aq.id(R.id.product_brand_name).text(Strings.text(brandName + "品牌"));

                    aq.id(R.id.productName).text(Strings.text(object.getProductName()));
                    aq.id(R.id.productSellCode).text(Strings.text("编号：" + Strings.text(goodsNumber)));
                    aq.id(R.id.productUnit).text(Strings.text("单位：" + Strings.text(goodsUnit)));
                    aq.id(R.id.productStandard).text(Strings.text("规格：" + goodsStandardsUnit));

                    // Only bosses see the total cost; for anyone else the cost view and the
                    // product_zhanyong view are both hidden.
                    if (isBoss) {
                        aq.id(R.id.product_cost).text(Strings.textMoneyByYuan(object.getProductCost()));
                    } else {
                        aq.id(R.id.product_zhanyong).gone();
                        aq.id(R.id.product_cost).gone();
                    }

                    aq.id(R.id.productStockCount).text(Strings.text(object.getInventoryCount()));

                    // Reassigning the field is enough for the adapter, which reads stockInfoList
                    // directly rather than keeping its own copy.
                    stockInfoList = object.getStockInfoList();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        // Opens the history page for the same inventoryCode and productCode, then plays the left
        // slide animation.
        Bundle bundle = new Bundle();
        bundle.putString("inventoryCode", inventoryCode);
        bundle.putString("productCode", productCode);
        GoPageUtil.goPage(this, StockHistoricalRecordActivity.class, bundle);
        UIUtils.anim2Left(this);
    }

    private class MyAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return stockInfoList.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row, ignoring convertView, from a layout picked by
            // isBoss; the cost text is written only for bosses, so the cost lookup in the other
            // layout is never used.
            View view = null;
            if (isBoss) {
                view = getLayoutInflater().from(context).inflate(R.layout.item_stock_info_detail, null);
            } else {
                view = getLayoutInflater().from(context).inflate(R.layout.item_stock_info_detail_noboss, null);
            }

            StockInfo stockInfo = stockInfoList.get(groupPosition);

            TextView wareHouseName = (TextView) view.findViewById(R.id.stock_info_detail_name_text_view);
            TextView stockNum = (TextView) view.findViewById(R.id.stock_info_detail_number_text_view);

            TextView cost = (TextView) view.findViewById(R.id.stock_info_detail_price_name_text_view);

            ImageView img = (ImageView) view.findViewById(R.id.right_cell_img);

            // The arrow shows only when the user's jckSwitch is on: down when expanded, right when
            // collapsed, for groups with depository entries; a group with none keeps the arrow's
            // space but hides it, and with the switch off the arrow takes no space.
            if (Local.getUser().isJckSwitch()) {
                if (stockInfoList.get(groupPosition).getDepositoryList().size() > 0) {
                    img.setVisibility(View.VISIBLE);

                    if (isExpanded) {
                        img.setImageResource(R.drawable.btn_arraw_down);
                    } else {
                        img.setImageResource(R.drawable.btn_arraw_right);
                    }
                } else {
                    img.setVisibility(View.INVISIBLE);
                }
            } else {
                img.setVisibility(View.GONE);
            }

            wareHouseName.setText(Strings.text(stockInfo.getInventoryName()));
            // Count and unit are joined without a space, e.g. 5 with unit "ml" gives "5ml".
            stockNum.setText(Strings.text(stockInfo.getStockNumber() + Strings.text(goodsUnit)));

            if (isBoss) {
                cost.setText(Strings.textMoneyByYuan(stockInfo.getInventoryProductCost()));
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children are the group's depository entries, so that list must be non-null; a group
            // with none expands to nothing.
            return stockInfoList.get(groupPosition).getDepositoryList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View stockInstockView = aq.inflate(null, R.layout.item_stock_info_child_number, null);
            TextView wareHouseName = (TextView) stockInstockView.findViewById(R.id.stock_info_detail_name_text_view);
            TextView stockNum = (TextView) stockInstockView.findViewById(R.id.stock_info_detail_number_text_view);
            TextView count = (TextView) stockInstockView.findViewById(R.id.stock_info_detail_number_count);

            LinearLayout ll_count = (LinearLayout) stockInstockView.findViewById(R.id.ll_count);

            // The count block shows only on the first child, so the group's register number
            // appears once per expanded group: registerNum 3 with unit "ml" shows "3ml" on child 0
            // and is hidden on the rest.
            if (childPosition == 0) {
                ll_count.setVisibility(View.VISIBLE);
            } else {
                ll_count.setVisibility(View.GONE);
            }
            count.setText(Strings.text(stockInfoList.get(groupPosition).getRegisterNum()) + Strings.text(goodsUnit));
            // Each child shows one depository entry: its customer name after the "顾客：" label and
            // its quantity joined to the unit.
            wareHouseName.setText("顾客：" + Strings.text(
                    stockInfoList.get(groupPosition).getDepositoryList().get(childPosition).getCustomerName()));
            stockNum.setText(Strings.text(stockInfoList.get(groupPosition).getDepositoryList().get(childPosition)
                                                       .getNum()
                    + Strings.text(goodsUnit)));

            return stockInstockView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            // Child rows report themselves selectable; no child click listener is set on the list.
            return true;
        }

    }
}
