/*
 * Shows a monthly analysis screen for one shop. The chosen month and the current shopCode go into
 * StatisticService through getData, and the Statistic that comes back is given to an expandable
 * group adapter that shows eight sections of figures. Users of type 4 pick a shop from a wheel
 * popup. Other users are fixed to their own shop code, and their Shop record is fetched before the
 * first load. The adapter reads both the Statistic and the shared shop field, and some rows open
 * list screens that carry the current shopCode.
 */
package com.raltavan.raltavan.activity.analyze;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.base.BaseAcSelDate;
import com.raltavan.raltavan.activity.statistic.UsedAndPresentListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.service.StatisticService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * 门店分析
 */
public class AcShopAnalyze extends BaseAcSelDate<Statistic> implements OnEventListener<Integer> {
	
	private ShopAnalyzeGroupAdapter			adapter;
	private Statistic        				statistic;
	/**
	 * Used by getData and by the click handlers; for a type-4 user it stays null until a shop is
	 * picked from the wheel.
	 */
	private String							shopCode;
	/**
	 * Read by the bed and area sections (6 and 7), so it must be set before statistics are shown.
	 */
	private Shop							shop;
	/**
	 * Sent as the "type" extra only from the debt row; the arrears row in section 2 opens the same
	 * list screen without it.
	 */
	public static final int					MONEY_TYPE = 110;//查询欠款列表时所用type
	private PWShopWheel 					shopSpinner;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_shop_analyze);
		setTitle("综合分析");
		
		setSelType(1);
		adapter = new ShopAnalyzeGroupAdapter(this);
		// The adapter is attached before any data exists; getGroupCount returns 0 while data is
		// null, so the list starts empty.
		aq.id(R.id.group_list).adapter(adapter);
		
		UserDetail user = Local.getUser();
		// Only user type 4 gets the shop picker; all other users have the shop block hidden and
		// are tied to their own shop code.
		if(user.getUserType() == 4){
			// 新建门店选择控件
			shopSpinner = new PWShopWheel(this);
			// The OK listener is this activity, so a confirmed choice arrives in onEvent with the
			// picked index.
			shopSpinner.setOnOKListener(this);
			aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shopSpinner.show(v);
				}
			});
		}else{
			aq.id(R.id.common_shop).gone();
			shopCode = user.getShopCode();
			// A non-null placeholder until the background fetch below replaces it.
			shop = new Shop();
			// Fetches the shop in the background. Only on code 0 does it store the result and
			// start the statistics load, so sections 6 and 7 see the real shop; on any other code
			// nothing is loaded.
			aq.action(new Action<Shop>(){
				@Override
				public Shop action(){
					return ShopService.getInstance().get(shopCode);
				}
				@Override
				public void callback(int code, String url, Shop object, AjaxStatus status){
					if(code == 0){
						shop = object;
						doAction();
					}
				}
			});
		}
	}

	@Override
	protected Statistic getData(Date date){
		// Queries one month's figures for the given date and whatever shopCode holds at call time.
		return StatisticService.getInstance().findShopAnalyzeByMonth(date, shopCode);
	}
	
	@Override
	public void onEvent(View widget, EventAction<Integer> actionEvent) {
		// actionEvent.obj is an index into the spinner's shop list; an empty list is ignored so
		// get() is never called on it.
		if(shopSpinner.getShops().size() != 0)
			doAction(shopSpinner.getShops().get(actionEvent.obj));
	}

	
	/**
	 * Both shopCode and shop are updated before the date view is reset and the reload starts, so
	 * getData and the adapter use the newly chosen shop.
	 */
	private void doAction(Shop shop){
		shopCode = shop.getCode();
		this.shop = shop;
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		selDateView.init();
		doAction();
	}
	
	@Override
	protected void actionCallback(Statistic object){
		// Keeps the result, gives it to the adapter and asks the list to redraw.
		statistic = object;
		adapter.setData(statistic);
		adapter.notifyDataSetChanged();
	}
	//填充单元格
	protected class ShopAnalyzeGroupAdapter extends BaseGroupListAdapter<Statistic>{

		public ShopAnalyzeGroupAdapter(Context context) {
			super(context);
		}
		/**
		 * Both null and -1 are shown as "--". compareTo ignores scale, so -1.00 also matches.
		 */
		private String setDefaultMoney(BigDecimal object){
			if(object != null && object.compareTo(new BigDecimal(-1)) != 0)
				return Strings.textMoneyByYuan(object);
			else
				return "--";
		}
		/**
		 * Same rule for counts: null or -1 gives "--".
		 */
		private String setDefaultNum(Integer object){
			if(object != null && object != -1)
				return object.toString();
			else
				return "--";
		}
		@Override
		public int getGroupCount(){
			// The number of groups is fixed at eight once data has arrived.
			return data == null ? 0 : 8;
		}

		@Override
		public int getChildrenCount(int section){
			// Child counts per section; any section outside 0–7 gets 0 rows.
			int number = 0;
			switch (section) {
				case 0:		number = 4;		break;
				case 1:		number = 1;		break;
				case 2:		number = 4;		break;
				case 3:		number = 4;		break;
				case 4:		number = 3;		break;
				case 5:		number = 1;		break;
				case 6:		number = 2;		break;
				case 7:		number = 2;		break;
			}
			return number;
		}

		private void setChildTexts(String  text1,String  text2){
			aq.id(R.id.left_shop_analyze_text).text(text1);
			aq.id(R.id.right_shop_analyze_text).text(text2);
		}
		@Override
		public View initGroupView(int section, boolean expanded, View groupView, ViewGroup parent) {
			switch (section) {
				case 0:		setGroupTexts("业绩");			break;
				case 1:		setGroupTexts("");				break;
				case 2:		setGroupTexts("欠款");			break;
				case 3:		setGroupTexts("员工");			break;
				case 4:		setGroupTexts("项目健康");		break;
				case 5:		setGroupTexts("赠送优惠券分析");	break;
				case 6:		setGroupTexts("床位产值");		break;
				case 7:		setGroupTexts("面积产值");		break;
			}
			return groupView;
		}
		/**
		 * 业绩(0)、负债（1）、欠款(2)、员工（3）、项目健康（4）、赠送优惠券分析(5)、床位产值(6)、面积产值(7)
		 */
		@Override
		public View getChildView(int section, final int row, boolean isLastChild, View childView, ViewGroup parent) {
			// Section 1 uses the customer cell, section 5 the present cell, row 0 of section 2 the
			// owe-money cell, and every other row the standard two-text cell.
			View view = null;
			if(section == 1)
				view =getView(R.layout.n_item_customer_cell,null);
			else if(section == 5)
				view = getView(R.layout.analyze_present_cell,null);
			else if(section == 2 && row == 0)
				view =getView(R.layout.n_item_customer_owe_money_cell,null);
			else
				view = getView(R.layout.n_item_shop_analyze_cell,null);
			
			switch (section) {
				case 0:
					// 业绩
					if (row == 0) {
						setChildTexts("业绩", setDefaultMoney(data.getAccountMoney()));
					} else if (row == 1) {
						setChildTexts("耗卡",setDefaultMoney(data.getMoney()));
					} else if (row == 2) {
						// A zero turnover shows 0.00% rather than dividing by zero. Otherwise
						// money/accountMoney is taken to 4 places, times 100, then 2 places:
						// 300/800 gives 0.3750, then 37.50%.
						if(data.getAccountMoney().compareTo(BigDecimal.ZERO) == 0)
							setChildTexts("耗卡率","0.00%");
						else
							setChildTexts("耗卡率", Strings.text(data.getMoney().divide(data.getAccountMoney(), 4, 
								RoundingMode.HALF_UP).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP)) + "%");
					} else if (row == 3) {
						if(data.getAccountMoney().compareTo(BigDecimal.ZERO) == 0)
							setChildTexts("耗卡健康","无耗卡");
						else{
							BigDecimal moneyHealthy = data.getMoney().divide(data.getAccountMoney(), 4,RoundingMode.HALF_UP).multiply(new BigDecimal(100));
							// compareTo == 1 means strictly above 50, so exactly 50.00 is reported
							// as low.
							if(moneyHealthy.compareTo(new BigDecimal(50)) == 1)
								setChildTexts("耗卡健康","本月耗卡率正常");
							else
								setChildTexts("耗卡健康","本月耗卡率偏低");
						}
					}
					break;
				case 1:
					//负债
					final TextView textView = (TextView)view.findViewById(R.id.left_cell_text);
					// Section 1 has one row; clicking it opens the debt list filtered by
					// MONEY_TYPE and the current shopCode.
					if (row == 0) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putInt("type", MONEY_TYPE);
								bundle.putString("shopCode", shopCode);
								GoPageUtil.goPage(AcShopAnalyze.this, OweMoneyListActivity.class, bundle);
								UIUtils.anim2Left(AcShopAnalyze.this);
							}
						});
						// The end text is made visible and coloured here because this cell is
						// shared with other screens.
						aq.id(R.id.end_cell_text).getTextView().setVisibility(View.VISIBLE);
						aq.id(R.id.end_cell_text).getTextView().setTextColor(getResources().getColor(R.color.title_bg));
						aq.id(R.id.end_cell_text).getTextView().setText(setDefaultMoney(data.getDebtMoney()));
						textView.setText("负债");
					}
					break;
				case 2:
					// 本月欠款
					if (row == 0) {
						setChildTexts("本月欠款",setDefaultMoney(data.getOweMoney()));
						// Row 0 fills the owe-money cell's own left and end views directly, and
						// clicking it opens the arrears list for the current shop.
						final TextView text = (TextView)view.findViewById(R.id.left_cell_text);
						final TextView rightText = (TextView)view.findViewById(R.id.end_cell_text);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putString("shopCode", shopCode);
								GoPageUtil.goPage(AcShopAnalyze.this, OweMoneyListActivity.class, bundle);
								UIUtils.anim2Left(AcShopAnalyze.this);
							}
						});
						rightText.setText(setDefaultMoney(data.getOweMoney()));
						text.setText("本月欠款");
					} else if (row == 1) {
						setChildTexts("本月还欠款",setDefaultMoney(data.getRepayMoney()));
					} else if (row == 2) {
						if(data.getAccountMoney().compareTo(BigDecimal.ZERO) == 0)
							setChildTexts("本月欠款率","0%");
						else
							setChildTexts("本月欠款率", String.format("%.2f", 
									data.getOweMoney().divide(data.getAccountMoney(), 4, 
											RoundingMode.HALF_UP).multiply(new BigDecimal(100))) + "%");
					} else if (row == 3) {
						setChildTexts("累计欠款", setDefaultMoney(data.getTotalOweMoney()));
					}
					break;
				case 3:
					if (row == 0) {
						// A clerk count of 0 is treated as 1 to avoid dividing by zero: 45
						// services with 4 clerks gives 11.25.
						setChildTexts("人均服务次数", String.format("%.2f", data.getServiceCount() * 1.0 /
								(data.getClerkNum() == 0 ? 1 : data.getClerkNum())));
					} else if (row == 1) {
						setChildTexts("人均客数", String.format("%.2f", data.getCount() * 1.0 /
								(data.getClerkNum() == 0 ? 1 : data.getClerkNum())));
					} else if (row == 2) {
						// With no clerks the shop total is shown as the per-person figure;
						// otherwise it is divided to 2 places, HALF_UP.
						if(data.getClerkNum() != 0)
							setChildTexts("人均业绩",setDefaultMoney(data.getAccountMoney().divide(new BigDecimal(data.getClerkNum()), 2, RoundingMode.HALF_UP)));
						else
							setChildTexts("人均业绩",setDefaultMoney(data.getAccountMoney()));
					} else if (row == 3) {
						if(data.getClerkNum() != 0)
							setChildTexts("人均耗卡", setDefaultMoney(data.getMoney().divide(new BigDecimal(data.getClerkNum()), 2, RoundingMode.HALF_UP)));
						else
							setChildTexts("人均耗卡", setDefaultMoney(data.getMoney()));
					}
					break;
				case 4:
					if(row == 0){
						setChildTexts("大项目耗卡",setDefaultMoney(data.getHighLevelProject()));
					} else if(row == 1){
						// Ratio of high-level project consumption to total card consumption; a
						// zero total shows 0.00%.
						if(data.getMoney().compareTo(BigDecimal.ZERO) == 0)
							setChildTexts("项目健康值","0.00%");
						else
							setChildTexts("项目健康值",String.format("%.2f", data.getHighLevelProject().
									divide(data.getMoney(), 4, RoundingMode.HALF_UP).multiply(new BigDecimal(100))) + "%");
					} else if(row == 2){
						if(data.getMoney().compareTo(BigDecimal.ZERO) == 0)
							setChildTexts("本月项目健康","本月无划卡");
						else{
							BigDecimal targetBigDecimal = data.getHighLevelProject().divide(data.getMoney(), 4, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
							// Strictly above 20% counts as high: 250/1000 gives 25.00, shown as
							// 偏高.
							if(targetBigDecimal.compareTo(new BigDecimal(20)) == 1)
								setChildTexts("本月项目健康","偏高");
							else
								setChildTexts("本月项目健康","正常");
						}
					}
					break;
				case 5:
					final TextView desc = (TextView)view.findViewById(R.id.left_cell_text);
					final TextView used_number = (TextView)view.findViewById(R.id.right_cell_text1);
					final TextView present_number = (TextView)view.findViewById(R.id.right_cell_text2);
					// A new bundle is made for each row and captured by the listener; shopCode is
					// added at click time, so the shop current when clicked is used.
					final Bundle bundle=new Bundle();
					
					if (row == 0) {
						desc.setText("月使用/月赠送");
						used_number.setText(Strings.textMoneyByYuan(data.getCardUsed()));
						present_number.setText(Strings.textMoneyByYuan(data.getCardSended()));
						bundle.putInt("",1);
					}
					
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bundle.putString("shopCode", shopCode);
							GoPageUtil.goPage(AcShopAnalyze.this, UsedAndPresentListActivity.class, bundle);
							UIUtils.anim2Left(AcShopAnalyze.this);
						}
					});
					break;
				case 6:
					if (row == 0) {
						// A null or -1 bed count shows "--".
						setChildTexts("床位数", setDefaultNum(shop.getBedCount()));
					} else if (row == 1) {
						// A zero bed count shows 0.00. Otherwise turnover is divided by the bed
						// count to 2 places: 9000 over 3 beds gives 3000.00.
						if(shop.getBedCount() == 0)
							setChildTexts("单位床位产值","0.00");
						else
							setChildTexts("单位床位产值", setDefaultMoney(data.getAccountMoney().divide(Strings.parseMoney(shop.getBedCount().toString()), 2, RoundingMode.HALF_UP)));
					}
					break;
				case 7:
					if (row == 0) {
						setChildTexts("面积", Strings.textMoney(shop.getArea()));
					} else if (row == 1) {
						// A zero area shows 0.00. Otherwise turnover per square metre is taken to
						// 2 places: 9000 over 150 gives 60.00.
						if(shop.getArea().compareTo(BigDecimal.ZERO) == 0)
							setChildTexts("每平米产值", "0.00");
						else
							setChildTexts("每平米产值", setDefaultMoney(data.getAccountMoney().divide(shop.getArea(), 2, RoundingMode.HALF_UP)));
					}
					break;
			}
			return view;
		}
		
	}
	
}
