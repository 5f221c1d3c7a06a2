/*
 * Lists the merchant's recharge cards and opens one for editing when tapped. A load through
 * ProductService requests cards in three statuses and refills the shared products list.
 * ProductAdapter reads that list to draw a single group of rows. A tap starts
 * RechargeCardSettingActivity with the EDIT request code. When that screen returns RESULT_OK, the
 * list is loaded again, so the loader and onActivityResult share the same refresh path.
 */
package com.raltavan.raltavan.activity.rechargecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeCardListActivity extends BaseAc {
    /**
     * The same list object is used for the whole activity. Loads clear it and refill it, and row
     * indexes map directly into it.
     */
    private List<Product> products = new ArrayList<>();
    private ProductAdapter productAdapter;

    /**
     * Request code for the edit screen; onActivityResult matches on it to decide whether to
     * reload.
     */
    private final int EDIT = 10010;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_list);
        setTitle("充值卡列表");

        // The adapter is attached before the first load, so the list shows no rows until the
        // callback fills products.
        productAdapter = new ProductAdapter(this);
        aq.id(R.id.group_list).adapter(productAdapter);
        doLoadVoucherAction();
    }

    /**
     * Called once at start and again after a successful edit.
     */
    private void doLoadVoucherAction() {
        //充值卡列表
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                // Only cards in these three statuses are requested.
                return ProductService.getInstance().getVoucherList(new String[]{"NORMAL", "DELIVER_PAUSE", "IN_DELIVERING"});
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> data, AjaxStatus status) {
                // A non-zero code or null data keeps the current list unchanged. A null inner list
                // clears the cards and leaves the list empty.
                if (0 == code && data != null) {
                    RechargeCardListActivity.this.products.clear();
                    // The adapter reads the products field on every call, so refilling the
                    // list is enough for notifyDataSetChanged to show the new list.
                    List<Product> lists = data.getLists();
                    if (lists != null) {
                        RechargeCardListActivity.this.products.addAll(lists);
                    }
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    public class ProductAdapter extends BaseGroupListAdapter<Product> {

        public ProductAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // All cards sit under one group, so a child row number is used directly as the index
            // into products.
            return 1;
        }

        @Override
        public int getChildrenCount(int section) {
            return products.size();
        }

        @Override
        protected View initGroupView(int section, boolean expanded, View convertView, ViewGroup parent) {
            // The single group header gets blank text and its left part hidden.
            setGroupTexts("");
            aq.id(R.id.linLeft).gone();
            return convertView;
        }

        /**
         * Builds a label starting with "折扣：" from up to three parts: single, course card and
         * product. A part is added only when its discount is non-null and its intValue is above
         * zero. A " | " separator goes in front of a part only when an earlier part's label is
         * already in the builder. Example: positive single and product discounts with a null
         * course card discount give "折扣：单次" + X + " | 产品" + Y. With no qualifying discount, only
         * the prefix remains.
         */
        private void setDiscountValue(final Product product) {
            StringBuilder str = new StringBuilder("折扣：");

            if (product.getSingleDiscount() != null && product.getSingleDiscount().intValue() > 0) {
                str.append("单次" + Tools.getDiscount(product.getSingleDiscount()));
            }
            if (product.getCoursecardDiscount() != null && product.getCoursecardDiscount().intValue() > 0) {
                if (str.indexOf("单次") != -1) {
                    str.append(" | ");
                }
                str.append("疗程卡" + Tools.getDiscount(product.getCoursecardDiscount()));
            }
            if (product.getProductDiscount() != null && product.getProductDiscount().intValue() > 0) {
                if (str.indexOf("单次") != -1 || str.indexOf("疗程卡") != -1) {
                    str.append(" | ");
                }
                str.append("产品" + Tools.getDiscount(product.getProductDiscount()));
            }

            aq.id(R.id.voucher_card_text_view).text(str);

        }

        @Override
        public View getChildView(int section, int row, boolean last, View convertView, ViewGroup parent) {
            final Product product = products.get(row);
            // getView inflates the row layout or reuses convertView. The aq calls below then work
            // on that row.
            convertView = getView(R.layout.recharge_list_item, convertView);

            //显示内容
            aq.id(R.id.voucher_name_text_view).text(Strings.text(product.getName()));
            // The face value is shown in the remainder field under the "面额：" label, and the count
            // field is hidden.
            aq.id(R.id.voucher_count_money_text_view).gone();
            aq.id(R.id.voucher_money_name_text_view).text("面额：");
            aq.id(R.id.voucher_remainder_money_text_view).text(Strings.setMoneyString(product.getRechargeCount()));

            //折扣
            setDiscountValue(product);
            // The time and status image are hidden on every row first, so a recycled row does not
            // keep the lock icon. The icon is shown again only for DELIVER_PAUSE.
            aq.id(R.id.voucher_time_text_view).gone();
            aq.id(R.id.voucher_type_image_view).gone();

            if ("DELIVER_PAUSE".equals(product.getStatus())) {
                aq.id(R.id.voucher_type_image_view).visible();
                aq.id(R.id.voucher_type_image_view).background(R.drawable.icon_card_locked);
            }
            //列表左侧图标
            if (! Strings.isNull(product.getCover())) {
                // Uses the small form of the cover URL, or the default card image when there is no
                // cover.
                aq.id(R.id.image_cover_image_view).image(Strings.getSmallAvatar(product.getCover()));
            } else {
                aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
            }

            //右上角图标
            if (! Strings.isNull(product.getCover())) {
                aq.id(R.id.item_product_card_img).image(Strings.getSmallAvatar(product.getCover()));
                aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), RechargeCardListActivity.this);
                    }
                });
            } else {
                aq.id(R.id.item_product_card_img).image(R.drawable.icon_card_default);
                aq.id(R.id.item_product_card_img).clicked((View.OnClickListener) null).clickable(false);
            }

            /*显示不可修改*/
            if (product.getStatus() != null) {
                if(product.getStatus().equals("NORMAL") || product.getStatus().equals("IN_DELIVERING")) {
                    aq.id(R.id.item_disabled).gone();
                } else {
                    aq.id(R.id.item_disabled).visible();
                }
            }

            /* 点击事件 */
            aq.id(R.id.item_action).visible();
            // A tap on the row passes the card and isEdit=true to the settings screen under
            // request code EDIT, then plays the left slide animation.
            aq.id(convertView).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item",product);
                    bundle.putBoolean("isEdit",true);
                    GoPageUtil.goPage(RechargeCardListActivity.this, RechargeCardSettingActivity.class, bundle,EDIT);
                    UIUtils.anim2Left(RechargeCardListActivity.this);
                }
            });

            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return reloads, and only for EDIT. Other request codes and results do
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT://充值卡编辑完成后
                    doLoadVoucherAction();
                break;


            }
        }
    }
}
