/*
 * Shows the company's card-type projects as an expandable list whose groups come from the keys of
 * a map, and lets permitted users open an editor for each one. initViews works out the user's
 * role, attaches ProductAdapter and calls doAction. doAction fetches the list in the background
 * and, on success, swaps in the returned map and refreshes the adapter. ProductAdapter reads the
 * shared products map on every call and takes the group order from its key iteration. Returning
 * from either editor reaches onActivityResult, which reloads the whole list so edits appear.
 */
package com.raltavan.raltavan.activity.product;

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
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectEditActivity extends BaseAc {
    private static final int REQUEST_CODE = 0;
    /**
     * Request code used when opening ProductPriceFormActivity; onActivityResult reloads for every
     * request, so the code is not checked on return.
     */
    private static final int CASHIERFORM = 1;
    /**
     * Maps a group name to the products in that group. It starts empty, so the adapter reports
     * zero groups until the first load finishes, and each successful load replaces it whole rather
     * than merging into it.
     */
    private Map<String, List<Product>> products;
    /**
     * Selects the row layout in getChildView; it is set to 0 in initViews and no other line in
     * this class assigns it, so rows always take the service-layout branch.
     */
    private int productType;
    private ProductAdapter productAdapter;
    /**
     * Row text colours chosen per product: black when the product is enabled, gray when it is not.
     */
    private int textBlack, textGray;
    /**
     * Owner-level flag set once in initViews. It decides whether a row opens the full card editor
     * or falls back to the price-only rule in getChildView.
     */
    private boolean isBoss;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_product_group_list);
        setTitle("修改/删除项目");

        textBlack = getResources().getColor(R.color.text_black);
        textGray = getResources().getColor(R.color.text_gray);

        // 判断身份
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
            isBoss = true;
        } else {
            // A level other than P0, P1 or PF counts as owner only when the user type is 4.
            isBoss = Local.getUser().getUserType() == 4 ? true : false;
        }

        products = new HashMap<String, List<Product>>();
        productAdapter = new ProductAdapter(this);
        aq.id(R.id.group_list).adapter(productAdapter);
        // The type selector is hidden because productType stays 0 on this screen.
        aq.id(R.id.product_radios).gone();
        productType = 0;
        // First load; every later reload comes from onActivityResult.
        doAction();
    }

    private void doAction() {
        // action runs the request and callback receives its result. Only what 0 with a non-null
        // body updates the list, so a failed load keeps the previous map on screen.
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                // Query filters: product status IN_DELIVERING or DELIVER_PAUSE, category status
                // NORMAL or LOCKED, and two-level types limited to the two ServiceCardFormActivity
                // constants, all scoped to the current user's company code.
                List<String> status = new ArrayList<String>();
                List<String> categoryStatus = new ArrayList<String>();
                List<String> twoLevTypes = new ArrayList<String>();
                status.add("IN_DELIVERING");
                status.add("DELIVER_PAUSE");
                categoryStatus.add("NORMAL");
                categoryStatus.add("LOCKED");
                twoLevTypes.add(ServiceCardFormActivity.TWO_LEV_TYPE_CIKA);
                twoLevTypes.add(ServiceCardFormActivity.TWO_LEV_TYPE_SHIXIAOKA);
                return ProductService.getInstance().projectList("COMPANY", Local.getUser().getCompanyCode(), status,
                        categoryStatus, "LIAOCHENGKA", twoLevTypes, "TWO_LEV");
            }

            @Override
            public void callback(int what, String url, BaseListModel<Product> object, AjaxStatus status) {
                if (what == 0 && object != null) {
                    products = object.getMap();
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public class ProductAdapter extends BaseGroupListAdapter<Product> {

        public ProductAdapter(Context context) {
            super(context);
        }

        /**
         * Rebuilds the key list from the map's key set and returns the size of the product list at
         * groupPosition. Group indices line up across the adapter methods only because each method
         * walks the key set of the same map instance, which stays unchanged until the next
         * successful load replaces it.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            Set<String> strings = products.keySet();
            if (strings != null) {
                Iterator<String> it = strings.iterator();
                List<String> names = new ArrayList<String>();
                while (it.hasNext()) {
                    names.add(it.next());
                }
                List<Product> list = products.get(names.get(groupPosition));
                count = list.size();
            }
            return count;
        }

        @Override
        public int getGroupCount() {
            // One group per map key; with the initial empty map the list shows nothing.
            return products.size();
        }

        /**
         * Sets the header text to the key at groupPosition, using the same key-set walk as
         * getChildrenCount, and hides the header's right-hand part; the passed convertView is
         * returned as it is.
         */
        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Set<String> strings = products.keySet();
            if (strings != null) {
                Iterator<String> it = strings.iterator();
                List<String> names = new ArrayList<String>();
                while (it.hasNext()) {
                    names.add(it.next());
                }
                setGroupTexts(names.get(groupPosition));
                setGroupRightGone();
            }
            return convertView;
        }

        /**
         * Fills one product row: price per card, series, validity badge, cover, price labels,
         * name, list price, on/off-shelf marker and, depending on role, a tap action that opens an
         * editor.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            Set<String> strings = products.keySet();
            List<String> names = new ArrayList<String>();
            if (strings != null) {
                Iterator<String> it = strings.iterator();
                while (it.hasNext()) {
                    names.add(it.next());
                }
            }
            final Product product = products.get(names.get(groupPosition)).get(childPosition);
            // A disabled product is drawn in gray across the whole row.
            int colorStatus = product.isEnabled() ? textBlack : textGray;

            String str = null;
            if (productType == 0) {
                convertView = getView(R.layout.item_product_service, convertView);// 服务
                // getUnlimited is a Boolean that may be null. Null and false both show the card
                // count and true shows 无限, so a count of 10 gives a suffix of /10次 and an
                // unlimited card gives /无限次.
                if (product.getUnlimited() == null) {
                    str = Strings.text(product.getCardCount());
                } else if (product.getUnlimited().equals(true)) {
                    str = "无限";
                } else if (product.getUnlimited().equals(false)) {
                    str = Strings.text(product.getCardCount());
                }
                aq.id(R.id.item_product_group_card_price).textColor(colorStatus)
                        .text("¥ " + Strings.textMoneyByYuan(product.getAmount()) + "/" + str + "次");

                // 系列类型
                if (Strings.isNull(product.getCategoryXLName())) {
                    // The series row is hidden when the product has no series name.
                    aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.GONE);
                } else {
                    aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.VISIBLE);
                    aq.id(R.id.item_product_xilie).textColor(colorStatus).text(product.getCategoryXLName());
                }

                aq.id(R.id.lable_card_price).textColor(colorStatus);
                // Only MONTH, QUARTER, HALFYEAR and YEAR get a badge. Any other value hides the
                // badge view.
                if (product.getThrLevType() != null) {
                    if (product.getThrLevType().equals("MONTH")) {// 月卡
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_month_card);
                    } else if (product.getThrLevType().equals("QUARTER")) {// 季度卡
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_quarter_card);
                    } else if (product.getThrLevType().equals("HALFYEAR")) {// 半年卡
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_half_year_card);
                    } else if (product.getThrLevType().equals("YEAR")) {// 年卡
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_year_card);
                    } else {
                        aq.id(R.id.item_product_service_two_type).gone();
                    }
                } else {
                    aq.id(R.id.item_product_service_two_type).gone();
                }
            }

            // 对于图片的处理
            if (!Strings.isNull(product.getCover())) {
                // A row without a cover falls back to the default image. The list shows the small
                // size and a tap opens the middle size enlarged.
                aq.id(R.id.item_product_card_img).image(Strings.getSmallAvatar(product.getCover()));
            } else {
                aq.id(R.id.item_product_card_img).image(R.drawable.default_cover);
            }
            aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), ProjectEditActivity.this);
                }
            });

            aq.id(R.id.label_price).textColor(colorStatus);
            // TWO_LEV_TYPE_CIKA labels the two prices 单次价格 and 办卡价格, and TWO_LEV_TYPE_SHIXIAOKA
            // labels them 市场价格 and 优惠价格; any other type leaves the label text as it is.
            if (product.getTwoLevType() != null) {
                if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
                    aq.id(R.id.label_price).text("单次价格:");
                    aq.id(R.id.lable_card_price).text("办卡价格:");
                } else if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
                    aq.id(R.id.label_price).text("市场价格:");
                    aq.id(R.id.lable_card_price).text("优惠价格:");
                }
            }
            aq.id(R.id.item_product_group_name).textColor(colorStatus).text(Strings.text(product.getName()));

            aq.id(R.id.item_product_group_price).textColor(colorStatus)
                    .text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
            // Only NORMAL and IN_DELIVERING count as on shelf. Any other status, such as
            // DELIVER_PAUSE from the query filter, shows the off-shelf marker.
            if (product.getStatus().equals("NORMAL") || product.getStatus().equals("IN_DELIVERING")) {// 已上架
                aq.id(R.id.item_disabled).gone();
            } else {// 已下架
                aq.id(R.id.item_disabled).visible();
            }

            // An owner sees the edit marker and, on tap, opens ServiceCardFormActivity with the
            // product and its two-level type.
            if (isBoss) {
                aq.id(R.id.item_action).visible();
                aq.id(convertView).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceCardFormActivity.open(ProjectEditActivity.this, product, product.getTwoLevType(),
                                0);
                        UIUtils.anim2Left(ProjectEditActivity.this);
                    }
                });
            } else {
                // A non-owner gets the price editor only when the user type is 1 and getChageRole
                // is not 3; every other user sees no edit marker.
                if (Local.getUser().getUserType() == 1 && !(Local.getChageRole() == 3)) {
                    aq.id(R.id.item_action).visible();
                    aq.id(convertView).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The price form receives the product and productType and is opened
                            // with CASHIERFORM, so its return reaches onActivityResult.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("product", product);
                            bundle.putInt("productType", productType);
                            GoPageUtil.goPage(ProjectEditActivity.this, ProductPriceFormActivity.class, bundle, CASHIERFORM);
                            UIUtils.anim2Left(ProjectEditActivity.this);
                        }
                    });
                } else {
                    aq.id(R.id.item_action).gone();
                }
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doAction();
    }

    /**
     * Orders products with Tools.pinyinSort on their names. sort sorts the given list in place
     * through a new instance and returns that same list.
     */
    class ChineseSort implements Comparator<Product> {
        public List<Product> sort(List<Product> productListModels) {
            ChineseSort comp = new ChineseSort();
            Collections.sort(productListModels, comp);
            return productListModels;
        }

        @Override
        public int compare(Product arg0, Product arg1) {
            return Tools.pinyinSort(arg0.getName(), arg1.getName());
        }
    }
}
