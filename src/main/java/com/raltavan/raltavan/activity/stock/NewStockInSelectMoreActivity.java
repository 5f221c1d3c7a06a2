/*
 * Lets the user pick up to 30 product SKUs to add to a stock operation, then returns them to the
 * caller as the SELECTED_PRODUCT result. The products shown are filtered by product type (one of
 * three radio buttons), by brand and by property, chosen in a two-column popup. Brand lists are
 * fetched per type and cached, each brand's properties are fetched on demand, and the paged
 * product list is reloaded from the current type, brand and property fields. The selection list is
 * shared by the row adapter, the selection listener and the search screen reached from the
 * right-hand icon.
 */
package com.raltavan.raltavan.activity.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import java.util.ArrayList;
import java.util.List;

public class NewStockInSelectMoreActivity extends BaseAc {

    /**
     * Intent and result extra key for the ArrayList of selected ProductSku, used both for input
     * and for output.
     */
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";

    private StockInfo mStockInfo;

    private RadioButton customerRadioBtn;

    private RadioButton hospitalRadioBtn;

    private RadioButton easyConsumed;

    private TextView productInfor;

    private XListView xList;

    private TextView limitCount;

    private PagedListListener<ProductSku> pagedListListener;

    private EasyDialog easyDialog;
    /**
     * Always points at one of the three cached brand lists below, the one for the current
     * productType, so the brand column follows the active type.
     */
    private List<BrandListEntity.ResultListBean> mMenuNames = new ArrayList<BrandListEntity.ResultListBean>();// tab1数据
    private List<Properties> itemMenuNames = new ArrayList<Properties>();
    private BaseAdapter brandAdapter;
    private BaseAdapter propertiesAdapter;

    /**
     * Current brand filter; it becomes null when the brand request for the current type returns an
     * empty list.
     */
    private BrandListEntity.ResultListBean brand = new BrandListEntity.ResultListBean();
    private Properties properties = new Properties();
    /**
     * Starts as the custom type, matching the initial productTypeString set in initView.
     */
    private String productType = "PRODUCT_CUSTOM";
    private String productTypeString;
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandYHPList = new ArrayList<>();
    private int type;
    /**
     * Set by any of the type radio buttons and never cleared here; it decides whether a properties
     * response opens the popup or loads the product list directly.
     */
    private boolean click;
    /**
     * Replaced in initView by the list passed in the intent, so the caller's earlier picks stay
     * selected and count toward the limit of 30.
     */
    private ArrayList<ProductSku> selectedProductSkus = new ArrayList<>();
    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private int SERCH = 111;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_product);
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        // getExtras() must be non-null here; the stock operation type decides the title.
        type = getIntent().getExtras().getInt("inOrOutType");

        Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.iv_serch);
        aq.id(R.id.tv_righticon).getTextView().setBackgroundDrawable(drawable);

        initView();
        initDialogAdapter();
    }

    /**
     * Opens the search screen with the operation type, the isMore flag, the current selection and
     * the stock info, started for a result so that a successful search can complete this screen
     * too.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();

        Bundle bundle = new Bundle();
        bundle.putInt("inOutType", type);
        bundle.putBoolean("isMore",true);
        bundle.putSerializable(SELECTED_PRODUCT, selectedProductSkus);
        bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);

        GoPageUtil.goPage(NewStockInSelectMoreActivity.this, NewStockSerchActivity.class, bundle, SERCH);
    }

    private void initView() {
        // When type matches none of these values the title is left as it was.
        if (type == StockFinal.STOCK_IN) {
            setTitle("选择更多产品入库");
        } else if (type == StockFinal.STOCK_OUT) {
            setTitle("选择更多产品出库");
        } else if (type == 103) {
            setTitle("选择更多产品调库");
        } else if (type == StockFinal.STOCK_CHECK) {
            setTitle("选择更多产品盘点");
        }

        productTypeString = "客装产品";

        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyConsumed = (RadioButton) aq.id(R.id.easy_consumed_radio_button).getView();
        productInfor = aq.id(R.id.stock_hand_product_info).getTextView();
        xList = (XListView) aq.id(R.id.stock_hand_listView).getView();
        limitCount = aq.id(R.id.tv_limit_count).getTextView();

        // The caller must supply this extra, because size() is called on it right below.
        selectedProductSkus = (ArrayList<ProductSku>) getIntent().getSerializableExtra(SELECTED_PRODUCT);

        aq.id(limitCount).text("下一步" + "(" + selectedProductSkus.size() + "/" + 30 + ")");

        // handleData builds the paged list and starts the first brand fetch, and only after that
        // are the click handlers attached.
        handleData();
        handleClickEvent();
    }

    private void handleClickEvent() {
        limitCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SELECTED_PRODUCT, selectedProductSkus);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // 院装产品
        customerRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From now on each properties response shows the popup instead of loading products
                // straight away.
                click = true;
                productType = "PRODUCT_COMPANY";
                productTypeString = "院装产品";
                easyDialog = initEasyDialog(v);
                // An empty cache triggers a brand fetch whose callback chains to doLoadProperties;
                // otherwise the properties of the kept or first cached brand are fetched and the
                // popup opens in that callback.
                if (brandCompanyList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    // Keeps the current brand when it is in this type's list; otherwise the first
                    // cached brand is used.
                    if (!brandCompanyList.contains(brand)) {
                        brand = brandCompanyList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }
            }
        });

        // 客装产品
        hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                productType = "PRODUCT_CUSTOM";
                productTypeString = "客装产品";
                easyDialog = initEasyDialog(v);
                if (brandCustomList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCustomList.contains(brand)) {
                        brand = brandCustomList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }
            }
        });
        // 易耗品
        easyConsumed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                productType = "PRODUCT_YHP";
                productTypeString = "易耗品";
                easyDialog = initEasyDialog(v);
                if (brandYHPList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandYHPList.contains(brand)) {
                        brand = brandYHPList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }
            }
        });
    }

    /**
     * Points the brand column at the cached list for the current type, then builds a popup
     * anchored to the tapped button. Tapping a brand fetches its properties. Tapping a property
     * sets it as the filter, updates the header to "type·brand·property", reloads the products
     * from page 1 and dismisses the popup.
     */
    private EasyDialog initEasyDialog(View v) {
        if (productType.equals("PRODUCT_CUSTOM")) {
            mMenuNames = brandCustomList;
        } else if (productType.equals("PRODUCT_COMPANY")) {
            mMenuNames = brandCompanyList;
        } else if (productType.equals("PRODUCT_YHP")) {
            mMenuNames = brandYHPList;
        }
        // The popup shares these adapters, so they are refreshed before it is built, so that it
        // shows the newly selected type.
        brandAdapter.notifyDataSetChanged();
        propertiesAdapter.notifyDataSetChanged();
        AdapterView.OnItemClickListener mainListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brandAdapter.notifyDataSetChanged();
                // Only the brand changes here; the property filter stays as it is until a property
                // row is tapped.
                brand = mMenuNames.get(position);
                doLoadProperties(brand.getBrandCode());
            }
        };
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                properties = itemMenuNames.get(position);
                productInfor.setText(productTypeString + "·" + brand.getBrandName() + "·" + properties.getProtName());
                loadProductListByProperty(properties);
                easyDialog.dismiss();
            }
        };
        // The popup closes on an outside touch; it is shown later, from the properties callback.
        EasyDialog dialog = new WithTwoListEasyDiaLog(this, listener, propertiesAdapter, mainListener,brandAdapter,"STOCK_PRODUCT")
                .setLocationByAttachedView(v)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v).setGravity(1)
                .setTouchOutsideDismiss(true).setMatchParent(false).setOutsideColor(
                        getResources().getColor(R.color.outside_color_trans));
        return dialog;
    }

    private void initDialogAdapter() {
        // Row getItem and getItemId are unused placeholders; rows read mMenuNames by position
        // directly.
        brandAdapter = new BaseAdapter() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(NewStockInSelectMoreActivity.this)
                        .inflate(R.layout.common_select_cell, null);
                LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.relCommen);
                // The row whose brand code equals the current brand is drawn white and every other
                // row gets bgColor, which marks the active brand.
                if (!mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())){
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
                }else {
                    linearLayout.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                }
                TextView mMenuName = (TextView)view.findViewById(R.id.left_form_cell_text);
                mMenuName.setText(mMenuNames.get(position).getBrandName());
                return view;
            }
        };

        propertiesAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Guards against a null properties list, so the column then shows no rows.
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
                View view = LayoutInflater.from(NewStockInSelectMoreActivity.this).inflate(
                        R.layout.common_select_cell, null);
                TextView mMenuName = (TextView) view.findViewById(R.id.left_form_cell_text);
                TextView number = (TextView) view.findViewById(R.id.middle_form_cell_text);
                view.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                view.findViewById(R.id.middle_form_cell_text).setVisibility(View.VISIBLE);
                mMenuName.setText(itemMenuNames.get(position).getProtName());
                // Shows each property's product count in brackets beside its name.
                number.setText("(" + itemMenuNames.get(position).getNum() + ")");
                // The current property is matched by protCode and drawn in the title colour; the
                // others use the normal form colour.
                if (itemMenuNames.size() != 0 && itemMenuNames.get(position).getProtCode().equals(properties.getProtCode())) {
                    mMenuName.setTextColor(getResources().getColor(R.color.title_bg));
                } else {
                    mMenuName.setTextColor(getResources().getColor(R.color.form_name));
                }
                return view;
            }
        };
    }

    /**
     * Wires selection changes into selectedProductSkus and the "next" label, builds the paged
     * loader over the current filter fields, then starts the first brand fetch.
     */
    private void handleData() {
        StockInSelectProductAdapter adapter = new StockInSelectProductAdapter(this);
        adapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(ProductSku item, boolean checked) {
                if (checked) {
                    selectedProductSkus.add(item);
                } else {
                    // Removes selected entries whose product code matches the unchecked item, so
                    // entries are matched by code rather than by object identity.
                    for (int i = 0; i < selectedProductSkus.size(); i++) {
                        if (item.getProductCode().equals(selectedProductSkus.get(i).getProductCode())) {
                            selectedProductSkus.remove(selectedProductSkus.get(i));
                        }
                    }
                }
                // For example, with 3 items picked the label reads "下一步（3/30）".
                limitCount.setText("下一步（" + selectedProductSkus.size() + "/30）");
            }
        });
        pagedListListener = new PagedListListener<ProductSku>(aq, xList, adapter) {
            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int perPage) {
                // The request uses the current type, the brand code (null when there is no brand),
                // the property code and the inventory code, and always asks for 20 rows per page,
                // whatever perPage is.
                ProductListEntity productList = StockService.getInstance().getProductList(Local.getUser().getShopCode(), productType,
                        brand == null ? null : brand.getBrandCode(), properties.getProtCode(), mStockInfo.getInventoryCode(),
                        curPage, 20, "");
                List<ProductSku> productSkus = productList.getPageList().getContent();
                BaseListModel<ProductSku> listModel = new BaseListModel<>();
                listModel.setLists(productSkus);
                // The response head is copied into the list model along with the rows.
                listModel.setHead(productList.getHead());
                return listModel;
            }
        };
        doLoadBrandAction();
    }

    /**
     * 查询某品牌列表
     */
    private void doLoadBrandAction() {
        // The type is captured before the asynchronous request, so a response that comes back
        // after the user switched type is still cached under the type it was fetched for.
        final String requestType = productType;
        aq.action(new Action<BrandListEntity>() {
            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrandByInventoryCode(requestType, mStockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BrandListEntity object, AjaxStatus status) {
                if (code == 0) {
                    List<BrandListEntity.ResultListBean> brands;
                    // A null result list is treated as an empty one, so the cache never holds
                    // null.
                    if (object.getResultList() == null) {
                        brands = new ArrayList<>();
                    } else {
                        brands = object.getResultList();
                    }
                    // The result is cached under the productType the request was made for, and
                    // that list becomes the brand column only if the type is still current.
                    if (requestType.equals("PRODUCT_CUSTOM")) {
                        brandCustomList = brands;
                    } else if (requestType.equals("PRODUCT_COMPANY")) {
                        brandCompanyList = brands;
                    } else if (requestType.equals("PRODUCT_YHP")) {
                        brandYHPList = brands;
                    }
                    if (!requestType.equals(productType)) {
                        return;
                    }
                    mMenuNames = brands;
                    // The first brand becomes the filter; with no brands, brand is set to null, no
                    // properties are fetched and a toast asks the user to add a brand.
                    if (brands.size() != 0) {
                        brand = brands.get(0);
                    } else {
                        brand = null;
                    }
                    brandAdapter.notifyDataSetChanged();
                    if (brand != null) {
                        doLoadProperties(brand.getBrandCode());
                    } else {
                        UIUtils.showToast(NewStockInSelectMoreActivity.this, "您还没有添加品牌！");
                    }
                }
            }
        });
    }

    /**
     * 查询某品牌类型属性列表
     */
    private void doLoadProperties(final String productBrandCode) {
        aq.action(new Action<BaseListModel<Properties>>() {
            @Override
            public BaseListModel<Properties> action() {
                // Unlike the brand fetch, this reads productType when the request runs, not when
                // it was issued.
                return StockService.getInstance().getAllProperties(productType, productBrandCode, mStockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Properties> object, AjaxStatus status) {
                if (code == 0) {
                    // A null list becomes an empty one, so the column adapter and the size checks
                    // never see null.
                    itemMenuNames = object.getLists() == null ? new ArrayList<Properties>() : object.getLists();
                    if (propertiesAdapter != null) {
                        propertiesAdapter.notifyDataSetChanged();
                    }
                    if (itemMenuNames.size() != 0 && properties == null) {
                        properties = itemMenuNames.get(0);
                    }
                    // Before any radio button tap, this is the initial load: the header shows "全部"
                    // for the property and the product list loads. After a tap, the popup is shown
                    // instead.
                    if (click){
                        easyDialog.show();
                    }else {
                        productInfor.setText(productTypeString + "·" + brand.getBrandName() + "·" + "全部");
                        loadProductListByProperty(properties);
                    }
                }
            }
        });
    }

    /**
     * Binds ProductSku rows with a cover image, code, unit, size and a checkbox image, and
     * enforces the limit of 30 items when a row is tapped.
     */
    class StockInSelectProductAdapter extends
            BaseArrayAdapter<ProductSku, StockInSelectProductAdapter.ViewHolder> {

        public class ViewHolder {
            public LinearLayout selectLinear;
            public ImageView productImage;
            public TextView productName;
            public TextView productSellCode;
            public TextView productUnit;
            public TextView productStandard;
            public ImageView selectedStatus;
        }

        private OnSelectProductListener onSelectProductListener;

        public StockInSelectProductAdapter(Context c) {
            super(c, R.layout.item_stock_in_select);
        }

        public void setOnSelectListener(OnSelectProductListener onSelectListener) {
            this.onSelectProductListener = onSelectListener;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.selectLinear = (LinearLayout) view.findViewById(R.id.select_linear_layout);
            viewHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
            viewHolder.productName = (TextView) view.findViewById(R.id.productName);
            viewHolder.productSellCode = (TextView) view.findViewById(R.id.productSellCode);
            viewHolder.productUnit = (TextView) view.findViewById(R.id.productUnit);
            viewHolder.productStandard = (TextView) view.findViewById(R.id.productStandard);
            viewHolder.selectedStatus = (ImageView) view.findViewById(R.id.image_select_status);
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final ProductSku item, View view, ViewGroup parent) {
            // With a cover, the small avatar is shown and tapping it opens the middle-size image.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockInSelectMoreActivity.this);
                    }
                });
            } else {
                // Products without a cover show the default icon, and a recycled row's tap handler
                // is cleared.
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
                holder.productImage.setOnClickListener(null);
                holder.productImage.setClickable(false);
            }
            holder.productName.setText(item.getProductName());
            holder.productSellCode.setText("编号：" + Strings.text(item.getGoodsNumber()));
            holder.productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
            holder.productStandard.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));

            // Rows selected earlier (from the intent or the search screen) are matched by product
            // code and marked checked. This only ever sets the flag, so clearing it is left to the
            // row tap.
            for (int i = 0; i < selectedProductSkus.size(); i++) {
                if (selectedProductSkus.get(i).getProductCode().equals(item.getProductCode())) {
                    item.setChecked(true);
                    break;
                }
            }

            if (item.isChecked()) {
                holder.selectedStatus.setImageResource(R.drawable.stock_checked);
            } else {
                holder.selectedStatus.setImageResource(R.drawable.stock_unchecked);
            }

            // Below 30 items, a tap toggles the row. At 30 items, a tap can only uncheck; for
            // example, with 30 picked, tapping an unchecked row just shows the "no more than 30"
            // toast.
            holder.selectLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedProductSkus.size() < 30) {
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        // Relies on setOnSelectListener having been called, as handleData does
                        // before any rows are bound.
                        onSelectProductListener.onSelected(item, item.isChecked());
                        notifyDataSetChanged();
                    } else {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            onSelectProductListener.onSelected(item, item.isChecked());
                            notifyDataSetChanged();
                        } else {
                            UIUtils.showToast(NewStockInSelectMoreActivity.this, "选择数量不能大于30");
                        }
                    }
                }
            });

            return view;
        }
    }

    /**
     * Callback from the row adapter to the activity, carrying the tapped item and its new checked
     * state.
     */
    interface OnSelectProductListener {
        void onSelected(ProductSku item, boolean checked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == SERCH && resultCode == Activity.RESULT_OK) {
                boolean success = data.getBooleanExtra("success",false);
                if (success){
                    selectedProductSkus = (ArrayList<ProductSku>) data.getSerializableExtra(SELECTED_PRODUCT);
                    Intent intent = new Intent();
                    intent.putExtra(SELECTED_PRODUCT, selectedProductSkus);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * 根据属性加载相应的产品列表
     */
    private void loadProductListByProperty(Properties properties){
        // The argument is not read; the loader rebuilds from the current productType, brand and
        // properties fields, starting again at page 1.
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }
}
