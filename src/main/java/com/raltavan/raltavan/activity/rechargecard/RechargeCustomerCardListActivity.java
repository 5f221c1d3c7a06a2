/*
 * Shows one customer's recharge records: plain balance top-ups and purchased recharge cards. The
 * customer comes from the launch extras and supplies both the header's total balance and the
 * request code. A PagedListListener connects the list view, MyAdapter and a load through
 * RechargeService. Rows of type TYPE_BALANCE get a fixed name, a tips icon and a link to the money
 * log. Other rows show card name, purchase time and status icon, and link to the account detail
 * screen.
 */
package com.raltavan.raltavan.activity.rechargecard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.activity.account.AccountMoneyDetailActivity;
import com.raltavan.raltavan.activity.account.AccountMoneyLogActivity;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.RechargeObj;
import com.raltavan.raltavan.service.RechargeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWTips;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

public class RechargeCustomerCardListActivity extends BaseAc{

    /**
     * Read from the extras. Its code drives the request, its money fills the header, and the whole
     * object is passed on when a balance row is tapped.
     */
    private Customer customer;
    private PagedListListener<RechargeObj> pagedListListener;
    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("充值卡");

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            customer = (Customer) bundle.getSerializable("customer");
            // The header shows the customer's total money formatted in yuan.
            aq.id(R.id.title_text_view).visible().text("总余额 " + Strings.textMoneyByYuan(customer.getMoney()));
            adapter = new MyAdapter(this);
            // doLoad ignores curPage and perPage and fetches the customer's whole list by code. It
            // also turns off pull-to-load-more on each load, since no further pages are requested.
            pagedListListener = new PagedListListener<RechargeObj>(aq, (XListView) aq.id(R.id.common_xlistview).getListView(), adapter) {
                @Override
                protected BaseListModel<RechargeObj> doLoad(int curPage, int perPage) {
					((XListView) aq.id(R.id.common_xlistview).getListView()).setPullLoadEnable(false);
                    return RechargeService.getInstance().getObjRechargeList(customer.getCode());
                }
            };
        }

        doAction();
    }

    /**
     * Resets to page 1 and starts a load. It relies on pagedListListener having been built in
     * initViews from the extras.
     */
    private void doAction() {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    class MyAdapter extends BaseArrayAdapter<RechargeObj,MyAdapter.ViewHolder> {
        public MyAdapter(Context c) {
            super(c, R.layout.recharge_list_item);
        }
        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // cardDiscount is looked up, but the discount text is written through aq in
            // setDiscountValue.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.voucher_name_text_view);
            viewHolder.countMoney = (TextView) view.findViewById(R.id.voucher_count_money_text_view);
            viewHolder.remainderMoney = (TextView) view.findViewById(R.id.voucher_remainder_money_text_view);
            viewHolder.cardDiscount = (TextView) view.findViewById(R.id.voucher_card_text_view);
            viewHolder.time = (TextView) view.findViewById(R.id.voucher_time_text_view);
            return viewHolder;
        }

        /**
         * Builds the same "折扣：" label as the card list: single, course card and product parts,
         * each added only for a non-null discount whose intValue is above zero, joined by " | ".
         * Example: only a positive course card discount gives "折扣：疗程卡" + its discount, with no
         * separator, because "单次" is absent.
         */
        private void setDiscountValue(RechargeObj product) {
            StringBuilder str = new StringBuilder("折扣：");

            if(product.getSingleDiscount() != null && product.getSingleDiscount().intValue() > 0) {
                str.append("单次"  +  Tools.getDiscount(product.getSingleDiscount()));
            }
            if(product.getCourseCardDiscount() != null && product.getCourseCardDiscount().intValue() > 0) {
                if(str.indexOf("单次") != -1){
                    str.append(" | ");
                }
                str.append("疗程卡"  + Tools.getDiscount(product.getCourseCardDiscount()));
            }
            if(product.getProductDiscount() != null && product.getProductDiscount().intValue() > 0) {
                if(str.indexOf("单次") != -1 || str.indexOf("疗程卡") != -1){
                    str.append(" | ");
                }
                str.append("产品"  +  Tools.getDiscount(product.getProductDiscount()));
            }

            aq.id(R.id.voucher_card_text_view).text(str);

        }

        @Override
        protected View initView(int position, ViewHolder holder, final RechargeObj item,
                                View convertView, ViewGroup parent) {

            // Balance rows get a fixed name and no purchase time. Other rows show the item name
            // and restore the time view hidden by a reused balance row.
            if(item.getObjRechargeType().equals("TYPE_BALANCE")) {
                holder.name.setText("余额充值");
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.name.setText(Strings.text(item.getObjName()));
            }
            // The face value comes from originAmount with a ¥ sign; the remaining amount comes
            // from account.
            holder.countMoney.setText("面额：¥"+ Strings.textMoneyByYuan(item.getOriginAmount()));
            holder.remainderMoney.setText(Strings.setMoneyString(item.getAccount()));

            setDiscountValue(item);
            holder.time.setText("购买时间：" + Strings.textDate(item.getCreateTime()));
            // NORMAL hides the status image, while REFUND and USED show their icons. A null status
            // hides it. For balance rows the image is overwritten further down.
            if(item.getStatus() != null) {
                if (item.getStatus().equals("NORMAL")) {
                    aq.id(R.id.voucher_type_image_view).gone();
                } else if (item.getStatus().equals("REFUND")) {
                    aq.id(R.id.voucher_type_image_view).visible().image(R.drawable.icon_card_refund);
                } else if (item.getStatus().equals("USED")) {
                    aq.id(R.id.voucher_type_image_view).visible().image(R.drawable.icon_card_used);
                }
            } else {
                aq.id(R.id.voucher_type_image_view).gone();
            }
            // Image priority: the item's own URL, then the balance icon for TYPE_BALANCE, then the
            // default card image.
            if(! Strings.isNull(item.getImgUrl())) {
                aq.id(R.id.image_cover_image_view).image(item.getImgUrl());
            } else if (item.getObjRechargeType().equals("TYPE_BALANCE")) {
                aq.id(R.id.image_cover_image_view).image(R.drawable.icon_balance);
            } else {
                aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
            }

            // A balance row opens the money log with the customer, the account value as a string
            // and type 102. Any other row opens the account detail screen with its accountItemCode
            // under the key "accountMoneyCode".
            aq.id(R.id.common_cell).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(item.getObjRechargeType().equals("TYPE_BALANCE")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("customer", customer);
                        bundle.putString("balance", item.getAccount().toString());
                        bundle.putInt("type", 102);
                        GoPageUtil.goPage(RechargeCustomerCardListActivity.this,AccountMoneyLogActivity.class, bundle);
                        UIUtils.anim2Left(RechargeCustomerCardListActivity.this);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("accountMoneyCode", item.getAccountItemCode());
                        GoPageUtil.goPage(RechargeCustomerCardListActivity.this,
                                AccountMoneyDetailActivity.class, bundle);
                        UIUtils.anim2Left(RechargeCustomerCardListActivity.this);
                    }
                }
            });

            // Runs after the status handling, so a balance row always ends with the tips icon
            // whatever its status. Tapping the icon opens a PWTips popup built from string
            // resources and anchored at the icon.
            if(item.getObjRechargeType().equals("TYPE_BALANCE")) {
                holder.name.setText("余额充值");
                holder.time.setVisibility(View.GONE);
                aq.id(R.id.voucher_type_image_view).visible().image(R.drawable.icon_tips);
                aq.id(R.id.voucher_type_image_view).getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PWTips pw = new PWTips(RechargeCustomerCardListActivity.this, RechargeCustomerCardListActivity.this.getResources().getString(R.string.tips_chongzhika));
                        pw.setTitle(RechargeCustomerCardListActivity.this.getResources().getString(R.string.tips_chongzhika_title),false);
                        pw.showPopupWindow(aq.id(R.id.voucher_type_image_view).getView());
                    }
                });
            } else {
                // Non-balance rows drop the tips listener and clickability, so a row reused from a
                // balance record does not keep opening the popup.
                aq.id(R.id.voucher_type_image_view).getView().setOnClickListener(null);
                aq.id(R.id.voucher_type_image_view).getView().setClickable(false);
            }
            // Returns the recycled view that was passed in, which the base adapter supplies.
            return convertView;
        }

        public class ViewHolder {
            private TextView name;
            private TextView countMoney;
            private TextView remainderMoney;
            private TextView cardDiscount;
            private TextView time;
        }
    }
}
