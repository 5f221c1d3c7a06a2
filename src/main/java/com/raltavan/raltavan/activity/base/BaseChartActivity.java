/*
 * Shared base for the employee and shop statistics screens. doAction runs the subclass's
 * getStatistic off the UI thread through aq.action. When the code is 0, the result replaces
 * statistics and every line chart is refilled with one point per entry. The first entry whose date
 * matches the selected date then fills both pie charts; in month mode it also goes to
 * initServiceGroup. Subclasses must assign the five line views and both pie views before the
 * callback runs; only accountMoneylineView may stay null.
 */
package com.raltavan.raltavan.activity.base;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.EmployeeStatisticAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.SortComparator;
import com.raltavan.raltavan.component.SelDateView;
import com.raltavan.raltavan.component.linechartview.view.LineView;
import com.raltavan.raltavan.component.piechartview.PieView;
import com.raltavan.raltavan.entity.Pie;
import com.raltavan.raltavan.model.CategoryStatistic;
import com.raltavan.raltavan.model.ProductStatistic;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 提取员工,店铺的数据分析界面的公共逻辑
 */
public abstract class BaseChartActivity extends BaseAc {

    protected SelDateView selDateView;
    // 次卡待收入
    protected LineView accountMoneylineView;
    // 消费金额（实收入）
    protected LineView moneyLineView;
    // 消费次数、耗卡次数
    protected LineView countLineView;
    // 欠款金额（欠款待收入）
    protected LineView oweMoneyLineView;
    // 服务数量
    protected LineView serviceCountLineView;
    // 留存次数（耗次卡数量）
    protected LineView stayCountLineView;

    protected PieView accountMoneyPieView;
    protected PieView moneyPieView;
    protected List<Statistic> statistics = new ArrayList<>();
    protected EmployeeStatisticAdapter serviceAdapter = null;

    protected int radioServiceIds[] = new int[]{R.id.radio_service_1, R.id.radio_service_2, R.id.radio_service_3};


    /**
     * The loop returns at the first matching entry, so later entries with the same date are
     * ignored. If no entry matches, the pie charts and service group keep whatever they showed
     * before.
     */
    public void doAction() {
        aq.action(new Action<List<Statistic>>() {

            @Override
            public List<Statistic> action() {
                return getStatistic();
            }


            @Override
            public void callback(int code, String url, List<Statistic> object, AjaxStatus status) {
                if (code == 0) {
                    statistics.clear();
                    // The field now points at the new result list, and the init methods below all
                    // read that field, so it has to be set before they are called.
                    statistics = object;
                    // 填充数据
                    initLineViewData(Tools.getCurrMonthOrDay(selDateView.getDate(), selDateView.getSelType()));
                    for (int i = 0; i < object.size(); i++) {
                        // With selType 2, dates are compared as year-month strings, so any day in
                        // a month matches an entry dated on any other day of that month. Other
                        // modes compare full year-month-day strings.
                        if (selDateView.getSelType() == 2) {
                            if (Strings.format(selDateView.getDate(), "yyyy-MM").equals(Strings.format(object.get(i).getDate(), "yyyy-MM"))) {
                                // 填充数据
                                initAccountMoneyPieViewData(i);
                                initMoneyPieViewData(i);
                                // The service group is filled only in month mode; day mode fills
                                // just the two pies.
                                initServiceGroup(object, i);
                                return;
                            }
                        } else {
                            if (Strings.format(selDateView.getDate(), "yyyy-MM-dd").equals(Strings.format(object.get(i).getDate(), "yyyy-MM-dd"))) {
                                // 填充数据
                                initAccountMoneyPieViewData(i);
                                initMoneyPieViewData(i);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    public abstract List<Statistic> getStatistic();

    /**
     * The inherited type field picks the sort key: 0 product name, 1 count, 2 money, 3 commission,
     * 4 handwork money. Any other value yields a null key.
     */
    public SortComparator<ProductStatistic> serviceComparator = new SortComparator<ProductStatistic>(5) {
        @Override
        protected Comparable<?> getSortValue(ProductStatistic object) {
            return type == 0 ? object.getProductName()
                    : type == 1 ? object.getCount()
                    : type == 2 ? object.getMoney()
                    : type == 3 ? object.getCommission()
                    : type == 4 ? object.getHandworkMoney() : null;
        }
    };

    /**
     * Empty hook. It is called only for a month-mode match and receives the full result list and
     * the matched index.
     */
    protected void initServiceGroup(final List<Statistic> object, int i) {
    }

    // 根据后台返回的数据，重新填充各折线图的数值
    public void initLineViewData(int pointIndex) {
        // Six parallel lists, each as long as statistics, so index i in every chart refers to
        // statistics entry i.
        List<Float> accountMoney = new ArrayList<>();
        List<Float> money = new ArrayList<>();
        List<Float> count = new ArrayList<>();
        List<Float> oweMoney = new ArrayList<>();
        List<Float> serviceCount = new ArrayList<>();
        List<Float> stayCount = new ArrayList<>();

        for (int i = 0; i < statistics.size(); i++) {
            accountMoney.add(Strings.parseDecimalToFloat(statistics.get(i).getAccountMoney()));
            money.add(Strings.parseDecimalToFloat(statistics.get(i).getMoney()));
            count.add(Strings.parseIntToFloat(statistics.get(i).getCount()));
            oweMoney.add(Strings.parseDecimalToFloat(statistics.get(i).getOweMoney()));
            serviceCount.add(Strings.parseIntToFloat(statistics.get(i).getServiceCount()));
            stayCount.add(Strings.parseIntToFloat(statistics.get(i).getStayCount()));
        }
        // 待收入图表店铺没有
        if (accountMoneylineView != null) {
            accountMoneylineView.initData(accountMoney, pointIndex);
        }
        moneyLineView.initData(money, pointIndex);
        countLineView.initData(count, pointIndex);
        oweMoneyLineView.initData(oweMoney, pointIndex);
        serviceCountLineView.initData(serviceCount, pointIndex);
        stayCountLineView.initData(stayCount, pointIndex);
    }

    // 根据后台返回的数据填充待收入饼装图
    public void initAccountMoneyPieViewData(final int pointIndex) {
        // The slices are added in the same order as the ACCOUNT_MONEY_TITLE labels 0, 1 and 2.
        List<Pie> accountMoneyFloats = new ArrayList<>();
        //交易剩余挂账
        final Pie pieTrade = new Pie(Strings.parseDecimalToFloat(statistics.get(pointIndex).getTradeChargeMoney()), Pie.ACCOUNT_MONEY_TITLE[0]);
        //还款剩余挂账
        final Pie pieRepay = new Pie(Strings.parseDecimalToFloat(statistics.get(pointIndex).getRepayMoney()), Pie.ACCOUNT_MONEY_TITLE[1]);
        // A null BigDecimal counts as zero here. The third slice is charge + refund + chargeOwe;
        // for example, charge 100, refund null and chargeOwe 30 give 130.
        BigDecimal chargeMoney = statistics.get(pointIndex).getChargeMoney() == null ? BigDecimal.ZERO : statistics.get(pointIndex).getChargeMoney();
        BigDecimal refundMoney = statistics.get(pointIndex).getRefundMoney() == null ? BigDecimal.ZERO : statistics.get(pointIndex).getRefundMoney();
        //开卡剩余挂账
        BigDecimal chargeOweMoney = statistics.get(pointIndex).getChargeOweMoney() == null ? BigDecimal.ZERO : statistics.get(pointIndex).getChargeOweMoney();
        final Pie pieAccount = new Pie(Strings.parseDecimalToFloat(chargeMoney.add(refundMoney.add(chargeOweMoney))), Pie.ACCOUNT_MONEY_TITLE[2]);

        accountMoneyFloats.add(pieTrade);
        accountMoneyFloats.add(pieRepay);
        accountMoneyFloats.add(pieAccount);
        accountMoneyPieView.setData(accountMoneyFloats, PieView.ACCOUNT_MONEY);
    }

    // 根据后台返回的数据填充实收入饼装图
    public void initMoneyPieViewData(final int pointIndex) {
        List<Pie> moneyFloats = new ArrayList<>();
        // getCategoryStatistics must be non-null, since size() is called on it. Each category
        // becomes one slice in list order, and an empty list passes an empty slice list to the pie
        // view.
        final List<CategoryStatistic> categoryStatistics = statistics.get(pointIndex).getCategoryStatistics();
        if (categoryStatistics.size() > 0) {
            for (int i = 0; i < categoryStatistics.size(); i++) {
                Pie pie = new Pie(Strings.parseDecimalToFloat(categoryStatistics.get(i).getMoney()), categoryStatistics.get(i).getCategoryName());
                moneyFloats.add(pie);
            }
        }
        moneyPieView.setData(moneyFloats, PieView.MONEY);
    }


}
