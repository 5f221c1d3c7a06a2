/*
 * Edits the prices of a product passed in through the intent and saves them with
 * ProductService.updatePrice. The "productType" extra picks the form: 1 shows a single price, and
 * any other value also shows the card price and the included count. Tapping the right-hand button
 * validates the fields, writes them into the product, and only then calls doAction. doAction
 * finishes with RESULT_OK once the update reports code 0.
 */
package com.raltavan.raltavan.activity.product;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ProductPriceFormActivity extends BaseAc {

    private Product product;
    private int productType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.product_price_form);
        setRightText("保存");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("product");
            // Defaults to 0 when the extra is missing, which selects the card form.
            productType = bundle.getInt("productType", 0);
            if (productType == 1) {
                setTitle("修改产品价格");
                aq.id(R.id.product_price_form_price_text_view).text(UIUtils.showRedStar("价格"));
                aq.id(R.id.product_price_form_price_edit_text).getEditText().setHint("输入价格");
                // Stored amounts are shown through Strings.textMoneyByYuan and read back through
                // Strings.parseMoneyByFen on save.
                aq.id(R.id.product_price_form_price_edit_text).text(Strings.textMoneyByYuan(product.getPrice()));
            } else {
                setTitle("修改项目价格");
                aq.id(R.id.product_price_form_card_count_layout).visible();
                aq.id(R.id.product_price_form_card_price_layout).visible();
                aq.id(R.id.product_price_form_price_text_view).text(UIUtils.showRedStar("单次价格"));
                aq.id(R.id.product_price_form_card_price_text_view).text(UIUtils.showRedStar("办卡价格"));
                aq.id(R.id.product_price_form_card_count_text_view).text(UIUtils.showRedStar("包含次数"));
                aq.id(R.id.product_price_form_price_edit_text).text(Strings.textMoneyByYuan(product.getPrice()));
                aq.id(R.id.product_price_form_card_price_edit_text).text(Strings.textMoneyByYuan(product.getAmount()));
                // Appending an empty string turns the int count into text for the field.
                aq.id(R.id.product_price_form_card_count_edit_text).text(product.getCardCount() + "");
            }
        }
        setRightText("保存");
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The single price is required in both forms and is checked first, on its trimmed text.
        if (aq.id(R.id.product_price_form_price_edit_text).getText().toString().trim().equals("")) {
            if (productType == 1) {
                UIUtils.showToast(this, "价格不能为空");
            } else {
                UIUtils.showToast(this, "单次价格不能为空");
            }
        } else {
            if (productType == 1) {
                product.setPrice(Strings.parseMoneyByFen(aq.id(R.id.product_price_form_price_edit_text).getText().toString()));
            } else {
                // Both card fields are checked before any setter runs, so a failed check leaves
                // the product unchanged. A count of 0 is refused just like an empty one.
                if (Strings.isNull(aq.id(R.id.product_price_form_card_price_edit_text).getText().toString())) {
                    UIUtils.showToast(this, "办卡价格不能为空");
                    return;
                } else if (Strings.isNull(aq.id(R.id.product_price_form_card_count_edit_text).getText().toString()) ||
                        Strings.parseInt(aq.id(R.id.product_price_form_card_count_edit_text).getText().toString()) == 0) {
                    UIUtils.showToast(this, "包含次数不能为空或为0");
                    return;
                }
                
                product.setPrice(Strings.parseMoneyByFen(aq.id(R.id.product_price_form_price_edit_text).getText().toString()));
                product.setAmount(Strings.parseMoneyByFen(aq.id(R.id.product_price_form_card_price_edit_text).getText().toString()));
                product.setCardCount(Strings.parseInteger(aq.id(R.id.product_price_form_card_count_edit_text).getText().toString()));

            }

            doAction();
        }
    }

    /**
     * Sends the product already updated from the fields. On a nonzero code the callback does
     * nothing, so the screen stays open and the edits remain in product.
     */
    private void doAction() {
        aq.action(new Action<String>() {

            public String action() {
                return ProductService.getInstance().updatePrice(product);
            }

            @Override
            public void callback(int code, String url, String object, AjaxStatus status) {
                // Only a zero code reports RESULT_OK to the opener and closes the screen.
                if (code == 0) {
                    UIUtils.showToast(ProductPriceFormActivity.this, "修改成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
