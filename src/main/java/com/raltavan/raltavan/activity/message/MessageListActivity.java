/*
 * Shows a pull-to-refresh list of messages and picks its data source, row layout, filter menu and
 * tap target from an integer mode read from the launching intent. initViews gets the mode through
 * initTitle and fills the party and clerk fields from the logged-in user. It then builds the
 * matching MyOnPullListener with a fresh adapter and starts an automatic refresh. Each listener's
 * doLoad queries FeedService, and most queries pass timestamps from a per-login JSON store that
 * MyAdapter rewrites whenever it binds row 0. The filter popup changes feedType or stockType and
 * rebuilds the listener so the next load uses the new filter, while onItemClick routes a tapped
 * row to a detail screen chosen by its type codes.
 */
package com.raltavan.raltavan.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltavan.raltavan.activity.account.AcAccountDetail;
import com.raltavan.raltavan.activity.account.RechargeDetailActivity;
import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.activity.feedlist.FeedListActivity;
import com.raltavan.raltavan.activity.groupbuy.GroupBuyListActivity;
import com.raltavan.raltavan.activity.leave.LeaveDetailActivity;
import com.raltavan.raltavan.activity.live.LiveDetailActivity;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.stock.NewStockListActivity;
import com.raltavan.raltavan.activity.stock.NewStockMessageDetailActivity;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.MenuItem;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.entity.stock.StockMessage;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.WorkMessageItem;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Map;

/**
 * Shows one of seven message lists in a single screen, chosen by the "flag" extra: 1 shop-affairs,
 * 2 work, 3 activity, 4 stock, 5 dynamic, 6 notice, 7 Raltavan. The flag is fixed for the life of
 * the screen, so one popup field and one item-click handler serve every mode.
 */
public class MessageListActivity extends BaseAc implements AdapterView.OnItemClickListener {
	/**
	 * Set once by initFeedListOfFeedType and read inside the doLoad callbacks each time a page
	 * loads, so they must be filled before the first refresh starts. partyCode is empty for
	 * company-level users.
	 */
	private String partyCode, companyCode, partyType,clerkType, clerkCode;
	protected ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Mode taken from the "flag" extra. Bundle.getInt gives 0 when the key is missing, and 0
	 * matches no case in initTitle, initViews or onItemClick, so such a screen loads nothing and
	 * ignores taps.
	 */
	private int flag;
	/**
	 * Filter for the shop-affairs and work lists. The popup sets it, and doLoad reads the field
	 * each time a page loads rather than copying it when the listener is built. Its starting value
	 * 0 is also what the "all" entry of both menus sets.
	 */
	protected int feedType = 0;
	/**
	 * Taken from the "feedType" extra with default 0. It picks which stored timestamp MyAdapter
	 * overwrites when it binds row 0. With 0 no key is changed, although the map is still written
	 * back.
	 */
	protected int feedTypes = 0;
	/**
	 * Built lazily on the first right-title click and then reused. Because flag never changes, the
	 * menu built for that mode stays correct for the life of the screen.
	 */
	private MenuPopup menuPopup;
	private AdapterView.OnItemClickListener mMenuListener;
	private MyAdapter1 myAdapter1;
	private MyAdapter2 myAdapter2;
	private MyAdapter4 myAdapter4;
	private MyAdapter5 myAdapter5;
	private MyAdapter6 myAdapter6;
	private MyAdapter7 myAdapter7;
	/**
	 * Stock-type filter passed to getMessageList. initTitle sets it to "" for mode 4, and the
	 * stock popup sets it to "" or to one of three type codes.
	 */
	protected String stockType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The order matters: initTitle sets flag and feedTypes, the switch below depends on flag,
		// and the party fields must be filled before any doLoad runs.
		setContentView(R.layout.activity_message_list);
		initTitle();
		initFeedListOfFeedType();
		listView = aq.id(R.id.share_group_list).getListView();
		listView.setOnItemClickListener(this);
		
		// Only the listener field for the current mode is ever assigned. autoRefresh starts its
		// first load, so a mode missing from this switch shows an empty list.
		switch (flag) {
		case 1:
			//1.店务消息
			myOnPullListener = this.initPullListener();
			myOnPullListener.pullToRefreshLayout.autoRefresh();
			break;
		case 2:
			//2.工作消息
			myOnPullListener1 = initPullListener1();
			myOnPullListener1.pullToRefreshLayout.autoRefresh();
			break;
		case 3:
			//3.活动消息
			myOnPullListener2 = initPullListener2();
			myOnPullListener2.pullToRefreshLayout.autoRefresh();
			break;
		case 4:
			//4.库存消息
			myOnPullListener4 = initPullListener4();
			myOnPullListener4.pullToRefreshLayout.autoRefresh();
			break;
		case 5:
			//5.动态消息
			myOnPullListener5 = initPullListener5();
			myOnPullListener5.pullToRefreshLayout.autoRefresh();
			break;
		case 6:
			//6:公告
			myOnPullListener6 = initPullListener6();
			myOnPullListener6.pullToRefreshLayout.autoRefresh();
			break;
		case 7:
			//7:美业邦
			myOnPullListener7 = initPullListener7();
			myOnPullListener7.pullToRefreshLayout.autoRefresh();
			break;
		}

	}

	// 初始化消息类型
	private void initFeedListOfFeedType() {
		// User type 4 is treated as company level: partyCode is empty, partyType is COMPANY and
		// clerkType is YUANZHANG. Other users get their shop code, with partyType SHOP when
		// Local.getChageRole() is 1 and CLERK otherwise.
		if (Local.getUser().getUserType() == 4) { 
			partyCode = "";
			partyType = "COMPANY";
			clerkType = "YUANZHANG";
		} else {
			if (Local.getChageRole() == 1) {
				partyCode = Local.getUser().getShopCode();
				partyType = "SHOP";
				clerkType = "";
			} else {
				partyCode = Local.getUser().getShopCode();
				partyType = "CLERK";
				clerkType = "";
			}
		}
		// Runs after the branches above, so an inventory keeper of any user type ends up with
		// clerkType KUGUAN. For example, a keeper whose role is 1 gets partyType SHOP and
		// clerkType KUGUAN.
		if(Local.getUser().isInventoryKeeper()){
			clerkType = "KUGUAN";
		}
		// These two are filled for every user, but among the queries only the stock query reads
		// them.
		companyCode = Local.getUser().getCompanyCode();
		clerkCode = Local.getUser().getClerkCode();
	}

	/**
	 * 设置标题
	 */
	@Override
	protected void initTitle() {
		// The base title setup runs first, and only then are the extras read and the mode-specific
		// title applied.
		super.initTitle();
		Bundle bundle = this.getIntent().getExtras();
		flag = bundle.getInt("flag");
		// Only MyAdapter reads this value, when it decides which stored timestamp to update.
		feedTypes = bundle.getInt("feedType",0);
		switch (flag) {
		case 1:
			setTitle("店务消息");
			// Only modes 1, 2 and 4 get the right-side filter text, matching the three menus that
			// initPopMenu can build.
			setRightText("筛选");
			break;
		case 2:
			setTitle("工作消息");
			setRightText("筛选");
			break;
		case 3:
			setTitle("活动消息");
			break;
		case 4:
			// An empty string requests every stock type, the same value the stock popup's first
			// entry sets.
			stockType = "";
			setTitle("库存消息");
			setRightText("筛选");
			break;
		case 5:
			setTitle("动态消息");
			break;
		case 6:
			setTitle("公告");
			break;
		case 7:
			setTitle("美业邦消息");
			break;
		}
	}

	@Override
	public void onRightClick() {
		// The popup is anchored to the right title icon view.
		View view = aq.id(R.id.tv_righticon).getView();
		initPopMenu(view);
	}

	/**
	 * One listener field per mode, with the numeric suffix matching flag (no suffix for mode 1,
	 * and no field for mode 3 apart from myOnPullListener2). Only the field for the current mode
	 * is ever assigned.
	 */
	protected MyOnPullListener<Feed> myOnPullListener;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener1;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener2;
	protected MyOnPullListener<StockMessage> myOnPullListener4;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener5;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener6;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener7;

	/**
	 * Each call builds a new adapter and listener, so calling it again from the popup drops the
	 * rows loaded before.
	 */
	private MyOnPullListener<Feed> initPullListener() {
		myAdapter = new MyAdapter(this);
		myOnPullListener = new MyOnPullListener<Feed>(aq, myAdapter, feedType) {
			@Override
			protected BaseListModel<Feed> doLoad(int page, int size) {
				// The stored JSON is re-read on every page load, so timestamps that MyAdapter
				// saved while binding row 0 reach the next refresh.
				String feedList = Local.getRedPointStringData(Local.getLoginName());
				Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
				// setDateString turns a missing key into "". On a first run with an empty store,
				// both dates go out as empty strings.
				return FeedService.getInstance().finddwMessages(partyCode, "NORMAL", feedType ,page, setDateString(map.get("GZ00TX0000")),setDateString(map.get("GZ00DW0000")));
			}
			
			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener;
	}
	
	private String setDateString(Object object)
	{
		// Maps null to "" and anything else to its toString(). For example, a stored date string
		// passes through unchanged.
		return object!=null?object.toString():"";
	}
	
	// 工作消息
	private MyOnPullListener<WorkMessageItem> initPullListener1() {
		myAdapter1 = new MyAdapter1(this);
		myOnPullListener1 = new MyOnPullListener<WorkMessageItem>(aq, myAdapter1, feedType) {
			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int page, int size) {
				String feedList = Local.getRedPointStringData(Local.getLoginName());
				Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
				// The single filter value is wrapped in a one-element array. With the "all" filter
				// this sends {0}.
				return FeedService.getInstance().findWorkMessages(partyCode, "NORMAL", new Integer[]{feedType}, page, setDateString(map.get("GZ00TX0000")),setDateString(map.get("GZ00DW0000")));
			}
			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener1;
	}
	
	// 库存消息
	private MyOnPullListener<StockMessage> initPullListener4() {
		myAdapter4 = new MyAdapter4(this);
		myOnPullListener4 = new MyOnPullListener<StockMessage>(aq, myAdapter4, feedType) {
			@Override
			protected BaseListModel<StockMessage> doLoad(int page, int size) {
				// The only query here that uses the page size and the company and clerk codes, and
				// it reads no stored timestamps.
				return FeedService.getInstance().getMessageList(page, size, clerkType, companyCode, clerkCode, stockType);
			}
			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener4;
	}
	
	// 活动消息
	private MyOnPullListener<WorkMessageItem> initPullListener2() {
		myAdapter2 = new MyAdapter2(this);
		myOnPullListener2 = new MyOnPullListener<WorkMessageItem>(aq, myAdapter2, feedType) {
			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int page, int size){
				String feedList = Local.getRedPointStringData(Local.getLoginName());
				Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
				// Sends the fixed codes 1001 and 1002, the same two codes MyAdapter2 branches on,
				// so the feedType filter has no effect on this list.
				return FeedService.getInstance().findWorkMessages(partyCode, "NORMAL", new Integer[]{1001,1002}, page, setDateString(map.get("GZ00TX0000")),setDateString(map.get("GZ00DW0000")),"MYB", 10);
			}
			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener2;
	}
	
	//动态消息
	private MyOnPullListener<WorkMessageItem> initPullListener5() {
		myAdapter5 = new MyAdapter5(this);
		myOnPullListener5 = new MyOnPullListener<WorkMessageItem>(aq, myAdapter5, feedType) {
			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int page, int size) {
				String feedList = Local.getRedPointStringData(Local.getLoginName());
				Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
				// Modes 5 and 6 share findDtMessages. They differ only in the second timestamp key
				// and the last integer argument, 12 here and 13 for notices.
				return FeedService.getInstance().findDtMessages(partyType, partyCode, 0, page, setDateString(map.get("GZ00TX0000")),setDateString(map.get("GZ00DT0000")), 12);
			}
			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener5;
	}
	
	//公告
	private MyOnPullListener<WorkMessageItem> initPullListener6() {
		myAdapter6 = new MyAdapter6(this);
		myOnPullListener6 = new MyOnPullListener<WorkMessageItem>(aq, myAdapter6, feedType) {
			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int page, int size) {
				String feedList = Local.getRedPointStringData(Local.getLoginName());
				Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
				return FeedService.getInstance().findDtMessages(partyType, partyCode, 0, page, setDateString(map.get("GZ00TX0000")),setDateString(map.get("GZ00GG0000")), 13);
			}
			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener6;
	}
	
	//美业邦
		private MyOnPullListener<WorkMessageItem> initPullListener7() {
			myAdapter7 = new MyAdapter7(this);
			myOnPullListener7 = new MyOnPullListener<WorkMessageItem>(aq, myAdapter7, feedType) {
				@Override
				protected BaseListModel<WorkMessageItem> doLoad(int page, int size) {
					// Only the page number is sent: no party fields and no stored timestamps.
					return FeedService.getInstance().findMybMessages(page);
				}
				@Override
				public boolean isSound() {
					return true;
				}
			};
			return myOnPullListener7;
		}

	// 店务消息adapter
	private class MyAdapter extends BaseArrayAdapter<Feed, MyAdapter.ViewHolder> {

		public MyAdapter(Context c) {
			super(c, R.layout.item_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder viewHolder, Feed info, View view, ViewGroup parent) {
			//更新最新时间
			if(position == 0) {
				String feedList = Local.getRedPointStringData(Local.getLoginName());
				Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
				switch (feedTypes) {
				case 3:
					map.put("GZ00DW0000", Strings.textDateTimeSecond(info.getHead().getFetchDate()));
					break;
				case 4:
					map.put("GZ00TX0000", Strings.textDateTimeSecond(info.getHead().getFetchDate()));
					break;
				case 891:
					map.put("GZ00KQ0000", Strings.textDateTimeSecond(info.getHead().getFetchDate()));
					break;
				}
				// The whole map is saved back even when feedTypes matches no case. In that case
				// nothing in it has changed.
				Local.saveRedPointStringData(Local.getLoginName(), JsonUtil.toJson(map));
			}
			// Dates are parsed with this exact pattern before being turned into a relative time
			// label.
			viewHolder.timeTv.setText(Strings.getFriendlyTime(Strings.parseDate(info.getDate(), "yyyy-MM-dd HH:mm:ss")));
			viewHolder.typeTv.setText(Feed.typeTansfer(info));
			viewHolder.nameTv.setText("顾客：" + info.getCustomerName());
			if (!Strings.isNull(info.getShopName())) {
				viewHolder.shopNameTv.setVisibility(View.VISIBLE);
				viewHolder.shopNameTv.setText(Strings.text(info.getShopName()));
			} else {
				viewHolder.shopNameTv.setVisibility(View.GONE);
			}
			viewHolder.profileTv.setText(Strings.text(info.getProfiles()));
			// The action label follows onItemClick: subtype 31 opens a nurse log, and the six
			// subtypes in the next branch open detail pages.
			if (info.getFeedSubType().equals(31)) {
				viewHolder.customTv.setText("护理日志");
			} else if (info.getFeedSubType().equals(331) || info.getFeedSubType().equals(321) || info.getFeedSubType().equals(322) || info.getFeedSubType().equals(35) || info.getFeedSubType().equals(341) || info.getFeedSubType().equals(342)) {
				viewHolder.customTv.setText("查看详情");
			} else if (info.getFeedType() == 4 && CustomerRole.getRoleMobile()
					&&(info.getFeedSubType().equals(43) || info.getFeedSubType().equals(44) || info.getFeedSubType().equals(45) || info.getFeedSubType().equals(46))) {
				viewHolder.customTv.setText("去回访");
			} else {
				// The label is cleared explicitly because rows are recycled and would otherwise
				// keep the text of an earlier item.
				viewHolder.customTv.setText("");
			}

			return view;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_item_message_time);
			viewHolder.typeTv = (TextView) view.findViewById(R.id.tv_item_message_pay_type);
			viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_item_message_customer_name);
			viewHolder.shopNameTv = (TextView) view.findViewById(R.id.tv_item_message_shop_name);
			viewHolder.profileTv = (TextView) view.findViewById(R.id.tv_item_message_profiles);
			viewHolder.customTv = (TextView) view.findViewById(R.id.tv_item_message_custom_text);
			return viewHolder;
		}

		final class ViewHolder {
			private TextView timeTv;
			private TextView typeTv;
			private TextView nameTv;
			private TextView shopNameTv;
			private TextView profileTv;
			private TextView customTv;
		}
	}

	// 初始化菜单弹出栏
	private void initPopMenu(View view) {
		// Only modes 1, 2 and 4 build a menu. The null check means each is built on the first
		// click only.
		switch (flag) {
		case 1:
			if (menuPopup == null) {
				menuPopup = new MenuPopup(this, -1, -2, 0, true, 0);
				menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuPopup.getListView().getLayoutParams();
				// The popup list is stretched to the full screen width.
				layoutParams.width = getResources().getDisplayMetrics().widthPixels;
				ListView listView = menuPopup.getListView();
				listView.setLayoutParams(layoutParams);

				String[] menuNames = new String[] { "全部", "划疗程卡", "消费", "充值", "还欠款", "退款", "预约" };

				int[] icons = new int[] { R.drawable.work_message_all_type_icon,
						R.drawable.iv_hualiaochengka, R.drawable.iv_xiaofei,
						R.drawable.iv_chongzhi, R.drawable.iv_huanqiankuan, R.drawable.iv_tuikuan,
						R.drawable.iv_yuyue };

				// menuNames and icons are paired by index, so both arrays must have the same
				// length or icons[i] throws.
				for (int i = 0; i < menuNames.length; i++) {
					menuPopup.addAction(new MenuItem(this, menuNames[i], icons[i], R.color.text_lign_black));
				}
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						aq.id(R.id.grey_layout).visibility(View.GONE);
					}
				});
				menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(MenuItem item, int Position) {
						// Maps the menu position to a subtype code. For example, position 2 ("消费")
						// gives 331, the same code that onItemClick sends to the consumption
						// detail page.
						switch (Position) {
						case 0:
							feedType = 0;
							break;
						case 1:
							feedType = 35;
							break;
						case 2:
							feedType = 331;
							break;
						case 3:
							feedType = 321;
							break;
						case 4:
							feedType = 322;
							break;
						case 5:
							feedType = 342;
							break;
						case 6:
							feedType = 31;
							break;
						}
						// A new listener and adapter replace the current ones, and the refresh
						// that follows loads with the updated feedType.
						myOnPullListener = initPullListener();
						myOnPullListener.pullToRefreshLayout.autoRefresh();
					}
				});
			}
			break;
		case 2:
			if (menuPopup == null) {
				menuPopup = new MenuPopup(this, -1, -2, 0, true, 0);
				menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuPopup.getListView().getLayoutParams();
				layoutParams.width = getResources().getDisplayMetrics().widthPixels;
				ListView listView = menuPopup.getListView();
				listView.setLayoutParams(layoutParams);

				String[] menuNames = new String[] { "全部类型", "预约提醒", "疏远挽救","生日提醒"
						,"生理期回访","时效卡提醒"};

				int[] icons = new int[] { R.drawable.work_message_all_type_icon,
						R.drawable.work_message_order_remind_icon, R.drawable.work_message_far_save_icon
                        ,R.drawable.work_message_birth_icon,R.drawable.work_message_dayima_icon
                        ,R.drawable.icon_shixiaoka};

				for (int i = 0; i < menuNames.length; i++) {
					menuPopup.addAction(new MenuItem(this, menuNames[i], icons[i], R.color.text_lign_black));
				}
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						aq.id(R.id.grey_layout).visibility(View.GONE);
					}
				});
				menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(MenuItem item, int Position) {
						// Maps the work menu position to a feed type code. For example, position 1
						// gives 42, which MyAdapter1 draws without the visit action and which
						// onItemClick ignores.
						switch (Position) {
						case 0:
							feedType = 0;
							break;
						case 1:
							feedType = 42;
							break;
						case 2:
							feedType = 44;
							break;
                        case 3:
                            feedType = 45;
                            break;
                        case 4:
                            feedType = 46;
                            break;
                        case 5:
                            feedType = 47;
                            break;
					}
					// The work list is rebuilt the same way, and its doLoad wraps the new feedType
					// in a one-element array.
					myOnPullListener1 = initPullListener1();
					myOnPullListener1.pullToRefreshLayout.autoRefresh();
				}
			});
			}
			break;
		case 4:
			if (menuPopup == null) {
				menuPopup = new MenuPopup(this, -1, -2, 0, true, 0);
				menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuPopup.getListView().getLayoutParams();
				layoutParams.width = getResources().getDisplayMetrics().widthPixels;
				ListView listView = menuPopup.getListView();
				listView.setLayoutParams(layoutParams);

				String[] menuNames = new String[] { "全部类型", "库存预警", "有效期预警", "调库申请"};

				int[] icons = new int[] { R.drawable.work_message_all_type_icon, 
						R.drawable.icon_stock_winning, R.drawable.icon_youxiaoqi,
						R.drawable.icon_diaoku};

				for (int i = 0; i < menuNames.length; i++) {
					menuPopup.addAction(new MenuItem(this, menuNames[i], icons[i], R.color.text_lign_black));
				}
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						aq.id(R.id.grey_layout).visibility(View.GONE);
					}
				});
				menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(MenuItem item, int Position) {
						// Position 0 resets stockType to "", matching the value initTitle sets.
						// The other positions select one of the three type codes that MyAdapter4
						// and onItemClick recognise.
						switch (Position) {
						case 0:
							stockType = "";
							break;
						case 1:
							stockType = "KUCUNYUJING";
							break;
						case 2:
							stockType = "YOUXIAOQI";
							break;
						case 3:
							stockType = "DIAOKU";
							break;
					}
					myOnPullListener4 = initPullListener4();
					myOnPullListener4.pullToRefreshLayout.autoRefresh();
				}
			});
			}
			break;
		}
		// Shown on every click, reusing the menu built on the first click for this mode.
		menuPopup.show(view);

		// 显示遮罩层
		aq.id(R.id.shader).getView().setVisibility(View.VISIBLE);
		// This listener is set on every call, after the mode-specific dismiss listener that was
		// set when the menu was built.
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 隐藏遮罩层
				aq.id(R.id.shader).getView().setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch by mode. Mode 3 has no branch here, because its rows open pages through the
		// button wired in MyAdapter2.
		if(flag == 1)
		{
			Feed info = myAdapter.getItem(position);
			// Of the six subtypes, 35 and 341 open the card detail with additional1 as the code.
			// 321, 322 and 331 use the shared bundle (code from additional2, type from
			// additional1). 342 sends additional1 with an empty type.
			if (info.getFeedSubType().equals(35)
					|| info.getFeedSubType().equals(321)
					|| info.getFeedSubType().equals(322)
					|| info.getFeedSubType().equals(341)
					|| info.getFeedSubType().equals(331)
					|| info.getFeedSubType().equals(342))
			{
				Bundle bundle = new Bundle();
				bundle.putString("code", info.getAdditional2());
				bundle.putString("type", info.getAdditional1());
				switch (info.getFeedSubType()) {
				case 35:
				case 341:
					Bundle bundleSwipeCard = new Bundle();
					bundleSwipeCard.putString("code", info.getAdditional1());
					GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundleSwipeCard);
					break;
				case 321:
					GoPageUtil.goPage(this, RechargeDetailActivity.class, bundle);
					break;
				case 322:
					GoPageUtil.goPage(this, AcAccountDetail.class, bundle);
					break;
				case 331:
					GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
					break;
				case 342:
					Bundle bundleReturn = new Bundle();
					bundleReturn.putString("code", info.getAdditional1());
					bundleReturn.putString("type", "");
					GoPageUtil.goPage(this, AcTradeDetail.class, bundleReturn);
					break;
				}
				// The slide-left transition is applied after whichever of the six pages was
				// opened.
				UIUtils.anim2Left(this);
			}
			else if (info.getFeedSubType().equals(31)) {
				// Subtype 31 builds a Customer from the feed's customer and project fields for the
				// nurse log form. This page opens with a slide-up transition instead of
				// slide-left.
				Bundle bundle = new Bundle();
				Customer customer = new Customer();
				customer.setCustomerName(info.getCustomerName());
				customer.setCode(info.getCustomerCode());
				customer.setProjectName(info.getProjectName());
				customer.setProjectCode(info.getProjectCode());
				customer.setProjectTime(info.getProjectTime());
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(aq.getContext(), AcNurseLogForm.class, bundle);
				UIUtils.anim2Up(this);
			}
		}
		else if(flag == 4)
		{
			// KUCUNYUJING and YOUXIAOQI open the message detail by code. DIAOKU opens the stock
			// list with type 103 and a StockInfo carrying the message code as its inventory code.
			// Any other type does nothing.
			StockMessage info = myAdapter4.getItem(position);
			if (info.getType().equals("KUCUNYUJING") || info.getType().equals("YOUXIAOQI"))
			{
				String code = info.getCode();
				Bundle bundle = new Bundle();
        	    bundle.putString("code", code);
        	    GoPageUtil.goPage(this,NewStockMessageDetailActivity.class, bundle);
        	    UIUtils.anim2Left(this);
			}
	        else if (info.getType().equals("DIAOKU"))
	        {
        	    Bundle bundle = new Bundle();
        		StockInfo mStockInfo = new StockInfo();
        		mStockInfo.setInventoryCode(info.getCode());
        		mStockInfo.setInventoryName(info.getInventoryName());
        		bundle.putInt("type", 103);
        		bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
        		GoPageUtil.goPage(this, NewStockListActivity.class, bundle);
	        	UIUtils.anim2Left(this);
	        	
	        }
		}
		else if (flag == 2)
		{
			WorkMessageItem info = myAdapter1.getItem(position);
			// The feed type is a string parsed as an int, so a non-numeric value throws
			// NumberFormatException. Type 42 rows open nothing; all others open the visit form
			// with the customer's code, name and mobile.
			if(Integer.parseInt(info.getFeedType())!= 42) 
			{
				Bundle bundle = new Bundle();
				Customer customer = new Customer();
				customer.setCode(info.getCustomerCode());
				customer.setCustomerName(info.getCustomerName());
				customer.setPhone(info.getCustomerMobile());
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, AcVisitForm.class, bundle);
				UIUtils.anim2Left(this);
			}
		}
		else if (flag == 5)
		{
			WorkMessageItem info = myAdapter5.getItem(position);
			// Codes 1204 to 1207 open the leave detail. isCancel is false only when the status is
			// INIT, and isShenpi is true only when the rest type is APPROVAL. For example, INIT
			// with APPROVAL gives isCancel false and isShenpi true.
			if(info.getFeedType().equals("1204") || info.getFeedType().equals("1205") || info.getFeedType().equals("1206") || info.getFeedType().equals("1207"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("restCode", info.getSourceCode());
				if(info.getRestStatus().equals("INIT"))
				{
					bundle.putBoolean("isCancel", false);
				}else
				{
					bundle.putBoolean("isCancel", true);
				}
				// 是否是审批
				if(info.getRestType().equals("APPROVAL"))
				{
					bundle.putBoolean("isShenpi", true);
				}else
				{
					bundle.putBoolean("isShenpi", false);
				}
				GoPageUtil.goPage(this, LeaveDetailActivity.class, bundle);
			}
			else if(info.getFeedType().equals("1201") || info.getFeedType().equals("1202") || info.getFeedType().equals("1203"))
			{
				Bundle b = new Bundle();
				FeedListType flt = new FeedListType();
				// The source type is parsed and set only when it is non-empty, and the source code
				// likewise. The range is fixed at 10, and the screen is flagged as opened from a
				// message.
				if(!Strings.isNull(info.getSourceType()))
				{
					flt.setType(Integer.parseInt(info.getSourceType()));
				}
				if(!Strings.isNull(info.getSourceCode()))
				{
					flt.setCode(info.getSourceCode());
				}
				flt.setTypeRange(10);
				flt.setObject(null);
				b.putSerializable("FeedListType", flt);
				b.putBoolean("isMessage", true);
				GoPageUtil.goPage(this, FeedListActivity.class, b);
				UIUtils.anim2Left(this);
			}
		}
		else if (flag == 6)
		{
			// Notices pass their message title, with profiles as the content.
			WorkMessageItem info = myAdapter6.getItem(position);
			String title = info.getMessageTitle();
			String content = info.getProfiles();
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			GoPageUtil.goPage(this, MessageNaticeActivity.class, bundle);
			UIUtils.anim2Left(this);
		}
		else if (flag == 7)
		{
			// Raltavan messages use title and content, unlike notices, matching MyAdapter7.
			WorkMessageItem info = myAdapter7.getItem(position);
			String title = info.getTitle();
			String content = info.getContent();
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			GoPageUtil.goPage(this, MessageMybActivity.class, bundle);
			UIUtils.anim2Left(this);
		}
	}
	// 活动消息
	private class MyAdapter2 extends BaseArrayAdapter<WorkMessageItem, MyAdapter2.ViewHolder> {
		public MyAdapter2(Context c) {
			super(c, R.layout.item_live_message_adapter);
		}

		@Override
		protected View initView(final int position, ViewHolder viewHolder, final WorkMessageItem info, View view, ViewGroup parent) {
			// Only codes 1001 (live) and 1002 (group buy) fill the row. Any other code sets
			// nothing, so a recycled row keeps the text of whatever it showed before.
			if(info.getFeedType().equals("1001"))
			{
				viewHolder.messageType.setText("直播");
				aq.id(R.id.tv_message_goto_live_message_adapter).text("进入直播");
				viewHolder.liveMessageName.setText("直播人：" + Strings.text(info.getCustomerName()));
				viewHolder.liveMessageTime.setText(Strings.getFriendlyTime(Strings.parseDate(info.getDate(), "yyyy-MM-dd HH:mm:ss")));
				viewHolder.liveMessageContent.setText(Strings.text(info.getProfiles()));
				// A new click listener is attached on every bind and captures this row's info, so
				// the live detail opens with this row's source code.
				aq.id(R.id.tv_message_goto_live_message_adapter).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("code",info.getSourceCode());
						GoPageUtil.goPage(MessageListActivity.this, LiveDetailActivity.class, bundle);
						UIUtils.anim2Left(MessageListActivity.this);
					}
				});
				
			}
			else if(info.getFeedType().equals("1002"))
			{
				viewHolder.messageType.setText("拼团");
				aq.id(R.id.tv_message_goto_live_message_adapter).text("查看活动详情");
				viewHolder.liveMessageName.setText(Strings.text(info.getMessageTitle()));
				viewHolder.liveMessageTime.setText(Strings.getFriendlyTime(Strings.parseDate(info.getDate(), "yyyy-MM-dd HH:mm:ss")));
				viewHolder.liveMessageContent.setText(Strings.text(info.getProfiles()));
				// The group-buy button opens the list with an empty bundle, so no data from the
				// row is passed.
				aq.id(R.id.tv_message_goto_live_message_adapter).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						GoPageUtil.goPage(MessageListActivity.this, GroupBuyListActivity.class, bundle);
						UIUtils.anim2Left(MessageListActivity.this);
					}
				});
			}
			return view;
		}
		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.messageType =aq.id(R.id.tv_message_hint_live_message_adapter).getTextView();
			viewHolder.liveMessageName =aq.id(R.id.tv_message_name_live_message_adapter).getTextView();
			viewHolder.liveMessageTime =aq.id(R.id.tv_message_time_live_message_adapter).getTextView();
			viewHolder.liveMessageContent=aq.id(R.id.tv_message_content_live_message_adapter).getTextView();
			viewHolder.liveMessageGoto=aq.id(R.id.tv_message_goto_live_message_adapter).getTextView();
			return viewHolder;
		}

		class ViewHolder {
			TextView messageType;
			TextView liveMessageName;
			TextView liveMessageTime;
			TextView liveMessageContent;
			TextView liveMessageGoto;
		}
	}

	// 库存消息adapter
	private class MyAdapter4 extends BaseArrayAdapter<StockMessage, MyAdapter4.ViewHolder> {
		public  MyAdapter4(Context c) {
			super(c, R.layout.item_stock_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder viewHolder, StockMessage model, View view, ViewGroup parent) {
			// Stock rows show the type name as the name line and map the type code to a fixed
			// label below.
			viewHolder.timeTv.setText(Strings.getFriendlyTime(Strings.parseDate(model.getDate(), "yyyy-MM-dd HH:mm:ss")));
			viewHolder.nameTv.setText(model.getTypeName());
			viewHolder.profileTv.setText(Strings.text(model.getProfiles()));
			// An unrecognised type leaves typeTv unchanged, so a recycled row keeps its old label.
			if (model.getType().equals("KUCUNYUJING"))
			{
				viewHolder.typeTv.setText("库存预警");
			}
			else if (model.getType().equals("YOUXIAOQI"))
			{
				viewHolder.typeTv.setText("有效期预警");
			}
			else if (model.getType().equals("DIAOKU"))
			{
				viewHolder.typeTv.setText("调库申请");
			}
			return view;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_item_message_time);
			viewHolder.typeTv = (TextView) view.findViewById(R.id.tv_item_message_pay_type);
			viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_item_message_customer_name);
			viewHolder.profileTv = (TextView) view.findViewById(R.id.tv_item_message_profiles);
			viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll_item_message_custom);
			return viewHolder;
		}

		public final class ViewHolder {
			private TextView timeTv;
			private TextView typeTv;
			private TextView nameTv;
			private TextView profileTv;
			private LinearLayout ll;
		}
	}

	// 工作消息adapter
	private class MyAdapter1 extends BaseArrayAdapter<WorkMessageItem, MyAdapter1.ViewHolder> {
		public MyAdapter1(Context c) {
			super(c, R.layout.item_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder viewHolder, WorkMessageItem info, View view, ViewGroup parent) {
			viewHolder.timeTv.setText(Strings.getFriendlyTime(Strings.parseDate(info.getDate(), "yyyy-MM-dd HH:mm:ss")));
			viewHolder.typeTv.setText(Strings.text(info.getFeedTypeName()));
			viewHolder.nameTv.setText("顾客：" + info.getCustomerName());
			if (!Strings.isNull(info.getShopName())) 
			{
				viewHolder.shopNameTv.setVisibility(View.VISIBLE);
				viewHolder.shopNameTv.setText(Strings.text(info.getShopName()));
			} 
			else 
			{
				viewHolder.shopNameTv.setVisibility(View.GONE);
			}
			viewHolder.profileTv.setText(Strings.text(info.getProfiles()));
			// Type 42 rows hide the divider and the action area. This matches onItemClick, which
			// opens nothing for them.
			if(info.getFeedType().equals("42"))
			{
				viewHolder.divider.setVisibility(View.GONE);
				viewHolder.ll.setVisibility(View.GONE);
			}
			else
			{
				// 复用的条目可能被隐藏过，需重新显示
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.ll.setVisibility(View.VISIBLE);
				viewHolder.customTv.setText("去回访");
			}
			return view;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
			viewHolder = new ViewHolder();
			viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_item_message_time);
			viewHolder.typeTv = (TextView) view.findViewById(R.id.tv_item_message_pay_type);
			viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_item_message_customer_name);
			viewHolder.shopNameTv = (TextView) view.findViewById(R.id.tv_item_message_shop_name);
			viewHolder.profileTv = (TextView) view.findViewById(R.id.tv_item_message_profiles);
			viewHolder.customTv = (TextView) view.findViewById(R.id.tv_item_message_custom_text);
			viewHolder.divider = view.findViewById(R.id.view_item_message_divider);
			viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll_item_message_custom);
			return viewHolder;
		}

		public final class ViewHolder {
			private TextView typeTv;
			private TextView timeTv;
			private TextView nameTv;
			private TextView shopNameTv;
			private TextView profileTv;
			private LinearLayout ll;
			private TextView customTv;
			private View divider;
		}
	}
	
	//动态消息adapter
		private class MyAdapter5 extends BaseArrayAdapter<WorkMessageItem, MyAdapter5.ViewHolder> {
			public MyAdapter5(Context c) {
				super(c, R.layout.item_dongtai_message_list);
			}

			@Override
			protected View initView(int position, ViewHolder viewHolder, WorkMessageItem info, View view, ViewGroup parent) {
				viewHolder.timeTv.setText(Strings.getFriendlyTime(Strings.parseDate(info.getDate(), "yyyy-MM-dd HH:mm:ss")));
				// The avatar is loaded from its small-image URL. When there is none the image is
				// cleared, so a recycled row does not show someone else's picture.
				if(!Strings.isNull(info.getClerkAvatar()))
				{
					aq.id(viewHolder.iv_pic).image(Strings.getSmallAvatar(info.getClerkAvatar()));
				}
				else
				{
					viewHolder.iv_pic.setImageDrawable(null);
				}
				viewHolder.tv_guanyu.setText(Strings.text(info.getProfiles()));
				// The content block is hidden when the content is empty and shown again otherwise,
				// because row views are reused.
				if(Strings.isNull(info.getContent()))
				{
					viewHolder.ll_content.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.ll_content.setVisibility(View.VISIBLE);
					viewHolder.tv_content.setText(Strings.text(info.getContent()));
				}
				return view;
			}

			@Override
			protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
				viewHolder = new ViewHolder();
				viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_item_message_time);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_guanyu = (TextView) view.findViewById(R.id.tv_guanyu);
				viewHolder.tv_name_content = (TextView) view.findViewById(R.id.tv_name_content);
				viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
				viewHolder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
				viewHolder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				return viewHolder;
			}

			public final class ViewHolder {
				private TextView timeTv;
				private TextView tv_name;
				private TextView tv_guanyu;
				private TextView tv_name_content;
				private TextView tv_content;
				private TextView tv_time;
				private ImageView iv_pic;
				private LinearLayout ll_content;
				
			}
		}
	
		
		//公告adapter
				private class MyAdapter6 extends BaseArrayAdapter<WorkMessageItem, MyAdapter6.ViewHolder> {
					public MyAdapter6(Context c) {
						// This notice layout is shared with MyAdapter7.
						super(c, R.layout.item_natice_message_list);
					}

					@Override
					protected View initView(int position, ViewHolder viewHolder, WorkMessageItem info, View view, ViewGroup parent) {
						viewHolder.timeTv.setText(Strings.getFriendlyTime(Strings.parseDate(info.getDate(), "yyyy-MM-dd HH:mm:ss")));
						// Notices take the name line from messageTitle and the body from profiles,
						// the same pair that onItemClick passes on.
						viewHolder.nameTv.setText(info.getMessageTitle());
						viewHolder.profileTv.setText(Strings.text(info.getProfiles()));
						return view;
					}

					@Override
					protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
						viewHolder = new ViewHolder();
						viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_item_message_time);
						viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_item_message_customer_name);
						viewHolder.profileTv = (TextView) view.findViewById(R.id.tv_item_message_profiles);
						viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll_item_message_custom);
						return viewHolder;
					}

					public final class ViewHolder {
						private TextView timeTv;
						private TextView nameTv;
						private TextView profileTv;
						private LinearLayout ll;
						
					}
				}
				
				//美业邦消息adapter
				private class MyAdapter7 extends BaseArrayAdapter<WorkMessageItem, MyAdapter7.ViewHolder> {
					public MyAdapter7(Context c) {
						// Same layout as MyAdapter6, but bound to title and content instead of
						// messageTitle and profiles.
						super(c, R.layout.item_natice_message_list);
					}

					@Override
					protected View initView(int position, ViewHolder viewHolder, WorkMessageItem info, View view, ViewGroup parent) {
						viewHolder.timeTv.setText(Strings.getFriendlyTime(Strings.parseDate(info.getDate(), "yyyy-MM-dd HH:mm:ss")));
						// getTitle and getContent are the fields that onItemClick sends to
						// MessageMybActivity for this mode.
						viewHolder.nameTv.setText(info.getTitle());
						viewHolder.profileTv.setText(Strings.text(info.getContent()));
						return view;
					}

					@Override
					protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
						viewHolder = new ViewHolder();
						viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_item_message_time);
						viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_item_message_customer_name);
						viewHolder.profileTv = (TextView) view.findViewById(R.id.tv_item_message_profiles);
						viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll_item_message_custom);
						return viewHolder;
					}

					public final class ViewHolder {
						private TextView timeTv;
						private TextView nameTv;
						private TextView profileTv;
						private LinearLayout ll;
						
					}
				}
}
