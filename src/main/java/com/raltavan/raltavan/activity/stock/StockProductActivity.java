/*
 * Shows a paged list of stock products filtered by product type, brand and brand property. On
 * start it loads the brands for the current type and selects the first one. It then loads that
 * brand's properties and reloads page 1 of products; the list loader reads the productType, brand
 * and properties fields each time it runs. Tapping one of the three radio buttons switches the
 * type, builds a two-list dialog (brands on the left, properties on the right) and reloads brands
 * or properties, and after such a tap a finished property load shows the dialog instead of
 * reloading products. Picking a property reloads products and closes the dialog, and tapping a
 * product opens the product form for a result that can trigger a reload.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.product.ProductFormActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListenerNoBg;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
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
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:库存产品
 */
public class StockProductActivity extends BaseAc implements View.OnClickListener {
    private StockDetailListAdapter stockDetailListAdapter;
    // 库存分类
    public static final String PRODUCT_CUSTOM = "YUANZHUANG";
    public static final String PRODUCT_COMPANY = "KEZHUANG";
    public static final String PRODUCT_YHP = "YIHAOPIN";

    /**
     * Current product type, one of the three constants above; it goes into the product query and
     * decides which per-type brand cache a brand load result is stored in.
     */
    private String productType = PRODUCT_COMPANY;
    private static final int REQUEST_CODE = 0;

    /**
     * Read from the "isLocked" intent extra in initView.
     */
    private boolean isLocked;
    private int stockProductType;
    private XListView xList;

    //category
    private List<Category> brandCustomList = new ArrayList<Category>();
    /**
     * Per-type brand caches; a radio tap reuses its type's cache when it is non-empty instead of
     * requesting brands again.
     */
    private List<Category> brandCompanyList = new ArrayList<Category>();
    private List<Category> brandYhpList = new ArrayList<Category>();
    private EasyDialog easyDialog;

    /**
     * Selected brand; becomes null when a brand load returns no brands, and then the product query
     * sends an empty brand code.
     */
    private Category brand = new Category();

    private BaseAdapter baseAdapter;
    private BaseAdapter itemAdapter;
    /**
     * Rows of the dialog's left (brand) list; this is reassigned to whichever per-type list is
     * current, so it refers to the same list object as the cache.
     */
    private List<Category> mMenuNames = new ArrayList<Category>();
    /**
     * Rows of the dialog's right (property) list; after a successful property load the first entry
     * is the synthetic entry with an empty code.
     */
    private List<CategoryProperty> itemMenuNames = new ArrayList<CategoryProperty>();
    /**
     * Selected property whose code is sent with each product query; it stays selected across brand
     * changes while the new brand still has a property with the same code.
     */
    private CategoryProperty properties=new CategoryProperty();


    private PagedListListenerNoBg<Product> pagedListListener;
    // 页面控件
    private RadioGroup stockShopType;
    private RadioButton customerRadioBtn;
    private RadioButton hospitalRadioBtn;
    private RadioButton easyRadioBtn;

    /**
     * False until any radio button is tapped, and never reset here; it decides whether a finished
     * property load opens the dialog or reloads products.
     */
    private boolean click = false;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_product);
        productType = PRODUCT_COMPANY;
        initView();
        // Adapter for the brand list; each call inflates a new cell rather than reusing
        // convertView.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMenuNames.size();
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
                View cellView = LayoutInflater.from(StockProductActivity.this).inflate(R.layout.common_select_cell, null);
                LinearLayout linearLayout = (LinearLayout) cellView.findViewById(R.id.relCommen);
                // Brands are matched by code, so the row whose code equals the selected brand's
                // code gets the white background and the rest get bgColor.
                if (mMenuNames.get(position).getCode().equals(brand.getCode())) {
                    linearLayout.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                } else {
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
                }
                TextView mMenuName = ((TextView) cellView.findViewById(R.id.left_form_cell_text));
                mMenuName.setText(mMenuNames.get(position).getLabel());
                return cellView;
            }
        };

        // Adapter for the property list; rows hide the right image and middle text and show only
        // the property name.
        itemAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemMenuNames != null ? itemMenuNames.size() : 0;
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
            public View getView(int position, View convertView, ViewGroup parent) {
                View cellView = LayoutInflater.from(StockProductActivity.this).inflate(R.layout.common_select_cell, null);
                TextView mMenuName = ((TextView) cellView.findViewById(R.id.left_form_cell_text));
                cellView.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                cellView.findViewById(R.id.middle_form_cell_text).setVisibility(View.GONE);
                mMenuName.setText(itemMenuNames.get(position).getObjName());
                // The selected property is matched by code and drawn in title_bg colour, so the
                // synthetic entry (empty code) is highlighted whenever the selection is that
                // entry.
                if(itemMenuNames.size()!=0 && itemMenuNames.get(position).getCode().equals(properties.getCode())){
                    mMenuName.setTextColor(getResources().getColor(R.color.title_bg));
                }else{
                    mMenuName.setTextColor(getResources().getColor(R.color.form_name));
                }
                return cellView;
            }
        };
    }

    /**
     * Requests brands with the single filter "NORMAL"; action() performs the request and
     * callback() receives its result code and list.
     */
    private void doLoadBrandAction() {

        aq.action(new Action<BaseListModel<Category>>() {

            @Override
            public BaseListModel<Category> action() {
                List<String> list = new ArrayList<String>();
                list.add("NORMAL");
                return ProjectCategoryService.getInstance().getBrandList(list);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                // Results are applied only when code is 0; any other code leaves the brand lists
                // and the selection unchanged.
                if (code == 0) {
                    List<Category> brandList;
                    // A null list is treated as empty, so the empty-list branch below handles it.
                    if (object.getLists() == null) {
                        brandList = new ArrayList<Category>();
                    } else {
                        brandList = object.getLists();
                    }
                    // The result is cached under the type that is current when the callback runs,
                    // not when the request started.
                    if (productType.equals(PRODUCT_CUSTOM)) {
                        brandCustomList = brandList;
                    } else if (productType.equals(PRODUCT_COMPANY)) {
                        brandCompanyList = brandList;
                    } else {
                        brandYhpList = brandList;
                    }
                    mMenuNames = brandList;
                    // Example: three brands returned, so brand becomes the first and its
                    // properties are loaded; zero brands, so brand is null, a toast is shown and
                    // no property or product load follows.
                    if (brandList.size() != 0) {
                        brand = brandList.get(0);
                    } else {
                        brand = null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    if (brand != null) {
                        doLoadProperties(brand.getCode());
                    } else {
                        UIUtils.showToast(StockProductActivity.this, "您还没有添加品牌！");
                    }

                }
            }
        });
    }

    /**
     * Loads the properties of one brand, rebuilds the property list with the synthetic entry
     * first, then either shows the dialog or reloads products.
     */
    private void doLoadProperties(final String productBrandCode) {


        aq.action(new Action<BaseListModel<CategoryProperty>>() {

            @Override
            public BaseListModel<CategoryProperty> action() {
                return ProjectCategoryService.getInstance().getListGoodsPropertyCategory(productBrandCode);

            }

            @Override
            public void callback(int code, String url, BaseListModel<CategoryProperty> object, AjaxStatus status) {
                // Any non-zero code leaves the property list, the selection and the product list
                // unchanged.
                if (code == 0) {

                    // Synthetic entry with an empty code, kept at the top so the user can choose
                    // no property filter.
                    CategoryProperty allProperty = new CategoryProperty();

                    allProperty.setObjName("全部");
                    allProperty.setCode("");
                    itemMenuNames.clear();
                    itemMenuNames.add(allProperty);
                    if (object.getLists()!=null &&object.getLists().size() != 0) {

                        // Example: the current selection has code "P2" and the new brand's
                        // properties lack "P2", so the selection falls back to the synthetic entry
                        // and the query sends an empty property code.
                        if(!checkPropertyCode(object.getLists())){
                            properties = allProperty;
                        }
                        itemMenuNames.addAll(object.getLists());
                    } else {
                        properties = allProperty;
                    }
                    if(itemAdapter!=null){
                        itemAdapter.notifyDataSetChanged();
                    }
                    // With no selected brand, the first entry, which is the synthetic entry,
                    // becomes the selection.
                    if (itemMenuNames.size() != 0 && brand == null) {
                        properties = itemMenuNames.get(0);
                    }
                    if (click) {
                        easyDialog.show();
                    } else {
                        loadProductListByProperty(properties);
                    }
                }
            }
        });
    }

    /**
     * Linear scan comparing each code with the selected property's code; returns true at the first
     * match and false for an empty list.
     */
    private boolean checkPropertyCode(List<CategoryProperty> list){
        boolean b;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCode().equals(properties.getCode())) {
                b=true;
                return b;
            }
        }
        b=false;
        return b;
    }


    /**
     * Points the brand list at the current type's cache and refreshes both adapters. It then
     * builds the dialog anchored at the tapped view, with a property listener that filters and
     * closes, and a brand listener that reloads properties.
     */
    private EasyDialog initEasyDialog(View v) {
        if (productType.equals(PRODUCT_CUSTOM)) {
            mMenuNames = brandCustomList;
        } else if (productType.equals(PRODUCT_COMPANY)) {
            mMenuNames = brandCompanyList;
        } else {
            mMenuNames = brandYhpList;
        }
        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();

        AdapterView.OnItemClickListener mainListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a brand loads its properties; because click is already true, that load
                // ends by showing the dialog again rather than reloading products.
                baseAdapter.notifyDataSetChanged();
                brand = mMenuNames.get(position);
                doLoadProperties(brand.getCode());
            }
        };
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a property makes it the selection, reloads products from page 1 and
                // closes the dialog.
                properties = itemMenuNames.get(position);
                loadProductListByProperty(properties);
                easyDialog.dismiss();
            }
        };
        return new WithTwoListEasyDiaLog(this, listener, itemAdapter, mainListener, baseAdapter, "STOCK_PRODUCT")
                .setLocationByAttachedView(v)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v)
                .setGravity(1)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getResources().getColor(R.color.outside_color_trans));

    }

    /**
     * Restarts paging at page 1; doLoad reads the properties field, which callers assign before
     * calling.
     */
    private void loadProductListByProperty(CategoryProperty properties) {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();

    }

    /**
     * Title depends on the boolean "isProductType" intent extra, which defaults to false.
     */
    private void initTitles(){
        boolean isProductType = this.getIntent().getBooleanExtra("isProductType", false);
        if(isProductType){
            setTitle("产品设置");
        } else {
            setTitle("仓库产品");
        }
    }

    /**
     * Binds the radio buttons and list, sets the title, and starts the brand load. It creates the
     * paged loader that the brand and property callbacks later trigger, then attaches the radio
     * listeners.
     */
    private void initView() {
        isLocked = this.getIntent().getBooleanExtra("isLocked", false);
        stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group).getView();
        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyRadioBtn = (RadioButton) aq.id(R.id.easy_consumed_radio_button).getView();
        xList = (XListView) aq.id(R.id.stock_detail_listView).getView();
        initTitles();
        doLoadBrandAction();

        stockDetailListAdapter = new StockDetailListAdapter(this);
        // Paged loader for the product list; doLoad runs with the page number and page size
        // supplied by PagedListListenerNoBg.
        pagedListListener = new PagedListListenerNoBg<Product>(aq, xList, stockDetailListAdapter) {
            private int lockStatus;
            @Override
            protected BaseListModel<Product> doLoad(int curPage, int perPage) {
                // lockStatus is set to 1 before each request.
                if (isLocked) {
                    lockStatus = 1;
                } else {
                    lockStatus = 1;
                }
                // The query combines the logged-in user's company code, the current type, the
                // brand code (empty when no brand is selected), the property code, the page and
                // the lock status.
                BaseListModel<Product> productListBrandAndProperty = ProductService.getInstance().getProductListBrandAndProperty(Local
                        .getUser().getCompanyCode(), productType, brand != null ? brand.getCode() : "", properties.getCode(), curPage, perPage, lockStatus);
                return productListBrandAndProperty;
            }
        };

        setListener();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each of the three radio handlers follows the same steps and differs only in the type
     * constant and the brand cache it uses.
     */
    private void setListener() {
        customerRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so the property load started below opens the dialog instead of
                // reloading products.
                click = true;
                productType = StockProductActivity.PRODUCT_CUSTOM;
                easyDialog = initEasyDialog(v);
                // With an empty cache the brands are fetched, and their callback loads properties
                // and shows the dialog. Otherwise the selected brand is kept if the cache contains
                // it (by Category equality) or replaced by the cache's first brand.
                if (brandCustomList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCustomList.contains(brand)) {
                        brand = brandCustomList.get(0);
                    }
                    doLoadProperties(brand.getCode());
                }
            }
        });

        hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                productType = StockProductActivity.PRODUCT_COMPANY;
                easyDialog = initEasyDialog(v);
                if (brandCompanyList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCompanyList.contains(brand)) {
                        brand = brandCompanyList.get(0);
                    }
                    doLoadProperties(brand.getCode());
                }
            }
        });
        easyRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                productType = StockProductActivity.PRODUCT_YHP;
                easyDialog = initEasyDialog(v);
                if (brandYhpList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandYhpList.contains(brand)) {
                        brand = brandYhpList.get(0);
                    }
                    doLoadProperties(brand.getCode());
                }
            }
        });
    }

    /**
     * Only resultCode is checked, so any request returning RESULT_OK reloads products from page 1;
     * other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                pagedListListener.setCurPage(1);
                pagedListListener.startLoad();
                break;
        }
    }


    /**
     * Row adapter for products, using view holders built in initViewHolder.
     */
    class StockDetailListAdapter extends BaseArrayAdapter<Product, StockDetailListAdapter.ViewHolder> {
        public StockDetailListAdapter(Context c) {
            super(c, R.layout.item_stock_product);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
            viewHolder.productNameTv = (TextView) view.findViewById(R.id.productName);
            viewHolder.productSellCodeTv = (TextView) view.findViewById(R.id.productSellCode);
            viewHolder.unitTextTv = (TextView) view.findViewById(R.id.productUnit);
            viewHolder.productStandardTv = (TextView) view.findViewById(R.id.productStandard);
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final Product item, View view, ViewGroup parent) {
            // With a cover, the thumbnail is shown and tapping it opens the middle-size image.
            // Without one, the default icon is shown and a recycled row's image tap handler is
            // cleared.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), StockProductActivity.this);
                    }
                });
            } else {
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
                holder.productImage.setOnClickListener(null);
                holder.productImage.setClickable(false);
            }
            holder.productNameTv.setText(Strings.text(item.getName()));
            holder.productSellCodeTv.setText("编号：" + Strings.text(item.getGoods_num()));
            holder.unitTextTv.setText("单位：" + Strings.text(item.getUnit_name()));
            // spec_name is converted with Double.valueOf before formatting, and the spec unit
            // follows it.
            holder.productStandardTv.setText("规格：" + Strings.text(Double.valueOf(item.getSpec_name())) + Strings.text(item.getSpec_name_unit()));
            // A row tap opens ProductFormActivity with the product and productType 1 under
            // REQUEST_CODE, so an OK result reloads the list; the slide animation follows.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", item);
                    bundle.putInt("productType", 1);
                    GoPageUtil.goPage(StockProductActivity.this, ProductFormActivity.class, bundle, REQUEST_CODE);
                    UIUtils.anim2Left(StockProductActivity.this);

                }
            });
            return view;
        }

        /**
         * Holds the row's image and the four text views filled in initView.
         */
        class ViewHolder {
            public ImageView productImage;
            public TextView productNameTv;// 产品名称
            public TextView productSellCodeTv;
            public TextView unitTextTv;
            public TextView productStandardTv;//规格
        }
    }

}
