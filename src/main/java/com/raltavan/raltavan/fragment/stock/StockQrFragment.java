package com.raltavan.raltavan.fragment.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.stock.NewStockInActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.event.NotifyUpdateData;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 扫码选产品. The camera is a device this build does not drive, so the bar or QR code is typed and
 * confirmed; it is looked up in the warehouse ("STOCK" argument, else the session's stock info) under
 * the current product type. A found product joins the host's selection: NewStockInActivity's selected
 * list (at most 30) and its counter, or else this fragment's company or custom list (at most 10
 * each), announced with NotifyUpdateData as the hand fragment does.
 */
public class StockQrFragment extends BaseFragment {

    /** The host shuts it down when it leaves scan mode. */
    public final InactivityTimer inactivityTimer = new InactivityTimer();
    private String productType = "PRODUCT_CUSTOM";
    private List<ProductSku> companyProSkuSelectList = new ArrayList<>();
    private List<ProductSku> customProSkuSelectList = new ArrayList<>();
    private EditText input;

    @Override
    public int initInflateView() {
        return R.layout.fragment_stock_qr;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        input = (EditText) v.findViewById(R.id.views_qr_input);
        aq.id(R.id.views_qr_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findProduct(input.getText().toString().trim());
            }
        });
        return v;
    }

    private void findProduct(final String code) {
        if (code.equals("")) {
            UIUtils.showToast(getActivity(), "请输入二维码或条形码内容");
            return;
        }
        StockInfo stock = getArguments() == null ? null : (StockInfo) getArguments().getSerializable("STOCK");
        final StockInfo stockInfo = stock == null ? Local.getStockInfo() : stock;
        aq.action(new Action<ProductSku>() {
            @Override
            public ProductSku action() {
                return StockService.getInstance().getProductInfoByCode(stockInfo.getInventoryCode(), code, productType, Local.getUser().getShopCode());
            }

            @Override
            public void callback(int callcode, String url, ProductSku object, AjaxStatus status) {
                if (callcode == 0 && object != null && object.getProductCode() != null) {
                    add(object);
                    input.setText("");
                } else {
                    UIUtils.showToast(getActivity(), "没有录入此产品");
                }
            }
        });
    }

    private void add(ProductSku product) {
        boolean inNewStock = getActivity() instanceof NewStockInActivity;
        List<ProductSku> selected = inNewStock ? ((NewStockInActivity) getActivity()).getSelectedProductSkus()
                : "PRODUCT_COMPANY".equals(productType) ? companyProSkuSelectList : customProSkuSelectList;
        for (ProductSku sku : selected) {
            if (sku.getProductCode().equals(product.getProductCode())) {
                UIUtils.showToast(getActivity(), "该商品已添加");
                return;
            }
        }
        if (selected.size() >= (inNewStock ? 30 : 10)) {
            UIUtils.showToast(getActivity(), inNewStock ? "选择数量不能大于30" : "您最多可以选择10种商品！");
            return;
        }
        product.setChecked(true);
        selected.add(product);
        aq.id(R.id.stock_qr_result).text("已添加：" + product.getProductName() + "（已选" + selected.size() + "种）");
        if (inNewStock) {
            ((NewStockInActivity) getActivity()).showSelectedCount();
        } else {
            EventBus.getDefault().post(new NotifyUpdateData());
        }
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public List<ProductSku> getCompanyProSkuSelectList() {
        return companyProSkuSelectList;
    }

    public List<ProductSku> getCustomProSkuSelectList() {
        return customProSkuSelectList;
    }

    /** Ends the scan session when the host leaves scan mode: a half-typed code is dropped. */
    public class InactivityTimer {
        public void shutdown() {
            if (input != null) {
                input.setText("");
            }
        }
    }
}
