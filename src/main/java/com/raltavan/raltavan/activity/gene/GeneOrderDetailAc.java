/*
 * Loads one order's details by the id and kind passed in the starting intent, then fills the
 * detail screen. getData picks the service call for kind 1 or kind 2 and, on a zero result code,
 * hands the result to updateUi. updateUi writes the item list, number, receiver, amounts, times,
 * status and commission, and kind 2 hides the creation time and shows fixed commission text.
 * Related clerk names are joined into one line, and getMoney sizes the parts of the payable
 * amount.
 */
package com.raltavan.raltavan.activity.gene;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.GeneOrderItemAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.GeneOrderDetail;
import com.raltavan.raltavan.service.GeneService;
import com.raltavan.raltavan.ui.view.MeasureListView;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class GeneOrderDetailAc extends BaseAc {

    private MeasureListView mMeasureListView;
    private int type;
    private int orderId;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gene_order_detail);
        setTitle("订单详情");

        // Both extras default to 0. A type other than 1 or 2 makes the request return null.
        orderId = getIntent().getIntExtra("orderId", 0);

        type = getIntent().getIntExtra("type", 0);

        initView();
        getData();
    }

    private void getData() {
        // aq.action runs action() to fetch the data and passes its result with a status code to
        // callback. Only code 0 updates the screen; any other code leaves the layout's defaults.
        aq.action(new Action<GeneOrderDetail>() {
            @Override
            public GeneOrderDetail action() {
                if (type == 1) {
                    // orderId is sent as a string together with the logged-in user's clerk code.
                    return GeneService.getInstance().getOrderDetailForShop(orderId + "", Local.getUser().getClerkCode());
                } else if (type == 2) {
                    return GeneService.getInstance().getOrderDetailForWeimeng(orderId + "", Local.getUser().getClerkCode());
                }
                return null;
            }

            @Override
            public void callback(int code, String url, GeneOrderDetail object, AjaxStatus status) {
                if (code == 0) {
                    updateUi(object);
                }
            }
        });
    }


    private void updateUi(GeneOrderDetail object) {
        if (object.getOrder() != null) {

            //项目
            mMeasureListView.setAdapter(new GeneOrderItemAdapter(this, object.getOrder().getItemBeanList()));
            //订单编号
            aq.id(R.id.order_number).text("订单编号：" + object.getOrder().getSn());
            aq.id(R.id.address).text("收货人：" + object.getOrder().getShipName());
            aq.id(R.id.order_mobile).text("电话：" + object.getOrder().getShipMobile());
            // A missing amount counts as 0 before rounding, so the field shows a formatted zero
            // rather than being blank.
            String mMoneyStr = "¥" +
                    Strings.roundBigDecimalAll(Strings.isNull(object.getOrder().getNeedPayMoney()) ? new BigDecimal(0) : new BigDecimal(object.getOrder().getNeedPayMoney()));
            //应付款:¥xxxxx( 运费¥xx )
            aq.id(R.id.order_money_text).text(getMoney(mMoneyStr));

            String shipPri = Strings.roundBigDecimalAll(Strings.isNull(object.getOrder().getShippingAmount()) ? new BigDecimal(0) : new BigDecimal(object.getOrder().getShippingAmount()));
            aq.id(R.id.yunfei_text).text("( 运费¥ " + shipPri + " )");

            if (type == 1) {
                aq.id(R.id.create_order_time).text("下单时间：" + Strings.longToDateHHMM(object.getOrder().getCreateTime()));
                // Pay status 2 is treated as paid. Any other value shows the waiting-for-payment
                // text and hides the pay time row.
                if (object.getOrder().getPayStatus() == 2) {//已付款
                    aq.id(R.id.order_status).text("已付款");
                    aq.id(R.id.pay_time).text("付款时间：" + Strings.longToDateHHMM(object.getPayTime()));
                } else {
                    aq.id(R.id.order_status).text("等待付款");
                    aq.id(R.id.pay_time).gone();
                }

                String commissionStr = Strings.roundBigDecimalAll(Strings.isNull(object.getCommission()) ? new BigDecimal(0) : new BigDecimal(object.getCommission()));
                aq.id(R.id.yongjin_text).text("可得佣金:¥ " + commissionStr);

            } else if (type == 2) {
                aq.id(R.id.create_order_time).gone();
                // Kind 2 shows the pay time whatever the pay status is, and replaces the
                // commission amount with fixed text.
                aq.id(R.id.pay_time).text("付款时间：" + Strings.longToDateHHMM(object.getPayTime()));
                aq.id(R.id.yongjin_text).text("可得佣金:请到美业邦健康公众号查看");

                if (object.getOrder().getPayStatus() == 2) {//已付款
                    aq.id(R.id.order_status).text("已付款");
                } else {
                    aq.id(R.id.order_status).text("等待付款");
                }

            }

        }

        if (object.getRelationClerks() != null && !object.getRelationClerks().isEmpty()) {
            //关联美容师
            StringBuffer sb = new StringBuffer();
            // Example: names A and B build "A，B，"; deleting the last character drops the trailing
            // full-width comma to give "A，B".
            for (GeneOrderDetail.RelationClerksBean relationClerk : object.getRelationClerks()) {
                sb.append(relationClerk.getObjName() + "，");
            }
            aq.id(R.id.guanlian_text).text(sb.deleteCharAt(sb.length() - 1));
        } else {
            //关联美容师
            aq.id(R.id.guanlian_text).text("");
        }
    }

    private void initView() {
        mMeasureListView = (MeasureListView) aq.id(R.id.item_gene_project_listView).getView();
    }

    /**
     * Sizes three parts in dp: the first character (the ¥ sign) at 11, the middle at 16 and the
     * last two characters at 12. For "¥128.50" (length 7) that gives "¥", then "128." over indexes
     * 1 to 5, then "50" over 5 to 7.
     */
    private Spannable getMoney(String mMoneyStr) {
        Spannable span = new SpannableString(mMoneyStr);
        span.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(16, true), 1, mMoneyStr.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), mMoneyStr.length() - 2, mMoneyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

}
