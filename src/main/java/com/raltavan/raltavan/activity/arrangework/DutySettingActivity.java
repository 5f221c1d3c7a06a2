/*
 * Lets a user edit a shop's four duty shifts (morning, noon, evening, whole day), each with its
 * own switch and start and end times, under one master switch. shownChangeShop decides whether a
 * shop picker is shown. Picking a shop runs onEvent, which sets mShopCode, clears codes and calls
 * refreshData. Otherwise the first load starts at once with no shop code. refreshData fills the
 * switches, time fields and the codes map from the service. onRightClick checks every shift's
 * times, saves all four shifts with the codes from the last load, and closes the screen when the
 * save returns code 0.
 */
package com.raltavan.raltavan.activity.arrangework;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.ArrangeDutySetModel;
import com.raltavan.raltavan.model.ArrangeWorkSettingModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.ArrangeWorkService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelHalfDateTime;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own listener for three things: clicks on the time fields, check changes on
 * the five switches, and the shop picker's OK event, whose Integer payload is a shop index.
 */
public class DutySettingActivity extends BaseAc implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnEventListener<Integer> {

    /**
     * Master switch. On save its state becomes shopDutyStatus, NORMAL when on and LOCKED when off,
     * and after a successful save the same value is written to the cached user.
     */
    private ToggleButton wholeSwitch;
    private ToggleButton morningSwitch;
    private ToggleButton noonSwitch;
    private ToggleButton eveningSwitch;
    private ToggleButton wholeDaySwitch;
    /**
     * Created only when the shop picker is shown. onEvent is the only reader, and it is reached
     * only through this picker's OK listener.
     */
    private PWShopWheel shopSpinner;
    /**
     * Assigned only in onEvent. On the path without a picker it stays null when passed to both the
     * load and the save service calls.
     */
    private String mShopCode;
    /**
     * 班次类型对应的编码
     */
    private HashMap<String, String> codes = new HashMap<>();
    /**
     * True whenever the shop picker is shown, false only on the branch that hides it.
     */
    private boolean isBoss;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_duty_setting);
        setTitle("排班设置");
        setRightText("完成");

        findViews();
        shownChangeShop();
    }

    /**
     * The picker is shown when the key level is P0, P1 or PF, or otherwise when the user type is
     * 4. In both cases nothing loads until a shop is picked. Any other user gets the shop row
     * hidden and an immediate load with mShopCode still null.
     */
    private void shownChangeShop() {
        final UserDetail user = Local.getUser();
        if (!Local.getKeySLevel().equals("P0") && !Local.getKeySLevel().equals("P1")
                && !Local.getKeySLevel().equals("PF")) {
            // The code comment calls this the boss role. This branch does the same work as the
            // P0/P1/PF branch below.
            if (user.getUserType().equals(4)) {//老板角色
                shopSpinner = new PWShopWheel(this);
                shopSpinner.setOnOKListener(this);
                aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shopSpinner.show(v);
                    }
                });
                aq.id(R.id.common_shop).visibility(View.VISIBLE);
                isBoss = true;
            } else {
                aq.id(R.id.common_shop).gone();
                refreshData();
                isBoss = false;
            }
        } else {
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
            aq.id(R.id.common_shop).visibility(View.VISIBLE);
            isBoss = true;
        }
    }

    /**
     * For each of the eight time points, both the value text and its head label go to the same
     * onClick, and onClick fills the value field whichever of the two was tapped. All five
     * switches share onCheckedChanged.
     */
    private void findViews() {
        aq.id(R.id.arrange_set_morning_start_tv).clicked(this);
        aq.id(R.id.arrange_set_morning_end_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_start_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_end_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_start_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_end_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_start_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_end_tv).clicked(this);

        aq.id(R.id.arrange_set_morning_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_morning_end_head_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_noon_end_head_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_evening_end_head_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_start_head_tv).clicked(this);
        aq.id(R.id.arrange_set_whole_end_head_tv).clicked(this);


        wholeSwitch = (ToggleButton) aq.id(R.id.arrange_switch).getView();
        morningSwitch = (ToggleButton) aq.id(R.id.arrange_morning_switch).getView();
        noonSwitch = (ToggleButton) aq.id(R.id.arrange_noon_switch).getView();
        eveningSwitch = (ToggleButton) aq.id(R.id.arrange_evening_switch).getView();
        wholeDaySwitch = (ToggleButton) aq.id(R.id.arrange_whole_day_switch).getView();

        wholeSwitch.setOnCheckedChangeListener(this);
        morningSwitch.setOnCheckedChangeListener(this);
        noonSwitch.setOnCheckedChangeListener(this);
        eveningSwitch.setOnCheckedChangeListener(this);
        wholeDaySwitch.setOnCheckedChangeListener(this);

    }

    /**
     * The service call runs in action() and its result is applied in callback(). When
     * shopDutyStatus is NORMAL, the master switch is turned on and each shift keeps the on/off
     * state from its own status. In any other case the times and codes are still filled, but all
     * five switches end up off.
     */
    private void refreshData() {
        aq.action(new Action<ArrangeDutySetModel>() {
            @Override
            public ArrangeDutySetModel action() {
                ArrangeDutySetModel arrangeDutySetModel = ArrangeWorkService.getInstance().getArrangeSettingList(mShopCode);
                return arrangeDutySetModel;
            }

            @Override
            public void callback(int code, String url, ArrangeDutySetModel object, AjaxStatus status) {
                String shopDutyStatus = object.getShopDutyStatus();
                ArrayList<ArrangeWorkSettingModel> models = object.getModels();
                // A QUANXIU code is stored only in this branch. The save builds only the other
                // four shifts, so that code is never read there. Duty types not listed in the
                // switch are skipped.
                if ("NORMAL".equals(shopDutyStatus)) {
                    aq.id(R.id.arrange_switch).checked(true);
                    // Turning a shift on in setDutyTime fires onCheckedChanged, which also forces
                    // the master switch on. Checking the master first keeps the same end state.
                    for (int i = 0; i < models.size(); i++) {
                        ArrangeWorkSettingModel arrangeWorkSettingModel = models.get(i);
                        String dutyType = arrangeWorkSettingModel.getDutyType();
                        switch (dutyType) {
                            case "ZAOBAN": // 早班
                                setDutyTime(morningSwitch, arrangeWorkSettingModel, 1);
                                codes.put("ZAOBAN", arrangeWorkSettingModel.getCode());
                                break;
                            case "ZHONGBAN": // 中班
                                setDutyTime(noonSwitch, arrangeWorkSettingModel, 2);
                                codes.put("ZHONGBAN", arrangeWorkSettingModel.getCode());
                                break;
                            case "WANBAN": // 晚班
                                setDutyTime(eveningSwitch, arrangeWorkSettingModel, 3);
                                codes.put("WANBAN", arrangeWorkSettingModel.getCode());
                                break;
                            case "QUANBAN": // 全班
                                setDutyTime(wholeDaySwitch, arrangeWorkSettingModel, 4);
                                codes.put("QUANBAN", arrangeWorkSettingModel.getCode());
                                break;
                            case "QUANXIU": // 全休
                                codes.put("QUANXIU", arrangeWorkSettingModel.getCode());
                                break;
                        }
                    }
                } else {
                    for (int i = 0; i < models.size(); i++) {
                        ArrangeWorkSettingModel arrangeWorkSettingModel = models.get(i);
                        String dutyType = arrangeWorkSettingModel.getDutyType();
                        switch (dutyType) {
                            case "ZAOBAN": // 早班
                                setDutyTime(morningSwitch, arrangeWorkSettingModel, 1);
                                codes.put("ZAOBAN", arrangeWorkSettingModel.getCode());
                                break;
                            case "ZHONGBAN": // 中班
                                setDutyTime(noonSwitch, arrangeWorkSettingModel, 2);
                                codes.put("ZHONGBAN", arrangeWorkSettingModel.getCode());
                                break;
                            case "WANBAN": // 晚班
                                setDutyTime(eveningSwitch, arrangeWorkSettingModel, 3);
                                codes.put("WANBAN", arrangeWorkSettingModel.getCode());
                                break;
                            case "QUANBAN": // 全班
                                setDutyTime(wholeDaySwitch, arrangeWorkSettingModel, 4);
                                codes.put("QUANBAN", arrangeWorkSettingModel.getCode());
                                break;
                        }
                    }

                    // In this branch setDutyTime may have turned shifts on, and the listener then
                    // turned the master on too. Setting the master off fires the listener with
                    // false, which clears every shift. The four lines that follow then make sure
                    // each shift ends off.
                    aq.id(R.id.arrange_switch).checked(false);
                    aq.id(R.id.arrange_morning_switch).checked(false);
                    aq.id(R.id.arrange_noon_switch).checked(false);
                    aq.id(R.id.arrange_evening_switch).checked(false);
                    aq.id(R.id.arrange_whole_day_switch).checked(false);
                }
            }
        });

    }

    /**
     * A status of exactly NORMAL turns the switch on; any other status, including null, turns it
     * off. Because setChecked fires onCheckedChanged, turning a shift on here also turns the
     * master on.
     */
    private void setDutyTime(ToggleButton toggleButton, ArrangeWorkSettingModel arrangeWorkSettingModel,
                             int position) {
        String modelStatus = arrangeWorkSettingModel.getStatus();
        if ("NORMAL".equals(modelStatus)) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
        // Server times carry a date. Parsing with this pattern and formatting with HH:mm keeps
        // only the time of day, for example "2000-01-01 08:30" becomes "08:30". If parsing fails,
        // the stack trace is printed and the Date stays null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String startTime = arrangeWorkSettingModel.getStartTime();
        String endTime = arrangeWorkSettingModel.getEndTime();

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(startTime);
            endDate = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        String start = sdf1.format(startDate);
        String end = sdf1.format(endDate);
        // Position picks the row: 1 morning, 2 noon, 3 evening, 4 whole day. Any other value
        // writes no text.
        switch (position) {
            case 1:
                aq.id(R.id.arrange_set_morning_start_tv).text(start);
                aq.id(R.id.arrange_set_morning_end_tv).text(end);
                break;
            case 2:
                aq.id(R.id.arrange_set_noon_start_tv).text(start);
                aq.id(R.id.arrange_set_noon_end_tv).text(end);
                break;
            case 3:
                aq.id(R.id.arrange_set_evening_start_tv).text(start);
                aq.id(R.id.arrange_set_evening_end_tv).text(end);
                break;
            case 4:
                aq.id(R.id.arrange_set_whole_start_tv).text(start);
                aq.id(R.id.arrange_set_whole_end_tv).text(end);
                break;

        }
    }

    @Override
    public void onClick(final View v) {

        // The id is captured as final so the picker's callback, which runs later, knows which
        // field to fill. A new picker is built and shown anchored at the tapped view on every
        // click.
        final int id = v.getId();
        final PWSelHalfDateTime pw = new PWSelHalfDateTime(this, null);
        pw.setOnEventListener(new OnEventListener<Object>() {
            @Override
            public void onEvent(View v, EventAction<Object> action) {
                // The chosen date is reduced to HH:mm, for example 14:00. Head label and value ids
                // fall through to the same case, so both write the value text view.
                Date date = pw.getDate();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String format = sdf.format(date);
                switch (id) {
                    case R.id.arrange_set_morning_start_head_tv:
                    case R.id.arrange_set_morning_start_tv:
                        aq.id(R.id.arrange_set_morning_start_tv).text(format);
                        break;
                    case R.id.arrange_set_morning_end_head_tv:
                    case R.id.arrange_set_morning_end_tv:
                        aq.id(R.id.arrange_set_morning_end_tv).text(format);
                        break;

                    case R.id.arrange_set_noon_start_head_tv:
                    case R.id.arrange_set_noon_start_tv:
                        aq.id(R.id.arrange_set_noon_start_tv).text(format);
                        break;
                    case R.id.arrange_set_noon_end_head_tv:
                    case R.id.arrange_set_noon_end_tv:
                        aq.id(R.id.arrange_set_noon_end_tv).text(format);
                        break;
                    case R.id.arrange_set_evening_start_head_tv:
                    case R.id.arrange_set_evening_start_tv:
                        aq.id(R.id.arrange_set_evening_start_tv).text(format);
                        break;
                    case R.id.arrange_set_evening_end_head_tv:
                    case R.id.arrange_set_evening_end_tv:
                        aq.id(R.id.arrange_set_evening_end_tv).text(format);
                        break;
                    case R.id.arrange_set_whole_start_head_tv:
                    case R.id.arrange_set_whole_start_tv:
                        aq.id(R.id.arrange_set_whole_start_tv).text(format);
                        break;
                    case R.id.arrange_set_whole_end_head_tv:
                    case R.id.arrange_set_whole_end_tv:
                        aq.id(R.id.arrange_set_whole_end_tv).text(format);
                        break;

                }
            }
        }).show(v);
    }

    /**
     * Each start and end gets the fixed prefix "2000-01-01 " so that Strings.dateHHMMToLong
     * compares times on one day. Shifts are checked in order: morning, noon, evening, whole. The
     * first shift whose start is at or after its end shows a toast and stops the save. For example
     * 18:00 to 09:00 fails, and 09:00 to 09:00 fails too. Shifts that are switched off are checked
     * as well, and a shift that crosses midnight cannot pass.
     */
    @Override
    public void onRightClick() {
        if (Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_morning_start_tv).getText().toString(), false)
                >= Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_morning_end_tv).getText().toString(), false)) {
            UIUtils.showToast(this, "早班上班时间必须小于下班时间");
        } else if (Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_noon_start_tv).getText().toString(), false)
                >= Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_noon_end_tv).getText().toString(), false)) {
            UIUtils.showToast(this, "中班上班时间必须小于下班时间");
        } else if (Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_evening_start_tv).getText().toString(), false)
                >= Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_evening_end_tv).getText().toString(), false)) {
            UIUtils.showToast(this, "晚班上班时间必须小于下班时间");
        } else if (Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_whole_start_tv).getText().toString(), false)
                >= Strings.dateHHMMToLong("2000-01-01 " + aq.id(R.id.arrange_set_whole_end_tv).getText().toString(), false)) {
            UIUtils.showToast(this, "全班上班时间必须小于下班时间");
        } else {
            // 获取开关的值
            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    // The master switch state is read when the request is built. The callback
                    // reads it again to update the cached user.
                    boolean checked = wholeSwitch.isChecked();
                    String shopDutyStatus = null;
                    if (checked) {
                        shopDutyStatus = "NORMAL";
                    } else {
                        shopDutyStatus = "LOCKED";
                    }
                    // The list always holds four shifts in the order morning, noon, evening, whole
                    // day, whatever the switches say. A switched-off shift is still sent with its
                    // times, only with status LOCKED instead of NORMAL.
                    ArrayList<ArrangeWorkSettingModel> list = new ArrayList<>();

                    // 早班数据
                    String morningStartTime = "2000-01-01 " + aq.id(R.id.arrange_set_morning_start_tv).getText();
                    String morningEndTime = "2000-01-01 " + aq.id(R.id.arrange_set_morning_end_tv).getText();
                    boolean morningCheck = morningSwitch.isChecked();
                    // Both branches differ only in the status string. The code comes from codes,
                    // so a shift that no load returned is sent with a null code. The same pattern
                    // repeats for noon, evening and whole day below.
                    ArrangeWorkSettingModel morning = null;
                    if (morningCheck) {
                        String dutyStatus = "NORMAL";
                        morning = new ArrangeWorkSettingModel(codes.get("ZAOBAN"), "早班",
                                "ZAOBAN", morningStartTime, morningEndTime, dutyStatus);
                    } else {
                        String dutyStatus = "LOCKED";
                        morning = new ArrangeWorkSettingModel(codes.get("ZAOBAN"), "早班",
                                "ZAOBAN", morningStartTime, morningEndTime, dutyStatus);
                    }
                    list.add(morning);
                    // 中班数据
                    String noonStartTime = "2000-01-01 " + aq.id(R.id.arrange_set_noon_start_tv).getText();
                    String noonEndTime = "2000-01-01 " + aq.id(R.id.arrange_set_noon_end_tv).getText();
                    boolean noonCheck = noonSwitch.isChecked();
                    ArrangeWorkSettingModel noon = null;
                    if (noonCheck) {
                        String dutyStatus = "NORMAL";
                        noon = new ArrangeWorkSettingModel(codes.get("ZHONGBAN"), "中班",
                                "ZHONGBAN", noonStartTime, noonEndTime, dutyStatus);
                    } else {
                        String dutyStatus = "LOCKED";
                        noon = new ArrangeWorkSettingModel(codes.get("ZHONGBAN"), "中班",
                                "ZHONGBAN", noonStartTime, noonEndTime, dutyStatus);
                    }
                    list.add(noon);

                    // 晚班数据
                    String eveningStartTime = "2000-01-01 " + aq.id(R.id.arrange_set_evening_start_tv).getText();
                    String eveningEndTime = "2000-01-01 " + aq.id(R.id.arrange_set_evening_end_tv).getText();
                    boolean eveningCheck = eveningSwitch.isChecked();
                    ArrangeWorkSettingModel evening = null;
                    if (eveningCheck) {
                        String dutyStatus = "NORMAL";
                        evening = new ArrangeWorkSettingModel(codes.get("WANBAN"), "晚班",
                                "WANBAN", eveningStartTime, eveningEndTime, dutyStatus);
                    } else {
                        String dutyStatus = "LOCKED";
                        evening = new ArrangeWorkSettingModel(codes.get("WANBAN"), "晚班",
                                "WANBAN", eveningStartTime, eveningEndTime, dutyStatus);
                    }
                    list.add(evening);

                    // 全班数据
                    String wholeDayStartTime = "2000-01-01 " + aq.id(R.id.arrange_set_whole_start_tv).getText();
                    String wholeDayEndTime = "2000-01-01 " + aq.id(R.id.arrange_set_whole_end_tv).getText();
                    boolean wholeDayCheck = wholeDaySwitch.isChecked();
                    ArrangeWorkSettingModel wholeDay = null;
                    if (wholeDayCheck) {
                        String dutyStatus = "NORMAL";
                        wholeDay = new ArrangeWorkSettingModel(codes.get("QUANBAN"), "全班",
                                "QUANBAN", wholeDayStartTime, wholeDayEndTime, dutyStatus);
                    } else {
                        String dutyStatus = "LOCKED";
                        wholeDay = new ArrangeWorkSettingModel(codes.get("QUANBAN"), "全班",
                                "QUANBAN", wholeDayStartTime, wholeDayEndTime, dutyStatus);
                    }
                    list.add(wholeDay);

                    // Sends the shop code, the master status and the four shifts in one call. The
                    // resulting BaseModel goes to callback(), which uses only the code.
                    BaseModel baseModel = ArrangeWorkService.getInstance().saveArrangeSettingList(mShopCode, shopDutyStatus, list);

                    return baseModel;
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {

                    // Only code 0 updates the cached user's duty status to match the master switch
                    // and closes the screen. Any other code leaves the screen open with no message
                    // from this method.
                    if (code == 0) {
                        boolean checked = wholeSwitch.isChecked();
                        if (checked) {
                            Local.getUser().setDutyStatus("NORMAL");
                        } else {
                            Local.getUser().setDutyStatus("LOCKED");
                        }
                        DutySettingActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Turning any shift on forces the master on. Turning shifts off never turns the master off,
     * even when all four are off. Turning the master off clears all four shifts, and turning it on
     * changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.arrange_morning_switch:
            case R.id.arrange_noon_switch:
            case R.id.arrange_evening_switch:
            case R.id.arrange_whole_day_switch:
                // Runs for every shift change, including the ones caused by the master branch
                // below. So while the master is clearing shifts one by one, a shift that is still
                // on turns the master back on.
                if (morningSwitch.isChecked() || noonSwitch.isChecked() || eveningSwitch.isChecked()
                        || wholeDaySwitch.isChecked()) {
                    wholeSwitch.setChecked(true);
                }

                break;

            case R.id.arrange_switch:
                if (!isChecked) {
                    morningSwitch.setChecked(false);
                    noonSwitch.setChecked(false);
                    eveningSwitch.setChecked(false);
                    wholeDaySwitch.setChecked(false);
                    // Because of that cascade, the master can be back on after the four shift
                    // switches are cleared. Setting it off again restores the state the user
                    // chose. That fires this branch once more with every shift already off, and
                    // setChecked with an unchanged value fires no further event, so it stops.
                    wholeSwitch.setChecked(false);
                }
                break;

        }

    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // action.obj is an index into the picker's shop list, used to get the chosen shop's code
        // and name.
        Shop shop = shopSpinner.getShops().get(action.obj);
        mShopCode = shop.getCode();
        // Clearing codes before the reload keeps the old shop's codes from being saved under the
        // new shop. Switches and times stay as they were until the load's callback overwrites
        // them, so a shift missing from the new response keeps showing the previous values.
        codes.clear();
        shopSpinner.setTitle(shop.getName());
        // Shows the chosen shop's name both in the picker title and in the shop name label, then
        // reloads the settings for that shop.
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
        refreshData();

    }

}
