/*
 * Shows one customer's body measurements and rates each of seven indicators as low, normal or
 * high. initViews reads the account code from the intent extras and starts doAction, which fetches
 * a CustomerHealth through HealthService. When the callback reports success, it stores the gender
 * and calls initDate. initDate indexes the indicators by code in healthMap, shows or hides each
 * indicator row, and counts out-of-range values in ruleOut to choose a summary tip. Tapping an
 * indicator opens AcWebView with a detail URL built from the account code and that indicator's
 * type name.
 */
package com.raltavan.raltavan.activity.customer;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.CustomerHealth;
import com.raltavan.raltavan.service.HealthService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Map;

public class CustomerHealthActivity extends BaseAc implements View.OnClickListener {

	/**
	 * Read from the "loginAccountCode" extra and used both for the service call and in every
	 * detail URL. It stays null when the intent has no extras.
	 */
	private String customerLoginAccountCode;
	
	/**
	 * Holds indicators keyed by their healthy code. A later entry with the same code replaces an
	 * earlier one, and nothing in this class clears the map between loads.
	 */
	private Map<String, CustomerHealth.Health> healthMap = new HashMap<String, CustomerHealth.Health>();
	/**
	 * 不达标的指标数，-1 表示暂无数据
	 */
	private int ruleOut = -1;
	/**
	 * 性别确定数值标准
	 */
	private Integer gender = 2;
	/**
	 * The layout must be set before any aq lookup. Loading starts only when extras exist, but the
	 * click listeners are bound in every case, so a tap without extras builds a URL with a null
	 * user code.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_health_detail);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			customerLoginAccountCode = extras.getString("loginAccountCode");
			// The fetch is started here, before the listeners below are bound; its callback later
			// fills views that were already inflated by setContentView.
			doAction();
		}
		
		aq.id(R.id.back_image_view).clicked(this);
		//体重
		aq.id(R.id.weight_image_view).clicked(this);
		//BMI
		aq.id(R.id.health_bmi_linear_layout).clicked(this);
		//卡路里
		aq.id(R.id.health_calorie_linear_layout).clicked(this);
		//内脏脂肪
		aq.id(R.id.health_viscus_linear_layout).clicked(this);
		//水分
		aq.id(R.id.health_moisture_linear_layout).clicked(this);
		//肌肉
		aq.id(R.id.health_muscle_linear_layout).clicked(this);
		//骨骼
		aq.id(R.id.health_skeleton_linear_layout).clicked(this);
		//皮下脂肪
		aq.id(R.id.health_subskin_linear_layout).clicked(this);
	}
	
	/**
	 * 指标url 设置
	 */
	private String initWebViewUrl(String type) {
		// The detail URL is HEALTH_PATH followed directly by the JSON text, e.g. the path plus an
		// object holding userCode and healthyType "BMI". The key order follows HashMap iteration
		// and is not fixed.
		String url = Config.HEALTH_PATH;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userCode", customerLoginAccountCode);
		map.put("healthyType", type);
		String json = JsonUtil.toJson(map);
		url = url + json;
		return url;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// A fresh bundle is built on every click, including the back button, where it goes unused.
		// Every detail page gets the same type value and title.
		Bundle extrasData = new Bundle();
		extrasData.putInt("type", 101);
		extrasData.putString("title", "健康详情");
		
		// The indicator cases differ only in the healthyType string passed to initWebViewUrl. Each
		// one opens AcWebView and then runs the slide animation. Ids not listed fall through and
		// do nothing.
		switch (id) {
		case R.id.back_image_view:
			onBackPressed();
			break;
 		case R.id.weight_image_view:
 			//体重
 			extrasData.putString("url", initWebViewUrl("WEIGHT"));
 			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_bmi_linear_layout:
			extrasData.putString("url", initWebViewUrl("BMI"));
			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_viscus_linear_layout:
			extrasData.putString("url", initWebViewUrl("VISCUS"));
			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_calorie_linear_layout:
			extrasData.putString("url", initWebViewUrl("CALORIE"));
			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
		case R.id.health_moisture_linear_layout:
			extrasData.putString("url", initWebViewUrl("MOISTURE"));
			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
			//肌肉
		case R.id.health_muscle_linear_layout:
			extrasData.putString("url", initWebViewUrl("MUSCLE"));
			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
			//皮下脂肪
		case R.id.health_subskin_linear_layout:
			extrasData.putString("url", initWebViewUrl("SUBSKIN"));
			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
			//骨骼
		case R.id.health_skeleton_linear_layout:
			extrasData.putString("url", initWebViewUrl("SKELETON"));
			GoPageUtil.goPage(this, AcWebView.class, extrasData);
			UIUtils.anim2Left(this);
			break;
		}
	}
	
	/**
	 * action() performs the service lookup for the stored account code, and callback() receives
	 * its result together with a status code.
	 */
	private void doAction() {
		aq.action(new Action<CustomerHealth>() {

			@Override
			public CustomerHealth action() {
				return HealthService.getInstance().getCustomerHealth(
						customerLoginAccountCode);
			}

			@Override
			public void callback(int code, String url,
					CustomerHealth object, AjaxStatus status) {
				// Only a callback with code 0 fills the page. Any other value leaves it as it
				// was.
				if (code == 0) {
					// A missing gender becomes 2. Later, gender 1 selects the ranges the comments
					// mark as male, while 2 or any other value selects the female ones.
					gender = object.getGender() == null ? 2 : object.getGender();
					// initDate only adds to ruleOut and never resets it, so the counts from a
					// second successful load would build on the first.
					initDate(object);
				}
			}
		});
	}
	
	/**
	 * 按指标编码存放每一项指标
	 */
	private void initHealthMap(CustomerHealth ch) {
		// If two entries share a healthy code, the later one in the list wins.
		for (int i = 0; i < ch.getHealthyTypeList().size(); i++) {
			healthMap.put(ch.getHealthyTypeList().get(i).getHealthyCode(),ch.getHealthyTypeList().get(i));
		}
	}
	/**
	 * 初始化化系数 比较
	 */
	private void initDate(CustomerHealth ch) {
		//初始化化系数 比较
		initHealthMap(ch);
		
		//1.参数
		aq.id(R.id.title_name_text_view).text(Strings.text(ch.getObjName()));
		aq.id(R.id.age_text_view).text(Strings.text(ch.getAge()) + "岁");
		aq.id(R.id.height_text_view).text(Strings.text(ch.getHeight()) + "cm");
		aq.id(R.id.health_head_data_space).text(Strings.text(ch.getWeight()) + "kg");
		aq.id(R.id.test_time_text_view).text(Strings.getFriendlyTime(ch.getUpdateTime(), false));
		
		//2.1 bmi
		if(healthMap.containsKey("b821bbe1-17d6-489b-80e7-275bd1d29798") && healthMap.get("b821bbe1-17d6-489b-80e7-275bd1d29798").getHealthyVal()!=0.0){
			
				// Reaching this point means the code is present and its value is non-zero. A value
				// of exactly 0.0 is treated as missing, so the row is hidden and its spacer is
				// shown instead.
				Double bmi = healthMap.get("b821bbe1-17d6-489b-80e7-275bd1d29798").getHealthyVal();
				//有数据时从 0 开始计数
				if(this.ruleOut == -1) this.ruleOut = 0;
				
				aq.id(R.id.health_data_area1).visible();
				aq.id(R.id.health_space1).gone();
				aq.id(R.id.bmi_percent_text_view).text(Strings.text(bmi));
				
				// The lower bound is inclusive and the upper one is the start of "high". For
				// example, 19.0 is low, 21.5 is normal and 24.0 is high. Each low or high result
				// adds one to ruleOut.
				if(bmi <= 19  ){
					this.ruleOut ++;
					aq.id(R.id.bmi_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
				}else if(bmi > 19 && bmi < 24){
					aq.id(R.id.bmi_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
				}else {
					this.ruleOut ++;
					aq.id(R.id.bmi_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
				}
		}else{
			// A missing indicator leaves ruleOut unchanged, so if all seven are missing it stays
			// at -1.
			aq.id(R.id.health_data_area1).gone();
			aq.id(R.id.health_space1).visible();
		}
		//3.1 内脏脂肪
		if(healthMap.containsKey("bf03ed66-10fe-45ec-bf81-92c75e941c37") && healthMap.get("bf03ed66-10fe-45ec-bf81-92c75e941c37").getHealthyVal()!=0.0){
				// The local variable named bmi here holds the visceral value. This indicator has
				// no low state: 8 or less is normal, and anything above adds one to ruleOut as
				// high.
				Double bmi = healthMap.get("bf03ed66-10fe-45ec-bf81-92c75e941c37").getHealthyVal(); 
				if(this.ruleOut == -1) this.ruleOut = 0;
				
				aq.id(R.id.health_data_area2).visible();
				aq.id(R.id.health_space2).gone();
				
				aq.id(R.id.neizang_percent_text_view).text(Strings.text(bmi));
				if(bmi<=8 ){
					aq.id(R.id.neizang_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
				}else{
					this.ruleOut ++;
					aq.id(R.id.neizang_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
					
				}
		}else{
			aq.id(R.id.health_data_area2).gone();
			aq.id(R.id.health_space2).visible();
		}
		//4.1 卡路里
		if(healthMap.containsKey("1560b1b5-8770-4cb7-8575-4a1bf41a0276") && healthMap.get("1560b1b5-8770-4cb7-8575-4a1bf41a0276").getHealthyVal()!=0.0){
				
				Double bmi = healthMap.get("1560b1b5-8770-4cb7-8575-4a1bf41a0276").getHealthyVal();
				if(this.ruleOut == -1) this.ruleOut = 0;
				
				aq.id(R.id.health_data_area3).visible();
				aq.id(R.id.health_space3).gone();
				
				aq.id(R.id.kaluli_text_view).text(Strings.text(bmi));
				
//				女性：950-1400，男性：1200-1800
				int lower = (gender == 1) ? 1200 : 950 ;
				int height = (gender == 1) ? 1800 : 1400 ;
				
				if(bmi <=  lower ){
					this.ruleOut ++;
					aq.id(R.id.kaluli_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
				}else if(bmi > lower && bmi < height){
					aq.id(R.id.kaluli_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
				}else {
					this.ruleOut ++;
					aq.id(R.id.kaluli_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
				}
		}else{
			aq.id(R.id.health_data_area3).gone();
			aq.id(R.id.health_space3).visible();
		}
		//5.1 水分
		if(healthMap.containsKey("16dbe9a0-07b4-45d4-80f1-b96f82c51869") && healthMap.get("16dbe9a0-07b4-45d4-80f1-b96f82c51869").getHealthyVal() != 0.0){
				
				Double bmi = healthMap.get("16dbe9a0-07b4-45d4-80f1-b96f82c51869").getHealthyVal();
				if(this.ruleOut == -1) this.ruleOut = 0;
				
//				女性:48-51，男性:52-55
				int lower = (gender == 1) ? 52 : 48 ;
				int height = (gender == 1) ? 55 : 51 ;
				
				aq.id(R.id.health_data_area4).visible();
				aq.id(R.id.health_space4).gone();
				aq.id(R.id.water_text_view).text(Strings.text(bmi));
				
				if(bmi <=  lower ){
					this.ruleOut ++;
					aq.id(R.id.water_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
				}else if(bmi > lower && bmi < height){
					aq.id(R.id.water_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
				}else {
					this.ruleOut ++;
					aq.id(R.id.water_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
				}
		}else{
			aq.id(R.id.health_data_area4).gone();
			aq.id(R.id.health_space4).visible();
		}
		//6.1 肌肉
		if(healthMap.containsKey("2a541cb5-7302-42d2-a74c-6f0384147609") && healthMap.get("2a541cb5-7302-42d2-a74c-6f0384147609").getHealthyVal() != 0.0){
				
				Double bmi = healthMap.get("2a541cb5-7302-42d2-a74c-6f0384147609").getHealthyVal();
				if(this.ruleOut == -1) this.ruleOut = 0;
				
				aq.id(R.id.health_data_area5).visible();
				aq.id(R.id.health_space5).gone();
				aq.id(R.id.jirou_percent_text_view).text(Strings.text(bmi));
				
//				肌肉率
//				女性:25-27
//				男性:32-34
				int lower = (gender == 1) ? 32 : 25 ;
				int height = (gender == 1) ? 34 : 27 ;
				
				if(bmi <=  lower ){
					this.ruleOut ++;
					aq.id(R.id.jirou_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
				}else if(bmi > lower && bmi < height){
					aq.id(R.id.jirou_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
				}else {
					this.ruleOut ++;
					aq.id(R.id.jirou_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
				}
		}else{
			aq.id(R.id.health_data_area5).gone();
			aq.id(R.id.health_space5).visible();
		}
		//7.1 脂肪
		if(healthMap.containsKey("5e08ec56-80b0-421e-8535-5ab05e2d0c1e") && healthMap.get("5e08ec56-80b0-421e-8535-5ab05e2d0c1e").getHealthyVal() != 0.0){
				
				Double bmi = healthMap.get("5e08ec56-80b0-421e-8535-5ab05e2d0c1e").getHealthyVal();
				if(this.ruleOut == -1) this.ruleOut = 0;
				
				aq.id(R.id.health_data_area6).visible();
				aq.id(R.id.health_space6).gone();
				aq.id(R.id.pixia_percent_text_view).text(Strings.text(bmi));
//				脂肪率
//				女性:18-24
//				男性:14-17
				int lower = (gender == 1) ? 14 : 18 ;
				int height = (gender == 1) ? 17 : 24 ;
				
				if(bmi <=  lower ){
					this.ruleOut ++;
					aq.id(R.id.pixia_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
				}else if(bmi > lower && bmi < height){
					aq.id(R.id.pixia_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
				}else {
					this.ruleOut ++;
					aq.id(R.id.pixia_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
				}
		}else{
			aq.id(R.id.health_data_area6).gone();
			aq.id(R.id.health_space6).visible();
		}
		//8.1 骨骼
		if(healthMap.containsKey("30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd") && healthMap.get("30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd").getHealthyVal() != 0.0){
				
				Double bmi = healthMap.get("30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd").getHealthyVal();
				if(this.ruleOut == -1) this.ruleOut = 0;
				
				aq.id(R.id.health_data_area7).visible();
				aq.id(R.id.health_space7).gone();
				aq.id(R.id.guge_text_view).text(Strings.text(bmi));
				
//				骨骼
//				女性:1.7-2.5（kg）
//				男性:2.2-3.3
				double lower = (gender == 1) ? 2.2 : 1.7 ;
				double height = (gender == 1) ? 3.3 : 2.5 ;
				
				if(bmi <=  lower ){
					this.ruleOut ++;
					aq.id(R.id.guge_state_image_view).getImageView().setImageResource(R.drawable.tag_data_lower);
				}else if(bmi > lower && bmi < height){
					aq.id(R.id.guge_state_image_view).getImageView().setImageResource(R.drawable.tag_data_normal);
				}else {
					this.ruleOut ++;
					aq.id(R.id.guge_state_image_view).getImageView().setImageResource(R.drawable.tag_data_higher);
				}
		}else{
			aq.id(R.id.health_data_area7).gone();
			aq.id(R.id.health_space7).visible();
		}
		
		//9 按不达标的指标数给出提示
//        全都达标：您的身体接近完美，要好好保持哦~
//		 1-2指标：您的身体指标需要稍微注意，平时关注饮食健康
//	 	 3~5项：您的身体指标需要多加注意，平时需注意保持适当的运动和合理的饮食
//		 6~7项: 您的身体指标需要特别注意，必须注意营养摄入量，要保持健康的饮食和适当的锻炼，以便维持健康的身体状况 
		if(this.ruleOut == -1 ){
			// A count of -1 means none of the seven indicators had a non-zero value.
			aq.id(R.id.health_tips_text_view).text("暂无数据~");
		}else if(this.ruleOut == 0){
			// A count of 0 means every indicator that was present fell inside its band.
			aq.id(R.id.health_tips_text_view).text("全部正常：您的身体接近完美，要好好保持哦~");
		}else if(this.ruleOut >=1 && this.ruleOut <= 2){
			aq.id(R.id.health_tips_text_view).text("您的身体指标需要稍微注意，平时关注饮食健康");
		}else if(this.ruleOut >=3 && this.ruleOut <= 5){
			aq.id(R.id.health_tips_text_view).text("您的身体指标需要多加注意，平时需注意保持适当的运动和合理的饮食");
		}else if(this.ruleOut >=6 && this.ruleOut <= 7){
			// Seven checks each add at most one, so a single pass tops out at 7. A count above 7
			// would match no branch and leave the tip text unchanged.
			aq.id(R.id.health_tips_text_view).text("您的身体指标需要特别注意，必须注意营养摄入量，要保持健康的饮食和适当的锻炼，以便维持健康的身体状况");
		}
	}

	

	
}
