/*
 * Shows a ranking screen with two tabs over a ViewPager that holds two TokerRankFragment pages,
 * built with arguments 1 and 2. Tapping a tab sets the pager's current item. onPageSelected then
 * slides the cursor view under the chosen tab and recolors both labels, so taps and swipes end up
 * on the same path. currentIndex and subTitleWidth are the state that path shares, and the
 * cursor's start offset comes from the index selected before. The title bar's right item opens
 * SfUpdateVersionActivity.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.fragment.miniprogram.TokerRankFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * 拓客的排行榜
 */
public class TokerRankListActivity extends BaseAc implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private HorizontalScrollView scroll_view;
    private LinearLayout llt_title;
    private ViewPager viewPager;

    private TextView tx_cus_num;
    private TextView tx_money;

    private View cursor;
    /**
     * Page the cursor last moved to; it starts at 0, matching the cursor's initial place under the
     * first tab.
     */
    private int currentIndex;
    /**
     * Half the screen width in pixels: the width of each tab and the distance the cursor travels
     * per page.
     */
    private int subTitleWidth;

    private TokerRankFragment fragment1;
    private TokerRankFragment fragment2;

    /**
     * Pages in pager order, read directly by ViewPagerAdapter. Index 0 is the fragment built with
     * 1, and index 1 the one built with 2.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_toker_rank_list);
        setTitle("拓客排行榜");

        new TokerRankFragment();
        fragment1 = TokerRankFragment.newInstance(1);

        new TokerRankFragment();
        fragment2 = TokerRankFragment.newInstance(2);

        fragments.add(fragment1);
        fragments.add(fragment2);

        scroll_view = (HorizontalScrollView) findViewById(R.id.scroll_view);
        llt_title = (LinearLayout) findViewById(R.id.llt_title);
        tx_cus_num = (TextView) findViewById(R.id.tx_cus_num);
        tx_money = (TextView) findViewById(R.id.tx_money);

        cursor = findViewById(R.id.cursor);

        tx_cus_num.setOnClickListener(this);
        tx_money.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.ac_toker_rank_list_view_pager);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int windowWidth = outMetrics.widthPixels;// 获取手机的宽度
        // For example, a 1080 px wide screen gives 540 px per tab.
        subTitleWidth = windowWidth / 2;

        // 设置字体宽度相同
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = subTitleWidth;
        layoutParams.height = Local.dip2px(40);
        // The same params object is shared by both labels, so the two tabs always get the same
        // width and height.
        tx_cus_num.setLayoutParams(layoutParams);
        tx_money.setLayoutParams(layoutParams);

        // 设置游标相关属性
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cursor.getLayoutParams());
        // 设置margin属性
        lp.setMargins((subTitleWidth / 2) - Local.dip2px(55) / 2, Local.dip2px(40), 0, 0);
        cursor.setLayoutParams(lp);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Makes the title bar's right item text white.
        this.aq.id(R.id.tv_righticon).getTextView().setTextColor(getResources().getColor(com.app.imcs.R.color.white));
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The right title item leads to the upgrade request screen, with a slide-in transition.
        GoPageUtil.goPage(this, SfUpdateVersionActivity.class);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tx_cus_num:
                // Only the page is changed here; the cursor and colors update through
                // onPageSelected when the pager reports the new page.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tx_money:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

        // The start offset uses the old index, so this must be built before currentIndex is
        // updated. For example, on a 540 px tab width, moving from page 0 to 1 translates 0 → 540
        // px.
        Animation animation = new TranslateAnimation(currentIndex * subTitleWidth, subTitleWidth * position, 0, 0);

        currentIndex = position;
        // A view animation does not move the view's layout position, so fill-after keeps the
        // cursor drawn at the end offset. The next animation then starts from that same offset,
        // computed from currentIndex.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(300);
        cursor.startAnimation(animation);
        llt_title.getChildAt(position).requestFocus();

        // Recolors the labels to match the page just selected.
        changeColor(position);

    }


    /*
     * 设置选择状态改变颜色
     */
    private void changeColor(int position) {

        // Two slots, one per tab, in the same order as the pages.
        int[] color = new int[2];

        for (int i = 0; i < color.length; i++) {
            if (i == position) {
                // The selected tab gets the highlight color and the other tab gets the dark
                // default.
                color[i] = Color.parseColor("#FF545B");
            } else {
                color[i] = Color.parseColor("#333333");
            }
        }

        tx_cus_num.setTextColor(color[0]);
        tx_money.setTextColor(color[1]);

    }

    /**
     * An inner class, so it reads the activity's fragments list; getCount is 2 because exactly two
     * fragments are added in initViews.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
