/*
 * Shows the stock of one inventory as a paged product list, filtered by product type, brand and
 * category. The inventory arrives as a StockInfo under "SELECTED_STOCK_INFO". Three radio buttons
 * pick the type. Each tap reloads that type's brands from StockService, selects the first brand,
 * loads its categories and opens a two-list popup. In the popup, a brand tap reloads categories
 * and a category tap reloads the product list from page one. The fields productType, brand and
 * properties form the filter that every request reads, and each product page also returns a cost
 * that a Handler writes into the header line.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.Properties;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.EasyDialog;
import com.raltavan.raltavan.ui.pop.WithTwoListEasyDiaLog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener with an empty onClick; the real click handling is attached in
 * setListener.
 */
public class NewStockDetailActivity extends BaseAc implements View.OnClickListener {

    private static final String PRODUCT_COMPANY = "PRODUCT_COMPANY";
    private static final String PRODUCT_YHP = "PRODUCT_YHP";
    /**
     * Type code sent with every brand, category and product request; it starts as
     * "PRODUCT_CUSTOM", the same value the hospitalRadioBtn handler sets.
     */
    private String productType = "PRODUCT_CUSTOM";
    /**
     * Supplies the inventoryCode passed to every request and forwarded to the search and product
     * detail screens.
     */
    private StockInfo stockInfo;
    private RadioGroup stockShopType;// 类别选择
    private RadioButton customerRadioBtn;// 院装产品
    private RadioButton hospitalRadioBtn;// 客装产品
    private RadioButton easyConsumed;// 易耗品
    private XListView xList;//产品列表
    private StockDetailListAdapter stockDetailListAdapter;
    /**
     * Adapter for the brand column of the popup, backed by mMenuNames.
     */
    private BaseAdapter baseAdapter;
    /**
     * Adapter for the category column of the popup, backed by itemMenuNames.
     */
    private BaseAdapter itemAdapter;
    private EditText searchEdit;
    /**
     * Brand lists cached per type by doLoadBrandAction; initEasyDialog shows the cached list for
     * the new type while a fresh request for it runs.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandYHPList = new ArrayList<>();
    /**
     * Selected brand: the first entry of a fresh brand list or a tapped entry, and null when the
     * type has no brands.
     */
    private BrandListEntity.ResultListBean brand = new BrandListEntity.ResultListBean();
    /**
     * Brands currently shown in the popup; the list is replaced as a whole, never appended to.
     */
    private List<BrandListEntity.ResultListBean> mMenuNames = new ArrayList<>();
    private List<Properties> itemMenuNames = new ArrayList<>();
    /**
     * Selected category: its protCode filters the product list, and a null protName makes the
     * header show "全部".
     */
    private Properties properties = new Properties();
    /**
     * Set by each type button and never cleared in this class. After the first tap, every finished
     * category load therefore opens the popup instead of reloading the list directly.
     */
    private boolean click = false;
    private EasyDialog easyDialog;
    private PagedListListener<ProductSku> pagedListListener;
    private List<ProductSku> productSkus;
    private TextView productdetail;
    private TextView producttype;
    private LoadHandler mLoadHandler;
    /**
     * Cost returned with the latest product page; set in doLoad and read by LoadHandler when it
     * builds the header.
     */
    private BigDecimal productBrandCost;
    /**
     * Label for the current type, used as the first part of the header line.
     */
    private String productTypeString;
    /**
     * True only for user type 4 (see checkIsBoss); it decides whether cost figures appear in the
     * header and the total cost label.
     */
    private boolean isBoss = true;

    /**
     * Rebuilds the header line on the thread that created the handler, because doLoad posts
     * message 1 from the pager. The grey text is type·brand·category, with "全部" when the category
     * name is null. Boss users also get the occupied cost in yuan after it, e.g.
     * "客装产品·brand·全部·占用成本：¥…".
     */
    class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled; any other code is ignored.
            switch (msg.what) {
                case 1:
                    if (isBoss) {
                        if (properties.getProtName() == null) {
                            producttype.setText(Html.fromHtml("<font color='#666666'>" + productTypeString + "·" + brand.getBrandName() + "·全部·占用成本：" + "</font>" + "¥" + Strings.textMoneyByYuan(productBrandCost)));
                        } else {
                            producttype.setText(Html.fromHtml("<font color='#666666'>" + productTypeString + "·" + brand.getBrandName() + "·" + properties.getProtName() + "·占用成本：" + "</font>" + "¥" + Strings.textMoneyByYuan(productBrandCost)));
                        }
                    } else {
                        if (properties.getProtName() == null) {
                            producttype.setText(Html.fromHtml("<font color='#666666'>" + productTypeString + "·" + brand.getBrandName() + "·全部" + "</font>"));
                        } else {
                            producttype.setText(Html.fromHtml("<font color='#666666'>" + productTypeString + "·" + brand.getBrandName() + "·" + properties.getProtName() + "</font>"));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_detail);
        // Every request below reads this extra's inventory code, so the screen depends on it being
        // present.
        stockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        checkIsBoss();
        // initView builds the product list and starts the first brand request; the handler and
        // both popup adapters are created after it returns.
        initView();
        mLoadHandler = new LoadHandler();
        baseAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new row is inflated for every position; convertView is not reused.
                View cellView = LayoutInflater.from(NewStockDetailActivity.this).inflate(R.layout.common_select_cell, null);//加载一个view
                LinearLayout linearLayout = (LinearLayout) cellView.findViewById(R.id.relCommen);

                // The row whose brandCode equals the selected brand's code is white and the rest
                // use bgColor, so a reloaded entry with the same code stays highlighted.
                if (!mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())) {
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
                } else {
                    linearLayout.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                }

                TextView mMenuName = (TextView) cellView.findViewById(R.id.left_form_cell_text);
                mMenuName.setText(mMenuNames.get(position).getBrandName());

                return cellView;

            }

            // getItemId returns 0 and getItem returns null; the click listeners index mMenuNames
            // by position instead.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return mMenuNames.size();
            }
        };

        itemAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View cellView = LayoutInflater.from(NewStockDetailActivity.this).inflate(R.layout.common_select_cell, null);
                TextView mMenuName = (TextView) cellView.findViewById(R.id.left_form_cell_text);
                TextView number = (TextView) cellView.findViewById(R.id.middle_form_cell_text);
                // Category rows hide the arrow image and show the count column, e.g. a category
                // whose num is 12 shows "(12)".
                cellView.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                cellView.findViewById(R.id.middle_form_cell_text).setVisibility(View.VISIBLE);
                mMenuName.setText(itemMenuNames.get(position).getProtName());
                number.setText("(" + itemMenuNames.get(position).getNum() + ")");
                // The selected category is drawn in title_bg, matched by protCode; the others use
                // form_name.
                if (itemMenuNames.size() != 0 && itemMenuNames.get(position).getProtCode().equals(properties.getProtCode())) {
                    mMenuName.setTextColor(getResources().getColor(R.color.title_bg));
                } else {
                    mMenuName.setTextColor(getResources().getColor(R.color.form_name));
                }
                return cellView;
            }

            public long getItemId(int position) {
                return 0;
            }

            public Object getItem(int position) {
                return null;
            }

            public int getCount() {
                // A null category list counts as zero rows.
                return itemMenuNames != null ? itemMenuNames.size() : 0;
            }

        };
    }

    /**
     * User type 4 is treated as boss; every other type is not.
     */
    private void checkIsBoss() {
        if (Local.getUser().getUserType() == 4) {
            isBoss = true;
        } else {
            isBoss = false;
        }
    }

    private void doLoadBrandAction() {
        // The type is captured when the request starts, so the callback can store the result under
        // that type even if the user has switched since.
        final String requestType = productType;
        aq.action(new Action<BrandListEntity>() {

            @Override
            public BrandListEntity action() {
                return StockService
                        .getInstance()
                        .getAllBrandByInventoryCode(requestType, stockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BrandListEntity object, AjaxStatus status) {
                // A non-zero code leaves the caches, selection and adapters unchanged.
                if (code == 0) {

                    List<BrandListEntity.ResultListBean> brandList;
                    // A null result list is treated as empty, so the steps below never see null.
                    if (object.getResultList() == null) {
                        brandList = new ArrayList<>();
                    } else {
                        brandList = object.getResultList();
                    }
                    if (requestType.equals("PRODUCT_CUSTOM")) {
                        brandCustomList = brandList;
                    } else if (requestType.equals(PRODUCT_COMPANY)) {
                        brandCompanyList = brandList;
                    } else if (requestType.equals(PRODUCT_YHP)) {
                        brandYHPList = brandList;
                    }
                    // A reply for a type the user has already left only updates the cache. For
                    // example, if the user taps type A and then type B, A's late answer must not
                    // replace B's brands on screen.
                    if (!requestType.equals(productType)) {
                        return;
                    }
                    // The total cost label, in yuan, is shown only to boss users and hidden
                    // otherwise.
                    if (isBoss) {
                        productdetail.setVisibility(View.VISIBLE);
                        productdetail.setText("总成本： ¥" + Strings.textMoneyByYuan(object.getTotalCost()));
                    } else {
                        productdetail.setVisibility(View.GONE);
                    }
                    mMenuNames = brandList;
                    // The first brand becomes the selection. An empty list clears the selection
                    // and shows a toast instead of loading categories.
                    if (brandList.size() != 0) {
                        brand = brandList.get(0);
                    } else {
                        brand = null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    if (brand != null) {
                        doLoadProperties(brand.getBrandCode());
                    } else {
                        UIUtils.showToast(NewStockDetailActivity.this, "您还没有添加品牌！");
                    }
                }
            }
        });
    }


    /**
     * Loads the categories of one brand for the current type and inventory, then either reopens
     * the popup after a type button tap or reloads the product list.
     */
    private void doLoadProperties(final String productBrandCode) {
        aq.action(new Action<BaseListModel<Properties>>() {

            @Override
            public BaseListModel<Properties> action() {
                return StockService
                        .getInstance()
                        .getAllProperties(productType, productBrandCode, stockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Properties> object, AjaxStatus status) {
                if (code == 0) {
                    // A null category list becomes empty, so the adapter and the size check never
                    // see null.
                    itemMenuNames = object.getLists() == null ? new ArrayList<Properties>() : object.getLists();
                    if (itemAdapter != null) {

                        itemAdapter.notifyDataSetChanged();
                    }
                    if (itemMenuNames.size() != 0) {
                        // An existing category selection is kept even if the new brand's list does
                        // not contain it; the first entry is taken only when no selection is held.
                        if (properties == null) {
                            properties = itemMenuNames.get(0);
                        }
                    }
                    // While click is false, as during the first load from initView, the product
                    // list is reloaded instead of showing the popup.
                    if (click) {
                        easyDialog.show();
                    } else {
                        loadProductListByProperty();
                    }
                }
            }
        });
    }

    /**
     * Builds the popup anchored to the tapped button. It first shows the cached brands for the new
     * productType, and these are replaced when the fresh brand request returns.
     */
    private EasyDialog initEasyDialog(View v) {
        if (productType.equals("PRODUCT_CUSTOM")) {

            mMenuNames = brandCustomList;
        } else if (productType.equals(PRODUCT_COMPANY)) {

            mMenuNames = brandCompanyList;
        } else if (productType.equals(PRODUCT_YHP)) {

            mMenuNames = brandYHPList;
        }
        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
        //主列表点击事件
        final AdapterView.OnItemClickListener mainListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                baseAdapter.notifyDataSetChanged();
                // The tapped brand becomes the selection and its categories are loaded; because
                // click is set, the popup is shown again once they arrive.
                brand = mMenuNames.get(position);
                doLoadProperties(brand.getBrandCode());

            }
        };

        final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a category makes it the filter, reloads the product list from page one
                // and closes the popup.
                properties = itemMenuNames.get(position);
                loadProductListByProperty();
                easyDialog.dismiss();
            }
        };
        //产品分类列表
        WithTwoListEasyDiaLog dialog = new WithTwoListEasyDiaLog(this, listener, itemAdapter, mainListener, baseAdapter, "STOCK_PRODUCT");
        dialog.setLocationByAttachedView(v).setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v).setGravity(1)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
        return dialog;
    }

    /**
     * 根据产品类别加载产品列表
     */
    private void loadProductListByProperty() {
        // Each filter change restarts paging at page 1 before loading.
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();

    }

    private void initTitles() {
        setTitle("库存详情");
    }

    private void initView() {
        stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group).getView();
        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyConsumed = (RadioButton) aq.id(R.id.easy_consumed_radio_button).getView();
        productdetail = aq.id(R.id.tv_stock_count_detail).getTextView();
        producttype = aq.id(R.id.tv_stock_count_producttype).getTextView();
        // This initial label matches the initial productType "PRODUCT_CUSTOM".
        productTypeString = "客装产品";
        xList = (XListView) aq.id(R.id.stock_detail_listView).getView();
        stockDetailListAdapter = new StockDetailListAdapter(this);
        // Pager that fetches product pages for the current filter and feeds them to
        // StockDetailListAdapter.
        pagedListListener = new PagedListListener<ProductSku>(aq, xList, stockDetailListAdapter) {

            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int perPage) {

                // The page size is fixed at 20 whatever perPage is. productType, brand and
                // properties are read when the page is fetched, not when the load was started.
                ProductListEntity productListEntity = StockService
                        .getInstance()
                        .getProductList(
                                "",
                                productType,
                                brand.getBrandCode(),
                                properties.getProtCode(),
                                stockInfo.getInventoryCode(),
                                curPage, 20, "");
                productSkus = productListEntity.getPageList().getContent();
                // If reading the cost or posting the header update fails, the error is printed and
                // the page is still returned.
                try {
                    productBrandCost = productListEntity.getProductBrandCost();
                    mLoadHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Wraps the page content and the response head into the list model the pager
                // expects.
                BaseListModel<ProductSku> productSkuBaseListModel = new BaseListModel<>();
                productSkuBaseListModel.setLists(productSkus);
                productSkuBaseListModel.setHead(productListEntity.getHead());

                return productSkuBaseListModel;
            }
        };
        initTitles();
        // Starts the initial chain: brands, then categories, then the product list, since click is
        // still false here.
        doLoadBrandAction();

        setListener();
    }

    /**
     * Restarts the product list from page one with the current filters.
     */
    private void searchProductByNameOrNumber() {
        loadProductListByProperty();
    }

    @Override
    public void onClick(View v) {
    }


    private void setListener() {
        // hospitalRadioBtn selects "PRODUCT_CUSTOM" with the label "客装产品". Each type button sets
        // click, switches productType, builds the popup from cached brands, then requests fresh
        // brands, and the popup is shown after those load.
        hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                click = true;
                productType = "PRODUCT_CUSTOM";
                productTypeString = "客装产品";
                easyDialog = initEasyDialog(v);
                doLoadBrandAction();
            }
        });

        // customerRadioBtn selects PRODUCT_COMPANY with the label "院装产品". The label is set after
        // initEasyDialog, which does not read it.
        customerRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                click = true;
                productType = PRODUCT_COMPANY;
                easyDialog = initEasyDialog(v);
                productTypeString = "院装产品";
                doLoadBrandAction();
            }
        });

        // easyConsumed selects PRODUCT_YHP with the label "易耗品".
        easyConsumed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                click = true;
                productType = PRODUCT_YHP;
                easyDialog = initEasyDialog(v);
                productTypeString = "易耗品";
                doLoadBrandAction();
            }
        });

        // Tapping the search field opens the search screen, passing this inventory's StockInfo and
        // STOCK_DETAIL as inOutType.
        aq.id(R.id.edit_search_product).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("inOutType", StockFinal.STOCK_DETAIL);
                bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
                GoPageUtil.goPage(NewStockDetailActivity.this, NewStockSerchActivity.class, bundle);
            }
        });
    }


    /**
     * Product row adapter. Every user gets the item_stock_detail_noboss layout, and the all-stock
     * count section is shown or hidden per row.
     */
    class StockDetailListAdapter extends BaseArrayAdapter<ProductSku, StockDetailListAdapter.ViewHolder> {

        public StockDetailListAdapter(Context c) {
            super(c, R.layout.item_stock_detail_noboss);
        }

        class ViewHolder {
            public LinearLayout container;
            public ImageView productImage;
            public TextView productNameTv;
            public TextView productSellCodeTv;
            public TextView unitTextTv;
            public TextView productStandardTv;
            public TextView productStockCount;
            public LinearLayout ll_count;
            public TextView productStockCount_count;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // A new holder is built on each call; the holder passed in is not used.
            ViewHolder newHolder = new ViewHolder();
            newHolder.container = (LinearLayout) view.findViewById(R.id.container);
            newHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
            newHolder.productNameTv = (TextView) view.findViewById(R.id.productName);
            newHolder.productSellCodeTv = (TextView) view.findViewById(R.id.productSellCode);
            newHolder.unitTextTv = (TextView) view.findViewById(R.id.productUnit);
            newHolder.productStandardTv = (TextView) view.findViewById(R.id.productStandard);
            newHolder.productStockCount = (TextView) view.findViewById(R.id.productStockCount);
            newHolder.ll_count = (LinearLayout) view.findViewById(R.id.ll_count);
            newHolder.productStockCount_count = (TextView) view.findViewById(R.id.productStockCount_count);
            return newHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder,
                                final ProductSku item, View view, ViewGroup parent) {
            // When the product has a cover, the list shows the small image and a tap opens the
            // middle-size one. Without a cover, the default icon is shown and a recycled row's tap
            // handler is cleared.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockDetailActivity.this);
                    }
                });
            } else {
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
                holder.productImage.setOnClickListener(null);
                holder.productImage.setClickable(false);
            }
            holder.productNameTv.setText(item.getProductName());
            holder.productSellCodeTv.setText("编号：" + Strings.text(item.getGoodsNumber()));
            holder.unitTextTv.setText("单位：" + Strings.text(item.getGoodsUnit()));
            holder.productStandardTv.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
            // The shop stock count is shown for every user.
            holder.productStockCount.setText(Strings.text(item.getShopStockNum()));
            // The all-stock count is shown only to user type 4 or company keepers.
            if (Local.getUser().getUserType() == 4 || Local.getUser().isCompanykeeper()) {
                holder.ll_count.setVisibility(View.VISIBLE);
                holder.productStockCount_count.setText(Strings.text(item.getAllStockNum()));
            } else {
                holder.ll_count.setVisibility(View.GONE);
            }
            // Tapping a row opens the product detail screen with the product's code, number,
            // units, cover and brand name, plus this inventory's code.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productCode", item.getProductCode());
                    bundle.putString("inventoryCode", stockInfo.getInventoryCode());
                    bundle.putString("goodsNumber", item.getGoodsNumber());
                    bundle.putString("goodsUnit", item.getGoodsUnit());
                    // Passes the same combined standards-and-unit text that the row displays.
                    bundle.putString("goodsStandardsUnit", Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
                    bundle.putString("cover", item.getCover());
                    bundle.putString("brandName", item.getProductBrandName());
                    GoPageUtil.goPage(NewStockDetailActivity.this, NewStockInfoDetailActivity.class, bundle);
                }
            });
            return view;
        }

    }


}
