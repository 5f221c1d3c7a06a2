/*
 * Shows a paged list of every employee's performance for one shop on a chosen day or month, and
 * opens a detail screen for the tapped employee. initView reads the date, checkType and shop code
 * from the launching intent and hands the adapter to the base class through initPullListener.
 * requestData builds each page's service query from the shared checkType, date and shop code. The
 * date picker in showSelectDate updates checkType, the date and its label, then calls
 * initPullListener again to rebuild the list. checkType 0 means daily data and day formatting; any
 * other value means monthly, and the same rule is applied in the query, the label and the
 * detail-screen bundle.
 */
package com.raltavan.raltavan.activity.analyze;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltavan.raltavan.activity.todo.BaseTopSelectDateActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BeauticianAnalyzeModel;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * 店铺所有员工业绩
 *
 */

public class AllEmployeeAchieveActivity extends BaseTopSelectDateActivity {

    private MyAdapter mAdapter;
    private BaseListModel<BeauticianAnalyzeModel> baseListModel;
    /**
     * May stay null when the intent carries no shop code; requestData then falls back to the
     * logged-in user's shop.
     */
    private String mShopCode;
    private Date mDate;
    /**
     * 0 selects daily data and day formatting; any other value selects monthly.
     */
    private int checkType;

    @Override
    protected int setContentView() {
        return R.layout.activity_all_employee_achieve;
    }

    @Override
    protected void initView() {
        mAdapter = new MyAdapter(this);

        Bundle extras = getIntent().getExtras();
        setTitle("全部家人");
        // mDate is read only here; later date changes go through the base class's setDate and
        // getDate.
        mDate = (Date) extras.getSerializable("date");
        checkType = extras.getInt("checkType");
        setDate(mDate);
        mShopCode = extras.getString("shopCode");

        shouldShowTopDate(true);
        initPullListener(mAdapter);

    }

    @Override
    protected BaseListModel<BeauticianAnalyzeModel> requestData(int page, int size, Date date) {
        // Example: checkType 0 sends the Strings.textDate day string with DATA_DAY, while
        // checkType 1 sends the Strings.formatDateToMonth string with DATA_MONTH. The size and
        // date parameters are ignored; the date always comes from getDate().
        baseListModel = AnalyzeService.getInstance().allEmployeeAnalyze(checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate()),
                checkType == 0 ? "DATA_DAY" : "DATA_MONTH", mShopCode == null ? Local.getUser().getShopCode() : mShopCode, page);
        return baseListModel;
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        BeauticianAnalyzeModel beauticianAnalyzeModel = mAdapter.getItem(position);
        String Name = beauticianAnalyzeModel.getName();
        String code = beauticianAnalyzeModel.getCode();
        Bundle bundle = new Bundle();
        bundle.putString("beauticianName", Name);
        bundle.putString("beauticianCode", code);
        // Forwards mShopCode as received, which may be null, not the user-shop fallback that
        // requestData uses.
        bundle.putString("shopCode", mShopCode);
        bundle.putSerializable("date", getDate());
        bundle.putBoolean("isBeautician", true);
        // Passes the current date and checkType, so the detail screen gets the same day or month
        // choice as this list.
        bundle.putInt("checkType", checkType);
        GoPageUtil.goPage(this, ManagerTotalAnalyzeActivity.class, bundle);
        UIUtils.anim2Left(this);

    }

    @Override
    protected void showSelectDate(final View focusView) {
        final PWSelDate pw = new PWSelDate(this, getDate(), 0, 5);
        pw.setOnEventListener(new OnEventListener() {
            @Override
            public void onEvent(View v, EventAction action) {
                // Both dates are cut to the start of their day before comparing, so any time today
                // passes and only later days are rejected with a toast.
                if (Strings.formatDateStart(pw.getDate()).getTime() <= Strings.formatDateStart(new Date())
                        .getTime()) {
                    Date date = pw.getDate();
                    setDate(date);
                    // checkType must be updated before the label and the reload, because both read
                    // it.
                    checkType = pw.getType();
                    if (checkType == 0) {
                        String shortTime = Strings.textDate(getDate());
                        aq.id(R.id.appointment_date_tv).getTextView().setText(shortTime);
                    } else {
                        String shortTime = Strings.formatDateToMonth(getDate());
                        aq.id(R.id.appointment_date_tv).getTextView().setText(shortTime);
                    }
                    // Same call as in initView, so the list is rebuilt for the new date and
                    // checkType.
                    initPullListener(mAdapter);
                } else {
                    UIUtils.showToast(AllEmployeeAchieveActivity.this, "该时段无法查询");
                }
            }
        }).show(focusView);
        // The arrow points up while the picker is open and is turned back down when the picker is
        // dismissed.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
            }
        });

        aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
    }

    @Override
    protected void setDateView() {
        // Keeps the label format in step with checkType, following the same rule that requestData
        // uses for the query string.
        if (checkType == 0) {
            aq.id(R.id.appointment_date_tv).text(Strings.textDate(getDate()));
        } else {
            aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(getDate()));
        }
    }

    private class MyAdapter extends BaseArrayAdapter<BeauticianAnalyzeModel, MyAdapter.ViewHolder> {


        public MyAdapter(Context context) {
            super(context, R.layout.item_employee_achieve);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            // The holder argument is ignored; a new holder is built from the row's views on each
            // call.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.employeeHeadImage = (RoundImageView) view.findViewById(R.id.iv_beautician_achieve_head_image);
            viewHolder.beauticianName = (TextView) view.findViewById(R.id.tv_beautician_achieve_beautician_name);
            viewHolder.achieve = (TextView) view.findViewById(R.id.tv_beautician_achieve_yeji);
            viewHolder.card = (TextView) view.findViewById(R.id.tv_beautician_achieve_kahao);
            viewHolder.userType = (TextView) view.findViewById(R.id.tv_beautician_achieve_beautician_type);
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, BeauticianAnalyzeModel item, View view, ViewGroup parent) {
            holder.beauticianName.setText(item.getName());
            holder.achieve.setText(item.getYeji());
            holder.card.setText(item.getHaoka());
            holder.userType.setText(item.getRoleName());
            String url = item.getAvatar();
            // With no avatar URL the bundled placeholder is shown; otherwise the URL is loaded at
            // the image view's current width, with the same placeholder passed as the fallback.
            if (Strings.isNull(url)) {
                aq.id(holder.employeeHeadImage).image(R.raw.manager01);
            } else {
                aq.id(holder.employeeHeadImage).image(url, false, true, holder.employeeHeadImage.getWidth(), R.raw.manager01);
            }
            return view;
        }

        class ViewHolder {
            RoundImageView employeeHeadImage;
            TextView beauticianName;
            TextView achieve;
            TextView card;
            TextView userType;
        }
    }
}
