/*
 * Runs the stock-in and stock-out product picking screen. Three fragments share one frame, and a
 * radio group switches which one is visible. Brands and then properties for the current product
 * type load from StockService in background actions, and each finished property load posts a
 * LoadProductEvent so the fragments can show matching products. The hand and scan fragments report
 * selection changes through NotifyUpdateData events, and this class merges their selections into
 * one list per product type with no repeated product codes, capped at ten. The next button sends
 * the merged list as JSON to a confirm page; a staff user (user type 4) doing stock-out must first
 * pick a target shop. The fields productType, brand, properties and isCheck are shared between
 * click handlers and asynchronous callbacks, so each callback acts on whatever those fields hold
 * when it returns.
 */
package com.raltavan.raltavan.activity.stock;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.Properties;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.event.LoadProductEvent;
import com.raltavan.raltavan.event.NotifyUpdateData;
import com.raltavan.raltavan.event.RefreshDialogEvent;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.fragment.StockHandFragment1;
import com.raltavan.raltavan.fragment.stock.StockApplyOutFragment;
import com.raltavan.raltavan.fragment.stock.StockQrFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.dialog.ListChooseDialog;
import com.raltavan.raltavan.ui.pop.EasyDialog;
import com.raltavan.raltavan.ui.pop.WithTwoListEasyDiaLog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock in/out selection screen. inOrOutType STOCK_IN is stock-in, STOCK_OUT is stock-out and TYPE_LOOK is stock
 * detail. The hand, scan and apply-out fragments share one frame, and this class keeps the merged
 * selection for each product type.
 */
@NBSInstrumented
public class StockInActivity extends BaseAc implements View.OnClickListener, ListChooseDialog.OnItemClick,
        TraceFieldInterface {


    /**
     * 选中的医美流转出的商品
     */
    private List<ProductSku> hospitalCheckedList;

    private List<ProductSku> customCheckedList;

    /**
     * 入库类型 入库出库
     */
    //根据入库类型不同 页面展示的布局也不同
    private int inOrOutType;
    /**
     * 医美||代理商品切换
     */
    private boolean isHospital = true;
    /**
     * 手动扫码切换
     */
    private int stockWay = 1;
    /**
     * stockShopType holds the hospital/custom product-type buttons; radioGroup holds the hand,
     * scan and apply-out way buttons that swap the visible fragment.
     */
    private RadioGroup stockShopType, radioGroup;
    /**
     * stockApply becomes visible only on the stock-out path for users other than type 4 whose
     * Local.getChageRole() is 1; otherwise it stays as the layout defines it.
     */
    private RadioButton customerRadioBtn, hospitalRadioBtn, stockApply;

    /**
     * After each selection event its label becomes "确定(n/10)", where n is the merged count for the
     * current type. It is hidden for TYPE_LOOK and while the apply-out fragment is shown.
     */
    private TextView stockNext;
    /**
     * Lists shops for a type 4 user's stock-out; this activity receives the chosen row through
     * onItemChoose.
     */
    private ListChooseDialog chooseDialog;

    /**
     * -1 means no shop has been chosen yet. Once a shop is chosen, later shop lists mark that shop
     * as selected.
     */
    private int chooseShopid = -1;
    /**
     * Brand column of the two-list dialog; it reads mMenuNames and highlights the entry whose
     * brandCode equals the current brand.
     */
    private BaseAdapter baseAdapter;//栏目

    /**
     * When true, the next successful property load opens easyDialog. Product-type clicks set it
     * unless the scan way is active. Picking a brand in the dialog or a refresh event clears it.
     */
    private boolean isCheck;
    /**
     * Filled by doLoadBrandAction for PRODUCT_CUSTOM. While it is empty, clicking the custom
     * button triggers a brand reload.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList();//代理商品

    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList();//医美商品

    /**
     * Only "PRODUCT_COMPANY" and "PRODUCT_CUSTOM" are assigned. The value picks the brand list, is
     * passed to both fragments and the properties request, and is read inside callbacks when they
     * finish.
     */
    private String productType = "PRODUCT_COMPANY";//默认是医美商品

    /**
     * Properties of the current brand. Each successful doLoadProperties replaces this list, and
     * itemAdapter reads from it.
     */
    private List<Properties> itemMenuNames = new ArrayList<>();//项目

    /**
     * Holds a reference to whichever brand list belongs to the current type, not a copy, so the
     * adapter sees that list directly.
     */
    private List<BrandListEntity.ResultListBean> mMenuNames = new ArrayList<>();//栏目


    /**
     * Current brand. doLoadBrandAction sets it to null when the current type has no brands.
     */
    private BrandListEntity.ResultListBean brand = new BrandListEntity.ResultListBean();//品牌

    private Properties properties = new Properties();//属性

    /**
     * Rebuilt on every product-type button click and anchored to the clicked button.
     */
    private EasyDialog easyDialog;

    private BaseAdapter itemAdapter;

    /**
     * Merged, code-unique selection from the hand and scan fragments for company products. It is
     * what the next button serialises while isHospital is true.
     */
    private List<ProductSku> companyProSkuSelectListAll = new ArrayList<>();
    private List<ProductSku> customProSkuSelectListAll = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_in_out_stock);
        // The default 0 matches none of STOCK_IN, STOCK_OUT or -1, so no title is set and the next button
        // does nothing.
        inOrOutType = getIntent().getIntExtra("inOutType", 0);

        // initView must run first: initTitles uses stockNext and stockApply, and the brand load
        // started in initFragment notifies baseAdapter, all of which initView creates.
        initView();
        initTitles();
        initFragment();
        hospitalCheckedList = new ArrayList<>();
        customCheckedList = new ArrayList<>();
        // Starts the scan fragment on the same company type that productType defaults to.
        mQrFragment.setProductType("PRODUCT_COMPANY");
    }

    private StockQrFragment mQrFragment;//扫码
    private StockHandFragment1 mHandFragment;//手动
    private StockApplyOutFragment mApplyOutFragment;//出库申请
    private FragmentManager fragmentManager;

    /**
     * All three fragments are added to one container, and a final transaction leaves only the hand
     * fragment visible, which matches the starting stockWay of 1.
     */
    private void initFragment() {
        mQrFragment = new StockQrFragment();
        mHandFragment = new StockHandFragment1();
        // The apply-out fragment receives the in/out type when it is built, so it must be created
        // after inOrOutType is read.
        mApplyOutFragment = StockApplyOutFragment.newInstance(inOrOutType);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.in_or_out_stock_frame_layout, mQrFragment).commit();
        fragmentManager.beginTransaction().add(R.id.in_or_out_stock_frame_layout, mHandFragment).commit();
        fragmentManager.beginTransaction().add(R.id.in_or_out_stock_frame_layout, mApplyOutFragment).commit();
        fragmentManager.beginTransaction().hide(mQrFragment).hide(mApplyOutFragment).show(mHandFragment).commit();
        // Starts the brand load for the default company type; its callback goes on to load
        // properties.
        doLoadBrandAction();
    }

    /**
     * A type 4 user gets titles for every in/out type. Any other user gets them only when
     * Local.getChageRole() is 1; otherwise no title or right text is set here.
     */
    private void initTitles() {
        //员工
        if (Local.getUser().getUserType().intValue() == 4) {
            if (inOrOutType == StockFinal.STOCK_IN) {
                setTitle("入库");
                setRightText("入库单");
            } else if (inOrOutType == StockFinal.STOCK_OUT) {
                setTitle("出库");
                setRightText("出库单");
                // On the stock-out path the label and both way buttons are retitled for stock-out.
                aq.id(R.id.in_or_out).getTextView().setText("出库类型");
                ((RadioButton) aq.id(R.id.in_or_out_stock_way_hand).getView()).setText("手动出库");
                ((RadioButton) aq.id(R.id.in_or_out_stock_way_qe).getView()).setText("扫码出库");
            } else if (inOrOutType == StockFinal.TYPE_LOOK) {
                setTitle("库存详情");
                // TYPE_LOOK hides the top chooser and the next button, so no selection can be
                // submitted.
                aq.id(R.id.top_choose_rel).getView().setVisibility(View.GONE);
                stockNext.setVisibility(View.GONE);
            }
        } else {
            if (Local.getChageRole() == 1) {
                if (inOrOutType == StockFinal.STOCK_IN) {
                    setTitle("入库申请");
                    // onRightClick matches this exact right text to open StockInDetailActivity, so
                    // the two strings must stay identical.
                    setRightText("入库详情");
                } else if (inOrOutType == StockFinal.STOCK_OUT) {
                    setTitle("出库");
                    setRightText("出库单");
                    stockApply.setVisibility(View.VISIBLE);
                    aq.id(R.id.in_or_out).getTextView().setText("出库类型");
                    ((RadioButton) aq.id(R.id.in_or_out_stock_way_hand).getView()).setText("手动出库");
                    ((RadioButton) aq.id(R.id.in_or_out_stock_way_qe).getView()).setText("扫码出库");
                } else if (inOrOutType == StockFinal.TYPE_LOOK) {
                    setTitle("库存详情");
                    aq.id(R.id.top_choose_rel).getView().setVisibility(View.GONE);
                    stockNext.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Marks the current type's button with red text and the selected icon, and marks the other
     * button with gray text and the unselected icon.
     */
    private void setRadioButtonStyle() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_product_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        Drawable drawable2 = getResources().getDrawable(R.drawable.icon_product_unselected_back);
        drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        if (isHospital) {
            hospitalRadioBtn.setTextColor(Color.parseColor("#FF545B"));
            customerRadioBtn.setTextColor(getResources().getColor(R.color.gray));
            hospitalRadioBtn.setCompoundDrawables(null, null, drawable, null);
            customerRadioBtn.setCompoundDrawables(null, null, drawable2, null);
        } else {
            hospitalRadioBtn.setTextColor(getResources().getColor(R.color.gray));
            customerRadioBtn.setTextColor(Color.parseColor("#FF545B"));
            hospitalRadioBtn.setCompoundDrawables(null, null, drawable2, null);
            customerRadioBtn.setCompoundDrawables(null, null, drawable, null);
        }
    }


    private void initView() {
        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        // Switches to custom products and pushes the new type to both fragments. Outside scan mode
        // it arms the dialog to open after the property load. It also rebuilds the dialog so it
        // shows the custom brand list.
        customerRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                isHospital = false;
                productType = "PRODUCT_CUSTOM";
                mHandFragment.setProductType(productType);
                mQrFragment.setProductType(productType);
                if (stockWay != 2) {
                    isCheck = true;
                }
                easyDialog = initEasyDialog(aq.id(R.id.in_or_out_stock_customer_radio_button).getView());
                // With no brands cached, the reload's callback chooses the first brand and loads
                // its properties.
                if (brandCustomList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    // Keeps the current brand if the custom list contains it, as judged by
                    // ResultListBean's equals; otherwise it falls back to the first custom brand
                    // before loading properties.
                    if (!brandCustomList.contains(brand)) {
                        brand = brandCustomList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        // Same flow as the custom button, but for company products and brandCompanyList.
        hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                isHospital = true;
                productType = "PRODUCT_COMPANY";
                mHandFragment.setProductType(productType);
                mQrFragment.setProductType(productType);
                if (stockWay != 2) {
                    isCheck = true;
                }
                easyDialog = initEasyDialog(aq.id(R.id.in_or_out_stock_hospital_radio_button).getView());

                if (brandCompanyList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCompanyList.contains(brand)) {
                        brand = brandCompanyList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated for every position and convertView is never reused, so
                // each notifyDataSetChanged rebuilds all rows.
                convertView = LayoutInflater.from(StockInActivity.this).inflate(R.layout.common_select_cell, null);
                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.relCommen);
                // Rows are matched on brandCode, not object identity, so a reloaded list still
                // highlights the current brand.
                if (!mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())) {
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
                } else {
                    linearLayout.setBackgroundColor(getResources().getColor(com.app.imcs.R.color.white));
                }
                TextView mMenuName = (TextView) convertView.findViewById(R.id.left_form_cell_text);
                mMenuName.setText(mMenuNames.get(position).getBrandName());
                return convertView;
            }
        };
        itemAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Guards against a null list, although doLoadProperties always stores a non-null
                // one.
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
                convertView = LayoutInflater.from(StockInActivity.this).inflate(R.layout.common_select_cell, null);
                TextView mMenuName = (TextView) convertView.findViewById(R.id.left_form_cell_text);
                convertView.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                convertView.findViewById(R.id.middle_form_cell_text).setVisibility(View.GONE);
                mMenuName.setText(itemMenuNames.get(position).getProtName());
                // The current property, matched on protCode, is coloured title_bg and every other
                // row form_name.
                if (itemMenuNames.size() != 0 && itemMenuNames.get(position).getProtCode().equals(properties.getProtCode())) {
                    mMenuName.setTextColor(getResources().getColor(R.color.title_bg));
                } else {
                    mMenuName.setTextColor(getResources().getColor(R.color.form_name));
                }
                return convertView;
            }
        };
        stockApply = (RadioButton) aq.id(R.id.in_or_out_stock_apply).getView();
        stockNext = aq.id(R.id.stock_next).getTextView();
        radioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_way).getView();
        stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group).getView();
        stockNext.setOnClickListener(this);
        // The dialog is built once with the ListDialog style and reused by each stock-out submit.
        chooseDialog = new ListChooseDialog(this, R.style.ListDialog);
        chooseDialog.setOnItemClick(this);
        // Wires the two radio groups only after both have been found above.
        setListener();
    }


    /**
     * Writes a label with brand name and property name joined by "·" after a fixed prefix, for
     * example "院装产品·A·B" for brand A and property B.
     */
    private void setText() {
        String s;
        if (productType.equals("PRODUCT_COMPANY")) {
            s = "院装产品" + "·" + brand.getBrandName() + "·" + properties.getProtName();
        } else {
            s = "院装产品" + "·" + brand.getBrandName() + "·" + properties.getProtName();
        }
        aq.id(R.id.item_product_info).text(s);
    }

    /**
     * Captures productType in type, so the result is stored under the type that was requested even
     * if the user switches type before the response. Only the list for the type still current
     * drives the UI.
     */
    private void doLoadBrandAction() {
        final String type = productType;
        aq.action(new Action<BrandListEntity>() {
            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrand(type);
            }

            @Override
            public void callback(int code, String url, BrandListEntity brandListEntity, AjaxStatus status) {
                if (code == 0) {
                    List<BrandListEntity.ResultListBean> list;
                    // A null result list is treated as empty, so the stored list is never null.
                    if (brandListEntity.getResultList() == null) {
                        list = new ArrayList<>();
                    } else {
                        list = brandListEntity.getResultList();
                    }
                    if (type.equals("PRODUCT_CUSTOM")) {
                        brandCustomList = list;
                    } else {
                        brandCompanyList = list;
                    }
                    // If the user switched type while this request was running, the list is cached
                    // but mMenuNames, brand and the dialog are left alone.
                    if (!type.equals(productType)) {
                        return;
                    }
                    mMenuNames = list;
                    if (list.size() != 0) {
                        // Always resets to the first brand. The button handlers, by contrast, keep
                        // an existing brand found in the cached list.
                        brand = list.get(0);
                    } else {
                        brand = null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    if (brand != null) {
                        doLoadProperties(brand.getBrandCode());
                    } else {
                        // When there are no brands, the scan way only restyles the buttons, while
                        // the hand way tells the user no brand has been added.
                        if (stockWay == 2) {//扫码
                            setRadioButtonStyle();
                        } else {
                            UIUtils.showToast(StockInActivity.this, "您还没有添加品牌！");
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike doLoadBrandAction, this reads productType when the background action runs, not when
     * it is queued. The inventory code of the current stock info comes from Local.
     */
    private void doLoadProperties(final String productBrandCode) {
        aq.action(new Action<BaseListModel<Properties>>() {
            @Override
            public BaseListModel<Properties> action() {
                return StockService.getInstance().getAllProperties(productType, productBrandCode, Local.getStockInfo().getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Properties> propertiesBaseListModel, AjaxStatus status) {
                if (code == 0) {
                    List<Properties> list;
                    if (propertiesBaseListModel.getLists() == null) {
                        list = new ArrayList<>();
                    } else {
                        list = propertiesBaseListModel.getLists();
                    }
                    // The new property list replaces the old one, even when it is empty, before
                    // the adapter refreshes.
                    itemMenuNames = list;
                    if (itemAdapter != null)
                        itemAdapter.notifyDataSetChanged();
                    if (itemMenuNames.size() != 0) {
                        // The current property is kept if its protCode is in the new list;
                        // otherwise the first property is chosen. For example, with old code P2
                        // and new codes P1, P2, P2 stays selected.
                        if (properties != null && checkPropertyCode(itemMenuNames)) {
                            //包含原来的 就不赋值为list的第一个属性
                        } else {
                            properties = itemMenuNames.get(0);
                        }
                        setText();
                    }
                    // The dialog opens only when armed by a product-type click; brand picks inside
                    // the dialog have already cleared isCheck.
                    if (isCheck)
                        easyDialog.show();
                    setRadioButtonStyle();
                    // Tells the fragments which type, brand and property to show. It is posted
                    // after every successful load, even when the property list is empty.
                    EventBus.getDefault().post(new LoadProductEvent(productType, brand.getBrandCode(), properties.getProtCode(), brand, properties));
                }

            }
        });
    }

    /**
     * Linear scan comparing each protCode with the current property's, stopping at the first
     * match; an empty list gives false.
     */
    private boolean checkPropertyCode(List<Properties> list) {
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProtCode().equals(properties.getProtCode())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Picks the target page by the visible right text. The "入库详情" text opens the detail page,
        // and any other text opens the stock list with the in/out type as "type".
        if ("入库详情".equals(getRightText())) {
            GoPageUtil.goPage(StockInActivity.this, StockInDetailActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", inOrOutType);
            GoPageUtil.goPage(StockInActivity.this, StockListActivity.class, bundle);
        }
    }

    /**
     * Points mMenuNames at the current type's brand list and refreshes both adapters before
     * building the dialog, so it opens with the right brands.
     */
    private EasyDialog initEasyDialog(View v) {
        if (productType.equals("PRODUCT_CUSTOM")) {
            mMenuNames = brandCustomList;
        } else {
            mMenuNames = brandCompanyList;
        }

        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
        AdapterView.OnItemClickListener mainListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                baseAdapter.notifyDataSetChanged();
                brand = mMenuNames.get(position);
                // Clears isCheck so the property reload triggered by this brand pick does not call
                // show on a dialog already open.
                isCheck = false;
                doLoadProperties(brand.getBrandCode());
                NBSEventTraceEngine.onItemClickExit();
            }
        };

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Picking a property updates the label, notifies the fragments with the new codes
                // and closes the dialog.
                properties = itemMenuNames.get(position);
                setText();
                EventBus.getDefault().post(new LoadProductEvent(productType, brand.getBrandCode(), properties.getProtCode(), brand, properties));
                easyDialog.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        };


        // Builds the two-column dialog, properties on one side and brands on the other, anchored
        // to the given button; touching outside dismisses it.
        return new WithTwoListEasyDiaLog(this, listener, itemAdapter,
                mainListener, baseAdapter, "STOCK_PRODUCT").setLocationByAttachedView(v)
                .setBackgroundColor(getResources().getColor(R.color.body_bg)).setLocationByAttachedView(v).setGravity(
                        1).setTouchOutsideDismiss(true).setMatchParent(
                false).setOutsideColor(getResources().getColor(R.color.outside_color_trans));
    }

    private void setListener() {
        // Only updates isHospital and the scan fragment's type; productType and the brand reload
        // are handled by the buttons' click listeners.
        stockShopType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.in_or_out_stock_hospital_radio_button:
                        isHospital = true;
                        mQrFragment.setProductType("PRODUCT_COMPANY");
                        break;
                    case R.id.in_or_out_stock_customer_radio_button:
                        isHospital = false;
                        mQrFragment.setProductType("PRODUCT_CUSTOM");

                        break;
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The hand and scan ways show the type row and next button, record stockWay (1
                    // hand, 2 scan) and show only their fragment.
                    case R.id.in_or_out_stock_way_hand:
                        stockShopType.setVisibility(View.VISIBLE);
                        stockNext.setVisibility(View.VISIBLE);
                        stockWay = 1;
                        fragmentManager.beginTransaction().hide(mQrFragment).hide(mApplyOutFragment).show(mHandFragment).commit();
                        break;
                    case R.id.in_or_out_stock_way_qe:
                        stockShopType.setVisibility(View.VISIBLE);
                        stockNext.setVisibility(View.VISIBLE);
                        stockWay = 2;
                        fragmentManager.beginTransaction().hide(mHandFragment).hide(mApplyOutFragment).show(mQrFragment).commit();
                        break;
                    // The apply-out way hides the type row and next button and leaves stockWay
                    // unchanged, so a later type click still follows the previous hand or scan
                    // rule.
                    case R.id.in_or_out_stock_apply:
                        stockShopType.setVisibility(View.GONE);
                        stockNext.setVisibility(View.GONE);
                        fragmentManager.beginTransaction().hide(mHandFragment).hide(mQrFragment).show(mApplyOutFragment).commit();
                        break;
                }
            }
        });
    }

    /**
     * Closes this screen when a StockRefreshEvent named "CHOOSE_PRODUCT_FINISHI" is delivered.
     */
    public void onEventMainThread(StockRefreshEvent event) {
        if ("CHOOSE_PRODUCT_FINISHI".equals(event.getRefreshName())) {
            finish();
        }
    }

    /**
     * A non-null product code removes every entry with that code from the current type's merged
     * list. A null code rebuilds the list from the hand fragment then the scan fragment, unless it
     * already holds ten or more, in which case the user is told the limit and nothing changes.
     */
    public void onEventMainThread(NotifyUpdateData updateData) {
        //code为null 为添加 不为null PRODUCTCODE处取消勾选
        if (isHospital) {
            if (updateData.getProductCode() != null) {
                // Walks backwards so removing an entry does not shift indices that are still to be
                // checked.
                for (int i = companyProSkuSelectListAll.size() - 1; i >= 0; i--) {
                    if (companyProSkuSelectListAll.get(i).getProductCode().equals(updateData.getProductCode())) {
                        companyProSkuSelectListAll.remove(i);
                    }
                }
            } else {
                //最多选择10种商品
                if (companyProSkuSelectListAll.size() >= 10) {
                    UIUtils.showToast(this, "您最多可以选择10种商品！");
                    return;
                }
                companyProSkuSelectListAll.clear();
                //重新汇总手动和扫码两边的选中商品
                for (ProductSku productSku : mHandFragment.getCompanyProSkuSelectList()) {
                    companyProSkuSelectListAll.add(productSku);
                }

                for (ProductSku productSku : mQrFragment.getCompanyProSkuSelectList()) {
                    companyProSkuSelectListAll.add(productSku);
                }
                //按productCode去重
                for (int i = 0; i < companyProSkuSelectListAll.size(); i++) {
                    for (int j = companyProSkuSelectListAll.size() - 1; j > i; j--) {
                        if (companyProSkuSelectListAll.get(i).getProductCode().equals(companyProSkuSelectListAll.get(j).getProductCode())) {
                            companyProSkuSelectListAll.remove(j);
                        }
                    }
                }
            }

            stockNext.setText("确定(" + companyProSkuSelectListAll.size() + "/10)");
        } else {
            if (updateData.getProductCode() != null) {
                for (int i = customProSkuSelectListAll.size() - 1; i >= 0; i--) {
                    if (customProSkuSelectListAll.get(i).getProductCode().equals(updateData.getProductCode())) {
                        customProSkuSelectListAll.remove(i);
                    }
                }
            } else {
                //最多选择10种商品
                if (customProSkuSelectListAll.size() >= 10) {
                    UIUtils.showToast(this, "您最多可以选择10种商品！");
                    return;
                }
                customProSkuSelectListAll.clear();
                //重新汇总手动和扫码两边的选中商品
                for (ProductSku productSku : mHandFragment.getCustomProSkuSelectList()) {
                    customProSkuSelectListAll.add(productSku);
                }
                for (ProductSku productSku : mQrFragment.getCustomProSkuSelectList()) {
                    customProSkuSelectListAll.add(productSku);
                }
            }
            // For custom products this code-based dedup runs after both the removal branch and the
            // rebuild branch.
            for (int i = 0; i < customProSkuSelectListAll.size(); i++) {
                for (int j = customProSkuSelectListAll.size() - 1; j > i; j--) {
                    if (customProSkuSelectListAll.get(i).getProductCode().equals(customProSkuSelectListAll.get(j).getProductCode())) {
                        customProSkuSelectListAll.remove(j);
                    }
                }
            }
            stockNext.setText("确定(" + customProSkuSelectListAll.size() + "/10)");
        }
    }

    /**
     * Only stockNext is registered with this listener. Each early return calls the exit hook so it
     * stays paired with the enter call.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (inOrOutType == StockFinal.STOCK_IN) {
            Bundle bundle = new Bundle();
            if (isHospital) {
                // Stock-in sends the current type's merged list as JSON, together with the type
                // names, straight to the confirm page.
                if (companyProSkuSelectListAll.isEmpty()) {
                    UIUtils.showToast(this, "您还没有选中产品");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                bundle.putString("productType", "PRODUCT_COMPANY");
                bundle.putString("data", JsonUtil.toJson(companyProSkuSelectListAll));
            } else {
                if (customProSkuSelectListAll.isEmpty()) {
                    UIUtils.showToast(this, "您还没有选中产品");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                bundle.putString("data", JsonUtil.toJson(customProSkuSelectListAll));
                bundle.putString("productType", "PRODUCT_CUSTOM");
            }
            bundle.putInt("inOrOutType", inOrOutType);
            GoPageUtil.goPage(StockInActivity.this, StockInSureActivity.class, bundle);
        } else if (inOrOutType == StockFinal.STOCK_OUT) {
            // Stock-out also requires a non-empty selection for the current type before any shop
            // step.
            if (isHospital) {
                if (companyProSkuSelectListAll.isEmpty()) {
                    UIUtils.showToast(this, "您还没有选中产品");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
            } else {
                if (customProSkuSelectListAll.isEmpty()) {
                    UIUtils.showToast(this, "您还没有选中产品");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
            }
            //员工
            if (Local.getUser().getUserType().intValue() == 4) {
                // A type 4 user first loads all shops. The chosen one is marked selected and the
                // list is shown in chooseDialog, where the pick continues in onItemChoose.
                aq.action(new Action<BaseListModel<Shop>>() {
                    @Override
                    public BaseListModel<Shop> action() {
                        return ShopService.getInstance().findAllList();
                    }

                    @Override
                    public void callback(int code, String url, BaseListModel<Shop> shopBaseListModel, AjaxStatus status) {
                        if (code != 0) {
                            return;
                        }
                        List<Shop> shops = shopBaseListModel.getLists();
                        if (chooseShopid != -1) {
                            for (Shop shop : shops) {
                                if (chooseShopid == shop.getId().intValue()) {
                                    shop.setSelect(true);
                                } else {
                                    shop.setSelect(false);
                                }

                            }
                        }
                        chooseDialog.show();
                        chooseDialog.setShops(StockInfo.fromShops(shops));
                    }
                });
            }
            //店长
            if (Local.getUser().getUserType().intValue() == 1) {
                Bundle bundle = new Bundle();
                if (isHospital) {
                    bundle.putString("productType", "PRODUCT_COMPANY");
                    bundle.putString("data", JsonUtil.toJson(companyProSkuSelectListAll));
                } else {
                    bundle.putString("data", JsonUtil.toJson(customProSkuSelectListAll));
                    bundle.putString("productType", "PRODUCT_CUSTOM");
                }
                bundle.putInt("inOrOutType", inOrOutType);
                GoPageUtil.goPage(this, StockChooseOutToActivity.class, bundle);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Remembers the shop id so the next shop list marks it, then fetches that shop's stock before
     * continuing.
     */
    @Override
    public void onItemChoose(StockInfo row) {
        final Shop shop = row.getShop();
        chooseShopid = shop.getId();
        doAction(shop);
    }

    /**
     * Loads the child stock info for the shop code. On success it opens the confirm page with the
     * selection, shop and stock info, then closes the shop dialog. On a nonzero code the dialog
     * stays open.
     */
    private void doAction(final Shop shop) {
        aq.action(new Action<StockInfo>() {
            @Override
            public StockInfo action() {
                return StockService.getInstance().getChildStockInfo(shop.getCode());
            }

            @Override
            public void callback(int code, String url, StockInfo stockInfo, AjaxStatus status) {
                if (code != 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                if (isHospital) {
                    bundle.putString("productType", "PRODUCT_COMPANY");
                    bundle.putString("data", JsonUtil.toJson(companyProSkuSelectListAll));
                } else {
                    bundle.putString("data", JsonUtil.toJson(customProSkuSelectListAll));
                    bundle.putString("productType", "PRODUCT_CUSTOM");
                }

                bundle.putInt("inOrOutType", inOrOutType);
                bundle.putSerializable("shop", shop);
                bundle.putSerializable("stockInfo", stockInfo);
                GoPageUtil.goPage(StockInActivity.this, StockInSureActivity.class, bundle);
                chooseDialog.dismiss();
            }
        });
    }


    /**
     * When isRefresh is set, disarms the automatic dialog opening and puts red text and the
     * unselected icon on the current type's button only; the other button is left as it was.
     */
    public void onEventMainThread(RefreshDialogEvent refreshEvent) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_product_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (refreshEvent.isRefresh) {
            isCheck = false;

            if (productType.equals("PRODUCT_COMPANY")) {
                hospitalRadioBtn.setTextColor(Color.parseColor("#FF545B"));
                hospitalRadioBtn.setCompoundDrawables(null, null, drawable, null);
            } else {
                customerRadioBtn.setTextColor(Color.parseColor("#FF545B"));
                customerRadioBtn.setCompoundDrawables(null, null, drawable, null);
            }
        }

    }

    /**
     * Each lifecycle override reports to the tracing hooks before calling the superclass, so the
     * framework behaviour is unchanged.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
