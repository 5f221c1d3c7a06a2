/*
 * Shows a price list with four tabs for card types, projects, over cards and vouchers, each tab
 * setting productType. For types 0 and 1, loading is a chain of three calls, each started from the
 * callback of the one before: categories, then the property items under the chosen category, then
 * the matching products. Types 3 and 4 load their products directly. The chosen category and
 * property, the cached category lists and the product list are fields shared by the tab listeners,
 * a two-list popup and ProductAdapter. The "sel" and "stock" intent extras hide tabs and decide
 * whether tapping a row returns the product to the caller or opens a detail screen.
 */
package com.raltavan.raltavan.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.rechargecard.RechargeDetailActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.event.RefreshDialogEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.CategoryProperty;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.EasyDialog;
import com.raltavan.raltavan.ui.pop.WithTwoListEasyDiaLog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PriceListActivity extends BaseAc {

    /**
     * Code given to the synthetic "全部" entry that is put first in the property list; when that
     * entry is chosen, this code is sent as the property code of the product query.
     */
    public static final String ALL_CODE = "T000";
    /**
     * Cached categories for productType 0; a tab click reuses them when not empty and reloads them
     * otherwise.
     */
    private List<Category> categories1 = new ArrayList<Category>(); // 次卡
    /**
     * Cached categories for productType 1, kept and reused the same way as categories1.
     */
    private List<Category> categories2 = new ArrayList<Category>(); // 项目
    /**
     * Rows of ProductAdapter; each load callback points this field at a new list, and the adapter
     * reads the field on every call, so notifyDataSetChanged shows the new list.
     */
    private List<Product> products = new ArrayList<Product>();
    /**
     * Selected category; a category load sets it to the first entry, or to null when the list is
     * empty, and doLoadCardPropertyCategory sends no request while it is null.
     */
    protected Category category = new Category();
    /**
     * Selected property item; after each property load it is kept only if its code is still in the
     * new list, otherwise it is reset to the "全部" entry.
     */
    protected CategoryProperty categoryProperty = new CategoryProperty();
    /**
     * Draws mMenuNames in the popup's category list and highlights the entry whose goodsTypeCode
     * matches category.
     */
    private BaseAdapter baseAdapter; // 类别adapter
    private BaseAdapter itemAdapter; // 类别项加载adapter
    /**
     * Rebuilt on every click of tab 0 or 1, anchored to that tab; shown by the property callback
     * only while isCheck is true.
     */
    private EasyDialog easyDialog;
    private ProductAdapter productAdapter;

    /**
     * After each property load this starts with the "全部" entry, followed by the server items.
     */
    private List<CategoryProperty> itemMenuNames = new ArrayList<CategoryProperty>();
    /**
     * Points at the same list object as categories1 or categories2, not a copy, and is switched
     * whenever the tab or its loaded categories change.
     */
    private List<Category> mMenuNames = new ArrayList<Category>();
    private static final int CASHIERFORM = 1;
    /**
     * Passed to GoPageUtil.goPage when opening ProductDetailNewActivity.
     */
    private static final int REQUEST_CODE = 0;
    private String belongToPartyType; // COMPANY
    private String belongToPartyCode; // 公司id
    /**
     * Also takes 3 for over cards and 4 for vouchers; load callbacks and ProductAdapter branch on
     * it.
     */
    private int productType;//1 项目 0 次卡
    private int textRed;// title背景色
    private int textGray;// 默认色
    /**
     * From the "stock" extra; hides every tab except the first and adds a stock flag when opening
     * product details.
     */
    private boolean stock;
    /**
     * From the "sel" extra; in this mode a tapped row is returned to the caller, time-limited
     * cards are left out and the voucher tab is hidden.
     */
    private boolean sel;
    /**
     * True when the popup should open once properties load (tab click); false after a category is
     * picked inside the popup, which is already open.
     */
    private boolean isCheck;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_product_group_list);
        setTitle("价目表");
        belongToPartyType = "COMPANY";
        belongToPartyCode = Local.getUser().getCompanyCode();
        sel = getIntent().getBooleanExtra("sel", false);
        stock = getIntent().getBooleanExtra("stock", false);
        // sel is checked first, so when both extras are true only the sel layout is applied.
        if(sel){
            aq.id(R.id.product_voucher_card_radio).gone();
            aq.id(R.id.line_view1).gone();
            aq.id(R.id.line_view2).gone();
        }
        else if(stock){
            aq.id(R.id.product_item_radio).gone();
            aq.id(R.id.product_over_card_radio).gone();
            aq.id(R.id.product_voucher_card_radio).gone();
            aq.id(R.id.product_image_view2).gone();
            aq.id(R.id.line_view1).gone();
            aq.id(R.id.line_view2).gone();
            aq.id(R.id.line_view3).gone();
        }
        productAdapter = new ProductAdapter(this);
        aq.id(R.id.group_list).adapter(productAdapter);
        // Set before the load because doLoadCategoryList captures productType when it is called.
        productType = 0;
        doLoadCategoryList();
        initDate();
    }

    /**
     * 设置Title的颜色
     */
    private void setTextViewColor(int productManager, int productItem,int productOverCard,int productVoucherCard) {
        aq.id(R.id.product_manager_radio).getTextView().setTextColor(productManager);
        aq.id(R.id.product_item_radio).getTextView().setTextColor(productItem);
        aq.id(R.id.product_over_card_radio).getTextView().setTextColor(productOverCard);
        aq.id(R.id.product_voucher_card_radio).getTextView().setTextColor(productVoucherCard);
    }

    /**
     * 标题栏（次卡，项目，过卡，代金卡）外观切换
     */
    private void initDate() {
        textRed = getResources().getColor(R.color.title_bg);
        textGray = getResources().getColor(R.color.gray);
        // 初始化标题文字的颜色
        setTextViewColor(textRed, textGray, textGray,textGray);
        // 次卡
        aq.id(R.id.product_manager_radio).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 click: switches the icons and colors, rebuilds the popup and sets isCheck.
                // With no cached categories it reloads them, and that callback continues the
                // chain. Otherwise it keeps the current category if categories1 contains it (by
                // Category.equals), else takes the first, then reloads the properties.
                productType = 0;
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_selected);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
                setTextViewColor(textRed, textGray, textGray,textGray);
                easyDialog = initEasyDialog(aq.id(R.id.product_manager_radio).getView());
                isCheck = true;
                if (categories1.size() == 0) {
                    doLoadCategoryList();
                } else {
                    if (!categories1.contains(category)) {
                        category = categories1.get(0);
                    }

                    doLoadCardPropertyCategory();
                }
            }
        });

        // 项目
        aq.id(R.id.product_item_radio).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 1 click does the same as tab 0 but uses categories2 and type 1.
                productType = 1;
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_selected);
                setTextViewColor(textGray, textRed, textGray,textGray);
                easyDialog = initEasyDialog(aq.id(R.id.product_item_radio).getView());
                isCheck = true;
                if (categories2.size() == 0) {
                    doLoadCategoryList();
                } else {
                    if (!categories2.contains(category)) {
                        category = categories2.get(0);
                    }
                    doLoadCardPropertyCategory();
                }
            }
        });

        // 过卡
        aq.id(R.id.product_over_card_radio).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Over-card tab: no popup or category chain, the product list is loaded directly
                // and the category info label is hidden.
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
                setTextViewColor(textGray, textGray,textRed,textGray);
                productType = 3;
                doLoadTaoKaAction();
                aq.id(R.id.product_category_info).gone();
            }
        });

        // 代金卡
        aq.id(R.id.product_voucher_card_radio).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voucher tab: like the over-card tab, it loads directly and hides the category
                // label.
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
                setTextViewColor(textGray, textGray,textGray,textRed);
                productType = 4;
                doLoadVoucherAction();
                aq.id(R.id.product_category_info).gone();
            }
        });

        //次卡structure
        baseAdapter = new BaseAdapter() {

            // Category adapter: one row per entry of mMenuNames; getItem and getItemId are not
            // used by the popup listeners, which read mMenuNames by position.
            @Override
            public int getCount() {
                return mMenuNames.size();
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every row is inflated fresh.
                View cell = LayoutInflater.from(PriceListActivity.this).inflate(R.layout.common_select_cell, null);
                LinearLayout linearLayout = (LinearLayout) cell.findViewById(R.id.relCommen);
                // category is set to null only when mMenuNames is empty, and then getCount is 0,
                // so this comparison runs only while category is set.
                if (!mMenuNames.get(position).getGoodsTypeCode().equals(category.getGoodsTypeCode())) {

                    linearLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
                } else {
                    linearLayout.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                }
                TextView mMenuName = (TextView) cell.findViewById(R.id.left_form_cell_text);
                mMenuName.setText(mMenuNames.get(position).getGoodsTypeName());
                return cell;
            }
        };

        // 次卡/项目 项目(次卡/项目类别下的项目)
        itemAdapter = new BaseAdapter() {

            // Property adapter: one row per entry of itemMenuNames, with the middle text and the
            // right image hidden.
            @Override
            public int getCount() {
                return itemMenuNames != null ? itemMenuNames.size() : 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup arg2) {
                View cell = LayoutInflater.from(PriceListActivity.this).inflate(R.layout.common_select_cell, null);
                cell.findViewById(R.id.middle_form_cell_text).setVisibility(View.GONE);
                TextView mMenuName = (TextView) cell.findViewById(R.id.left_form_cell_text);
                cell.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                mMenuName.setText(itemMenuNames.get(position).getObjName());
                if (itemMenuNames != null && itemMenuNames.size() != 0) {
                    // The row whose code matches the selected categoryProperty is drawn in
                    // title_bg; the others use form_name.
                    if (itemMenuNames.get(position).getCode().equals(categoryProperty.getCode())) {
                        mMenuName.setTextColor(getResources().getColor(R.color.title_bg));
                    } else {
                        mMenuName.setTextColor(getResources().getColor(R.color.form_name));
                    }
                } else {
                    mMenuName.setTextColor(getResources().getColor(R.color.form_name));
                }
                return cell;
            }
        };
    }

    /**
     * 代金买单
     */
    private void doLoadVoucherAction() {
        // Loads voucher cards with status NORMAL or IN_DELIVERING and shows them as rows.
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                return ProductService.getInstance().getVoucherList(new String[]{"NORMAL", "IN_DELIVERING"});
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object,
                    AjaxStatus status) {
                // Only code 0 with a non-null result counts as success; otherwise the current rows
                // stay unchanged.
                if (code == 0 && object != null) {
                    products.clear();
                    // A null list from the server becomes an empty list, so the adapter never
                    // reads a null products.
                    products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 加载过卡
     */
    private void doLoadTaoKaAction() {
        // Loads over cards for the user's company: products IN_DELIVERING, categories NORMAL, type
        // TAOKA with two-level type TAOPARENT, at level TWO_LEV.
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                List<String> status = new ArrayList<String>();
                List<String> categoryStatus = new ArrayList<String>();
                List<String> twoLevTypes = new ArrayList<String>();
                status.add("IN_DELIVERING");
                categoryStatus.add("NORMAL");
                twoLevTypes.add("TAOPARENT");
                return ProductService.getInstance()
                        .projectList("COMPANY", Local.getUser().getCompanyCode(), status,
                                categoryStatus, "TAOKA", twoLevTypes, "TWO_LEV");
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object,
                    AjaxStatus status) {
                if (code == 0 && object != null) {
                    products.clear();
                    products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 加载类别（项目类别，次卡类别）
     */
    private void doLoadCategoryList() {
        // type keeps the tab that started this load. Example: tap tab 1 (type 1), then tab 0
        // before the reply arrives; productType is now 0, so the reply for type 1 is dropped at
        // the check in the callback.
        final int type = productType;
        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                List<String> status = new ArrayList<String>();
                List<String> categoryStatus = new ArrayList<String>();
                List<String> twoLevTypes = new ArrayList<String>();
                status.add("IN_DELIVERING");
                categoryStatus.add("NORMAL");
                // Type 1 asks for project categories filtered only by category status; every other
                // type asks for LIAOCHENGKA card categories of the listed two-level types.
                if (type == 1) {
                    return ProjectCategoryService.getInstance().getProjectList(belongToPartyType, belongToPartyCode, categoryStatus);
                } else {
                    twoLevTypes.add(ServiceCardFormActivity.TWO_LEV_TYPE_CIKA);
                    // Time-limited cards are excluded in sel mode, matching the filter in
                    // doLoadProductList.
                    if(!sel){
                        twoLevTypes.add(ServiceCardFormActivity.TWO_LEV_TYPE_SHIXIAOKA);
                    }
                    return ProjectCategoryService.getInstance().getProject2List(belongToPartyType,
                            belongToPartyCode, status, categoryStatus, "LIAOCHENGKA", twoLevTypes,
                            "TWO_LEV");
                }

            }

            @Override
            public void callback(int code, String url, BaseListModel<Category> object,
                    AjaxStatus status) {
                // productType == type ensures this reply still belongs to the active tab.
                if (code == 0 && object != null && productType == type) {
                    if (productType == 0) {
                        // Fills the cache, points the popup list at it and selects the first
                        // category when there is one.
                        categories1 = object.getLists();
                        mMenuNames = categories1;
                        if (categories1.size() != 0) {
                            category = categories1.get(0);
                        }
                    } else {
                        categories2 = object.getLists();
                        mMenuNames = categories2;
                        if (categories2.size() != 0) {
                            category = categories2.get(0);
                        }
                    }
                    baseAdapter.notifyDataSetChanged();
                    // With no categories there is nothing to select; the null category makes the
                    // property step send no request.
                    if (mMenuNames.size() == 0) {
                        category = null;
                    }
                    // Continues the chain: properties for the selected category, then products.
                    doLoadCardPropertyCategory();
                }
            }
        });
    }

    /**
     * 加载项目类别下的项目（次卡类别下的项目）
     */
    private void doLoadCardPropertyCategory() {

        // Loads the property items of the selected category: card properties for type 0, goods
        // properties otherwise. It returns null without a request when category is null, and the
        // callback needs a non-null result, so the chain stops there.
        aq.action(new Action<BaseListModel<CategoryProperty>>() {
            @Override
            public BaseListModel<CategoryProperty> action() {
                return category != null ? productType == 0 ? ProjectCategoryService.getInstance()
                        .getListCardPropertyCategory(category.getGoodsTypeCode())
                        : ProjectCategoryService.getInstance().getListGoodsPropertyCategory(
                                category.getGoodsTypeCode()) : null;
            }

            @Override
            public void callback(int code, String url, BaseListModel<CategoryProperty> object,
                    AjaxStatus status) {
                if (code == 0 && object != null) {
                    // Builds the synthetic "全部" entry that always heads itemMenuNames.
                    CategoryProperty categoryProperty1 = new CategoryProperty();
                    categoryProperty1.setObjName("全部");
                    categoryProperty1.setCode(ALL_CODE);
                    itemMenuNames.clear();
                    itemMenuNames.add(categoryProperty1);
                    if (object.getLists() != null && object.getLists().size() != 0) {
                        // Keeps the previous selection only if its code is in the new list.
                        // Example: a property picked under category A stays selected under
                        // category B only if B lists the same code; otherwise the selection falls
                        // back to "全部".
                        if (!checkPropertyCode(object.getLists())) {
                            categoryProperty = categoryProperty1;
                        }
                        itemMenuNames.addAll(object.getLists());
                    } else {
                        // An empty or null list leaves only "全部", which becomes the selection.
                        categoryProperty = categoryProperty1;
                    }

                    // Writes "prefix·category name·property name" into the info label, with 项目 as
                    // the prefix for type 0 and 产品 for the others.
                    if (productType == 0) {

                        aq.id(R.id.product_category_info).visible().text(
                                "项目·" + category.getGoodsTypeName() + "·"
                                        + categoryProperty.getObjName());
                    } else {

                        aq.id(R.id.product_category_info).visible().text(
                                "产品·" + category.getGoodsTypeName() + "·"
                                        + categoryProperty.getObjName());
                    }
                    itemAdapter.notifyDataSetChanged();
                    // The popup opens only after fresh data is in both adapters, and only when a
                    // tab click started this chain.
                    if(isCheck){
                        easyDialog.show();
                    }
                    // Last step of the chain, querying with the category and property chosen
                    // above.
                    doLoadProductList();
                }
            }
        });
    }

    /**
     * 检查是否包换项目
     */
    private boolean checkPropertyCode(List<CategoryProperty> list) {

        // Linear scan that returns true when any item's code equals the code of the current
        // categoryProperty.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCode().equals(categoryProperty.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 加载产品列表
     */
    private void doLoadProductList() {

        // Queries products by the selected category code and property code: cards for type 0,
        // goods otherwise. It is reached only after a successful property load or a property pick
        // in the popup, so category is set at that point.
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                return productType == 0 ? ProductService.getInstance().getListCardByCategory(
                        category.getGoodsTypeCode(), categoryProperty.getCode()) : ProductService
                        .getInstance().getListGoodsByCategory(category.getGoodsTypeCode(),
                                categoryProperty.getCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object,
                    AjaxStatus status) {
                if (code == 0 && object != null) {
                    products.clear();
                    
                    products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
                    // In sel mode, time-limited cards are removed from the reply before display.
                    if(sel){
                        // Removal goes through the iterator so the list can be changed while it is
                        // being walked.
                        Iterator<Product> it = products.iterator();
                        while (it.hasNext()) {
                            Product pro = it.next();
                            if (ServiceCardFormActivity.TWO_LEV_TYPE_SHIXIAOKA
                                    .equals(pro.getTwoLevType())) {
                                it.remove();
                            }
                        }
                    }
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 创建这个dialog提供数据
     */
    private EasyDialog initEasyDialog(View v) {
        // Points mMenuNames at the active tab's cache before the popup is built, so its left list
        // shows that tab's categories.
        if (productType == 0) {
            mMenuNames = categories1;
        } else {
            mMenuNames = categories2;
        }
        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
        // Category pick: selects it and reloads its properties and then its products. isCheck goes
        // false because the popup is already open and should not be shown again.
        AdapterView.OnItemClickListener mainListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                    final long id) {
                baseAdapter.notifyDataSetChanged();
                category = mMenuNames.get(position);
                isCheck = false;
                doLoadCardPropertyCategory();
            }
        };

        // Property pick: selects it, repaints the highlight, closes the popup and reloads the
        // products.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryProperty = itemMenuNames.get(position);
                itemAdapter.notifyDataSetChanged();
                easyDialog.dismiss();
                doLoadProductList();

            }
        };
        // Two-list popup with properties on one side and categories on the other, placed next to
        // the tab view v and closed by a touch outside.
        return new WithTwoListEasyDiaLog(PriceListActivity.this, listener, itemAdapter,
                mainListener, baseAdapter, "STOCK_PRODUCT").setLocationByAttachedView(v)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v).setGravity(1)
                .setTouchOutsideDismiss(true).setMatchParent(false)
                .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
    }

    /**
     * Event handler for RefreshDialogEvent: when isRefresh is set, it rewrites the category info
     * label for the current type and sets the tab 0 and tab 1 icons to their unselected images.
     */
    public void onEventMainThread(RefreshDialogEvent event) {
        if (event.isRefresh) {
            if (productType == 0) {
                aq.id(R.id.product_category_info).visible().text(
                        "项目·" + category.getGoodsTypeName() + "·" + categoryProperty.getObjName());
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
            } else {
                aq.id(R.id.product_category_info).visible().text(
                        "产品·" + category.getGoodsTypeName() + "·" + categoryProperty.getObjName());
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected);
            }
        }
    }

    /**
     * Expandable list with one group whose children are all the entries of products.
     */
    public class ProductAdapter extends BaseGroupListAdapter<Product> {

        public ProductAdapter(Context context) {
            super(context);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads the field on every call, so a list replaced by a load callback is picked up.
            return products.size();
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View view,
                ViewGroup parent) {
            // For every productType the group header gets empty text and its left and right parts
            // hidden.
            if (productType == 3) {// 过卡
                setGroupTexts("");
                aq.id(R.id.linLeft).gone();
                setGroupRightGone();
            } else {
                setGroupTexts("");
                aq.id(R.id.linLeft).gone();
                setGroupRightGone();
            }
            return view;
        }

        /**
         * 设置代金卡折扣
         * 
         * @param product
         */
        private void setDiscountValue(Product product) {
            // Builds "折扣：" followed by each positive discount, separated by " | ". Example: single
            // and product discounts set, course-card discount null, gives "折扣：单次X | 产品Y", where X
            // and Y are the Tools.getDiscount texts. With no positive discount only "折扣：" remains.
            StringBuilder discountText = new StringBuilder("折扣：");
            if (product.getSingleDiscount() != null && product.getSingleDiscount().intValue() > 0) {
                discountText.append("单次" + Tools.getDiscount(product.getSingleDiscount()));
            }
            if (product.getCoursecardDiscount() != null && product.getCoursecardDiscount().intValue() > 0) {
                // A separator is added only when an earlier part is already in the text, found by
                // searching for its label.
                if (discountText.indexOf("单次") != -1) {
                    discountText.append(" | ");
                }
                discountText.append("疗程卡" + Tools.getDiscount(product.getCoursecardDiscount()));
            }
            if (product.getProductDiscount() != null && product.getProductDiscount().intValue() > 0) {
                if (discountText.indexOf("单次") != -1 || discountText.indexOf("疗程卡") != -1) {
                    discountText.append(" | ");
                }
                discountText.append("产品" + Tools.getDiscount(product.getProductDiscount()));
            }
            // Writes the text into the voucher row that getChildView has just bound.
            aq.id(R.id.voucher_card_text_view).text(discountText);
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                View view, ViewGroup parent) {
            // Binds one row: the layout and fields depend on productType; then a shared cover,
            // status and click block follows.
            final Product product = products.get(childPosition);
            // Enabled products are drawn in the active tab color, disabled ones in gray.
            int color = product.isEnabled() ? textRed : textGray; 
            if (productType == 0) {// 次卡
                view = getView(R.layout.item_product_service, view);
                // The third-level type selects a period badge (month, quarter, half year, year); a
                // null type hides the badge.
                if (product.getThrLevType() != null) {

                    if (product.getThrLevType().equals("MONTH")) {
                        aq.id(R.id.item_product_service_two_type).visible()
                                .image(R.drawable.aging_month_card);
                    } else if (product.getThrLevType().equals("QUARTER")) {
                        aq.id(R.id.item_product_service_two_type).visible()
                                .image(R.drawable.aging_quarter_card);
                    } else if (product.getThrLevType().equals("HALFYEAR")) {
                        aq.id(R.id.item_product_service_two_type).visible()
                                .image(R.drawable.aging_half_year_card);
                    } else if (product.getThrLevType().equals("YEAR")) {
                        aq.id(R.id.item_product_service_two_type).visible()
                                .image(R.drawable.aging_year_card);
                    }
                } else {
                    aq.id(R.id.item_product_service_two_type).gone();
                }
                aq.id(R.id.item_product_group_name).textColor(color).text(Strings.text(product.getName()));
                aq.id(R.id.item_product_group_price).textColor(color).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
                // The price labels depend on the card kind: issue price and single price for count
                // cards, offer price and market price for time-limited cards.
                if (product.getTwoLevType() != null) {
                    if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {// 次卡
                        aq.id(R.id.lable_card_price).text("办卡价格:");
                        aq.id(R.id.label_price).textColor(color).text("单次价格:");
                    } else if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {// 时效卡

                        aq.id(R.id.lable_card_price).text("优惠价格:");
                        aq.id(R.id.label_price).textColor(color).text("市场价格:");
                    }
                }
                // amount is "无限" when unlimited is TRUE, otherwise the card count, so the line
                // reads "¥ <amount>/<count>次" or "¥ <amount>/无限次".
                String amount = null;
                if(product.getUnlimited()==null){
                    amount = Strings.text(product.getCardCount());
                }else if(product.getUnlimited().equals(true)){
                    amount = "无限";
                }else if(product.getUnlimited().equals(false)){
                    amount = Strings.text(product.getCardCount());
                }
                aq.id(R.id.item_product_group_card_price).textColor(color).text("¥ " + Strings.textMoneyByYuan(product.getAmount()) + "/" + amount + "次");
                aq.id(R.id.lable_card_price).textColor(color);
                // INVISIBLE keeps the series area's space in the layout while hiding it.
                aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.INVISIBLE);
            } else if (productType == 1) {//项目
                view = getView(R.layout.item_product_service, view);
                aq.id(R.id.item_product_group_name).textColor(color).text(Strings.text(product.getName()));
                aq.id(R.id.item_product_service_two_type).gone();
                aq.id(R.id.item_product_group_price).textColor(color).text("¥ " + Strings.textMoneyByYuan(product.getOriginPrice()));
                aq.id(R.id.lable_card_price).textColor(color);
                aq.id(R.id.lable_card_price).text("优惠价格:");
                aq.id(R.id.label_price).textColor(color).text("市场价格:");
                aq.id(R.id.item_product_group_card_price).textColor(color).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
                aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.INVISIBLE);
            } else if (productType == 3) {// 过卡
                view = getView(R.layout.item_over_card_list, view);
                if (!Strings.isNull(product.getCover())) {
                    aq.id(R.id.item_over_card_img).image(Strings.getSmallAvatar(product.getCover()));
                    aq.id(R.id.item_over_card_img).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), PriceListActivity.this);
                        }
                    });
                } else {
                    aq.id(R.id.item_over_card_img).image(R.drawable.default_cover);
                    aq.id(R.id.item_over_card_img).clicked(null).clickable(false);
                }
                aq.id(R.id.item_over_card_name).text(Strings.text(product.getName()));
                aq.id(R.id.item_over_card_price).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
                aq.id(R.id.item_over_card_amount).text("¥ " + Strings.textMoneyByYuan(product.getAmount()));
                // Unlimited cards show "长期有效" and hide the end date and the separator text; other
                // cards show the start and end dates.
                if (Boolean.TRUE.equals(product.getUnlimited())) {
                    aq.id(R.id.over_card_start_date).text("长期有效");
                    aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.GONE);
                    aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.GONE);
                } else {
                    aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.VISIBLE);
                    aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.VISIBLE);
                    aq.id(R.id.over_card_start_date).text(Strings.textDate(product.getStartDate()));
                    aq.id(R.id.over_card_end_date).text(Strings.textDate(product.getEndDate()));
                }
            } else if (productType == 4) {//代金卡
                // Voucher row: face value from rechargeCount, discount line from setDiscountValue,
                // and the total and time fields hidden.
                view = getView(R.layout.recharge_list_item, view);
                
                aq.id(R.id.voucher_name_text_view).text(Strings.text(product.getName()));
                aq.id(R.id.voucher_count_money_text_view).gone();
                aq.id(R.id.voucher_money_name_text_view).text("面额：");
                aq.id(R.id.voucher_remainder_money_text_view).text(Strings.setMoneyString(product.getRechargeCount()));
                setDiscountValue(product);
                aq.id(R.id.voucher_time_text_view).gone();
                if (!Strings.isNull(product.getCover())) {
                    aq.id(R.id.image_cover_image_view).image(Strings.getSmallAvatar(product.getCover()));
                } else {
                    aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
                }
            } 
            // Shared by every type: binds item_product_card_img from the cover, or the default
            // cover with no tap action when there is no cover.
            if (!Strings.isNull(product.getCover())) {
                aq.id(R.id.item_product_card_img).image(Strings.getSmallAvatar(product.getCover()));
                aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), PriceListActivity.this);
                    }
                });
            } else {
                aq.id(R.id.item_product_card_img).image(R.drawable.default_cover);
                aq.id(R.id.item_product_card_img).clicked(null).clickable(false);
                // Voucher rows with no cover get the default card icon again here as well.
                if(productType == 4){
                    aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
                }
            }
            // The disabled marker shows for any status other than NORMAL or IN_DELIVERING; a null
            // status leaves the marker as it is.
            if (product.getStatus() != null) {
                if ((!product.getStatus().equals("NORMAL"))
                        && (!product.getStatus().equals("IN_DELIVERING"))) {
                    aq.id(R.id.item_disabled).visible();
                } else {
                    aq.id(R.id.item_disabled).gone();
                }
            }
             // After the shared block, the row's click action is set by type.
             aq.id(R.id.item_action).visible();
            // Over card: a tap fetches the full card with the course card type. In sel mode the
            // fetched card is returned to the caller; otherwise the over-card detail screen opens.
            if (productType == 3) {// 过卡
                aq.id(view).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        aq.action(new Action<Product>() {

                            @Override
                            public Product action() {

                                return ProductService.getInstance().getBrandCard(product.getCode(),
                                        CardMetaType.CARD_TYPE_COURSE.shortValue());
                            }

                            @Override
                            public void callback(int code, String url, Product object,
                                    AjaxStatus status) {
                                if (code == 0 && object != null) {
                                    if(sel){
                                        Intent data = new Intent();
                                        data.putExtra("product", object);
                                        setResult(RESULT_OK, data);
                                        onBackPressed();
                                    }else{
                                        Bundle bundle = new Bundle();
                                        // Copies the list item's picture list into the fetched
                                        // card before it is put into the bundle.
                                        object.setMorePicList(product.getMorePicList());
                                        bundle.putSerializable("product", object);
                                        GoPageUtil.goPage(PriceListActivity.this, OverCardDetailActivity.class, bundle);
                                        UIUtils.anim2Up(PriceListActivity.this);
                                    }
                                }
                            }
                        });

                    }
                });
            } else if(productType == 4){
                // Voucher: a tap opens the recharge detail with the list item itself.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", product);
                        GoPageUtil.goPage(PriceListActivity.this, RechargeDetailActivity.class, bundle);
                        UIUtils.anim2Left(PriceListActivity.this);
                    }
                };
                aq.id(view).clicked(onClickListener);
            }else{
                aq.id(view).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // sel mode returns name, marketPrice and code via setResult, then
                        // onBackPressed.
                        if (sel) {
                            Intent intent = new Intent();
                            // The market price is price for cards (type 0) and originPrice for
                            // projects.
                            if (productType == 0) {
                                intent.putExtra("name", product.getName());
                                intent.putExtra("marketPrice", product.getPrice());
                            } else {
                                intent.putExtra("name", product.getName());
                                intent.putExtra("marketPrice", product.getOriginPrice());// 项目的原价
                            }

                            intent.putExtra("code", product.getCode());
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        }else if(stock){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("product", product);
                            bundle.putInt("productType", productType);
                            bundle.putBoolean("stock", true);
                            bundle.putString("parentCardType", "LIAOCHENGKA");
                            GoPageUtil.goPage(PriceListActivity.this, ProductDetailNewActivity.class, bundle, REQUEST_CODE);
                            UIUtils.anim2Left(PriceListActivity.this);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("product", product);
                            bundle.putInt("productType", productType);
                            bundle.putString("parentCardType", "LIAOCHENGKA");
                            GoPageUtil.goPage(PriceListActivity.this, ProductDetailNewActivity.class, bundle,REQUEST_CODE);
                            UIUtils.anim2Left(PriceListActivity.this);
                        }
                        
                    }
                });
            
            }
            return view;
        }
    }
}
