/*
 * Shows a work feed as eight swipeable tabs, each a FeedMainListItemFragment, plus a scope picker
 * in the title bar, a menu for posting a share or a log, a map check-in and a QR attendance scan.
 * The fields partyType, partyCode and feedTitleType hold the current scope. The pager adapter
 * copies them into each new page's arguments, and the title menu changes them and broadcasts them
 * on EventBus. Screens opened here return through onActivityResult, which picks a background
 * action or an event by request code.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.feed.AcFeedForm;
import com.raltavan.raltavan.activity.map.CheckInActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.feed.FeedMainListItemFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.EasyDialog;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.pop.PWSelSummary;
import com.raltavan.raltavan.ui.pop.WithListEasyDiaLog;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedListFragment extends BaseFragment {
	/**
	 * Request codes for screens started from here. REQUEST_LOCATION_CODE and REQUEST_CODE are also
	 * used as the code of the EventCommon events this class posts.
	 */
	public static final int REQUEST_QR_CODE = 1001;
	private static final int REQUEST_LOCATION_CODE = 0;
	private static final int FEED_FORM = 1;
	private static final int REQUEST_CODE = 3;
	private String partyType;
	private String title;
	private String partyCode;
	/**
	 * 3 for a company or shop scope, 4 for the clerk's own work, as set in the title menu's click
	 * handler.
	 */
	private int feedTitleType = 3;
	private Feed.Location location;
	private FeedMainListItemFragment itemMainFragment;

	/**
	 * Tab titles, parallel to FEED_TYPE: tab i shows TITLE[i] and loads FEED_TYPE[i]. getCount
	 * uses TITLE.length and getItem indexes FEED_TYPE, so both arrays must keep the same length.
	 */
	private final static String TITLE[] = { "全部", "分享", "日志", "回访","护理日志","提醒","考勤", "店务" };
	private int feedSubType;
	private EasyDialog easyDialog;
	TabPageIndicatorAdapter adapter;
	ViewPager pager;
	TabPageIndicator indicator;
	private final static int FEED_TYPE[] = { 2016, 1, 2, 6, 7, 4, 891, 3 };
	private Customer customer;

	@Override
	public int initInflateView() {
		return R.layout.n_ac_feed_list;
	}

	MenuPopup titlePopup;

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {

		// Any arguments at all hide the title bar. The customer, which may be null, is handed to
		// every tab page.
		Bundle bundle = getArguments();
		if (bundle != null) {
			aq.id(R.id.feed_list_title).gone();
			customer = (Customer) bundle.getSerializable("customer");

		}
		UserDetail userDetail = Local.getUser();
		if (userDetail != null) {
			// User type 4 gets the company scope with no partyCode. Every other user gets the shop
			// scope, keyed by their own shop code. With no user, all three stay null.
			if (userDetail.getUserType() == 4) {
				title = "本院工作";
				partyType = "COMPANY";
			} else {
				title = "本店工作";
				partyType = "SHOP";
				partyCode = Local.getUser().getShopCode();
			}
		}
		// The title text must be set and the popup built before the rel_title click below can show
		// titlePopup.
		setTitle();
		initTitleMenu();

		aq.id(R.id.feedFrom).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is rebuilt on each click so it is anchored to the view that was
				// tapped.
				easyDialog = initEasyDialog(v);
				easyDialog.show();

			}
		});
		aq.id(R.id.rel_title).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow points up while the popup is open; the popup's dismiss listener turns
				// it back down.
				setIcon(R.drawable.icon_arrow_up);
				titlePopup.setAnimationStyle(R.style.menu_anim_style);
				titlePopup.show(v);
			}
		});
		aq.id(R.id.feedMap).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoPageUtil.goPage(FeedListFragment.this,
								CheckInActivity.class, null, REQUEST_LOCATION_CODE);
					}
				});
		aq.id(R.id.feedPunch).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), QrActivity.class);

				// The scan result comes back to onActivityResult under REQUEST_QR_CODE.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_QR_CODE);
			}
		});

		// The child fragment manager is used because the tab pages are nested inside this
		// fragment.
		adapter = new TabPageIndicatorAdapter(getChildFragmentManager());

		pager = (ViewPager) v.findViewById(R.id.feed_list_view_paper);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) v
				.findViewById(R.id.feed_list_tab_page_viewpaper_indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		return v;
	}

	// 发分享、发日志的弹出菜单
	private EasyDialog initEasyDialog(View view) {
		// Row 0 opens the form directly with feedType 1. Row 1 first asks for a summary kind in
		// showSelSummary.
		final String[] mMenuNames = new String[] { "发分享", "发日志" };

		final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("feedType", 1);
					GoPageUtil
							.goPage(FeedListFragment.this, AcFeedForm.class, bundle,
									FEED_FORM);
					UIUtils.anim2Up(getActivity());
					easyDialog.dismiss();
				} else {
					easyDialog.dismiss();

					showSelSummary();

				}
			}
		};
		BaseAdapter baseAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.menu_item, null);
				TextView mMenuName = (TextView) view
						.findViewById(R.id.menu_name);
				mMenuName.setText(mMenuNames[position]);
				return view;
			}

			@Override
			public long getItemId(int position) {
				// Ids and items are placeholders; the click listener only looks at the position.
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				return mMenuNames.length;
			}
		};
		EasyDialog easyDialog = new WithListEasyDiaLog(getActivity(), listener,
				baseAdapter)
				
				.setLocationByAttachedView(view)
				.setBackgroundColor(
						getActivity().getResources().getColor(
								R.color.title_color)).setLocationByAttachedView(view)
				.setGravity(1)
				// 自身上平移动画效果：起始时间，持续时间，起始x点，结束x点，起始y点，结束y点，动画方式（0：x轴上平移，1：y轴上平移）
				// 入场透明度动画：持续时间，起始值，终点值
				.setAnimationTranslationShow(
						0, 1000, -600f, 100f, -50f, 50f,
						0f).setAnimationAlphaShow(1000, 0.3f, 1.0f)

				// 出场动画
				.setAnimationTranslationDismiss(0, 500,
						-50f, 800f)
				.setAnimationAlphaDismiss(500, 1.0f, 0.0f)

				.setTouchOutsideDismiss(true).setMatchParent(false)
				.setMarginLeftAndRight(24, 24)
				.setOutsideColor(
						getActivity().getResources().getColor(
								R.color.outside_color_trans));
		return easyDialog;
	}

	private void setTitle() {
		aq.id(R.id.radio_title).text(title);
	}

	private void showSelSummary() {
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each button maps to a sub type (21, 22, 23). Any other view id keeps feedSubType
				// from the last choice, since it is a field. The form then opens with feedType 2.
				switch (v.getId()) {
				case R.id.button0:
					feedSubType = 21;
					break;

				case R.id.button1:
					feedSubType = 22;
					break;

				case R.id.button2:
					feedSubType = 23;
					break;
				}

				Bundle bundle = new Bundle();
				bundle.putInt("feedType", 2);
				bundle.putInt("feedSubType", feedSubType);
				GoPageUtil
						.goPage(FeedListFragment.this, AcFeedForm.class, bundle,
								FEED_FORM);
				UIUtils.anim2Up(getActivity());
			}
		};
		new PWSelSummary(getActivity()).setOnClickListener(clickListener)
				.show();
	}

	/**
	 * Stays empty for users other than type 4. For type 4 it is filled by the asynchronous load in
	 * initTitleMenu.
	 */
	List<Shop> shops = new ArrayList<Shop>();

	private void initTitleMenu() {
		titlePopup = new MenuPopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		titlePopup.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.bg_pop_middle));
		final ListView v = titlePopup.getListView();

		// The header row, at list position 0, always resets the scope to the user's company or
		// shop.
		View first = View.inflate(getActivity(), R.layout.menu_item, null);
		TextView tv = (TextView) first.findViewById(R.id.menu_name);
		Integer userType = Local.getUser().getUserType();
		tv.setText(userType == 4 ? "本院工作" : "本店工作");
		v.addHeaderView(first);

		View two = View.inflate(getActivity(), R.layout.menu_item, null);
		TextView twotv = (TextView) two.findViewById(R.id.menu_name);
		twotv.setText("我的工作");

		// Only users other than type 4 get the "my work" footer. Its position is shops.size() + 1.
		if (Local.getUser().getUserType() != 4) {
			v.addFooterView(two);
		}

		if (userType == 4) {
			// Shops load in the background. The adapter below reads the shops field on every call,
			// so the new list is used when the ListView next asks it. On a non-zero code the list
			// stays as it was.
			aq.action(new Action<BaseListModel<Shop>>() {

				@Override
				public BaseListModel<Shop> action() {
					BaseListModel<Shop> shopRes = ShopService.getInstance()
							.findAllList();
					return shopRes;
				}

				@Override
				public void callback(int code, String url,
						BaseListModel<Shop> object, AjaxStatus status) {
					if (code == 0) {
						shops = object.getLists();
					}
				}
			});

		}

		v.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				Shop shop = shops.get(position);

				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.menu_item, null);
				TextView mMenuName = (TextView) view
						.findViewById(R.id.menu_name);
				mMenuName.setText(shop.getName());
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return shops.get(position);
			}

			@Override
			public int getCount() {
				return shops.size();
			}
		});
		v.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Positions count the header: with 3 shops, position 2 selects shops.get(1), and
				// position 4 (> 3) is the footer, which switches to the clerk's own work with
				// feedTitleType 4.
				if (position == 0) {
					feedTitleType = 3;
					if (Local.getUser().getUserType() == 4) {
						title = "本院工作";
						partyCode = null;
						partyType = "COMPANY";
					} else {
						title = "本店工作";
						partyCode = Local.getUser().getShopCode();
						partyType = "SHOP";
					}
				} else if (position > shops.size()) {
					feedTitleType = 4;
					title = "我的工作";
					partyCode = Local.getUser().getClerkCode();
					partyType = "CLERK";
				} else {
					feedTitleType = 3;
					title = shops.get(position - 1).getName();
					partyCode = shops.get(position - 1).getCode();
					partyType = "SHOP";
				}

				setTitle();
				// Pages already built keep the scope from their creation arguments, so the change
				// goes out as an event with code REQUEST_CODE, carrying the type, the code and the
				// title type.
				EventBus.getDefault().post(
						new EventCommon(REQUEST_CODE, partyType, partyCode,
								feedTitleType));
				titlePopup.dismiss();
			}

		});

		titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setIcon(R.drawable.icon_arrow_down);

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. For RESULT_OK, data is read without a null
		// check.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundleLocation;
			switch (requestCode) {
			case REQUEST_QR_CODE: // 考勤二维码返回
				Bundle bundleQr = data.getExtras();
				if (bundleQr != null) {
					String result = bundleQr.getString("result");
					addAttendanceAction(result);
				}
				break;
			case REQUEST_LOCATION_CODE: // 地图
				// The chosen place becomes a share feed (type 1, sub type 11) whose text is the
				// address and whose JSON content also holds the location. It is then posted by
				// doLocationAction.
				bundleLocation = data.getExtras();
				if (bundleLocation != null) {
					location = (Feed.Location) bundleLocation
							.getSerializable("location");
					Feed feed = new Feed();
					Feed.Share daily = new Feed.Share();
					daily.setText(location.getAddress());
					daily.setLocation(location);
					feed.setContent(JsonUtil.toJson(daily));
					feed.setFeedType(1);
					feed.setFeedSubType(11);
					doLocationAction(feed);
				}

				break;

			case FEED_FORM:
				// After a feed is posted from the form, the same event as after a check-in is
				// sent, with code REQUEST_LOCATION_CODE.
				EventBus.getDefault().post(new EventCommon(REQUEST_LOCATION_CODE));
				break;

			}
		}
	}

	/**
	 * 打卡
	 */
	private void addAttendanceAction(final String result) {

		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				BaseModel attendance = null;
				try {
					// The QR result is read as JSON with companyCode, shopCode and date. The
					// attendance is sent under the current user's name and uid.
					JSONObject json = new JSONObject(result);
					String companyCode = Strings.getString(json, "companyCode");
					String shopCode = Strings.getString(json, "shopCode");
					Date date = Strings.getDate(json, "date");
					attendance = FeedService.getInstance().addAttendance(date,
							companyCode, shopCode, Local.getUser().getName(),
							Local.getUid());
				} catch (JSONException e) {

					// On a parse error no request is made and null is returned.
					e.printStackTrace();
				}
				return attendance;

			}

			@Override
			public void callback(int code, String url, BaseModel obj,
					AjaxStatus status) {
				// Code 0 is the success case. Every other code, including a failed parse,
				// shows the scan prompt.
				if (code == 0) {

					UIUtils.showToast(getActivity(), "打卡成功");
				} else {
					UIUtils.showToast(getActivity(), "请扫描悦容坊二维码");
				}
			}
		});
	}

	/**
	 * 签到
	 */
	private void doLocationAction(final Feed feed) {

		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The check-in feed is sent on the background side of aq.action; the result goes
				// to callback.
				BaseModel attendance = FeedService.getInstance().add(feed);

				return attendance;

			}

			@Override
			public void callback(int code, String url, BaseModel obj,
					AjaxStatus status) {
				// Only success shows a toast and posts the event. A failure shows nothing.
				if (code == 0) {
					UIUtils.showToast(getActivity(), "签到成功");
					EventBus.getDefault().post(new EventCommon(REQUEST_LOCATION_CODE));
				}
			}
		});
	}

	public void setIcon(int id) {
		Resources resources = aq.getContext().getResources();
		Drawable setDrawable = resources.getDrawable(id);
		// The new icon is sized to the down arrow's minimum size, so both arrows take the same box
		// and the title text does not move. setCompoundDrawables draws nothing useful without
		// bounds, so if either drawable is missing no bounds are set.
		Drawable oldDrawable = resources.getDrawable(R.drawable.icon_arrow_down);
		if (oldDrawable != null && setDrawable != null) {
			oldDrawable.setBounds(0, 0, oldDrawable.getMinimumWidth(),
					oldDrawable.getMinimumHeight());
			setDrawable.setBounds(0, 0, oldDrawable.getMinimumWidth(),
					oldDrawable.getMinimumHeight());
		}

		final TextView rb = (TextView) aq.id(R.id.radio_title).getView();
		// 只能存左，上，右，下四个位置。
		rb.setCompoundDrawables(null, null, setDrawable, null);

	}

	/**
	 * Builds the tab pages. As a FragmentStatePagerAdapter it may destroy pages that leave the
	 * screen and create them again later.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The scope fields are read at creation, so a page built after a scope change starts
			// with the new scope. itemMainFragment is overwritten by each page created or
			// instantiated, so it refers to the last one, which need not be the visible tab.
			itemMainFragment = new FeedMainListItemFragment();
			Bundle bundle = new Bundle();
			bundle.putString("partyCode", partyCode);
			bundle.putString("partyType", partyType);
			bundle.putInt("feedTitleType", feedTitleType);
			bundle.putInt("feedType", FEED_TYPE[position]);
			bundle.putSerializable("customer", customer);
			itemMainFragment.setArguments(bundle);
			return itemMainFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// getCount returns TITLE.length, so the position is always below it and the modulo
			// leaves it unchanged.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may hand back a page restored from saved state without calling getItem; the
			// field is updated here too.
			itemMainFragment = (FeedMainListItemFragment) super
					.instantiateItem(container, position);
			return itemMainFragment;
		}
	}

}
