/*
 * Shows a paged, pull-to-refresh list of deal records for one product, opened with a Product and
 * an optional title in its intent extras. initViews reads the extras and wires an XListView to a
 * MyAdapter. It hands both to an anonymous PagedListListener whose doLoad asks DealService for one
 * page of records by product code, and loadData then starts the first fetch. MyAdapter binds each
 * Deal to a row of labelled text views, and tapping the phone number in a row starts a call.
 */
package com.raltavan.raltavan.activity.dealorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Deal;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.DealService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class DealFormListActivity extends BaseAc {
        private MyAdapter adapter;
        private XListView xListView;
        /**
         * Read from the "product" extra; doLoad uses its code for every page request, so it must
         * be non-null whenever extras exist.
         */
        private Product product;
        private String title;
        @Override
        protected void initViews(Bundle savedInstanceState) {
            setContentView(R.layout.common_xlistview);

            Bundle extras = this.getIntent().getExtras();
            title = extras != null ? extras.getString("title") : null;
            // A missing extras bundle and a missing "title" entry both leave title null, which
            // selects the fixed fallback title below.
            if(title != null){
            	setTitle(title);
            }else {
				setTitle("限时优惠领取记录");
			}
            // List setup and loading happen only when extras exist; with no extras the layout is
            // shown, but xListView stays null and nothing is fetched.
            if (extras != null) {
            	product = (Product) extras.getSerializable("product");

                xListView = (XListView) aq.id(R.id.common_xlistview).getView();
                xListView.setPullRefreshEnable(true);
                xListView.setPullLoadEnable(true);
                adapter = new MyAdapter(this);
                xListView.setAdapter(adapter);

                // The listener is not kept in a field; it receives aq, xListView and adapter, and
                // supplies each page through doLoad below.
                new PagedListListener<Deal>(aq, xListView, adapter) {
                    @Override
                    protected BaseListModel<Deal> doLoad(int pageNo,
                            int pageSize) {
                        // Only the product code and page number reach the service; the pageSize
                        // argument is not forwarded.
                        return DealService.getInstance().getDealLogList(
                                product.getCode(), pageNo);
                    }
                };
                // Runs after the adapter and listener are attached, so the load that startLoadMore
                // begins has both in place.
                loadData();
            }

        }
        /**
         * Reuses the list's load-more action to request data; xListView must already be assigned,
         * so this is only reached inside the extras branch.
         */
        private void loadData() {
            xListView.startLoadMore();
        }


        /**
         * Binds Deal items to rows inflated from deal_order_list_item; initViewHolder looks up the
         * row views once per new row, and initView fills them for each item.
         */
        public class MyAdapter extends BaseArrayAdapter<Deal, MyAdapter.ViewHolder> {
            public MyAdapter(Context ctx) {
                super(ctx, R.layout.deal_order_list_item);
            }

            /**
             * Builds a fresh holder for a newly inflated row, replacing the incoming holder
             * argument rather than filling it. The phone listener is attached here, once per row
             * view. It reads the view's text at click time, so a recycled row dials the number
             * most recently bound to it.
             */
            @Override
            protected ViewHolder initViewHolder(View convertView,
                    ViewHolder holder) {
                holder = new ViewHolder();
                // 支付时间
                holder.timeTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_pay_time_text_view);
                // 顾客姓名
                holder.nameTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_customer_name_text_view);
                holder.mobileTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_phone_number_text_view);
                holder.moneyTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_money_text_view);
                // 数量
                holder.totalCountTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_amount_text_view);
                holder.orderNumTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_order_number_text_view);
                 holder.TotalAmountTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_all_money_text_view);
                // 支付方式
                 holder.payMethodTextView = (TextView) convertView
                 		.findViewById(R.id.deal_order_list_item_pay_type);
                 holder.numberTextView = (TextView) convertView
                         .findViewById(R.id.deal_order_list_item_number_text_view);
                 holder.couponMoneyTextView = (TextView) convertView
                         .findViewById(R.id.deal_order_list_item_coupon_money_text_view);
                 holder.amountTextView = (TextView) convertView
                         .findViewById(R.id.deal_order_list_item_xiaoji_text_view);
                holder.mobileTextView.setTextColor(Color.BLUE);
                // 点击手机号直接拨打电话
                holder.mobileTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView v1 = (TextView) v;
						final String phone = v1.getText().toString();
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// Android allows it only with the CALL_PHONE permission; the number is
						// whatever text the row currently shows.
						Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
						aq.getContext().startActivity(in);
					}
				});
                holder.UserTextView = (TextView) convertView
                        .findViewById(R.id.deal_order_list_item_clerk_name_text_view);
                return holder;
            }

            /**
             * Sets all twelve holder views from the Deal on each call, so a recycled row keeps no
             * text from an earlier item. Money fields go through Strings.textMoneyByYuan with
             * fixed labels: price (xsyhPrice), subtotal (amount), coupon money and total
             * (payAmount). Order code and pay method show "--" when Strings.isNull reports them
             * empty; for example, a deal with no pay method shows "支付方式：--".
             */
            @Override
            protected View initView(int position, ViewHolder holder,
                    final Deal item, View convertView, ViewGroup parent) {
                holder.nameTextView.setText(Strings.text(Strings.text(item.getPayerName())));
                // 时间
                holder.timeTextView
                        .setText((Strings.textDateTime(item.getPayDate())));
                // 手机号
                holder.mobileTextView.setText(Strings.text(item.getPayerMobile()));
                // 店员姓名
                holder.UserTextView.setText(Strings.text(item.getUserName()));
                // 金额信息
                holder.moneyTextView.setText("金额:¥"
                        + Strings.textMoneyByYuan(item.getXsyhPrice()));
                // 数量信息
                holder.totalCountTextView.setText("数量" + Strings.text(item.getQuantity()));
                //小计
                holder.amountTextView
                .setText("小计:¥"
                        + Strings.textMoneyByYuan(item.getAmount()));
                // 订单编号
                holder.orderNumTextView.setText(Strings.text(Strings
                        .isNull(item.getOrderCode()) ? "--" : item
                        .getOrderCode()));
                //支付方式
                holder.payMethodTextView.setText("支付方式："+Strings.text(Strings
                		.isNull(item.getPayMethod()) ? "--" : item
                				.getPayMethod()));
                //参与人数
                holder.numberTextView.setText(Strings.text(item.getCollectNumber()));
                //优惠券金额
                holder.couponMoneyTextView.setText("优惠券:¥"+Strings.textMoneyByYuan(item.getCouponMoney()));
                // 总金额信息
                holder.TotalAmountTextView
                        .setText("总计:¥"
                                + Strings.textMoneyByYuan(item.getPayAmount()));
                //设置参与人数方框背景色
				 aq.id(R.id.deal_order_list_item_number_text_view).getTextView().setBackgroundResource(R.drawable.red_numbers_aquare_bg);
                return convertView;
            }

            /**
             * Holds the twelve row views found in initViewHolder, so initView can set them without
             * repeated findViewById calls.
             */
            public final class ViewHolder {
                private TextView timeTextView;
                private TextView nameTextView;
                private TextView mobileTextView;
                private TextView moneyTextView;
                private TextView totalCountTextView;
                private TextView orderNumTextView;
                private TextView TotalAmountTextView;
                private TextView payMethodTextView;
                private TextView numberTextView;
                private TextView UserTextView;
                private TextView couponMoneyTextView;
                private TextView amountTextView;
            }
        }

    }
