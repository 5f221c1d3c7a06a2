/*
 * Lists every app function in groups, lets the user edit the first group of common functions, and
 * opens the page behind a tapped function. getAllFunction loads a FunctionAll, and its success
 * callback builds the adapter through setGroupList. From then on the functionAll field is the
 * single source: each change rebuilds list from it with
 * ApplicationPermissionInfoEntity.getFunctionSelData. The right title action toggles isSel between
 * browse and manage mode and saves group 0 to the server when leaving manage mode. In browse mode
 * itemClick routes by function code to an activity, recording an analytics event first for many
 * codes.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponListActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeListActivity;
import com.raltavan.raltavan.activity.arrangework.ArrangeWorkActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.leave.LeaveListActivity;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.activity.todo.BossTodoListActivity;
import com.raltavan.raltavan.adapter.FunctionSelAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.FunctionAll;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.service.FunctionService;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FunctionSelActivity extends BaseAc implements FunctionSelAdapter.OnItemClick, FunctionSelAdapter.OnItemRightClick {

    /**
     * Sent as the "intotype" extra by several cases below.
     */
    public static final int INTO_TYPE = 201;
    private FunctionSelAdapter adapter;
    private List<ApplicationPermissionInfoEntity> list;
    /**
     * false means browse mode. true means manage mode, where taps edit group 0 instead of opening
     * pages.
     */
    private Boolean isSel = false;
    /**
     * Starts as an empty placeholder and is replaced by the server result; list and the adapter's
     * data are always rebuilt from it.
     */
    private FunctionAll functionAll = new FunctionAll();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("全部功能");
        setRightText("管理");
        getAllFunction();
    }

    /**
     * The adapter is created only here, after the function list has loaded. onRightClick does
     * nothing until it exists.
     */
    private void setGroupList(){
        // Clicks index both list and functionAll.getFunction() with the same groupPosition, so the
        // view model is relied on to keep group positions aligned with functionAll.
        list = ApplicationPermissionInfoEntity.getFunctionSelData(functionAll, isSel);
        adapter = new FunctionSelAdapter(this);
        adapter.setData(list);
        adapter.setOnItemClick(this);
        adapter.setOnItemRightClick(this);
        aq.id(R.id.group_list).adapter(adapter);
    }

    @Override
    public void onRightClick(){
        super.onRightClick();
        if(adapter == null){
            return;
        }
        // The save starts before the flip, but its callback runs later. By then isSel is already
        // false, so the callback rebuilds the list in browse mode.
        if(isSel){
            updateFunction();
        }
        // Example: on the first tap false becomes true, so the label reads "完成" and manage rows
        // are shown. The next tap saves group 0, sets false and shows "管理" again.
        isSel = !isSel;
        setRightText(isSel?"完成":"管理");
        list = ApplicationPermissionInfoEntity.getFunctionSelData(functionAll, isSel);
        adapter.setSel(isSel);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void itemClick(String code, Integer isPro, int groupPosition, int itemPosition) {
        if(isSel){
            // 常用功能删除
            if(groupPosition == 0){
                // Positions at or beyond group 0's child count are ignored.
                if(itemPosition < functionAll.getFunction().get(0).getChildList().size()){
                    functionAll.getFunction().get(0).getChildList().remove(itemPosition);
                    list = ApplicationPermissionInfoEntity.getFunctionSelData(functionAll, isSel);
                    adapter.setData(list);
                }
            // 其他添加
            } else {
                if(list.get(groupPosition).getItems().get(itemPosition).getStatus() == 2){
                    // Appends a reference to the same child object held in the other group, so
                    // both groups share it.
                    functionAll.getFunction().get(0).getChildList().add(functionAll.getFunction().get(groupPosition).getChildList().get(itemPosition));
                    list = ApplicationPermissionInfoEntity.getFunctionSelData(functionAll, isSel);
                    adapter.setData(list);
                }
            }
        } else {
            // In browse mode a null code does nothing.
            if (code != null) {
                // An isPro value of 1 opens an upgrade page instead of the function. Key level
                // "PF" picks SfUpdateVersionActivity, and any other level picks
                // AccountUpgradeActivity.
                if(isPro == 1){
                    if(Local.getKeySLevel().equals("PF")){
                        GoPageUtil.goPage(FunctionSelActivity.this, SfUpdateVersionActivity.class);
                    }else{
                        GoPageUtil.goPage(FunctionSelActivity.this, AccountUpgradeActivity.class);
                    }
                    UIUtils.anim2Left(this);
                } else {
                    // This bundle is shared by the cases that only put "flag" or "intotype"; cases
                    // that need other extras build their own Bundle.
                    Bundle bundle = new Bundle();
                    UserDetail user = Local.getUser();
                    switch (code) {
                        // 评价打赏
                        case "GZ00PJDS00":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKePingJia);
                            Bundle evaluateBundle = new Bundle();
                            evaluateBundle.putInt("first", 1);
                            GoPageUtil.goPage(FunctionSelActivity.this, EvaluateNewMainActivity.class, evaluateBundle);
                            UIUtils.anim2Left(this);
                            break;
                        case "YX00PT0000":
                            break;
                        // 预约考勤
                        case "GZ00KQ0000":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_KaoQin);
                            // Flag 105 here and flags 102–104 through gotoByRole all open
                            // BossTodoListActivity, each with its value under "flag".
                            bundle.putInt("flag", 105);
                            GoPageUtil.goPage(FunctionSelActivity.this, BossTodoListActivity.class, bundle);

                            UIUtils.anim2Left(this);
                            break;
                        // 预约我的
                        case "GZ00WDYY00":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_WoDiYuYue);

                            Bundle bookingbundle = new Bundle();
                            bookingbundle.putBoolean("isBoss", true);
                            bookingbundle.putInt("flag", 101);
                            GoPageUtil.goPage(FunctionSelActivity.this, BossOrderListActivity.class, bookingbundle);
                            UIUtils.anim2Left(this);
                            break;
                        // 护理日志
                        case "GZ00HLRZ00":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_HuLiRiZhi);
                            gotoByRole(102);
                            break;
                        // 回访
                        case "GZ00HF0000":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_HuiFang);
                            gotoByRole(103);
                            break;
                        // 工作总结
                        case "GZ00GZZJ00":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_RiZhi);
                            gotoByRole(104);
                            break;
                        // 分享
                        case "XZ00FX0000":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_FenXiang);
                            FeedListType.toFeedListPage(FunctionSelActivity.this, 1, 10, null);
                            break;
                        // 嘉人
                        case "XZ00JR0000":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);
                            GoPageUtil.goPage(FunctionSelActivity.this, EmployeeListNewActivity.class);
                            UIUtils.anim2Left(this);
                            break;
                        // 美容院
                        case "XZ00MRY00":
                            GoPageUtil.goPage(FunctionSelActivity.this, BeautySalonActivity.class);
                            break;
                        // 排班
                        case "XZ00PB0000":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_PaiBan);
                            user.getDutyStatus();
                            GoPageUtil.goPage(FunctionSelActivity.this, ArrangeWorkActivity.class);
                            UIUtils.anim2Left(this);
                            break;
                        // 加码闭
                        case "XZ00JMB00":
                            GoPageUtil.goPage(FunctionSelActivity.this, ProjectProductSettingActivity.class);
                            UIUtils.anim2Left(this);

                            break;
                        case "XZ00SP0000":
                            //请假
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().GongZuo_QingJia);
                            Bundle leavebundle = new Bundle();
                            leavebundle.putInt("type", 1);

                            GoPageUtil.goPage(FunctionSelActivity.this, LeaveListActivity.class, leavebundle);
                            break;
                        case "XZ00KC0000":
                            //库存管理
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().WoDi_KuCun);
                            // Stock management opens only after the stock info request succeeds;
                            // see initStockInfo.
                            initStockInfo();
                            break;
                        case "YX00ZFYL00":
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ZhuanFaYouLi);
                            // The cases that open card coupons, recharge, deals and coupon types
                            // all pass INTO_TYPE under "intotype".
                            bundle.putInt("intotype", INTO_TYPE);
                            GoPageUtil.goPage(FunctionSelActivity.this, CardCouponListActivity.class, bundle);
                            UIUtils.anim2Left(this);
                            break;
                        case "YX00CZYX00":
                            //会员充值

                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ChongZhiYingXiao);
                            bundle.putInt("intotype", INTO_TYPE);
                            GoPageUtil.goPage(FunctionSelActivity.this, RechargeListActivity.class, bundle);
                            UIUtils.anim2Left(this);
                            break;
                        case "YX00XSYH00":
                            //限时优惠
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_XianShiYouHui);
                            // With no stored user the tap does nothing beyond the analytics event
                            // already sent.
                            if (Local.getUser() != null) {
                                bundle.putInt("intotype", INTO_TYPE);
                                GoPageUtil.goPage(FunctionSelActivity.this, DealListActivity.class, bundle);
                                UIUtils.anim2Left(this);
                            }
                            break;
                        case "YX00HBTK00":
                            //美业拓客
                            MobclickAgent.onEvent(FunctionSelActivity.this, UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_HongBaoTuoKe);

                            if (Local.getUser() != null) {
                                bundle.putInt("intotype", INTO_TYPE);
                                GoPageUtil.goPage(FunctionSelActivity.this, CouponTypeListActivity.class, bundle);
                                UIUtils.anim2Left(this);
                            }
                            break;
                        // These codes, and any code not listed above, fall through to default and
                        // do nothing.
                        case "YX00KB0000":
                        case "QBGN00DPYM0000":
                        case "QBGN00MTYM0000":
                        default:
                            break;

                    }
                }

            }
        }
    }

    @Override
    public void itemRightClick(int groupPosition, int itemPosition) {
        if(isSel) {
            if (groupPosition == 0) {
                if (itemPosition < functionAll.getFunction().get(0).getChildList().size()) {
                    functionAll.getFunction().get(0).getChildList().remove(itemPosition);
                    list = ApplicationPermissionInfoEntity.getFunctionSelData(functionAll, isSel);
                    adapter.setData(list);
                }
            } else {
                if (list.get(groupPosition).getItems().get(itemPosition).getStatus() == 2) {
                    functionAll.getFunction().get(0).getChildList().add(functionAll.getFunction().get(groupPosition).getChildList().get(itemPosition));
                    list = ApplicationPermissionInfoEntity.getFunctionSelData(functionAll, isSel);
                    adapter.setData(list);
                }
            }
        }
    }

    /**
     * Shared route for the nursing log, follow-up and work summary entries; type is passed on
     * unchanged as "flag".
     */
    private void gotoByRole(int type){
        Bundle bundle = new Bundle();
        bundle.putInt("flag",type);
        GoPageUtil.goPage(FunctionSelActivity.this, BossTodoListActivity.class, bundle);
        UIUtils.anim2Left(this);
    }

    /**
     * Fetches stock info before opening StockManageActivity, so the page starts with the inventory
     * and both shop flags as extras.
     */
    private void initStockInfo() {
        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getStockInfo();
            }

            @Override
            public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                // Every callback here treats code 0 as success and anything else as failure,
                // which is shown as a toast.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    // The inventory is serialized to JSON so it can travel as a single String
                    // extra.
                    bundle.putString("StockInfo", JsonUtil.toJson(object.getInventory()));
                    bundle.putBoolean("isMultipleShop", object.isMultipleShop());
                    bundle.putBoolean("isShowDiaoKu", object.isShowDiaoKu());
                    GoPageUtil.goPage(FunctionSelActivity.this, StockManageActivity.class, bundle);
                    UIUtils.anim2Left(FunctionSelActivity.this);
                } else {
                    UIUtils.showToast(FunctionSelActivity.this, "初始化库存信息错误，稍后重试！");
                }
            }
        });
    }
    /**
     * Sends only group 0's children as JSON, along with the current user's company and clerk
     * codes. On failure the edits made in manage mode remain in functionAll, even though the
     * server did not accept them.
     */
    private void updateFunction() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FunctionService.getInstance().updateCompanyDefualtFunctionList(Local.getUser().getCompanyCode(),
                        Local.getUser().getClerkCode(),
                        JsonUtil.toJson(functionAll.getFunction().get(0).getChildList())
                        );
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    // Rebuilt with isSel as it is when the response arrives, which is normally
                    // false after onRightClick's flip.
                    list = ApplicationPermissionInfoEntity.getFunctionSelData(functionAll, isSel);
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                } else {
                    UIUtils.showToast(FunctionSelActivity.this, "常用功能列表修改失败，稍后重试！");
                }
            }
        });

    }

    /**
     * Called once from initViews. No retry happens here, so after a failure the function list
     * stays empty until the activity is opened again.
     */
    private void getAllFunction() {
        aq.action(new Action<FunctionAll>() {
            @Override
            public FunctionAll action() {
                return FunctionService.getInstance().getAllFunctionList(
                        Local.getUser().getCompanyCode(),
                        Local.getUser().getClerkCode()
                );
            }

            @Override
            public void callback(int code, String url, FunctionAll object, AjaxStatus status) {
                if (code == 0) {
                    // Replaces the empty placeholder before setGroupList reads it.
                    functionAll = object;
                    setGroupList();
                } else {
                    UIUtils.showToast(FunctionSelActivity.this, "功能列表获取失败，稍后重试！");
                }
            }
        });

    }
}
