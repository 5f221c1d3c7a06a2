/*
 * Shows a merchant's orders in two swipeable pages, each a GeneOrderFragment created with kind 1
 * or 2, and keeps them in step with a two-button RadioGroup: tapping a button moves the pager, and
 * swiping checks the matching button. A drop-down menu behind the title bar's right text picks a
 * time range, which is pushed to both fragments at once. OrderNumEvent messages carry per-page
 * order counts, which are cached here and toasted when they concern the visible page or when the
 * user switches pages.
 */
package com.raltavan.raltavan.activity.gene;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltavan.raltavan.adapter.StockViewPagerAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.OrderNumEvent;
import com.raltavan.raltavan.fragment.GeneOrderFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.SelectPicPopupWindow;
import com.raltavan.raltavan.util.SoundToast;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GeneOrderAc extends BaseAc implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private StockViewPagerAdapter mPagerAdapter;
    GeneOrderFragment shopOrderFg;
    GeneOrderFragment wechatOrderFg;
    /**
     * Last counts reported for kind 1 and kind 2. Both start at 0, so switching pages before any
     * OrderNumEvent arrives toasts zero.
     */
    private int shopCount;
    private int weCount;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gene_order);
        setTitle("我的订单");
        setRightText("全部");
        initView();
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        mRadioGroup = (RadioGroup) aq.id(R.id.gene_order_rg).getView();
        mViewPager = (ViewPager) aq.id(R.id.gene_order_view_pager).getView();

        // The list order fixes the mapping used everywhere else: pager item 0 holds kind 1 and
        // item 1 holds kind 2, and onPageSelected and onEventMainThread rely on this.
        shopOrderFg = GeneOrderFragment.newInstance(1);
        fragmentList.add(shopOrderFg);
        wechatOrderFg = GeneOrderFragment.newInstance(2);
        fragmentList.add(wechatOrderFg);

        mPagerAdapter = new StockViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);

        itemMenuNames = new String[]{"全部", "最近一周", "最近一个月", "最近三个月"};
        // itemsOnClick is a field initializer, so it already exists when it is passed here. The
        // labels must stay in the order the switch in itemsOnClick expects.
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, itemMenuNames);
        aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablePadding(15);
        UIUtils.setDrawable(this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);

    }

    private SelectPicPopupWindow menuWindow; // 弹出框
    private String[] itemMenuNames;

    /**
     * Epoch milliseconds of the chosen range. Both 0 means no time limit, as for the first menu
     * entry.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * Handles a menu choice: shows its label as the right text, computes a range ending now, and
     * sends the same pair to both fragments so the two pages stay filtered alike.
     */
    AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> p, View v, int position, long arg3) {
            TextView mMenuName = (TextView) v.findViewById(R.id.select_text);
            setRightText(mMenuName.getText().toString());
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            //全部,最近一周,最近一个月,最近三个月
            switch (position) {
                case 0:
                    startTime = 0;
                    endTime = 0;
                    break;
                case 1:
                    // Calendar steps back seven calendar days at the same wall-clock time, so
                    // endTime minus startTime is 7 × 86,400,000 ms unless a daylight-saving change
                    // falls inside the week.
                    calendar.add(Calendar.DATE, -7);
                    endTime = now.getTime();
                    startTime = calendar.getTime().getTime();
                    break;
                case 2:
                    // Month steps clamp the day, so going back from day 31 into a 30-day month
                    // lands on day 30.
                    calendar.add(Calendar.MONTH, -1);
                    endTime = now.getTime();
                    startTime = calendar.getTime().getTime();
                    break;
                case 3:
                    calendar.add(Calendar.MONTH, -3);
                    endTime = now.getTime();
                    startTime = calendar.getTime().getTime();
                    break;
            }
            shopOrderFg.setSelectText(startTime, endTime);
            wechatOrderFg.setSelectText(startTime, endTime);
            menuWindow.dismiss();
        }

    };


    /**
     * Toggles the filter menu. Its title mirrors the current right text, and the arrow icon flips
     * up while the menu is open. The dismiss listener restores the down arrow however the menu
     * closes, including after a choice.
     */
    @Override
    public void onRightClick() {
        menuWindow.setTitleText(aq.id(R.id.tv_righticon).getTextView().getText().toString());
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtils.setDrawable(GeneOrderAc.this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            }
        });
        if (!menuWindow.isShowing()) {
            UIUtils.setDrawable(this, R.drawable.icon_up_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            menuWindow.showAsDropDown(findViewById(R.id.oncc));
        } else {
            menuWindow.dismiss();
        }
    }


    /**
     * Switches pages without animation; any other checked id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.gene_order_shop_rb:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.gene_order_wechat_rb:
                mViewPager.setCurrentItem(1, false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Also runs after swipes. It shows the indicator for the current page, toasts that page's
     * cached count, and checks the radio button at the same child index, so the group's first two
     * children must be the buttons in page order.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                aq.id(R.id.left_tv).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.right_tv).getTextView().setVisibility(View.GONE);
                SoundToast.makeText(this, shopCount + "个订单", false, 100).show();
                break;
            case 1:
                aq.id(R.id.left_tv).getTextView().setVisibility(View.GONE);
                aq.id(R.id.right_tv).getTextView().setVisibility(View.VISIBLE);
                SoundToast.makeText(this, weCount + "个订单", false, 100).show();
                break;
        }
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
        radioButton.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Event handler for OrderNumEvent. getCurrentPage 1 or 2 names the fragment kind, and its
     * getShopOrderCount value is stored for that kind. A toast appears only when the kind matches
     * the visible page (item 0 with kind 1, item 1 with kind 2). Counts for the hidden page are
     * kept for the toast in onPageSelected.
     */
    public void onEventMainThread(OrderNumEvent entity) {
        if (mViewPager.getCurrentItem() == 0) {
            if (entity.getCurrentPage() == 1) {
                shopCount = entity.getShopOrderCount();
                SoundToast.makeText(this, shopCount + "个订单", false, 100).show();
            } else if (entity.getCurrentPage() == 2) {
                weCount = entity.getShopOrderCount();
            }
        } else if (mViewPager.getCurrentItem() == 1) {
            if (entity.getCurrentPage() == 1) {
                shopCount = entity.getShopOrderCount();
            } else if (entity.getCurrentPage() == 2) {
                weCount = entity.getShopOrderCount();
                SoundToast.makeText(this, weCount + "个订单", false, 100).show();
            }
        }
    }
}
