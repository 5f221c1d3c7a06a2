/*
 * Builds the grouped icon grids shown on several menu screens. Each static builder fills candidate
 * PermissionItem lists (label, drawable, permission code), filters them, and wraps each non-empty
 * result in an ApplicationPermissionInfoEntity under a group title. getDD keeps only items whose
 * code appears in the current user's shop function list read from Local. getDDN instead keeps the
 * items named by a FunctionAll child list, in that list's order, and copies a paid flag onto each
 * one. The column-taking variants pad the last row with blank placeholders so every row is full,
 * while group and item choice also depends on Local's user type and switched role.
 */
package com.raltavan.raltavan.entity;

import com.raltavan.raltavan.model.FunctionAll;
import com.raltavan.raltavan.model.PermissionEntity;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of grid items; the static builders return lists of these, one entry per visible
 * section, and never add a group whose filtered item list is empty (except the first group of
 * getFunctionSelData).
 */
public class ApplicationPermissionInfoEntity {

    //主页工作
    public static final int MAIN_WORD_YUYUE = 101;
    public static final int MAIN_WORD_HULIRIZHI = 102;
    public static final int MAIN_WORD_HUIFANG = 103;
    public static final int MAIN_WORD_GONGZUOGONGJIE = 104;
    public static final int MAIN_WORD_KAOQIN = 105;
    public static final int MAIN_WORD_QINGJIA = 106;
    public static final int MAIN_WORD_PAIBANG = 107;
    public static final int MAIN_WORD_FENXIANG = 108;
    public static final int MAIN_WORD_DIANWU = 109;
    /**
     * The USER_CENTER_* values are stored as typeId on the items built in getUserData and
     * getUserDataS, so items that share a permission code can still be told apart.
     */
    public static final int USER_CENTER_QIANBAO = 110;
    public static final int USER_CENTER_JIAREN = 111;
    public static final int USER_CENTER_MENDIAN = 112;
    public static final int USER_CENTER_KEFU = 113;
    public static final int USER_CENTER_SHEZHI = 114;
    public static final int USER_CENTER_ZILIAO = 115;
    public static final int USER_CENTER_XITONG = 116;

    /**
     * Section title shown above the grid; null for the groups built by getUserData and
     * getUserDataS, which never set it.
     */
    private String groupName;
    /**
     * Filtered items, possibly padded with placeholders to a multiple of the column count; callers
     * should expect entries with blank name and code.
     */
    private List<PermissionItem> items;

    public ApplicationPermissionInfoEntity(String groupName, List<PermissionItem> items) {
        this.groupName = groupName;
        this.items = items;
    }

    public ApplicationPermissionInfoEntity() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<PermissionItem> getItems() {
        return items;
    }

    public void setItems(List<PermissionItem> items) {
        this.items = items;
    }


    /**
     * Builds up to four sections in a fixed order, each filtered and padded to 3 columns. The
     * first section always has the same base items, the second has a shorter or longer item set
     * depending on user type and role, the third is fixed, and the fourth is dropped for user type
     * 1 in role 3. Sections with no permitted items are left out, so the result can be empty.
     */
    public static List<ApplicationPermissionInfoEntity> getData() {
        List<ApplicationPermissionInfoEntity> allDatas = new ArrayList<>();

        List<PermissionItem> datas4 = new ArrayList<PermissionItem>();
        datas4.add(new PermissionItem("直播", R.drawable.icon_live_enter, "YY00ZB0000"));
        datas4.add(new PermissionItem("好货", R.drawable.icon_haohuo, "YY00HH0000"));
        // getUserType() is compared with equals here and with == below, so it returns a boxed
        // Integer; only user type 4 gets this third item in the first section.
        if (Local.getUser().getUserType().equals(4)) {
            datas4.add(new PermissionItem("沃森基因", R.drawable.icon_gene, "YY00JY0000"));
        }

        // With 3 columns, e.g. two permitted items give 2 % 3 = 2, so one placeholder is appended
        // to make a row of 3.
        List<PermissionItem> realData4 = getDD(datas4, 3);
        if (!realData4.isEmpty()) {
            allDatas.add(new ApplicationPermissionInfoEntity("发现", realData4));
        }


        // User type 1 acting in role 3 gets five marketing items; every other combination gets
        // seven, the two extra ones being codes YY00ZFYL00 and YY00CZYX00, still subject to the
        // shop function filter.
        if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 3) {
            List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
            datas1.add(new PermissionItem("红包拓客", R.drawable.icon_redbag, "YY00HBTK00"));
            datas1.add(new PermissionItem("限时优惠", R.drawable.icon_discout, "YY00XSYH00"));
            datas1.add(new PermissionItem("拓客方案", R.drawable.icon_more, "YY00TKFA00"));
            datas1.add(new PermissionItem("入驻口碑", R.drawable.icon_koubei, "YY00KBKD00"));
            datas1.add(new PermissionItem("拼团", R.drawable.icon_group_buy, "YY00PT0000"));
            List<PermissionItem> datas2 = new ArrayList<PermissionItem>();
            List<PermissionItem> realData1 = getDD(datas1, 3);
            if (!realData1.isEmpty()) {
                allDatas.add(new ApplicationPermissionInfoEntity("拓客营销", realData1));
            }
        } else {
            List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
            datas1.add(new PermissionItem("红包拓客", R.drawable.icon_redbag, "YY00HBTK00"));
            datas1.add(new PermissionItem("限时优惠", R.drawable.icon_discout, "YY00XSYH00"));
            datas1.add(new PermissionItem("拓客方案", R.drawable.icon_more, "YY00TKFA00"));
            datas1.add(new PermissionItem("转发有礼", R.drawable.icon_forward, "YY00ZFYL00"));
            datas1.add(new PermissionItem("充值营销", R.drawable.icon_application_recharge, "YY00CZYX00"));
            datas1.add(new PermissionItem("入驻口碑", R.drawable.icon_koubei, "YY00KBKD00"));
            datas1.add(new PermissionItem("拼团", R.drawable.icon_group_buy, "YY00PT0000"));
            List<PermissionItem> realData1 = getDD(datas1, 3);
            if (!realData1.isEmpty()) {
                allDatas.add(new ApplicationPermissionInfoEntity("拓客营销", realData1));
            }
        }


        // This section's item set does not depend on user type or role; only the shop function
        // filter can remove items from it.
        List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
        datas1.add(new PermissionItem("美容知识", R.drawable.icon_infor, "YY00MRZS00"));
        datas1.add(new PermissionItem("美容视频", R.drawable.icon_radio, "YY00MRSP00"));
        datas1.add(new PermissionItem("邦君语录", R.drawable.icon_raltavan, "YY00BJYL00"));
        List<PermissionItem> datas2 = new ArrayList<PermissionItem>();
        List<PermissionItem> realData2 = getDD(datas1, 3);
        if (!realData2.isEmpty()) {
            allDatas.add(new ApplicationPermissionInfoEntity("美容课堂", realData2));
        }

        List<PermissionItem> datas = new ArrayList<PermissionItem>();
        datas.add(new PermissionItem("综合分析", R.drawable.icon_application_aggregate_analysis, "YY00ZGFX00"));
        datas.add(new PermissionItem("收支分析", R.drawable.icon_application_inandout_analysis, "YY00SZFX00"));
        datas.add(new PermissionItem("员工分析", R.drawable.icon_application_employee_analysis, "YY00YGFX00"));
        datas.add(new PermissionItem("顾客到店", R.drawable.icon_application_customer_shop, "YY00GKDD00"));
        datas.add(new PermissionItem("顾客产值", R.drawable.icon_application_customer_output, "YY00GKCZ00"));
        datas.add(new PermissionItem("顾客负债", R.drawable.icon_application_customer_dept, "YY00GKFZ00"));
        datas.add(new PermissionItem("品项分析", R.drawable.icon_application_productitem_analysis, "YY00PXFX00"));
        datas.add(new PermissionItem("评价打赏", R.drawable.icon_application_customer_assess, "YY00GKPJ00"));
        // The filter runs before the role check, so the work is done even when the section is then
        // dropped.
        List<PermissionItem> realData = getDD(datas, 3);
        // Same condition as the marketing branch above, negated: the analysis section is kept
        // unless the user is type 1 in role 3, and only if some item passed the filter.
        if ((Local.getUser().getUserType() != 1 || Local.getChageRole() != 3) && !realData.isEmpty()) {
            allDatas.add(new ApplicationPermissionInfoEntity("店务分析", realData));
        }
        return allDatas;
    }

    /**
     * Builds up to four untitled single-purpose groups for the user center. It uses the unpadded
     * getDD, so group sizes are not rounded to a column count, and initDatas skips any group whose
     * items were all filtered out, keeping the remaining groups in the order added.
     */
    public static List<ApplicationPermissionInfoEntity> getUserData() {
        List<ApplicationPermissionInfoEntity> datas = new ArrayList<ApplicationPermissionInfoEntity>();
        List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas2 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas3 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas4 = new ArrayList<PermissionItem>();
        ApplicationPermissionInfoEntity applicationPermissionInfoEntity1 = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity applicationPermissionInfoEntity2 = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity applicationPermissionInfoEntity3 = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity applicationPermissionInfoEntity4 = new ApplicationPermissionInfoEntity();


        // Each item here carries a USER_CENTER_* typeId, using the four-argument constructor.
        datas1.add(new PermissionItem("钱包", R.drawable.icon_yongjin, "WD00QB0000", USER_CENTER_QIANBAO));

        datas2.add(new PermissionItem("家人", R.drawable.icon_employee_list, "WD00JR0000", USER_CENTER_JIAREN));
        datas2.add(new PermissionItem("我的门店", R.drawable.icon_shop, "WD00MRY000", USER_CENTER_MENDIAN));

        datas3.add(new PermissionItem("美丁儿客服", R.drawable.icon_beauty_bang, "WD00KF0000", USER_CENTER_KEFU));

        // Code WD02 is shared with both settings items in getUserDataS, so all three are shown or
        // hidden by the same shop function entry.
        datas4.add(new PermissionItem("设置", R.drawable.icon_setting, "WD02", USER_CENTER_SHEZHI));
        // Each group is filtered separately, so one group can vanish while others remain.
        applicationPermissionInfoEntity1.setItems(getDD(datas1));
        applicationPermissionInfoEntity2.setItems(getDD(datas2));
        applicationPermissionInfoEntity3.setItems(getDD(datas3));
        applicationPermissionInfoEntity4.setItems(getDD(datas4));
        // Call order here fixes the order of groups in the result.
        initDatas(applicationPermissionInfoEntity1, datas);
        initDatas(applicationPermissionInfoEntity2, datas);
        initDatas(applicationPermissionInfoEntity3, datas);
        initDatas(applicationPermissionInfoEntity4, datas);
        return datas;
    }

    /**
     * Variant of getUserData with a different icon set and no wallet group; it builds three groups
     * in the same way and drops any that are empty after filtering.
     */
    public static List<ApplicationPermissionInfoEntity> getUserDataS() {
        List<ApplicationPermissionInfoEntity> datas = new ArrayList<ApplicationPermissionInfoEntity>();
        List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas2 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas3 = new ArrayList<PermissionItem>();
        ApplicationPermissionInfoEntity applicationPermissionInfoEntity1 = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity applicationPermissionInfoEntity2 = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity applicationPermissionInfoEntity3 = new ApplicationPermissionInfoEntity();

        datas1.add(new PermissionItem("家人", R.drawable.icon_employee_list_s, "WD00JR0000", USER_CENTER_JIAREN));
        datas1.add(new PermissionItem("我的门店", R.drawable.icon_shop_s, "WD00MRY000", USER_CENTER_MENDIAN));

        datas2.add(new PermissionItem("美丁儿客服", R.drawable.icon_beauty_bang_s, "WD00KF0000", USER_CENTER_KEFU));

        // Both settings items share code WD02, so they are either both present or both absent;
        // their typeId values (USER_CENTER_ZILIAO and USER_CENTER_XITONG) are what tell them
        // apart.
        datas3.add(new PermissionItem("基础资料设置", R.drawable.icon_base_info_setting_s, "WD02", USER_CENTER_ZILIAO));
        datas3.add(new PermissionItem("系统设置", R.drawable.icon_setting_s, "WD02", USER_CENTER_XITONG));
        applicationPermissionInfoEntity1.setItems(getDD(datas1));
        applicationPermissionInfoEntity2.setItems(getDD(datas2));
        applicationPermissionInfoEntity3.setItems(getDD(datas3));
        initDatas(applicationPermissionInfoEntity1, datas);
        initDatas(applicationPermissionInfoEntity2, datas);
        initDatas(applicationPermissionInfoEntity3, datas);
        return datas;
    }

    /**
     * Appends the group only if its item list is non-null and non-empty, e.g. a group whose only
     * item failed the shop function filter is not added at all.
     */
    private static void initDatas(ApplicationPermissionInfoEntity applicationPermissionInfoEntity, List<ApplicationPermissionInfoEntity> datas) {
        if (applicationPermissionInfoEntity.getItems() != null && applicationPermissionInfoEntity.getItems().size() != 0) {
            datas.add(applicationPermissionInfoEntity);
        }

    }

    /**
     * Builds the home work sections, each filtered and padded to 4 columns, chosen by a switch on
     * user type and, for type 1, on the switched role. Type 1 in role 0 or 1 gets four sections,
     * type 1 in role 3 gets three (no analysis), type 4 gets four, and any other type or role
     * leaves the result empty.
     */
    public static List<ApplicationPermissionInfoEntity> getMainWorkData() {

        List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas2 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas3 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas4 = new ArrayList<PermissionItem>();
        List<ApplicationPermissionInfoEntity> allDatas = new ArrayList<ApplicationPermissionInfoEntity>();
        List<ApplicationPermissionInfoEntity.PermissionItem> realData1;
        List<ApplicationPermissionInfoEntity.PermissionItem> realData2;
        List<ApplicationPermissionInfoEntity.PermissionItem> realData3;
        List<ApplicationPermissionInfoEntity.PermissionItem> realData4;
        // User and role are read once here, though the inventory checks below read Local.getUser()
        // again.
        UserDetail user = Local.getUser();
        int roleChange = Local.getChageRole();

        switch (user.getUserType()) {
            case 1:
                // Roles 0 and 1 share one branch through case fall-through; a type 1 user in any
                // role other than 0, 1 or 3 gets no sections.
                switch (roleChange) {
                    case 0:
                    case 1:
                        datas1.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_main, "GZ00KQ0000"));
                        datas1.add(new PermissionItem("预约", R.drawable.icon_order_list, "GZ00WDYY00"));
                        datas1.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_main, "GZ00HLRZ00"));
                        datas1.add(new PermissionItem("回访", R.drawable.icon_huifang_main, "GZ00HF0000"));
                        datas1.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_main, "GZ00GZZJ00"));
                        // With 4 columns, five permitted items give 5 % 4 = 1, so three
                        // placeholders are appended to make two full rows of 4.
                        realData1 = getDD(datas1, 4);
                        if (realData1.size() != 0) {
                            allDatas.add(new ApplicationPermissionInfoEntity("今日工作", realData1));
                        }

                        datas2.add(new PermissionItem("排班", R.drawable.icon_paiban_main, "GZ00PB0000"));
                        datas2.add(new PermissionItem("审批", R.drawable.icon_leave_main, "GZ00QJ0000"));
                        datas2.add(new PermissionItem("分享", R.drawable.icon_share_main, "GZ00FX0000"));
                        // For user type 1 the inventory item is only a candidate when the user is
                        // an inventory keeper; it still has to pass the shop function filter
                        // afterwards.
                        if (Local.getUser().isInventoryKeeper())
                            datas2.add(new PermissionItem("库存", R.drawable.icon_stock, "WD00KC0000"));
                        realData2 = getDD(datas2, 4);
                        if (realData2.size() != 0) {
                            allDatas.add(new ApplicationPermissionInfoEntity("行政管理", realData2));
                        }

                        datas3.add(new PermissionItem("综合分析", R.drawable.icon_application_aggregate_analysis, "YY00ZGFX00"));
                        datas3.add(new PermissionItem("收支分析", R.drawable.icon_application_inandout_analysis, "YY00SZFX00"));
                        datas3.add(new PermissionItem("员工分析", R.drawable.icon_application_employee_analysis, "YY00YGFX00"));
                        datas3.add(new PermissionItem("顾客到店", R.drawable.icon_application_customer_shop, "YY00GKDD00"));
                        datas3.add(new PermissionItem("顾客产值", R.drawable.icon_application_customer_output, "YY00GKCZ00"));
                        datas3.add(new PermissionItem("顾客负债", R.drawable.icon_application_customer_dept, "YY00GKFZ00"));
                        datas3.add(new PermissionItem("品项分析", R.drawable.icon_application_productitem_analysis, "YY00PXFX00"));
                        datas3.add(new PermissionItem("评价打赏", R.drawable.icon_application_customer_assess, "YY00GKPJ00"));
                        realData3 = getDD(datas3, 4);
                        if (realData3.size() != 0) {
                            allDatas.add(new ApplicationPermissionInfoEntity("店务分析", realData3));
                        }

                        datas4.add(new PermissionItem("红包拓客", R.drawable.icon_redbag, "YY00HBTK00"));
                        datas4.add(new PermissionItem("限时优惠", R.drawable.icon_discout, "YY00XSYH00"));
                        datas4.add(new PermissionItem("拼团", R.drawable.icon_group_buy, "YY00PT0000"));

                        realData4 = getDD(datas4, 4);
                        if (realData4.size() != 0) {
                            allDatas.add(new ApplicationPermissionInfoEntity("拓客营销", realData4));
                        }
                        break;

                    // Same as the role 0/1 branch except that the analysis section is left out, so
                    // datas3 holds the marketing items here instead of the analysis items.
                    case 3:
                        datas1.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_main, "GZ00KQ0000"));
                        datas1.add(new PermissionItem("预约", R.drawable.icon_order_list, "GZ00WDYY00"));
                        datas1.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_main, "GZ00HLRZ00"));
                        datas1.add(new PermissionItem("回访", R.drawable.icon_huifang_main, "GZ00HF0000"));
                        datas1.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_main, "GZ00GZZJ00"));
                        realData1 = getDD(datas1, 4);
                        if (realData1.size() != 0) {
                            allDatas.add(new ApplicationPermissionInfoEntity("今日工作", realData1));
                        }
                        //行政管理
                        datas2.add(new PermissionItem("排班", R.drawable.icon_paiban_main, "GZ00PB0000"));
                        datas2.add(new PermissionItem("审批", R.drawable.icon_leave_main, "GZ00QJ0000"));
                        datas2.add(new PermissionItem("分享", R.drawable.icon_share_main, "GZ00FX0000"));
                        if (Local.getUser().isInventoryKeeper())
                            datas2.add(new PermissionItem("库存", R.drawable.icon_stock, "WD00KC0000"));
                        realData2 = getDD(datas2, 4);
                        if (realData2.size() != 0) {
                            allDatas.add(new ApplicationPermissionInfoEntity("行政管理", realData2));
                        }

                        datas3.add(new PermissionItem("红包拓客", R.drawable.icon_redbag, "YY00HBTK00"));
                        datas3.add(new PermissionItem("限时优惠", R.drawable.icon_discout, "YY00XSYH00"));
                        datas3.add(new PermissionItem("拼团", R.drawable.icon_group_buy, "YY00PT0000"));
                        realData3 = getDD(datas3, 4);
                        if (realData3.size() != 0) {
                            allDatas.add(new ApplicationPermissionInfoEntity("拓客营销", realData3));
                        }
                        break;
                }


                break;


            // Unlike user type 1, type 4 always adds the inventory candidate without the inventory
            // keeper check.
            case 4:
                datas1.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_main, "GZ00KQ0000"));
                datas1.add(new PermissionItem("预约", R.drawable.icon_order_list, "GZ00WDYY00"));
                datas1.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_main, "GZ00HLRZ00"));
                datas1.add(new PermissionItem("回访", R.drawable.icon_huifang_main, "GZ00HF0000"));
                datas1.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_main, "GZ00GZZJ00"));
                realData1 = getDD(datas1, 4);
                if (realData1.size() != 0) {
                    allDatas.add(new ApplicationPermissionInfoEntity("今日工作", realData1));
                }
                //行政管理
                datas2.add(new PermissionItem("排班", R.drawable.icon_paiban_main, "GZ00PB0000"));
                datas2.add(new PermissionItem("审批", R.drawable.icon_leave_main, "GZ00QJ0000"));
                datas2.add(new PermissionItem("分享", R.drawable.icon_share_main, "GZ00FX0000"));
                datas2.add(new PermissionItem("库存", R.drawable.icon_stock, "WD00KC0000"));
                realData2 = getDD(datas2, 4);
                if (realData2.size() != 0) {
                    allDatas.add(new ApplicationPermissionInfoEntity("行政管理", realData2));
                }

                //店务分析
                datas3.add(new PermissionItem("综合分析", R.drawable.icon_application_aggregate_analysis, "YY00ZGFX00"));
                datas3.add(new PermissionItem("收支分析", R.drawable.icon_application_inandout_analysis, "YY00SZFX00"));
                datas3.add(new PermissionItem("员工分析", R.drawable.icon_application_employee_analysis, "YY00YGFX00"));
                datas3.add(new PermissionItem("顾客到店", R.drawable.icon_application_customer_shop, "YY00GKDD00"));
                datas3.add(new PermissionItem("顾客产值", R.drawable.icon_application_customer_output, "YY00GKCZ00"));
                datas3.add(new PermissionItem("顾客负债", R.drawable.icon_application_customer_dept, "YY00GKFZ00"));
                datas3.add(new PermissionItem("品项分析", R.drawable.icon_application_productitem_analysis, "YY00PXFX00"));
                datas3.add(new PermissionItem("评价打赏", R.drawable.icon_application_customer_assess, "YY00GKPJ00"));
                realData3 = getDD(datas3, 4);
                if (realData3.size() != 0) {
                    allDatas.add(new ApplicationPermissionInfoEntity("店务分析", realData3));
                }

                datas4.add(new PermissionItem("红包拓客", R.drawable.icon_redbag, "YY00HBTK00"));
                datas4.add(new PermissionItem("限时优惠", R.drawable.icon_discout, "YY00XSYH00"));
                datas4.add(new PermissionItem("拼团", R.drawable.icon_group_buy, "YY00PT0000"));

                realData4 = getDD(datas4, 4);
                if (realData4.size() != 0) {
                    allDatas.add(new ApplicationPermissionInfoEntity("拓客营销", realData4));
                }
                break;
        }
        // For a user type other than 1 or 4 the switch matches nothing and this returns an empty
        // list.
        return allDatas;
    }

    /**
     * Builds at most one section, the common functions group, from every known function icon.
     * getDDN keeps only the items listed in the first FunctionAll function's child list, in that
     * list's order, and pads to 4 columns. getFunction() must hold at least one entry, or get(0)
     * throws IndexOutOfBoundsException.
     */
    public static List<ApplicationPermissionInfoEntity> getMainFunctionData(FunctionAll functionAll) {
        List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
        List<ApplicationPermissionInfoEntity> allDatas = new ArrayList<ApplicationPermissionInfoEntity>();
        datas1.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_s, "GZ00KQ0000"));
        datas1.add(new PermissionItem("预约", R.drawable.icon_order_s, "GZ00WDYY00"));
        datas1.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_s, "GZ00HLRZ00"));
        datas1.add(new PermissionItem("回访", R.drawable.icon_huifang_s, "GZ00HF0000"));
        datas1.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_s, "GZ00GZZJ00"));
        datas1.add(new PermissionItem("评价打赏", R.drawable.icon_work_commit_s, "GZ00PJDS00"));

        datas1.add(new PermissionItem("美容院", R.drawable.icon_beauty_s, "XZ00MRY00"));
        datas1.add(new PermissionItem("家人", R.drawable.icon_employee_s, "XZ00JR0000"));
        datas1.add(new PermissionItem("排班", R.drawable.icon_paiban_s, "XZ00PB0000"));
        datas1.add(new PermissionItem("价目表", R.drawable.icon_jiamubiao_s, "XZ00JMB00"));
        datas1.add(new PermissionItem("审批", R.drawable.icon_leave_s, "XZ00SP0000"));
        datas1.add(new PermissionItem("分享", R.drawable.icon_share_s, "XZ00FX0000"));
        datas1.add(new PermissionItem("库存", R.drawable.icon_stock_s, "XZ00KC0000"));

        datas1.add(new PermissionItem("红包拓客", R.drawable.icon_redbag_s, "YX00HBTK00"));
        datas1.add(new PermissionItem("限时优惠", R.drawable.icon_discout_s, "YX00XSYH00"));
        datas1.add(new PermissionItem("转发有礼", R.drawable.icon_forward_s, "YX00ZFYL00"));
        datas1.add(new PermissionItem("充值营销", R.drawable.icon_application_recharge_s, "YX00CZYX00"));
        datas1.add(new PermissionItem("拼团", R.drawable.icon_group_buy_s, "YX00PT0000"));
        datas1.add(new PermissionItem("开通口碑", R.drawable.icon_koubei_s, "YX00KB0000"));

        datas1.add(new PermissionItem("点评验码", R.drawable.icon_dianping_s, "QBGN00DPYM0000"));
        datas1.add(new PermissionItem("美团验码", R.drawable.icon_meituan_s, "QBGN00MTYM0000"));
        // This catch-all entry exists only in this builder; getFunctionSelData has no such item,
        // so it never shows up in the selection screen.
        datas1.add(new PermissionItem("全部功能", R.drawable.icon_all_function_s, "QBGN00QBGN0000"));

        // getDDN sets isPro on the matched objects from datas1, so the returned items are the same
        // instances that were created above.
        List<PermissionItem> realData1 = getDDN(datas1, functionAll.getFunction().get(0).getChildList(),4);
        // The list is still empty at this point, so inserting at index 0 is the same as appending.
        if (realData1.size() != 0)
            allDatas.add(0, new ApplicationPermissionInfoEntity("常用功能", realData1));

        return allDatas;
    }

    /**
     * Builds the function selection screen: the common group from function 0, then up to three
     * category groups from functions 1 to 3, each filtered by getDDN and padded to 4 columns.
     * getFunction() must hold at least four entries. When isSel is true, common items get status 1
     * and category items get 3 if their name is already in the common group, otherwise 2; when
     * isSel is false every status is 0. isSel must not be null, since getStatus unboxes it.
     */
    public static List<ApplicationPermissionInfoEntity> getFunctionSelData(FunctionAll functionAll, Boolean isSel) {
        List<PermissionItem> datas1 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas2 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas3 = new ArrayList<PermissionItem>();
        List<PermissionItem> datas4 = new ArrayList<PermissionItem>();
        List<ApplicationPermissionInfoEntity> allDatas = new ArrayList<ApplicationPermissionInfoEntity>();
        // A null list makes getStatus return 1 when selecting, so every candidate of the common
        // group is marked selectable.
        datas1.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_s, getStatus(isSel, "考勤", null), "GZ00KQ0000"));
        datas1.add(new PermissionItem("预约", R.drawable.icon_order_s, getStatus(isSel, "预约", null), "GZ00WDYY00"));
        datas1.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_s, getStatus(isSel, "护理日志", null), "GZ00HLRZ00"));
        datas1.add(new PermissionItem("回访", R.drawable.icon_huifang_s, getStatus(isSel, "回访", null), "GZ00HF0000"));
        datas1.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_s, getStatus(isSel, "工作总结", null), "GZ00GZZJ00"));
        datas1.add(new PermissionItem("评价打赏", R.drawable.icon_work_commit_s, getStatus(isSel, "评价打赏", null), "GZ00PJDS00"));

        datas1.add(new PermissionItem("美容院", R.drawable.icon_beauty_s, getStatus(isSel, "美容院", null), "XZ00MRY00"));
        datas1.add(new PermissionItem("家人", R.drawable.icon_employee_s, getStatus(isSel, "家人", null), "XZ00JR0000"));
        datas1.add(new PermissionItem("排班", R.drawable.icon_paiban_s, getStatus(isSel, "排班", null), "XZ00PB0000"));
        datas1.add(new PermissionItem("价目表", R.drawable.icon_jiamubiao_s, getStatus(isSel, "价目表", null), "XZ00JMB00"));
        datas1.add(new PermissionItem("审批", R.drawable.icon_leave_s, getStatus(isSel, "审批", null), "XZ00SP0000"));
        datas1.add(new PermissionItem("分享", R.drawable.icon_share_s, getStatus(isSel, "分享", null), "XZ00FX0000"));
        datas1.add(new PermissionItem("库存", R.drawable.icon_stock_s, getStatus(isSel, "库存", null), "XZ00KC0000"));

        datas1.add(new PermissionItem("红包拓客", R.drawable.icon_redbag_s, getStatus(isSel, "红包拓客", null), "YX00HBTK00"));
        datas1.add(new PermissionItem("限时优惠", R.drawable.icon_discout_s, getStatus(isSel, "限时优惠", null), "YX00XSYH00"));
        datas1.add(new PermissionItem("转发有礼", R.drawable.icon_forward_s, getStatus(isSel, "转发有礼", null), "YX00ZFYL00"));
        datas1.add(new PermissionItem("充值营销", R.drawable.icon_application_recharge_s, getStatus(isSel, "充值营销", null), "YX00CZYX00"));
        datas1.add(new PermissionItem("拼团", R.drawable.icon_group_buy_s, getStatus(isSel, "拼团", null), "YX00PT0000"));
        datas1.add(new PermissionItem("开通口碑", R.drawable.icon_koubei_s, getStatus(isSel, "开通口碑", null), "YX00KB0000"));

        datas1.add(new PermissionItem("点评验码", R.drawable.icon_dianping_s, getStatus(isSel, "点评验码", null), "QBGN00DPYM0000"));
        datas1.add(new PermissionItem("美团验码", R.drawable.icon_meituan_s, getStatus(isSel, "美团验码", null), "QBGN00MTYM0000"));

        // realData1 must be built before the category lists, because their status values are
        // computed against the names it holds.
        List<PermissionItem> realData1 = getDDN(datas1, functionAll.getFunction().get(0).getChildList(),4);
        // Unlike the other groups, the common group is added even when empty, so the result always
        // has at least this one entry at index 0.
        allDatas.add(0, new ApplicationPermissionInfoEntity("常用功能", realData1));

        // These are new objects, separate from datas1, so a category item and its common-group
        // copy can carry different status values.
        datas2.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_s, getStatus(isSel, "考勤", realData1), "GZ00KQ0000"));
        datas2.add(new PermissionItem("预约", R.drawable.icon_order_s, getStatus(isSel, "预约", realData1), "GZ00WDYY00"));
        datas2.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_s, getStatus(isSel, "护理日志", realData1), "GZ00HLRZ00"));
        datas2.add(new PermissionItem("回访", R.drawable.icon_huifang_s, getStatus(isSel, "回访", realData1), "GZ00HF0000"));
        datas2.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_s, getStatus(isSel, "工作总结", realData1), "GZ00GZZJ00"));
        datas2.add(new PermissionItem("评价打赏", R.drawable.icon_work_commit_s, getStatus(isSel, "评价打赏", realData1), "GZ00PJDS00"));
        // Each category is filtered by its own child list, so an item missing from function 1's
        // list is dropped here even if it appears in the common group.
        List<PermissionItem> realData2 = getDDN(datas2, functionAll.getFunction().get(1).getChildList(),4);
        if (realData2.size() != 0)
            allDatas.add(new ApplicationPermissionInfoEntity("今日工作", realData2));

        datas3.add(new PermissionItem("美容院", R.drawable.icon_beauty_s, getStatus(isSel, "美容院", realData1), "XZ00MRY00"));
        datas3.add(new PermissionItem("家人", R.drawable.icon_employee_s, getStatus(isSel, "家人", realData1), "XZ00JR0000"));
        datas3.add(new PermissionItem("排班", R.drawable.icon_paiban_s, getStatus(isSel, "排班", realData1), "XZ00PB0000"));
        datas3.add(new PermissionItem("价目表", R.drawable.icon_jiamubiao_s, getStatus(isSel, "价目表", realData1), "XZ00JMB00"));
        datas3.add(new PermissionItem("审批", R.drawable.icon_leave_s, getStatus(isSel, "审批", realData1), "XZ00SP0000"));
        datas3.add(new PermissionItem("分享", R.drawable.icon_share_s, getStatus(isSel, "分享", realData1), "XZ00FX0000"));
        datas3.add(new PermissionItem("库存", R.drawable.icon_stock_s, getStatus(isSel, "库存", realData1), "XZ00KC0000"));

        List<PermissionItem> realData3 = getDDN(datas3, functionAll.getFunction().get(2).getChildList(),4);
        if (realData3.size() != 0)
            allDatas.add(new ApplicationPermissionInfoEntity("行政管理", realData3));


        datas4.add(new PermissionItem("红包拓客", R.drawable.icon_redbag_s, getStatus(isSel, "红包拓客", realData1), "YX00HBTK00"));
        datas4.add(new PermissionItem("限时优惠", R.drawable.icon_discout_s, getStatus(isSel, "限时优惠", realData1), "YX00XSYH00"));
        datas4.add(new PermissionItem("转发有礼", R.drawable.icon_forward_s, getStatus(isSel, "转发有礼", realData1), "YX00ZFYL00"));
        datas4.add(new PermissionItem("充值营销", R.drawable.icon_application_recharge_s, getStatus(isSel, "充值营销", realData1), "YX00CZYX00"));
        datas4.add(new PermissionItem("拼团", R.drawable.icon_group_buy_s, getStatus(isSel, "拼团", realData1), "YX00PT0000"));
        datas4.add(new PermissionItem("开通口碑", R.drawable.icon_koubei_s, getStatus(isSel, "开通口碑", realData1), "YX00KB0000"));

        datas4.add(new PermissionItem("点评验码", R.drawable.icon_dianping_s, getStatus(isSel, "点评验码", realData1), "QBGN00DPYM0000"));
        datas4.add(new PermissionItem("美团验码", R.drawable.icon_meituan_s, getStatus(isSel, "美团验码", realData1), "QBGN00MTYM0000"));

        // Function 3's child list decides both which marketing and verification items appear and
        // their order.
        List<PermissionItem> realData4 = getDDN(datas4, functionAll.getFunction().get(3).getChildList(),4);
        if (realData4.size() != 0)
            allDatas.add(new ApplicationPermissionInfoEntity("拓客营销", realData4));
        return allDatas;
    }

    /**
     * Filters data1 against the user's shop functions, then pads to a multiple of colums. The
     * result keeps data1's order, holds each kept item at most once, and is empty when shop
     * functions are null or nothing matches. colums must be positive; all callers pass 3 or 4.
     */
    private static List<ApplicationPermissionInfoEntity.PermissionItem> getDD(List<ApplicationPermissionInfoEntity.PermissionItem> data1, int colums) {
        List<ApplicationPermissionInfoEntity.PermissionItem> allData = data1;
        List<ApplicationPermissionInfoEntity.PermissionItem> realData = new ArrayList<PermissionItem>();
        for (PermissionItem permissionItem : allData) {
            // The shop function list is fetched again for each candidate item, and a null list is
            // treated as empty so that no item passes.
            List<PermissionEntity> shopFuncs = Local.getUser().getShopFuncs();
            if (shopFuncs == null) {
                shopFuncs = new ArrayList<>();
            }
            for (PermissionEntity permissionEntity : shopFuncs) {
                // Codes are compared with String.equals, so matching is exact and case-sensitive;
                // the inner break stops at the first match, which prevents duplicate shop entries
                // from adding an item twice.
                if (permissionItem.getCode().equals(permissionEntity.getCode())) {
                    realData.add(permissionItem);
                    break;
                }

            }


        }
        // pad the last row with empty placeholders so it fills all columns
        if (!realData.isEmpty()) {
            // Padding count is colums minus the remainder, e.g. 6 items in 4 columns: 6 % 4 = 2,
            // so 2 placeholders bring it to 8; an exact multiple adds none.
            int dataSize = realData.size();
            if (dataSize % colums != 0) {
                // dataSize is fixed before the loop, so the bound does not shift as placeholders
                // are added.
                for (int indexs = 0; indexs < (colums - dataSize % colums); indexs++) {
                    realData.add(new PermissionItem("", R.drawable.empty_bg, ""));
                }
            }
        }
        // Each call returns a new list, but the kept entries are the same PermissionItem objects
        // passed in, not copies.
        return realData;
    }

    /**
     * Keeps the items named by childListEntities, following that list's order rather than data1's,
     * and sets each kept item's isPro from the child entry, then pads to a multiple of colums. A
     * child code that appears twice adds the same item object twice, and child codes with no
     * matching item are skipped.
     */
    private static List<ApplicationPermissionInfoEntity.PermissionItem> getDDN(List<ApplicationPermissionInfoEntity.PermissionItem> data1, List<FunctionAll.FunctionBean.ChildListBean> childListEntities,int colums) {
        List<FunctionAll.FunctionBean.ChildListBean> allData = childListEntities;
        List<ApplicationPermissionInfoEntity.PermissionItem> realData = new ArrayList<PermissionItem>();
        // The outer loop over the child list is what gives the result the server list's order,
        // e.g. children [B, A] over items [A, B] yield [B, A].
        for (FunctionAll.FunctionBean.ChildListBean childListBean : allData) {
            for (PermissionItem permissionItem : data1) {
                if (permissionItem.getCode().equals(childListBean.getCode())) {
                    // Key level P0 or PF takes the child's S0 paid flag and any other level takes
                    // S1; this changes the caller's item object in place, so the flag stays on it
                    // after this method returns.
                    if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("PF")) permissionItem.setIsPro(childListBean.getS0Pro());
                    else permissionItem.setIsPro(childListBean.getS1Pro());
                    realData.add(permissionItem);
                    break;
                }
            }
        }

        // Same padding rule as getDD, with an exact multiple adding nothing.
        if (!realData.isEmpty()) {
            int dataSize = realData.size();
            if (dataSize % colums != 0) {
                for (int indexs = 0; indexs < (colums - dataSize % colums); indexs++) {
                    PermissionItem permissionItem = new PermissionItem("", R.drawable.empty_bg, "");
                    // Placeholders get isPro 0 explicitly because, unlike status, the isPro field
                    // has no default and would otherwise be null.
                    permissionItem.setIsPro(0);
                    realData.add(permissionItem);
                }
            }
        }
        return realData;
    }

    /**
     * Unpadded filter for the user-center lists: keeps items of data1 whose code matches some shop
     * function code, in data1's order, each at most once. A null shop function list yields an
     * empty result, which initDatas then leaves out.
     */
    private static List<ApplicationPermissionInfoEntity.PermissionItem> getDD(List<ApplicationPermissionInfoEntity.PermissionItem> data1) {

        List<ApplicationPermissionInfoEntity.PermissionItem> realData = new ArrayList<PermissionItem>();
        // Unlike the padded getDD, the shop function list is read once before the loop.
        List<PermissionEntity> allData = Local.getUser().getShopFuncs();
        if (allData == null) {
            allData = new ArrayList<>();
        }
        for (PermissionItem permissionItem : data1) {
            for (PermissionEntity permissionEntity : allData) {
                if (permissionItem.getCode().equals(permissionEntity.getCode())) {
                    realData.add(permissionItem);
                    break;
                }
            }
        }
        return realData;

    }

    /**
     * Maps selection state to an item status code: 0 when not selecting, 1 when selecting with no
     * reference list, and otherwise 3 or 2 depending on whether name appears among the reference
     * items' names. For example, isSel true, name 排班 and a common list containing 排班 gives 3.
     */
    private static Integer getStatus(Boolean isSel, String name, List<PermissionItem> datas) {
        Integer status = 0;
        // Auto-unboxing means a null isSel throws NullPointerException here.
        if (isSel) {
            // A null list marks a common-group candidate; a non-null list, even an empty one,
            // means a category item, which gets 2 or 3.
            if (datas == null) {
                status = 1;
            } else {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    list.add(datas.get(i).getName());
                }
                // Matching is by display name rather than code, so a common-group item with the
                // same label but a different code (e.g. GZ00KQ0000 and XZ00 codes differ by group)
                // still counts as present.
                if (list.contains(name)) {
                    status = 3;
                } else status = 2;
            }
        }
        return status;
    }


    /**
     * One grid cell: a label, drawable resource id and permission code, plus optional status,
     * typeId and paid flag. Padding cells use blank name and code with the empty_bg drawable.
     */
    public static class PermissionItem {

        public PermissionItem() {
        }

        /**
         * Used by getFunctionSelData, where status comes from getStatus.
         */
        public PermissionItem(String name, int resId, int status, String code) {
            this.name = name;
            this.resId = resId;
            this.status = status;
            this.code = code;
        }

        /**
         * Leaves status at 0 and typeId and isPro null.
         */
        public PermissionItem(String name, int resId, String code) {
            this.name = name;
            this.resId = resId;
            this.code = code;
        }

        /**
         * Used for user-center items, where typeId holds a USER_CENTER_* constant.
         */
        public PermissionItem(String name, int resId, String code, int typeId) {
            this.name = name;
            this.resId = resId;
            this.code = code;
            this.typeId = typeId;
        }

        private String name;
        private String info;
        private String showTag;
        /**
         * Compared by exact String.equals against shop function codes in getDD and child codes in
         * getDDN; it must be non-null for any candidate item, or the filters throw.
         */
        private String code;
        /**
         * Android drawable resource id from R.drawable.
         */
        private int resId;
        private Integer status = 0; //  0 : none  1 : selectable  2 : not in common list , 3 : in common list
        /**
         * Nullable: only the four-argument constructor or setTypeId set it, so items from the
         * other constructors return null.
         */
        private Integer typeId;
        private Integer isPro;// 1收费/0免费

        public Integer getIsPro() {
            return isPro;
        }

        public void setIsPro(Integer isPro) {
            this.isPro = isPro;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getTypeId() {
            return typeId;
        }

        public void setTypeId(Integer typeId) {
            this.typeId = typeId;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getShowTag() {
            return showTag;
        }

        public void setShowTag(String showTag) {
            this.showTag = showTag;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }


}
