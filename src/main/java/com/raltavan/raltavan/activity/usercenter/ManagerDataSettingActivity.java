/*
 * Grouped menu of the salon's base-data settings. The adapter lays out three groups of 2, 3 and 3
 * rows, eight rows in all, and tags each row with a type code. onClick maps the code back to a
 * page, in some cases adding Bundle extras or reading flags from the stored user. Row positions,
 * type codes and switch cases must be kept in step. A row the adapter tags with a code that has no
 * case does nothing when tapped.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.arrangework.AppointmentActivity;
import com.raltavan.raltavan.activity.arrangework.DutySettingActivity;
import com.raltavan.raltavan.activity.attendance.AttendanceSettingActivity;
import com.raltavan.raltavan.activity.instrument.InstrumentActivity;
import com.raltavan.raltavan.activity.notice.NoticeActivity;
import com.raltavan.raltavan.activity.notification.ReminderSettingActivity;
import com.raltavan.raltavan.activity.room.RoomFormActivity;
import com.raltavan.raltavan.activity.room.RoomListActivity;
import com.raltavan.raltavan.activity.shop.AcShopForm;
import com.raltavan.raltavan.activity.user.AcEmployeeForm;
import com.raltavan.raltavan.activity.user.AcEmployeeList;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 美容院使用的基础资料设置页面
 *
 * @see BaseAc
 */

public class ManagerDataSettingActivity extends BaseAc implements View.OnClickListener {

    /**
     * Values that setTypedClicked stores on rows and onClick switches on; each must be unique, or
     * two rows would open the same page.
     */
    private static final int TYPE_YIQI = 141;                  // 仪器设置
    private static final int TYPE_EMPLOYEE_ADD = 110;          // 添加员工
    private static final int TYPE_EMPLOYEE_EDIT = 111;         // 编辑员工
    private static final int TYPE_SHOP_EDIT = 103;             // 编辑美容院
    private static final int TYPE_ATTENTION_SETTING = 123;// 提醒设置
    private static final int TYPE_ARRANGE_SETTING = 124; // 班次岗位设置
    private static final int TYPE_ATTENDANCE = 134;       // 考勤设置
    private static final int TYPE_APPOINTMENT_SETTING = 125;        // 预约设置
    private static final int TYPE_EMPLOYEE_UNBUNDING = 112;        // 解除绑定员工
    private static final int TYPE_ROOM_ADD = 113;        // 添加房间
    private static final int TYPE_ROOM_EDIT = 114;        // 编辑/关闭房间
    private static final int TYPE_NOTICE_EDIT = 140;        // 发布公告


    private InitDetailAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        adapter = new InitDetailAdapter(this);
        setTitle("基础资料设置");
        aq.id(R.id.group_list).adapter(adapter);
        // The counts are fixed, so this only asks the list to lay itself out again.
        adapter.notifyDataSetChanged();
        // Rows take whatever clickListener holds when getChildView builds them, so this must be
        // set before any row is built, or those rows stay unresponsive.
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The type code comes from the tag set in setTexts; an untagged row falls to the default
        // case.
        int type = InitDetailAdapter.getType(v);
        Bundle bundle = new Bundle();
        switch (type) {
            case TYPE_APPOINTMENT_SETTING://预约设置
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AppointmentActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_EMPLOYEE_ADD:
                GoPageUtil.goPage(this, AcEmployeeForm.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_EMPLOYEE_EDIT:
                // The same AcEmployeeList page serves editing with isUpdate only, and unbinding
                // with isUnbind added.
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, AcEmployeeList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_EMPLOYEE_UNBUNDING:
                bundle.putBoolean("isUpdate", true);
                bundle.putBoolean("isUnbind", true);
                GoPageUtil.goPage(this, AcEmployeeList.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ROOM_ADD://添加房间
                GoPageUtil.goPage(ManagerDataSettingActivity.this, RoomFormActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_ROOM_EDIT://修改/关闭房间
                GoPageUtil.goPage(ManagerDataSettingActivity.this, RoomListActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_ATTENDANCE://考勤设置
                GoPageUtil.goPage(ManagerDataSettingActivity.this, AttendanceSettingActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_ARRANGE_SETTING://班次岗位设置
                GoPageUtil.goPage(ManagerDataSettingActivity.this, DutySettingActivity.class);
                UIUtils.anim2Left(ManagerDataSettingActivity.this);
                break;
            case TYPE_SHOP_EDIT:
                // Edits the logged-in user's own shop by passing its code with isUpdate; this
                // assumes Local.getUser() is not null.
                bundle.putString("shopCode", Local.getUser().getShopCode());
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, AcShopForm.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ATTENTION_SETTING://提醒设置
                GoPageUtil.goPage(this, ReminderSettingActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_NOTICE_EDIT://发布公告
                GoPageUtil.goPage(this, NoticeActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_YIQI:
                // The user's isDeviceSetting flag decides the target: true opens the native
                // instrument page, false opens a fixed web page with request code 101.
                if (Local.getUser().isDeviceSetting()) {
                    GoPageUtil.goPage(this, InstrumentActivity.class);
                    UIUtils.anim2Left(this);
                } else {
                    String url1 = "http://app.example/face";
                    AcWebView.openByGet(ManagerDataSettingActivity.this, url1, 101, "人脸识别");
                }

                break;
            default:
                break;
        }
    }


    class InitDetailAdapter extends BaseGroupListAdapter<String> {


        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public InitDetailAdapter(Context context) {
            super(context);
        }

        /**
         * Must agree with the groupPosition cases in getChildView; a higher count would yield
         * blank rows with no type code.
         */
        public int getGroupCount() {
            return 3;
        }

        public int getChildrenCount(int groupPosition) {

            // Group 0 holds shop edit and notice (2 rows), group 1 holds room add, room edit and
            // instruments (3), and group 2 holds shifts, appointment and reminders (3).
            if (groupPosition == 0) {
                return 2;
            } else if (groupPosition == 1) {
                return 3;
            } else if (groupPosition == 2) {
                return 3;
            }
            // Any group outside 0 to 2 has no rows.
            return 0;
        }

        private void setTexts(int imgId, String text, View v, int type) {
            // Text and icon are written only for a nonzero icon id; the click tag is always
            // attached.
            if (imgId != 0) {
                aq.id(R.id.group_list_item_img).image(imgId);
                aq.id(R.id.group_list_item_text).text(text);
            }
            setTypedClicked(v, type, clickListener);
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            // A new row is inflated each time, and convertView is not used.
            View v = getView(R.layout.group_list_item, null);

            // Example: group 1, child 2 tags the row TYPE_YIQI, which onClick routes through the
            // isDeviceSetting check.
            switch (groupPosition) {
                case 0:
                    if (childPosition == 0) {
                        setTexts(R.drawable.icon_shop_edit, "编辑分店", v, TYPE_SHOP_EDIT);
                    } else if (childPosition == 1) {
                        setTexts(R.drawable.icon_notic, "发布公告", v, TYPE_NOTICE_EDIT);
                    }
                    break;
                case 1:
                    if (childPosition == 0) {
                        setTexts(R.drawable.icon_room_add, "添加房间", v, TYPE_ROOM_ADD);
                    } else if (childPosition == 1) {
                        setTexts(R.drawable.icon_room_edit, "编辑/关闭房间", v, TYPE_ROOM_EDIT);
                    } else if (childPosition == 2) {
                        setTexts(R.drawable.icon_yiqi, "美容仪器设置", v, TYPE_YIQI);
                    }
                    break;
                case 2:
                    if (childPosition == 0) {
                        setTexts(R.drawable.icon_panban, "排班设置", v, TYPE_ARRANGE_SETTING);
                    } else if (childPosition == 1) {
                        setTexts(R.drawable.icon_yuyue, "预约", v, TYPE_APPOINTMENT_SETTING);
                    } else if (childPosition == 2) {
                        setTexts(R.drawable.icon_notification_setting, "提醒设置", v, TYPE_ATTENTION_SETTING);
                    }
                    break;
            }
            return v;
        }
    }
}
