/*
 * Shows one month's shift grid for a shop: a header row of day cells labelled with weekdays, a
 * left ListView of clerk names and a horizontally scrolling right ListView with one coloured cell
 * per day, kept vertically aligned by paired scroll listeners. initViews must run findViews before
 * init, because findViews sets the mYear and mMonth that setTopLineDate reads. refreshData fills
 * the two parallel lists that both adapters wrap. The month arrows parse the month label, shift it
 * by one and reload, and a shop picker shown only for user type 4 reloads through onEvent. Tapping
 * a row or the holiday and week buttons opens other screens, and returning with result code 101
 * restores the grid and reloads.
 */
package com.raltavan.raltavan.activity.arrangework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.WeekArrangeLeftLvAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BeautyDayOfMonthModel;
import com.raltavan.raltavan.model.BeautyMonthArrangeModel;
import com.raltavan.raltavan.model.MonthArrangeWholeModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.SingleBeautyWeekArrangeModel;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.ArrangeWorkService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.ui.scrollview.LinkedHorizontalScrollView;
import com.raltavan.raltavan.ui.scrollview.NoScrollHorizontalScrollView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 月排班
 */
public class ArrangeWorkActivity extends BaseAc implements View.OnClickListener,AdapterView.OnItemClickListener ,OnEventListener<Integer>{

    /**
     * combination moves this with scrollTo whenever linkedScrollView scrolls, so the day header
     * stays above the matching grid columns.
     */
    private NoScrollHorizontalScrollView titleScrollView; //头部的横向滚动条
    /**
     * Source of the horizontal scroll position: its change listener, set in combination, copies
     * every offset to titleScrollView.
     */
    private LinkedHorizontalScrollView linkedScrollView;  //联动的横向滚动条
    /**
     * mMonth holds Calendar.MONTH, so it is zero-based (0 is January). findViews seeds both fields
     * from today and setDateTime replaces them after each month step. refreshData, onItemClick and
     * the bundles for other screens read them.
     */
    private int mMonth, mYear;
    private ListView beautyName,detailListView;
    /**
     * Echo guards for the two vertical lists: a list's onScroll repositions the other list only
     * while its own flag is true, and touch scrolling on one side turns the other side's flag off,
     * so the follower's onScroll does not push back. Both start false, so no syncing happens
     * before the first scroll state change.
     */
    boolean isLeftListEnabled = false;
    boolean isRightListEnabled = false;
    private WeekArrangeLeftLvAdapter leftLvAdapter;
    /**
     * Parallel to detailData: refreshData adds to both in the same loop, so index i in each list
     * belongs to the same clerk, and onItemClick reads both lists with one position.
     */
    private ArrayList<SingleBeautyWeekArrangeModel> leftLvData=new ArrayList<SingleBeautyWeekArrangeModel>();
    /**
     * Wraps detailData directly, so refreshData only has to mutate that list and call
     * notifyDataSetChanged.
     */
    private MonthArrangeListAdapter detailAdapter;
    private ArrayList<BeautyMonthArrangeModel> detailData=new ArrayList<BeautyMonthArrangeModel>();
    /**
     * Points to arrange_work_edit_tv for user type 4 and to tv_righticon otherwise. refreshData
     * toggles its click listener and colour depending on whether the shown month is in the past.
     */
    private TextView editArrangeTv;
    /**
     * Only onEvent assigns this, so it stays null until a shop is picked. Loads and the bundles
     * for other screens pass that null along until then.
     */
    private String mShopCode;
    /**
     * Created only for user type 4, where this activity registers itself as its OK listener;
     * onEvent reads the shop list from it.
     */
    private PWShopWheel shopSpinner;
    //请求返回数据前不允许再次切换月份，防止重复刷新
    private boolean isRefreshingData;

    /**
     * Order matters: findViews sets mYear and mMonth before init draws the header, and
     * shownChangeShop assigns editArrangeTv before any refreshData callback can touch it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_arrange_work);
        setTitle("月排班");
        findViews();
        shownChangeShop();
        init();

        // shownChangeShop hides the boss title layout for accounts other than type 4, so those
        // accounts load the current month at once, with mShopCode still null. When that layout is
        // visible, the first load waits for a shop to be chosen in onEvent.
        if (aq.id(R.id.arrange_work_boss_title_layout).getView().getVisibility() != View.VISIBLE) {
            refreshData(mShopCode);
        }
    }

    /**
     * Back first leaves edit mode. While arrange_work_edit_layout is visible, it restores the edit
     * entry, date bar, grid and divider and hides the edit layout, undoing what onClick does for
     * the edit entry. Only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        int visibility = aq.id(R.id.arrange_work_edit_layout).getView().getVisibility();
        if (visibility == View.VISIBLE) {
            editArrangeTv.setVisibility(View.VISIBLE);

            aq.id(R.id.arrange_work_date_layout).visibility(View.VISIBLE);

            aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
            aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
            aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the layout by account type. Type 4 hides the plain title bar, builds the shop picker
     * that opens from common_ib_shop_click, and uses arrange_work_edit_tv as the edit entry. Every
     * other type hides the boss title bar and uses tv_righticon. Either way the chosen view gets
     * this activity as its click listener, which refreshData may later remove for past months.
     */
    private void shownChangeShop() {
        UserDetail user = Local.getUser();
        if (user.getUserType().equals(4)) { // 美容院才有门店选择
            aq.id(R.id.arrange_work_title_layout).gone();
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
            editArrangeTv = aq.id(R.id.arrange_work_edit_tv).getTextView();
        } else { // 门店账号隐藏切换门店参数
            aq.id(R.id.arrange_work_boss_title_layout).gone();
            editArrangeTv = aq.id(R.id.tv_righticon).getTextView();
        }
        editArrangeTv.setOnClickListener(this);
    }

    /**
     * Besides binding views and click listeners, this seeds mMonth and mYear from today and writes
     * the month label in the yyyy年MM月 pattern. setDateTime later parses that label back, so both
     * places must keep the same pattern. For Calendar.MONTH 2 the label shows 03, since MM is
     * one-based.
     */
    private void findViews() {
        Calendar calendar = Calendar.getInstance();
        mMonth = calendar.get(Calendar.MONTH);
        mYear = calendar.get(Calendar.YEAR);
        Date time = calendar.getTime();

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月");
        String timeString = sdf.format(time);

        aq.id(R.id.arrange_set_holiday_btn).clicked(this);
        aq.id(R.id.arrange_week_btn).clicked(this);
        aq.id(R.id.arrange_work_month_tv).text(timeString);
        aq.id(R.id.arrange_work_pre_month).clicked(this);
        aq.id(R.id.arrange_work_next_month).clicked(this);
        aq.id(R.id.iv_back_lefticon).clicked(this);
        titleScrollView = (NoScrollHorizontalScrollView) aq.id(R.id.month_arrange_sv_month_title).getView();
        linkedScrollView = (LinkedHorizontalScrollView) aq.id(R.id.month_arrange_sv_detail).getView();
        beautyName = (ListView) aq.id(R.id.month_arrange_beauty_name_lv).getView();
        beautyName.setOnItemClickListener(this);
        detailListView = (ListView) aq.id(R.id.month_arrange_detail_lv).getView();
        // Must run after both lists and both scroll views are found, since it attaches listeners
        // to them.
        combination(beautyName,detailListView,titleScrollView,linkedScrollView);

    }

    /**
     * Draws the header for mYear and mMonth, then binds each ListView to an adapter wrapping
     * leftLvData or detailData. refreshData mutates these same list objects, so reassigning either
     * field would detach it from its adapter.
     */
    private void init() {

        setTopLineDate();
        leftLvAdapter=new WeekArrangeLeftLvAdapter(this,leftLvData);
        detailAdapter= new MonthArrangeListAdapter(this,detailData);
        beautyName.setAdapter(leftLvAdapter);
        detailListView.setAdapter(detailAdapter);
    }

    /**
     * Labels the 31 header cells with day number and weekday, then hides the cells past the
     * month's length. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and day n uses
     * (first + n - 1) % 7, where Saturday comes out as 0 and falls to getDayOfWeek's default.
     * Example: a month starting on Wednesday gives 4, so day 1 is 4 → 周三, day 4 is 7 % 7 = 0 → 周六,
     * and day 5 is 8 % 7 = 1 → 周日.
     */
    private void setTopLineDate() {
        Calendar calendar = Calendar.getInstance();//获取当前日期
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth);
        // Day 1 is set together with year and month before any field is read, so the weekday
        // lookup below refers to the first of the chosen month rather than to today's day number.
        calendar.set(Calendar.DAY_OF_MONTH, 1);  //设为所选月份的第一天

        int firstChartDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
        String startDay = getDayOfWeek(firstChartDayOfMonth % 7);
        aq.id(R.id.month_day1).text("1\n"+startDay);
        aq.id(R.id.month_day2).text("2\n"+getDayOfWeek((firstChartDayOfMonth+1) %7));
        aq.id(R.id.month_day3).text("3\n"+getDayOfWeek((firstChartDayOfMonth+2) %7));
        aq.id(R.id.month_day4).text("4\n"+getDayOfWeek((firstChartDayOfMonth+3) %7));
        aq.id(R.id.month_day5).text("5\n"+getDayOfWeek((firstChartDayOfMonth+4) %7));
        aq.id(R.id.month_day6).text("6\n"+getDayOfWeek((firstChartDayOfMonth+5) %7));
        aq.id(R.id.month_day7).text("7\n"+getDayOfWeek((firstChartDayOfMonth+6) %7));
        aq.id(R.id.month_day8).text("8\n"+getDayOfWeek((firstChartDayOfMonth+7) %7));
        aq.id(R.id.month_day9).text("9\n"+getDayOfWeek((firstChartDayOfMonth+8) %7));
        aq.id(R.id.month_day10).text("10\n"+getDayOfWeek((firstChartDayOfMonth+9) %7));
        aq.id(R.id.month_day11).text("11\n"+getDayOfWeek((firstChartDayOfMonth+10) %7));
        aq.id(R.id.month_day12).text("12\n"+getDayOfWeek((firstChartDayOfMonth+11) %7));
        aq.id(R.id.month_day13).text("13\n"+getDayOfWeek((firstChartDayOfMonth+12) %7));
        aq.id(R.id.month_day14).text("14\n"+getDayOfWeek((firstChartDayOfMonth+13) %7));
        aq.id(R.id.month_day15).text("15\n"+getDayOfWeek((firstChartDayOfMonth+14) %7));
        aq.id(R.id.month_day16).text("16\n"+getDayOfWeek((firstChartDayOfMonth+15) %7));
        aq.id(R.id.month_day17).text("17\n"+getDayOfWeek((firstChartDayOfMonth+16) %7));
        aq.id(R.id.month_day18).text("18\n"+getDayOfWeek((firstChartDayOfMonth+17) %7));
        aq.id(R.id.month_day19).text("19\n"+getDayOfWeek((firstChartDayOfMonth+18) %7));
        aq.id(R.id.month_day20).text("20\n"+getDayOfWeek((firstChartDayOfMonth+19) %7));
        aq.id(R.id.month_day21).text("21\n"+getDayOfWeek((firstChartDayOfMonth+20) %7));
        aq.id(R.id.month_day22).text("22\n"+getDayOfWeek((firstChartDayOfMonth+21) %7));
        aq.id(R.id.month_day23).text("23\n"+getDayOfWeek((firstChartDayOfMonth+22) %7));
        aq.id(R.id.month_day24).text("24\n"+getDayOfWeek((firstChartDayOfMonth+23) %7));
        aq.id(R.id.month_day25).text("25\n"+getDayOfWeek((firstChartDayOfMonth+24) %7));
        aq.id(R.id.month_day26).text("26\n"+getDayOfWeek((firstChartDayOfMonth+25) %7));
        aq.id(R.id.month_day27).text("27\n"+getDayOfWeek((firstChartDayOfMonth+26) %7));
        aq.id(R.id.month_day28).text("28\n"+getDayOfWeek((firstChartDayOfMonth+27) %7));
        aq.id(R.id.month_day29).text("29\n"+getDayOfWeek((firstChartDayOfMonth+28) %7));
        aq.id(R.id.month_day30).text("30\n"+getDayOfWeek((firstChartDayOfMonth+29) %7));
        aq.id(R.id.month_day31).text("31\n"+getDayOfWeek((firstChartDayOfMonth+30) %7));

        // getActualMaximum gives the real length of the chosen month, 28 to 31, which decides how
        // many of the last three header cells stay visible.
        int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        hideViews(maximum);
    }

    /**
     * Only cells 29 to 31 change, and any value outside 28 to 31 leaves them as they were.
     * setDateTime calls this with Calendar.getMaximum, the largest length any month can have.
     * setTopLineDate calls it again right after with the actual length, so the later call decides
     * the final state.
     */
    private void hideViews(int maximum) {
        switch (maximum) {
            case 28:
                aq.id(R.id.month_day31) .visibility(View.GONE);
                aq.id(R.id.month_day30) .visibility(View.GONE);
                aq.id(R.id.month_day29) .visibility(View.GONE);
                break;
            case 29:
                aq.id(R.id.month_day31) .visibility(View.GONE);
                aq.id(R.id.month_day30) .visibility(View.GONE);
                aq.id(R.id.month_day29) .visibility(View.VISIBLE);
                break;
            case 30:
                aq.id(R.id.month_day31) .visibility(View.GONE);
                aq.id(R.id.month_day30) .visibility(View.VISIBLE);
                aq.id(R.id.month_day29) .visibility(View.VISIBLE);
                break;
            case 31:
                aq.id(R.id.month_day31) .visibility(View.VISIBLE);
                aq.id(R.id.month_day30) .visibility(View.VISIBLE);
                aq.id(R.id.month_day29) .visibility(View.VISIBLE);
                break;
        }
    }



    /**
     * Expects a value from (DAY_OF_WEEK + offset) % 7. Values 1 to 6 map Sunday to Friday, and
     * every other value, including the 0 produced by Saturday's 7, yields 周六.
     */
    private String getDayOfWeek(int i) {
        String day = null;
        switch (i) {
            case 1:
                day = "周日";
                break;
            case 2:
                day = "周一";
                break;
            case 3:
                day = "周二";
                break;
            case 4:
                day = "周三";
                break;
            case 5:
                day = "周四";
                break;
            case 6:
                day = "周五";
                break;
            default:
                day = "周六";
                break;
        }
        return day;
    }


    /**
     * Loads the month grid for mYear, mMonth and the given shop: action() asks ArrangeWorkService
     * for the list, and callback applies it. A what of 0 takes the branch that reads obj; any
     * other value clears both lists and hides the grid. Every branch ends by clearing
     * isRefreshingData and re-enabling the month arrows that onClick disabled, so a new month step
     * is possible only after this returns.
     */
    private void refreshData(final String shopCode) {
        aq.action(new Action<MonthArrangeWholeModel>() {

            @Override
            public MonthArrangeWholeModel action() {
                // mYear and mMonth are read when action() runs, not when refreshData was called,
                // and mMonth is passed zero-based as held.
                return ArrangeWorkService.getInstance().getMonthDutyList(mYear,mMonth,shopCode);
            }

            @Override
            public void callback(int what, String url, MonthArrangeWholeModel obj,
                                 AjaxStatus status) {
                if (what == 0 ) {

                    // A successful response restores the coloured background and the date bar,
                    // which the failure branch replaces with white and hides.
                    aq.id(R.id.arrange_work_root).background(R.color.arrange_root_bg);
                    aq.id(R.id.arrange_work_date_layout).visible();
                    // A false schedule status means obj carries rows to list; a true one leads to
                    // the empty-month handling in the else branch.
                    if (!obj.isScheduleStatus()) {  //获取数据
                        editArrangeTv.setVisibility(View.VISIBLE);
                        // Months before the current one get a greyed edit entry with no click
                        // listener, the same rule onItemClick uses for row taps.
                        Calendar today = Calendar.getInstance();
                        // Example with today in month index 5: viewing index 4 of the same year,
                        // or any month of an earlier year, greys the entry and drops its listener;
                        // index 5 or 6 keeps it black and clickable.
                        if (mYear < today.get(Calendar.YEAR) || mYear == today.get(Calendar.YEAR) && mMonth < today.get(Calendar.MONTH)) {
                            editArrangeTv.setOnClickListener(null);
                            editArrangeTv.setTextColor(Color.parseColor("#cccccc"));
                        }else {
                            editArrangeTv.setOnClickListener(ArrangeWorkActivity.this);
                            editArrangeTv.setTextColor(Color.parseColor("#000000"));
                        }
                        aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
                        aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
                        aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
                        ArrayList<BeautyMonthArrangeModel> monthArrangeWholeData = obj.getList();
                        // An empty list only adds a toast. The code still clears and notifies
                        // below, so rows from the previous month disappear.
                        if (monthArrangeWholeData.size() == 0) {
                            UIUtils.showToast(ArrangeWorkActivity.this,"该店该院还未进行排班！");
                        }
                        // Cleared before refilling so a month or shop switch replaces rows instead
                        // of appending to them.
                        leftLvData.clear();
                        detailData.clear();

                        // Each record feeds both sides: the left row gets only the clerk code and
                        // name, the right row keeps the whole record with its duty list, and both
                        // land at the same index.
                        for (int i = 0; i < monthArrangeWholeData.size(); i++) {
                            SingleBeautyWeekArrangeModel singleBeautyWeekArrangeModel = new SingleBeautyWeekArrangeModel();
                            BeautyMonthArrangeModel beautyMonthArrangeModel = monthArrangeWholeData.get(i);
                            String clerkCode = beautyMonthArrangeModel.getClerkCode();
                            String clerkName = beautyMonthArrangeModel.getClerkName();
                            singleBeautyWeekArrangeModel.setClerkCode(clerkCode);
                            singleBeautyWeekArrangeModel.setClerkName(clerkName);
                            leftLvData.add(singleBeautyWeekArrangeModel);
                            detailData.add(beautyMonthArrangeModel);
                        }
                        leftLvAdapter.notifyDataSetChanged();
                        detailAdapter.notifyDataSetChanged();

                    }else if (obj.isScheduleStatus()) { //未排班
                        // The grid is emptied first; the branches below then only decide the
                        // visibility of the grid, divider, edit layout and edit entry.
                        leftLvData.clear();
                        detailData.clear();
                        leftLvAdapter.notifyDataSetChanged();
                        detailAdapter.notifyDataSetChanged();
                        // Branches are tried in this order: same month and year as today, a later
                        // year, an earlier year, an earlier month, a later month. The first,
                        // second and last hide the grid and show arrange_work_edit_layout. The
                        // other two keep the empty grid and hide the edit entry.
                        Calendar calendar = Calendar.getInstance();
                        int month = calendar.get(Calendar.MONTH);
                        if (month == mMonth && calendar.get(Calendar.YEAR) == mYear) {
                            UIUtils.showToast(ArrangeWorkActivity.this, "该店该院本月还未进行排班！请进行排班！");
                            editArrangeTv.setVisibility(View.GONE);
                            aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
                            aq.id(R.id.arrange_work_divider).visibility(View.GONE);
                            aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
                        } else if (Calendar.getInstance().get(Calendar.YEAR)<mYear) {
                            editArrangeTv.setVisibility(View.GONE);
                            aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
                            aq.id(R.id.arrange_work_divider).visibility(View.GONE);
                            aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
                            UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
                        } else if(Calendar.getInstance().get(Calendar.YEAR)>mYear) {
                            editArrangeTv.setVisibility(View.GONE);
                            aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
                            aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
                            aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
                            UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");

                        } else if (Calendar.getInstance().get(Calendar.MONTH)>mMonth) {
                            editArrangeTv.setVisibility(View.GONE);
                            aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
                            aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
                            aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
                            UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
                        } else if (Calendar.getInstance().get(Calendar.MONTH)<mMonth) {
                            editArrangeTv.setVisibility(View.GONE);
                            aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
                            aq.id(R.id.arrange_work_divider).visibility(View.GONE);
                            aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
                            UIUtils.showToast(ArrangeWorkActivity.this, "该店该院还未进行排班！");
                        }
                    }
                    // Reset for both schedule outcomes, unlocking month navigation for the next
                    // step.
                    isRefreshingData = false;
                    aq.id(R.id.arrange_work_pre_month).clickable(true);
                    aq.id(R.id.arrange_work_next_month).clickable(true);
                } else {
                    leftLvData.clear();
                    detailData.clear();
                    leftLvAdapter.notifyDataSetChanged();
                    detailAdapter.notifyDataSetChanged();
                    aq.id(R.id.arrange_work_date_layout).gone();
                    aq.id(R.id.arrange_work_whole_layout).gone();
                    aq.id(R.id.arrange_work_edit_layout).gone();
                    aq.id(R.id.arrange_work_root).background(com.app.imcs.R.color.white);
                    isRefreshingData = false;
                    aq.id(R.id.arrange_work_pre_month).clickable(true);
                    aq.id(R.id.arrange_work_next_month).clickable(true);
                }
            }
        });
    }

    /**
     * Returns false when mYear and mMonth lie after the current month and true otherwise. The
     * second test runs only when mYear is not greater, so it covers an equal year. Example with
     * today at month index 5: mMonth 6 in the same year gives false, mMonth 5 gives true, and any
     * earlier year gives true.
     */
    private boolean whetherBiggerThisMonth() {
        boolean isAble = true;
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        if (mYear > year) {
            isAble = false;
        }
        else if (mYear>=year) {
            if (month<mMonth) {
                isAble = false;
            }
        }
        return isAble;
    }

    /**
     * Not a single switch: the back icon and the edit entry are checked first. Then, for every
     * click, the month label is read and a formatter is built before the switch runs. finish does
     * not return early.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_lefticon) {
            finish();
        }
        // Shows the edit layout in place of the date bar, grid and divider. The edit layout is
        // first set gone and then visible, so it ends visible; onBackPressed undoes this.
        if (id == R.id.arrange_work_edit_tv || id == R.id.tv_righticon) {
            aq.id(R.id.arrange_work_date_layout).visibility(View.GONE);
            aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
            aq.id(R.id.arrange_work_whole_layout).visibility(View.GONE);
            aq.id(R.id.arrange_work_divider).visibility(View.GONE);
            aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
        }
        // The label, not mMonth and mYear, is the base for the next step. setDateTime parses it
        // with this pattern, so it must match the one findViews and setDateTime write.
        String dateTime = aq.id(R.id.arrange_work_month_tv).getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        switch (v.getId()) {
            case R.id.arrange_work_pre_month: //上一月
                // Arrows are disabled before the flag check, and the refreshData callback enables
                // them again, so extra taps while a load is pending do nothing.
                aq.id(R.id.arrange_work_pre_month).clickable(false);
                aq.id(R.id.arrange_work_next_month).clickable(false);
                if (!isRefreshingData) {
                    isRefreshingData = true;
                    // In setDateTime, 1 steps back one month and 2 steps forward.
                    setDateTime(dateTime, sdf, 1);
                }
                break;
            case R.id.arrange_work_next_month: //下一月
                aq.id(R.id.arrange_work_pre_month).clickable(false);
                aq.id(R.id.arrange_work_next_month).clickable(false);

                if (!isRefreshingData) {
                    isRefreshingData = true;
                    setDateTime(dateTime, sdf, 2);
                }
                break;
            // Hands the zero-based month, the year and the current shop code to
            // HolidaySettingActivity; the 100 matches the requestCode onActivityResult tests.
            case R.id.arrange_set_holiday_btn: //休假设置
                Bundle holidayBundle = new Bundle();
                holidayBundle.putInt("month",mMonth);
                holidayBundle.putInt("year",mYear);
                holidayBundle.putString("shopCode", mShopCode);
                GoPageUtil.goPage(this,HolidaySettingActivity.class, holidayBundle, 100);
                break;
            // Opens WeekArrangeActivity with the same three extras and the same 100.
            case R.id.arrange_week_btn:
                Bundle weekBundle = new Bundle();
                weekBundle.putInt("month",mMonth);
                weekBundle.putInt("year",mYear);
                weekBundle.putString("shopCode", mShopCode);
                GoPageUtil.goPage(this, WeekArrangeActivity.class, weekBundle, 100);
                break;
        }
    }

    /**
     * Reacts only to requestCode 100 with resultCode 101; other returns leave the screen
     * untouched. It restores normal mode, hiding the edit layout, and reloads the month so changes
     * made in the child screen show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 101) {
            // The edit layout is made visible here and hidden again at the end of this block, so
            // it ends gone.
            aq.id(R.id.arrange_work_edit_layout).visibility(View.VISIBLE);
            editArrangeTv.setVisibility(View.VISIBLE);
            aq.id(R.id.arrange_work_whole_layout).visibility(View.VISIBLE);
            aq.id(R.id.arrange_work_divider).visibility(View.VISIBLE);
            aq.id(R.id.arrange_work_date_layout).visibility(View.VISIBLE);
            aq.id(R.id.arrange_work_edit_layout).visibility(View.GONE);
            refreshData(mShopCode);
        }
    }

    /**
     * 设置滑动监听
     */
    private void combination(final ListView lvName, final ListView lvDetail, final HorizontalScrollView title, LinkedHorizontalScrollView content) {
        // Horizontal sync is one-way: every scroll of the content view is copied to the title.
        // Vertical sync goes both ways: each list's onScroll moves the other with
        // setSelectionFromTop, passing its first visible row and that row's top offset. The enable
        // flags let only the list being dragged lead.
        content.setMyScrollChangeListener(new LinkedHorizontalScrollView.LinkScrollChangeListener() {
            @Override
            public void onscroll(LinkedHorizontalScrollView view, int l, int t, int oldl, int oldt) {
                // t is passed as well, so the header also takes the content's vertical offset.
                title.scrollTo(l, t);
            }
        });
        // Over-scroll is off on both lists, so neither bounces past its ends while the other stays
        // put.
        lvName.setOverScrollMode(View.OVER_SCROLL_NEVER);//关闭纵向滚动回弹
        lvDetail.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvName.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 手指拖动时由本侧带动另一侧，停止时恢复另一侧的联动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isRightListEnabled = false;
                    isLeftListEnabled = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Once the left list settles, the right list may lead again; the left flag is
                    // not reset here.
                    isRightListEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 获取第一个可见item的view对象
                View c = view.getChildAt(0);
                //联动使能，判断if(isLeftEnable) if(isRightEnable) 目的为了防止死循环（滑动一个另一个也在调用onScroll设置他滑动）
                // （isLeftEnable == false，就关闭另一边的滑动方法）
                if (c != null && isLeftListEnabled) {
                    /*
                    setSelectionFromTop()
                设置选定位置的view在listview顶端显示，相当于刚进入此页面默认调用数据时的选中效果，这时候没有item划过的动画。
                与setSelection差不多，但是他能定位视图在list中的位置，位置offset由第二个参数指定。
                     */
                    lvDetail.setSelectionFromTop(firstVisibleItem, c.getTop());
                }
            }
        });

        // Mirror of the left listener with the flags swapped: dragging the detail list makes it
        // lead and stops the name list from pushing back.
        lvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 手指拖动时由本侧带动另一侧，停止时恢复另一侧的联动
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isLeftListEnabled = false;
                    isRightListEnabled = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Once the detail list settles, the name list may lead again.
                    isLeftListEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 获取第一个可见item的view对象
                View c = view.getChildAt(0);
                // Example: if detail row 3 is first visible with its top at -20 pixels, name row 3
                // is placed at -20 too, so the rows stay side by side.
                if (c != null && isRightListEnabled) {
                    lvName.setSelectionFromTop(firstVisibleItem, c.getTop());
                }
            }
        });

    }

    /**
     * Moves the month label one step: i of 1 goes back and 2 goes forward. Calendar.add carries
     * across years, so stepping back from month index 0 lands on index 11 of the previous year.
     * The new label, mMonth and mYear are written before setTopLineDate and refreshData, which
     * both read the fields.
     */
    private void setDateTime(String dateTime, SimpleDateFormat sdf, int i) {
        try {
            Date lastMonth = sdf.parse(dateTime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastMonth);
            // The same variable is reused to hold the shifted date that is formatted below.
            lastMonth = null;
            if (i == 1) {
                calendar.add(Calendar.MONTH, -1);

                // getMaximum reports the greatest length any month can have, not this month's;
                // setTopLineDate below applies the actual length.
                int maximum = calendar.getMaximum(Calendar.DAY_OF_MONTH);
                hideViews(maximum);

                lastMonth = calendar.getTime();
            }else if (i == 2) {
                calendar.add(Calendar.MONTH, 1);

                int maximum = calendar.getMaximum(Calendar.DAY_OF_MONTH);
                hideViews(maximum);

                lastMonth = calendar.getTime();
            }

            String format = sdf.format(lastMonth);
            aq.id(R.id.arrange_work_month_tv).text(format);
            // Updated after formatting and before the header redraw and reload, both of which read
            // these fields.
            mMonth = calendar.get(Calendar.MONTH);
            mYear = calendar.get(Calendar.YEAR);
            setTopLineDate();

            refreshData(mShopCode);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the month editor for the tapped clerk only for the current or a later month; earlier
     * months ignore taps, matching the greyed edit entry in refreshData. Example with today at
     * month index 5: index 5 or 6 of this year opens it, while index 4 does nothing. The result
     * comes back under request 100.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Calendar calendar = Calendar.getInstance();
        if (mYear > calendar.get(Calendar.YEAR) || mYear == calendar.get(Calendar.YEAR) && mMonth >= calendar.get(Calendar.MONTH)) {
            // Both rows come from the same index because refreshData fills leftLvData and
            // detailData in lockstep.
            SingleBeautyWeekArrangeModel singleBeautyWeekArrangeModel = leftLvData.get(position);
            BeautyMonthArrangeModel beautyMonthArrangeModel = detailData.get(position);
            Intent intent = new Intent(ArrangeWorkActivity.this, EditBeautyMonthArrangeActivity.class);
            intent.putExtra("month",mMonth);
            intent.putExtra("year", mYear);
            intent.putExtra("shopCode", mShopCode);
            Bundle bundle = new Bundle();
            // The keys single and beauty carry the left and right row models; month, year and
            // shopCode travel as plain extras next to them.
            bundle.putSerializable("single",singleBeautyWeekArrangeModel);
            bundle.putSerializable("beauty",beautyMonthArrangeModel);
            intent.putExtras(bundle);

            startActivityForResult(intent,100);
        }
    }

    /**
     * 月排班内部适配器
     */
     private class MonthArrangeListAdapter extends BaseArrayAdapter<BeautyMonthArrangeModel,MonthArrangeListAdapter.ViewHolder>{

        /**
         * Inflates item_month_arrange_list for each row and renders the shared detailData list,
         * one row per clerk and one cell per day.
         */
        public MonthArrangeListAdapter(Context c, ArrayList<BeautyMonthArrangeModel> data) {
            super(c, R.layout.item_month_arrange_list, data);
        }

        /**
         * Caches the 31 day TextViews and the 31 LinearLayouts around them. The holder argument is
         * ignored and a fresh one is returned.
         */
        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.day1 = (TextView) view.findViewById(R.id.item_month_tv1);
            holder.day2 = (TextView) view.findViewById(R.id.item_month_tv2);
            holder.day3 = (TextView) view.findViewById(R.id.item_month_tv3);
            holder.day4 = (TextView) view.findViewById(R.id.item_month_tv4);
            holder.day5 = (TextView) view.findViewById(R.id.item_month_tv5);
            holder.day6 = (TextView) view.findViewById(R.id.item_month_tv6);
            holder.day7 = (TextView) view.findViewById(R.id.item_month_tv7);
            holder.day8 = (TextView) view.findViewById(R.id.item_month_tv8);
            holder.day9 = (TextView) view.findViewById(R.id.item_month_tv9);
            holder.day10 = (TextView) view.findViewById(R.id.item_month_tv10);
            holder.day11 = (TextView) view.findViewById(R.id.item_month_tv11);
            holder.day12 = (TextView) view.findViewById(R.id.item_month_tv12);
            holder.day13 = (TextView) view.findViewById(R.id.item_month_tv13);
            holder.day14 = (TextView) view.findViewById(R.id.item_month_tv14);
            holder.day15 = (TextView) view.findViewById(R.id.item_month_tv15);
            holder.day16 = (TextView) view.findViewById(R.id.item_month_tv16);
            holder.day17 = (TextView) view.findViewById(R.id.item_month_tv17);
            holder.day18 = (TextView) view.findViewById(R.id.item_month_tv18);
            holder.day19 = (TextView) view.findViewById(R.id.item_month_tv19);
            holder.day20 = (TextView) view.findViewById(R.id.item_month_tv20);
            holder.day21 = (TextView) view.findViewById(R.id.item_month_tv21);
            holder.day22 = (TextView) view.findViewById(R.id.item_month_tv22);
            holder.day23 = (TextView) view.findViewById(R.id.item_month_tv23);
            holder.day24 = (TextView) view.findViewById(R.id.item_month_tv24);
            holder.day25 = (TextView) view.findViewById(R.id.item_month_tv25);
            holder.day26 = (TextView) view.findViewById(R.id.item_month_tv26);
            holder.day27 = (TextView) view.findViewById(R.id.item_month_tv27);
            holder.day28 = (TextView) view.findViewById(R.id.item_month_tv28);
            holder.day29 = (TextView) view.findViewById(R.id.item_month_tv29);
            holder.day30 = (TextView) view.findViewById(R.id.item_month_tv30);
            holder.day31 = (TextView) view.findViewById(R.id.item_month_tv31);
            holder.ll1 = (LinearLayout) view.findViewById(R.id.item_month_tv1_ll);
            holder.ll2 = (LinearLayout) view.findViewById(R.id.item_month_tv2_ll);
            holder.ll3 = (LinearLayout) view.findViewById(R.id.item_month_tv3_ll);
            holder.ll4 = (LinearLayout) view.findViewById(R.id.item_month_tv4_ll);
            holder.ll5 = (LinearLayout) view.findViewById(R.id.item_month_tv5_ll);
            holder.ll6 = (LinearLayout) view.findViewById(R.id.item_month_tv6_ll);
            holder.ll7 = (LinearLayout) view.findViewById(R.id.item_month_tv7_ll);
            holder.ll8 = (LinearLayout) view.findViewById(R.id.item_month_tv8_ll);
            holder.ll9 = (LinearLayout) view.findViewById(R.id.item_month_tv9_ll);
            holder.ll10 = (LinearLayout) view.findViewById(R.id.item_month_tv10_ll);
            holder.ll11 = (LinearLayout) view.findViewById(R.id.item_month_tv11_ll);
            holder.ll12 = (LinearLayout) view.findViewById(R.id.item_month_tv12_ll);
            holder.ll13 = (LinearLayout) view.findViewById(R.id.item_month_tv13_ll);
            holder.ll14 = (LinearLayout) view.findViewById(R.id.item_month_tv14_ll);
            holder.ll15 = (LinearLayout) view.findViewById(R.id.item_month_tv15_ll);
            holder.ll16 = (LinearLayout) view.findViewById(R.id.item_month_tv16_ll);
            holder.ll17 = (LinearLayout) view.findViewById(R.id.item_month_tv17_ll);
            holder.ll18 = (LinearLayout) view.findViewById(R.id.item_month_tv18_ll);
            holder.ll19 = (LinearLayout) view.findViewById(R.id.item_month_tv19_ll);
            holder.ll20 = (LinearLayout) view.findViewById(R.id.item_month_tv20_ll);
            holder.ll21 = (LinearLayout) view.findViewById(R.id.item_month_tv21_ll);
            holder.ll22 = (LinearLayout) view.findViewById(R.id.item_month_tv22_ll);
            holder.ll23 = (LinearLayout) view.findViewById(R.id.item_month_tv23_ll);
            holder.ll24 = (LinearLayout) view.findViewById(R.id.item_month_tv24_ll);
            holder.ll25 = (LinearLayout) view.findViewById(R.id.item_month_tv25_ll);
            holder.ll26 = (LinearLayout) view.findViewById(R.id.item_month_tv26_ll);
            holder.ll27 = (LinearLayout) view.findViewById(R.id.item_month_tv27_ll);
            holder.ll28 = (LinearLayout) view.findViewById(R.id.item_month_tv28_ll);
            holder.ll29 = (LinearLayout) view.findViewById(R.id.item_month_tv29_ll);
            holder.ll30 = (LinearLayout) view.findViewById(R.id.item_month_tv30_ll);
            holder.ll31 = (LinearLayout) view.findViewById(R.id.item_month_tv31_ll);

            return holder;
        }

        /**
         * Hides columns 29 to 31 to match the duty list size, then styles one cell per entry.
         * Sizes outside 28 to 31 leave those columns as a recycled row had them. The loop's switch
         * covers indices 0 to 30, so entries past the 31st are ignored, and the given convertView
         * is returned.
         */
        @Override
        protected View initView(int position, ViewHolder holder,
                BeautyMonthArrangeModel item, View convertView, ViewGroup parent) {

            ArrayList<BeautyDayOfMonthModel> dutyList = item.getDutyList();
            if (dutyList.size() == 28) {
                holder.ll31.setVisibility(View.GONE);
                holder.ll30.setVisibility(View.GONE);
                holder.ll29.setVisibility(View.GONE);
            }
            else if (dutyList.size() == 29) {
                holder.ll31.setVisibility(View.GONE);
                holder.ll30.setVisibility(View.GONE);
                holder.ll29.setVisibility(View.VISIBLE);
            }
            else if (dutyList.size() == 30) {
                holder.ll31.setVisibility(View.GONE);
                holder.ll30.setVisibility(View.VISIBLE);
                holder.ll29.setVisibility(View.VISIBLE);
            }
            else if (dutyList.size() == 31) {
                holder.ll31.setVisibility(View.VISIBLE);
                holder.ll30.setVisibility(View.VISIBLE);
                holder.ll29.setVisibility(View.VISIBLE);
            }
            // Example: a 30-entry list styles day1 through day30, and the size check above has
            // already hidden column 31.
            for (int i = 0; i < dutyList.size(); i++) {
                switch (i) {  //不同工作类型相应的背景修改
                    case 0:
                        matchDutyType(holder.ll1,holder.day1,dutyList.get(0).getDutyType(),dutyList.get(0).isBooking());
                        break;
                    case 1:
                        matchDutyType(holder.ll2,holder.day2,dutyList.get(1).getDutyType(),dutyList.get(1).isBooking());
                        break;
                    case 2:
                        matchDutyType(holder.ll3,holder.day3,dutyList.get(2).getDutyType(),dutyList.get(2).isBooking());
                        break;
                    case 3:
                        matchDutyType(holder.ll4,holder.day4,dutyList.get(3).getDutyType(),dutyList.get(3).isBooking());
                        break;
                    case 4:
                        matchDutyType(holder.ll5,holder.day5,dutyList.get(4).getDutyType(),dutyList.get(4).isBooking());
                        break;
                    case 5:
                        matchDutyType(holder.ll6,holder.day6,dutyList.get(5).getDutyType(),dutyList.get(5).isBooking());
                        break;
                    case 6:
                        matchDutyType(holder.ll7,holder.day7,dutyList.get(6).getDutyType(),dutyList.get(6).isBooking());
                        break;
                    case 7:
                        matchDutyType(holder.ll8,holder.day8,dutyList.get(7).getDutyType(),dutyList.get(7).isBooking());
                        break;
                    case 8:
                        matchDutyType(holder.ll9,holder.day9,dutyList.get(8).getDutyType(),dutyList.get(8).isBooking());
                        break;
                    case 9:
                        matchDutyType(holder.ll10,holder.day10,dutyList.get(9).getDutyType(),dutyList.get(9).isBooking());
                        break;
                    case 10:
                        matchDutyType(holder.ll11,holder.day11,dutyList.get(10).getDutyType(),dutyList.get(10).isBooking());
                        break;
                    case 11:
                        matchDutyType(holder.ll12,holder.day12,dutyList.get(11).getDutyType(),dutyList.get(11).isBooking());
                        break;
                    case 12:
                        matchDutyType(holder.ll13,holder.day13,dutyList.get(12).getDutyType(),dutyList.get(12).isBooking());
                        break;
                    case 13:
                        matchDutyType(holder.ll14,holder.day14,dutyList.get(13).getDutyType(),dutyList.get(13).isBooking());
                        break;
                    case 14:
                        matchDutyType(holder.ll15,holder.day15,dutyList.get(14).getDutyType(),dutyList.get(14).isBooking());
                        break;
                    case 15:
                        matchDutyType(holder.ll16,holder.day16,dutyList.get(15).getDutyType(),dutyList.get(15).isBooking());
                        break;
                    case 16:
                        matchDutyType(holder.ll17,holder.day17,dutyList.get(16).getDutyType(),dutyList.get(16).isBooking());
                        break;
                    case 17:
                        matchDutyType(holder.ll18,holder.day18,dutyList.get(17).getDutyType(),dutyList.get(17).isBooking());
                        break;
                    case 18:
                        matchDutyType(holder.ll19,holder.day19,dutyList.get(18).getDutyType(),dutyList.get(18).isBooking());
                        break;
                    case 19:
                        matchDutyType(holder.ll20,holder.day20,dutyList.get(19).getDutyType(),dutyList.get(19).isBooking());
                        break;
                    case 20:
                        matchDutyType(holder.ll21,holder.day21,dutyList.get(20).getDutyType(),dutyList.get(20).isBooking());
                        break;
                    case 21:
                        matchDutyType(holder.ll22,holder.day22,dutyList.get(21).getDutyType(),dutyList.get(21).isBooking());
                        break;
                    case 22:
                        matchDutyType(holder.ll23,holder.day23,dutyList.get(22).getDutyType(),dutyList.get(22).isBooking());
                        break;
                    case 23:
                        matchDutyType(holder.ll24,holder.day24,dutyList.get(23).getDutyType(),dutyList.get(23).isBooking());
                        break;
                    case 24:
                        matchDutyType(holder.ll25,holder.day25,dutyList.get(24).getDutyType(),dutyList.get(24).isBooking());
                        break;
                    case 25:
                        matchDutyType(holder.ll26,holder.day26,dutyList.get(25).getDutyType(),dutyList.get(25).isBooking());
                        break;
                    case 26:
                        matchDutyType(holder.ll27,holder.day27,dutyList.get(26).getDutyType(),dutyList.get(26).isBooking());
                        break;
                    case 27:
                        matchDutyType(holder.ll28,holder.day28,dutyList.get(27).getDutyType(),dutyList.get(27).isBooking());
                        break;
                    case 28:
                        matchDutyType(holder.ll29,holder.day29,dutyList.get(28).getDutyType(),dutyList.get(28).isBooking());
                        break;
                    case 29:
                        matchDutyType(holder.ll30,holder.day30,dutyList.get(29).getDutyType(),dutyList.get(29).isBooking());
                        break;
                    case 30:
                        matchDutyType(holder.ll31,holder.day31,dutyList.get(30).getDutyType(),dutyList.get(30).isBooking());
                        break;
                }
            }
            return convertView;
        }

        /**
         * Turns a duty code into a one-character label, a text colour and a cell background.
         * Matching is exact and case-sensitive, as with any String switch. Unknown codes and null
         * both get an empty label with empty_bg and pass true for isBooking, so their container
         * shows arrange_conflict_icon.
         */
        private void matchDutyType(LinearLayout linearLayout,TextView textView, String dutyType,boolean isBooking) {
            if (dutyType != null) {
                switch (dutyType) {
                    case "ZAOBAN":
                        setTextViewStyle(linearLayout,textView, dutyType, "早", getResources().getColor(R.color.duty_morning_text), R.drawable.duty_morning_arrange_type_bg, isBooking);
                        break;
                    case "ZHONGBAN":
                        setTextViewStyle(linearLayout,textView, dutyType, "中", getResources().getColor(R.color.duty_noon_text), R.drawable.duty_noon_arrange_type_bg ,isBooking);
                        break;
                    case "WANBAN":
                        setTextViewStyle(linearLayout,textView, dutyType, "晚", getResources().getColor(R.color.duty_evening_text), R.drawable.duty_evening_arrange_type_bg,isBooking);
                        break;
                    case "QUANBAN":
                        setTextViewStyle(linearLayout,textView, dutyType, "全", getResources().getColor(R.color.duty_whole_text), R.drawable.duty_whole_arrange_type_bg,isBooking);
                        break;
                    case "QUANXIU":
                        setTextViewStyle(linearLayout,textView, dutyType, "休", getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg,isBooking);
                        break;
                    default:
                        setTextViewStyle(linearLayout,textView, dutyType, "", getResources().getColor(R.color.duty_whole_text), R.drawable.empty_bg,true);
                        break;
                }
            }else {
                //没有排班类型时显示空白背景
                setTextViewStyle(linearLayout,textView, dutyType, "", getResources().getColor(R.color.duty_whole_text), R.drawable.empty_bg, true);
            }
        }

        /**
         * The container background marks a booking with arrange_conflict_icon and is reset to
         * empty_bg otherwise, so a recycled cell does not keep an old mark. The raw duty code,
         * possibly null, is stored on the TextView as the arrange_type tag.
         */
        private void setTextViewStyle(LinearLayout ll, TextView textView, String t, String text, int color, int resourceId, boolean isBooking) {
            if (isBooking) {
                ll.setBackgroundResource(R.drawable.arrange_conflict_icon);
            }else {
                ll.setBackgroundResource(R.drawable.empty_bg);
            }
            textView.setText(text);
            textView.setTextColor(color);
            /*设置指定的资源Id的图为背景,View会自动调整自己大小以适应背景图的大小.
            需要注意的是在XML文件中指定的Padding会被隐藏*/
            textView.setBackgroundResource(resourceId);
            textView.setTag(R.id.arrange_type,t);
        }
         /**
          * Holds one TextView and one LinearLayout container per day. dayN and llN belong to
          * column N, and initView addresses them through list index N minus one.
          */
         public class ViewHolder{
            private TextView day1;
            private TextView day2;
            private TextView day3;
            private TextView day4;
            private TextView day5;
            private TextView day6;
            private TextView day7;
            private TextView day8;
            private TextView day9;
            private TextView day10;
            private TextView day11;
            private TextView day12;
            private TextView day13;
            private TextView day14;
            private TextView day15;
            private TextView day16;
            private TextView day17;
            private TextView day18;
            private TextView day19;
            private TextView day20;
            private TextView day21;
            private TextView day22;
            private TextView day23;
            private TextView day24;
            private TextView day25;
            private TextView day26;
            private TextView day27;
            private TextView day28;
            private TextView day29;
            private TextView day30;
            private TextView day31;
            private LinearLayout ll29;
            private LinearLayout ll30;
            private LinearLayout ll31;
            private LinearLayout ll1;
            private LinearLayout ll2;
            private LinearLayout ll3;
            private LinearLayout ll4;
            private LinearLayout ll5;
            private LinearLayout ll6;
            private LinearLayout ll7;
            private LinearLayout ll8;
            private LinearLayout ll9;
            private LinearLayout ll10;
            private LinearLayout ll11;
            private LinearLayout ll12;
            private LinearLayout ll13;
            private LinearLayout ll14;
            private LinearLayout ll15;
            private LinearLayout ll16;
            private LinearLayout ll17;
            private LinearLayout ll18;
            private LinearLayout ll19;
            private LinearLayout ll20;
            private LinearLayout ll21;
            private LinearLayout ll22;
            private LinearLayout ll23;
            private LinearLayout ll24;
            private LinearLayout ll25;
            private LinearLayout ll26;
            private LinearLayout ll27;
            private LinearLayout ll28;

        }

    }

    /**
     * Called when the shop picker confirms. eventAction.obj is used as an index into the picker's
     * shop list, and the chosen shop's code becomes mShopCode before the reload, so later screens
     * get that code too.
     */
    @Override
    public void onEvent(View v, EventAction<Integer> eventAction) {
        Shop shop = shopSpinner.getShops().get(eventAction.obj);
        mShopCode = shop.getCode();
        shopSpinner.setTitle(shop.getName());
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        refreshData(mShopCode);
    }
}
