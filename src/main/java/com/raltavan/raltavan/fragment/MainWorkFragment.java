/*
 * Drives the work tab: a list of feature entries under a statistics header, plus the navigation
 * that each entry or header area triggers. initViews fills the adapter from
 * ApplicationPermissionInfoEntity.getMainWorkData(), attaches the inflated header, sets up
 * pull-to-refresh and derives clerkType. onResume and each pull-down start two aq.action requests.
 * One writes the header figures through headAQ; the other fetches reminder counts and passes them
 * to the adapter, a red dot view and an EventBus RedPointEvent. itemClick switches on the entry's
 * code string, records an analytics event for most codes and opens the matching activity, and
 * several codes choose the target by user type and Local.getChageRole().
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.analyze.BossTotalAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ClerkAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.CustomerAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.CustomerComeShopActivity;
import com.raltavan.raltavan.activity.analyze.CustomerComeShopDetailActivity;
import com.raltavan.raltavan.activity.analyze.CustomerDebtActivity;
import com.raltavan.raltavan.activity.analyze.InAndOutAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ManagerTotalAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ProductAnalyzeActivity;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponListActivity;
import com.raltavan.raltavan.activity.application.evaluation.EvaluateMainActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeListActivity;
import com.raltavan.raltavan.activity.arrangework.ArrangeWorkActivity;
import com.raltavan.raltavan.activity.arrangework.EditBeautyMonthArrangeActivity;
import com.raltavan.raltavan.activity.attendance.AttendanceActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.groupbuy.GroupBuyListActivity;
import com.raltavan.raltavan.activity.leave.LeaveListActivity;
import com.raltavan.raltavan.activity.message.MessageMainActivity;
import com.raltavan.raltavan.activity.order.BeauticianOrderListActivity;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.activity.todo.BeauticianTodoActivity;
import com.raltavan.raltavan.activity.todo.BossTodoListActivity;
import com.raltavan.raltavan.activity.todo.ManagerTodoListActivity;
import com.raltavan.raltavan.adapter.MainWorkAdapter;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.event.NetWorkChangeEvent;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.model.Analyze;
import com.raltavan.raltavan.model.RedPoint;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 各项功能列表集合
 */
public class MainWorkFragment extends BaseFragment implements MainWorkAdapter.OnItemClick,View.OnClickListener {

	/**
	 * Header view inflated in setGroupList; the parameter of the same name in onClick shadows it.
	 */
	private View view;
	/**
	 * Created in setGroupList and later updated by the reminder callback, so setGroupList has to
	 * run before a reminder result is applied.
	 */
	private MainWorkAdapter adapter;

	/**
	 * Passed under the "intotype" extra to the recharge, card coupon, coupon type and deal list
	 * pages opened from itemClick.
	 */
	public static final int INTO_TYPE = 0xc9;

	/**
	 * Query helper bound to the header view rather than the fragment root, so the statistics ids
	 * are looked up inside the header.
	 */
	private AQ headAQ;

	/**
	 * Kept as a field so onEventMainThread can switch pull-down on and off as the network state
	 * changes.
	 */
	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Role tag sent with every reminder request; it stays null until getClerkType has run.
	 */
	private String clerkType;


	@Override
	public int initInflateView() {
		return R.layout.fragment_main_work;
	}


	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		// Builds the list and header, wires up refresh, then derives clerkType, which must exist
		// before doLoadMainWordMessage runs because both of its request branches pass it.
		setGroupList();
		InitPullView();
		getClerkType();
		return v;
	}
	/**
	 * Inventory keeper is checked last and wins. A type 4 user who is also an inventory keeper
	 * gets "KUGUAN", not "YUANZHANG", and any other non-keeper gets an empty string.
	 */
	private void getClerkType(){
		if(Local.getUser().getUserType() == 4){
			clerkType = "YUANZHANG";
		}else{
			clerkType = "";
		}
		if(Local.getUser().isInventoryKeeper()){
			clerkType = "KUGUAN";
		}
	}

	/**
	 * Fills the adapter, attaches the header and shows or hides the header's customer-visit area
	 * by role.
	 */
	private void setGroupList() {
		List<ApplicationPermissionInfoEntity> list = ApplicationPermissionInfoEntity.getMainWorkData();
		adapter = new MainWorkAdapter(getActivity());
		adapter.setData(list);
		adapter.setOnItemClick(this);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.home_head_layout, null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.achievement_relative);
		linearLayout.setOnClickListener(this);
		// The header is added before the adapter is set because older ListView versions throw if
		// addHeaderView follows setAdapter.
		aq.id(R.id.group_list_view).getListView().addHeaderView(view);
		aq.id(R.id.group_list_view).adapter(adapter);
		// The load-more footer stays hidden because this list never pages.
		aq.id(R.id.loadmore_view).gone();
		headAQ = new AQ(view);
		headAQ.id(R.id.linear_layout).clicked(this);
		// Role 3 hides the customer-visit area of the header; onClick separately ignores taps on
		// it for user type 1 in role 3.
		if(Local.getChageRole() == 3){
			headAQ.id(R.id.linear_layout).gone();
		}else{
			headAQ.id(R.id.linear_layout).visible();
		}
	}


	/*初始化下拉刷新界面*/
	private void InitPullView(){
		pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.pull_main_work).getView();
		// Pull-down only; pull-up is disabled, which is why onLoadMore is empty.
		pullToRefreshLayout.setPullDownEnable(true);
		pullToRefreshLayout.setPullUpEnable(false);
		pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				doLoadMainWorkStatistics();
				doLoadMainWordMessage();
				// The refresh is marked finished right after the two requests start, so the
				// indicator closes without waiting for their callbacks; the header and red dots
				// change when each callback arrives.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				aq.id(R.id.loadmore_view).gone();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
	}

	@Override
	protected void onRightClick(View v) {
		Bundle b = new Bundle();
		b.putInt("feedType",4);
		GoPageUtil.goPage(getActivity(),MessageMainActivity.class,b);
		UIUtils.anim2Left(getActivity());
	}

	/**
	 *  请求主工作页面的业绩，好卡，新增顾客数，消耗次数，服务顾客人次，服务顾客人数
	 */

	private void doLoadMainWorkStatistics(){
		// action() produces the result and callback receives it with a status code. Only code 0
		// updates the header, so a failed request leaves the figures already shown.
		aq.action(new Action<Analyze>() {
			@Override
			public Analyze action() {
				return FeedService.getInstance().getMainWorkStatistics();
			}
			@Override
			public void callback(int code, String url, Analyze object, AjaxStatus status) {
				if (code == 0) {
					// Achievement and haoka are formatted as money through textMoneyByYuan; the
					// four count fields go through Strings.text.
					headAQ.id(R.id.achievement_main_text).text(Strings.textMoneyByYuan(object.getAchievement()));
					headAQ.id(R.id.haoka_main_text).text(Strings.textMoneyByYuan(object.getHaoka()));
					headAQ.id(R.id.customer_number_text_view).text(Strings.text(object.getPersonNum()));
					headAQ.id(R.id.new_customer_number_text_view).text(Strings.text(object.getGuestNum()));
					headAQ.id(R.id.service_times_text_view).text(Strings.text(object.getServiceNum()));
					headAQ.id(R.id.customer_times_number_text_view).text(Strings.text(object.getPersonTimes()));
				}
			}
		});
	}


	/**
	 * Turns a map value that may be missing into a string: a key absent from the stored JSON
	 * yields "", and any other value yields its toString().
	 */
	private String setDateString(Object  object){
		return object != null ? object.toString() :"";
	}

	/**
	 * 获取红点提醒，未处理订单
	 */

	private void doLoadMainWordMessage(){
		aq.action(new Action<RedPoint>() {
			@Override
			public RedPoint action() {
				RedPoint redPoint;
				// Reminder state is stored per login name as a JSON string. When it is present,
				// its value for each known code is sent with the request; otherwise every code is
				// sent as an empty string.
				String dataString = Local.getRedPointStringData(Local.getLoginName());
				if(!Strings.isNull(dataString)){
					Map<String,Object> map = JsonUtil.jsonToHashMap(dataString);
					// Arguments are positional, so the code order here and the empty strings in
					// the else branch must both follow getMainWorkMessage's parameter order, with
					// clerkType eighth in each.
					redPoint = FeedService.getInstance().getMainWorkMessage(
							setDateString(map.get("GZ00FX0000")),
							setDateString(map.get("GZ00HLRZ00")),
							setDateString(map.get("GZ00TX0000")),
							setDateString(map.get("GZ00HF0000")),
							setDateString(map.get("GZ00GZZJ00")),
							setDateString(map.get("GZ00DW0000")),
							setDateString(map.get("GZ00CC0000")),
							clerkType,
							setDateString(map.get("GZ00DT0000")),
							setDateString(map.get("GZ00GG0000")),
							setDateString(map.get("GZ0MYB0000")));
				}else{
					redPoint = FeedService.getInstance().getMainWorkMessage("","","","","","","",clerkType,"","","");
				}
				return redPoint;
			}
			@Override
			public void callback(int code, String url, RedPoint object, AjaxStatus status) {
				if (code == 0 && object != null) {
					// The remind count is broadcast under "GZ00" for other listeners, separately
					// from the red dot below.
					EventBus.getDefault().post(new RedPointEvent("GZ00", object.getRemindNum()));
					// Seven counters decide the red dot, and remindNum is not part of the sum. For
					// example, an alarm count of 2 with all others 0 gives 2 and shows the dot,
					// while all zeros hides it.
					int totle = object.getAlarmNum() + object.getNewShopkeepingNum() + object.getInventoryNum() + object.getSystemNum() + object.getGonggaoNum() + object.getMybNum() + object.getHuodongNum();
					if(totle == 0){
						aq.id(R.id.red_point).gone();
					}else{
						aq.id(R.id.red_point).visible();
					}
					// The adapter receives the whole RedPoint so each entry can pick its own
					// count, then the list redraws.
					adapter.setRedPoint(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both loads repeat on every resume, so figures and badges are refreshed after returning
		// from any page opened here.
		doLoadMainWorkStatistics();
		doLoadMainWordMessage();
	}

	/**
	 * EventBus main-thread handler. While offline the warning bar shows and pull-down is disabled,
	 * so no manual refresh can start; reconnecting reverses both.
	 */
	public void onEventMainThread(NetWorkChangeEvent event) {
		if(event.isNoNet){
			aq.id(R.id.net_warring_linear_layout).visible();
			pullToRefreshLayout.setPullDownEnable(false);
		}else{
			aq.id(R.id.net_warring_linear_layout).gone();
			pullToRefreshLayout.setPullDownEnable(true);
		}

	}

	/**
	 *  美业待办列表和我的预约列表、护理日志
	 * @param flag      101：预约列表标识符，102：护理日志标识符，103：回访标识符，104：工作总结标识符
	 */

	private void  gotoByRole(int flag){
		// User type 4 always goes to BossTodoListActivity with the flag. Other users go to
		// ManagerTodoListActivity in role 1. In other roles, flag 104 opens the feed list page
		// with an upward transition and the remaining flags open BeauticianTodoActivity with
		// isWrite set. Example: user type 2, role 3, flag 102 lands on BeauticianTodoActivity with
		// flag 102 and isWrite true.
		Bundle b = new Bundle();
		b.putInt("flag",flag);
		if(!Local.getUser().getUserType().equals(4)){
			int role =  Local.getChageRole();
			if(role == 1){
				GoPageUtil.goPage(getActivity(),ManagerTodoListActivity.class,b);
				UIUtils.anim2Left(getActivity());
			}else{
				if(flag == 104){
					FeedListType.toFeedListPage(getActivity(),3,10,null);
					UIUtils.anim2Up(getActivity());
				}else{
					b.putBoolean("isWrite",true);
					GoPageUtil.goPage(getActivity(),BeauticianTodoActivity.class,b);
					UIUtils.anim2Left(getActivity());
				}
			}
		}else{
			GoPageUtil.goPage(getActivity(),BossTodoListActivity.class,b);
			UIUtils.anim2Left(getActivity());
		}

	}

	/**
	 * Navigation to stock management waits for the stock request. On code 0 the inventory is
	 * serialized to JSON and passed with the two shop flags; any other code shows a toast and
	 * stays on this page.
	 */
	private void initStockInfo(){
		aq.action(new Action<StockDetail>() {
			@Override
			public StockDetail action() {
				return StockService.getInstance().getStockInfo();
			}
			@Override
			public void callback(int code, String url, StockDetail object, AjaxStatus status) {
				if(code == 0){
					Bundle bundle = new Bundle();
					//将后台返回的库存信息传回库存管理页面
					bundle.putString("StockInfo", JsonUtil.toJson(object.getInventory()));
					bundle.putBoolean("isMultipleShop", object.isMultipleShop());
					bundle.putBoolean("isShowDiaoKu", object.isShowDiaoKu());
					GoPageUtil.goPage(getActivity(), StockManageActivity.class, bundle);
					UIUtils.anim2Left(getActivity());
				}else{
					//如果返回错误，则显示提示错误
					UIUtils.showToast(getActivity(), "初始化库存信息错误，稍后重试！");
				}
			}
		});
	}

	@Override
	public void itemClick(String flag) {
		// A null code does nothing, and codes with no matching case also do nothing. The bundle b
		// is shared by the cases that need no extra state.
		if(flag != null){
			Bundle b = new Bundle();
			UserDetail user = Local.getUser();
			switch (flag){
				case "GZ00FX0000":
					/**
					 * 分享的点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_FenXiang);
					FeedListType.toFeedListPage(getActivity(),1,10,null);
					break;
				case "GZ00HLRZ00":
					/**
					 * 护理日志的点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuLiRiZhi);
					gotoByRole(102);
					break;
				case "GZ00HF0000":
					/**
					 * 回访的点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuiFang);
					gotoByRole(103);
					break;
				case "GZ00GZZJ00":
					/**
					 * 工作总结点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_RiZhi);
					gotoByRole(104);
					break;
				case "GZ00WDYY00":
					/**
					 * 预约的点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_WoDiYuYue);
					// Booking uses its own bundle, and every branch sets flag 101. Role 1
					// managers, other non-type-4 users and type 4 users each get a different
					// target and a different boolean naming their view.
					Bundle b3 = new Bundle();
					if(!user.getUserType().equals(4)){
						int role =  Local.getChageRole();
						if(role == 1){
							b3.putBoolean("isManager",true);
							b3.putInt("flag",101);
							GoPageUtil.goPage(getActivity(),ManagerTodoListActivity.class,b3);
							UIUtils.anim2Left(getActivity());
						}else{
							b3.putBoolean("isBeautician",true);
							b3.putInt("flag",101);
							GoPageUtil.goPage(getActivity(),BeauticianOrderListActivity.class,b3);
							UIUtils.anim2Left(getActivity());
						}
					}else{
						b3.putBoolean("isBoss",true);
						b3.putInt("flag",101);
						GoPageUtil.goPage(getActivity(),BossTodoListActivity.class,b3);
						UIUtils.anim2Left(getActivity());
					}
					break;
				case "GZ00PB0000":
					/**
					 * 排班点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_PaiBan);
					// Non-type-4 users need dutyStatus "NORMAL" for scheduling, and otherwise only
					// see a toast. Role 3 then edits its own month schedule, while other roles
					// open ArrangeWorkActivity. Type 4 users skip the status check.
					String value = user.getDutyStatus();
					if(!user.getUserType().equals(4)){
						int role =  Local.getChageRole();
						Bundle bundle = new Bundle();
						if("NORMAL".equals(value)){
							if (role == 3) {
								bundle.putBoolean("isBeautician",true);
								GoPageUtil.goPage(getActivity(), EditBeautyMonthArrangeActivity.class, bundle);
								UIUtils.anim2Left(getActivity());
								// Returning here leaves itemClick entirely; nothing follows the
								// switch, so it has the same effect as break.
								return;
							}
							GoPageUtil.goPage(getActivity(), ArrangeWorkActivity.class);
							UIUtils.anim2Left(getActivity());
						}else{
							UIUtils.showToast(getActivity(),"您还没有开启排班功能哦~");
						}
					}else{
						GoPageUtil.goPage(getActivity(), ArrangeWorkActivity.class);
						UIUtils.anim2Left(getActivity());
					}
					break;
				case "GZ00KQ0000":
					/**
					 * 考勤点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_KaoQin);
					// Non-type-4 users open attendance with details shown, while type 4 reaches it
					// through BossTodoListActivity with flag 105.
					if(!Local.getUser().getUserType().equals(4)){
						b.putBoolean("isShowInfo",true);
						GoPageUtil.goPage(getActivity(), AttendanceActivity.class, b);
					}else{
						b.putInt("flag",105);
						GoPageUtil.goPage(getActivity(),BossTodoListActivity.class,b);
					}
					UIUtils.anim2Left(getActivity());
					break;
				case "GZ00QJ0000":
					/**
					 * 请假点击处理
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_QingJia);
					Bundle bundle1 = new Bundle();
					// The leave list opens with type 1 and, unlike most entries, no transition
					// animation.
					bundle1.putInt("type",1);
					GoPageUtil.goPage(getActivity(), LeaveListActivity.class, bundle1);
					break;
				case "WD00KC0000":
					/**
					 * 库存管理
					 */
					MobclickAgent.onEvent(getActivity(),UmengUtil.getUmengUtilInstacnce().WoDi_KuCun);
					// Does not navigate directly; initStockInfo opens the page only after its
					// request succeeds.
					initStockInfo();
					break;
				case "YY00CZYX00":
					/**
					 * 充值营销
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ChongZhiYingXiao);
					// The recharge, forwarding-gift, red-envelope and discount entries all pass
					// intotype set to INTO_TYPE in the shared bundle.
					b.putInt("intotype", INTO_TYPE);
					GoPageUtil.goPage(getActivity(),RechargeListActivity.class,b);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00ZFYL00":
					/**
					 * 转发有礼
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ZhuanFaYouLi);
					b.putInt("intotype", INTO_TYPE);
					GoPageUtil.goPage(getActivity(), CardCouponListActivity.class, b);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00HBTK00":
					/**
					 * 红包拓客
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_HongBaoTuoKe);
					if(Local.getUser() != null){
						b.putInt("intotype", INTO_TYPE);
						GoPageUtil.goPage(getActivity(), CouponTypeListActivity.class, b);
						UIUtils.anim2Left(getActivity());
					}
					break;
				case "YY00XSYH00":
					/**
					 * 限时优惠打折
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_XianShiYouHui);
					if(Local.getUser() != null){
						b.putInt("intotype", INTO_TYPE);
						GoPageUtil.goPage(getActivity(), DealListActivity.class, b);
						UIUtils.anim2Left(getActivity());
					}
					break;
				case "YY00MRZS00":
					/**
					 * 美容知识
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_MeiRongZhiShi);
					if(Local.getUser() != null){
						// The article URL carries the company code and login token as query
						// parameters; the web view gets type 101 and a fixed title.
						String url = Strings.ToBeDemonstrationH5New("/jy/article?companyCode=" + Local.getUser().getCompanyCode()+"&token="+Local.getUser().getToken());
						b.putString("url", url);
						b.putInt("type", 101);
						b.putString("title","美容知识");
						GoPageUtil.goPage(getActivity(), AcWebView.class, b);
					}
					break;
				case "YY00TKFA00":
					/**
					 * 拓客方案
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_TuoKeFangAn);
					// This entry and the two after it open web pages through openByGet with type
					// 101; the two that follow append the login token to their paths.
					AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5(Config.TUOKE_PATH),101);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00MRSP00":
					/**
					 * 美容视频
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_MeiRongShiPin);
					AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5New(Config.BANGJUNSP_PATH+"&token="+Local.getUser().getToken()),101, "邦君视频");
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00BJYL00":
					/**
					 * 邦君语录
					 */
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_BangJunYuLu);
					AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5New(Config.BANGJUN_PATH+"&token="+Local.getUser().getToken()),101, "邦君语录");
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00PT0000":
					/**
					 * 拼团
					 */
					if(Local.getUser() != null){
						GoPageUtil.goPage(getActivity(),GroupBuyListActivity.class,b);
						UIUtils.anim2Left(getActivity());
					}
					break;
				case "YY00ZGFX00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ZongHeFenXi);
					// Combined analysis picks the boss or manager version by user type, the same
					// choice as the achievement tap in onClick.
					if(!user.getUserType().equals(4)){
						GoPageUtil.goPage(getActivity(), ManagerTotalAnalyzeActivity.class);
						UIUtils.anim2Left(getActivity());
					}else{
						GoPageUtil.goPage(getActivity(), BossTotalAnalyzeActivity.class);
						UIUtils.anim2Left(getActivity());
					}
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00SZFX00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ShouZhiFenXi);
					GoPageUtil.goPage(getActivity(), InAndOutAnalyzeActivity.class);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00YGFX00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_YuanGongFenXi);
					GoPageUtil.goPage(getActivity(), ClerkAnalyzeActivity.class);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00GKDD00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeDaoDian);
					// For customer visits, type 4 sees the overview page and everyone else sees
					// the detail page; the header area in onClick repeats this choice.
					if(user.getUserType().equals(4)){
						GoPageUtil.goPage(getActivity(), CustomerComeShopActivity.class);
					}else{
						GoPageUtil.goPage(getActivity(), CustomerComeShopDetailActivity.class);
					}
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00GKCZ00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeChanZhi);
					GoPageUtil.goPage(getActivity(), CustomerAnalyzeActivity.class);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00GKFZ00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeFuZhai);
					GoPageUtil.goPage(getActivity(), CustomerDebtActivity.class);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00PXFX00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_PinXiangFenXi);
					GoPageUtil.goPage(getActivity(), ProductAnalyzeActivity.class);
					UIUtils.anim2Left(getActivity());
					break;
				case "YY00GKPJ00":
					MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKePingJia);
					Bundle bundle = new Bundle();
					// The evaluation page opens with first set to 1.
					bundle.putInt("first",1);
					GoPageUtil.goPage(getActivity(), EvaluateMainActivity.class, bundle);
					UIUtils.anim2Left(getActivity());
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Handles the two clickable header areas; the view parameter is the tapped view, not the
		// header field.
		UserDetail user = Local.getUser();
		switch (view.getId()){
			case R.id.achievement_relative:
				if(!user.getUserType().equals(4)){
					GoPageUtil.goPage(getActivity(), ManagerTotalAnalyzeActivity.class);
					UIUtils.anim2Left(getActivity());
				}else{
					GoPageUtil.goPage(getActivity(), BossTotalAnalyzeActivity.class);
					UIUtils.anim2Left(getActivity());
				}
				break;
			case R.id.linear_layout:
				// Type 1 users in role 3 get no action here; setGroupList already hides this area
				// for role 3.
				if(Local.getUser().getUserType() == 1 && Local.getChageRole() == 3){
					return;
				}
				MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKeDaoDian);
				if(Local.getUser().getUserType().equals(4)){
					GoPageUtil.goPage(getActivity(), CustomerComeShopActivity.class);
				}else{
					GoPageUtil.goPage(getActivity(), CustomerComeShopDetailActivity.class);
				}
				UIUtils.anim2Left(getActivity());
				break;
		}
	}

}
