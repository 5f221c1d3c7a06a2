/*
 * Shows the details of one recharge card passed in the launching intent, as a swipeable image
 * header above a grouped list of three sections with one row each. The Product read in initViews
 * is kept in a field that both the banner builder and the adapter read, so it is set before either
 * runs. The banner is built and attached as a list header before the adapter is assigned. The
 * discount rows open a range detail screen and pass it the card code plus a meta type that names
 * which kind of discount range to show.
 */
package com.raltavan.raltavan.activity.rechargecard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.MorePic;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.banner.Banner;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailActivity extends BaseAc {
    private MyAdapter adapter;//商品listView Adapter
    private Product product;//商品

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("充值卡详情");
        // Without extras, nothing beyond the layout and title is set up: no banner and no adapter,
        // so the list stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("item");
            // The banner is added as a header before the adapter is assigned on the next lines,
            // because older ListView versions throw when addHeaderView comes after setAdapter.
            initBanner();
            adapter = new MyAdapter(this);
            aq.id(R.id.group_list).adapter(adapter);

        }
    }

    //Banner
    private void initBanner() {
        View banner = LayoutInflater.from(this).inflate(R.layout.head_banner_view, null);
        AQ bannerAq = new AQ(banner);
        List<View> views = new ArrayList<View>();
        //加载图片
        if (product != null && product.getMorePicList() != null && product.getMorePicList().size() != 0) {
            for (int i = 0; i < product.getMorePicList().size(); i++) {
                View bannerLayout = LayoutInflater.from(this).inflate(R.layout.item_card_banner, null);
                ImageView bannerImage = (ImageView) bannerLayout.findViewById(R.id.image_view);
                GlideUtil.loadImageWithSize(this, product.getMorePicList().get(i).getCover(), bannerImage, R.drawable.default_cover, R.drawable.default_cover);
                views.add(bannerLayout);
            }
        }
        //默认图片
        if (product != null && (product.getMorePicList() == null || product.getMorePicList().size() == 0)) {
            View bannerLayout = LayoutInflater.from(this).inflate(R.layout.item_card_banner, null);
            ImageView bannerImage = (ImageView) bannerLayout.findViewById(R.id.image_view);
            GlideUtil.loadImageWithSize(this, product.getCover(), bannerImage, R.drawable.default_cover, R.drawable.default_cover);
            views.add(bannerLayout);
        }


        ((Banner) bannerAq.id(R.id.banner_product).getView()).setData(views, null, null);
        // The banner becomes a list header, so it scrolls together with the sections below it.
        aq.id(R.id.group_list).getListView().addHeaderView(banner);
    }

    //GroupAdapter
    class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Fixed at three sections: card name and amount, discounts, and description.
            return 3;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any position outside 0 to 2 gets no rows, although getGroupCount never reports more
            // than three groups.
            if (groupPosition == 0 || groupPosition == 1 || groupPosition == 2) {
                return 1;

            } else {
                return 0;
            }
        }

        @Override
        protected View initGroupView(int section, boolean isExpanded,
                                     View view, ViewGroup parent) {
            // The first section has no heading text and hides its left and right parts, so the
            // name-and-amount cell sits directly under the banner.
            if (section == 0) {

                setGroupTexts("");
                aq.id(R.id.linLeft).gone();
                setGroupRightGone();
            } else if (section == 1) {
                setGroupTexts("折扣");
            } else if (section == 2) {
                setGroupTexts("充值卡介绍");
            }
            return view;
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View view, ViewGroup parent) {
            View viewCell;
            if (section == 0) {
                viewCell = getView(R.layout.voucher_card_cell, null);

            } else if (section == 1) {
                viewCell = getView(R.layout.recharge_discount_cell, null);

            } else {
                viewCell = getView(R.layout.n_item_bill_note_cell, null);
            }

            // This second switch fills the cell picked above. Every section past 1 uses the note
            // layout, but only section 2 writes text into it.
            switch (section) {
                case 0:
                    aq.id(R.id.voucher_name_text_view).text(Strings.text(product.getName()));
                    aq.id(R.id.voucher_money_text_view).text(Strings.setMoneyString(product.getRechargeCount()));
                    break;
                case 1:
                    //折扣
                    final Bundle bundle = new Bundle();
                    bundle.putString("memberCardCode", product.getCode());
                    // A discount row is shown only when the value is present and is neither -1 nor
                    // 0, so both -1 and 0 mean there is no discount of that kind; a value of 85,
                    // for example, shows the row, while -1 hides it. The text is still set and the
                    // click still bound even when the row is hidden.
                    if (product.getSingleDiscount() != null && product.getSingleDiscount().intValue() != -1 && product.getSingleDiscount().intValue() != 0) {
                        aq.id(R.id.single_discount_linear_layout).visible();
                    } else {
                        aq.id(R.id.single_discount_linear_layout).gone();

                    }

                    aq.id(R.id.single_discount_text_view).text(Tools.getDiscount(product.getSingleDiscount()));

                    aq.id(R.id.single_discount_linear_layout).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These meta type strings are the same ones SetRangeActivity loads for
                            // its SINGLE, CARD and PRODUCT selections.
                            bundle.putString("metaType", "SERVICE_SINGLE");
                            GoPageUtil.goPage(RechargeDetailActivity.this,RangeInformationDetailActivity.class,bundle);
                            UIUtils.anim2Left(RechargeDetailActivity.this);
                        }
                    });

                    if (product.getCoursecardDiscount() != null && product.getCoursecardDiscount().intValue() != -1 && product.getCoursecardDiscount().intValue() != 0) {
                        aq.id(R.id.card_discount_linear_layout).visible();
                    } else {
                        aq.id(R.id.card_discount_linear_layout).gone();

                    }
                    aq.id(R.id.card_discount_text_view).text(Tools.getDiscount(product.getCoursecardDiscount()));
                    aq.id(R.id.card_discount_linear_layout).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putString("metaType", "METATYPE_SERVICE_COURSE_CARD");
                            GoPageUtil.goPage(RechargeDetailActivity.this,RangeInformationDetailActivity.class,bundle);
                            UIUtils.anim2Left(RechargeDetailActivity.this);
                        }
                    });
                    if (product.getProductDiscount() != null && product.getProductDiscount().intValue() != -1 && product.getProductDiscount().intValue() != 0) {
                        aq.id(R.id.product_discount_linear_layout).visible();
                    } else {
                        aq.id(R.id.product_discount_linear_layout).gone();

                    }
                    aq.id(R.id.product_discount_text_view).text(Tools.getDiscount(product.getProductDiscount()));
                    aq.id(R.id.product_discount_linear_layout).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle.putString("metaType", "PRODUCT");
                            GoPageUtil.goPage(RechargeDetailActivity.this,RangeInformationDetailActivity.class,bundle);
                            UIUtils.anim2Left(RechargeDetailActivity.this);
                        }
                    });
                    break;
                case 2:
                    //充值卡介绍
                    aq.id(R.id.remark_cell_text).text("    " + Strings.text(product.getDescription()));
                    break;
            }
            return viewCell;

        }

    }
}
