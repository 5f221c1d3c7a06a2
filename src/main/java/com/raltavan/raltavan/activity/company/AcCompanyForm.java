/*
 * Creates or edits the user's company, collecting a name and a province and city picked from a
 * PWSelCity popup. The mode depends on whether the stored user has a company id. With none, a new
 * Company is built, and saving inserts it, adds a first shop named after it, records it on the
 * local user and opens AcCompanyDetail in initial setup mode. Otherwise the company is fetched by
 * its code, and saving updates it and returns RESULT_OK. Saving requires a non-empty name and a
 * chosen city.
 */
package com.raltavan.raltavan.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.AddressObj;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.model.ProvinceAndCity;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.CompanyService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelCity;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class AcCompanyForm extends BaseAc {

	/**
	 * True only when the stored user had no company id when the screen opened.
	 */
	private boolean isCreate;
	private Company company;
	private List<ProvinceAndCity> list = new ArrayList<ProvinceAndCity>();
	/**
	 * Stays 0 until the popup reports a city, and onRightClick treats 0 as no city chosen. Loading
	 * an existing company does not set it, so the edit path also needs a city picked on this
	 * screen.
	 */
	private int provinceAndCityCode;
	private String cityName;
	/**
	 * One shared object that the popup fills in and onRightClick attaches to the company at save
	 * time.
	 */
	private AddressObj addressObj = new AddressObj();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.company_form);

		aq.id(R.id.company_form_tv_company_name).text(
				UIUtils.showRedStar("名称"));
		aq.id(R.id.company_form_et_company_name).getTextView().setMaxEms(25);
		aq.id(R.id.item_common_left_text_view).text(
				UIUtils.showRedStar("城市"));
		aq.id(R.id.company_form_et_company_location).clicked(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						PWSelCity pwSelCity = new PWSelCity(AcCompanyForm.this);
						pwSelCity.setOnEventListener(new OnEventListener() {

							@Override
							public void onEvent(View v, EventAction action) {
								// Index 0 holds the province and index 1 the city, in both the
								// code and the name arrays; the codes are stored as strings.
								int provinceCode = pwSelCity.codeArray[0];
								int cityCode = pwSelCity.codeArray[1];
								String provinceName = pwSelCity.provinceAndCityName[0];
								String cityName = pwSelCity.provinceAndCityName[1];
								provinceAndCityCode = cityCode;
								addressObj.setProvinceCode(provinceCode + "");
								addressObj.setCityCode(cityCode + "");
								addressObj.setProvinceName(provinceName);
								addressObj.setCityName(cityName);
								// In edit mode the company can still be null here if the fetch has
								// not returned yet.
								if (company != null) {
									company.setAddressObj(addressObj);
								}
								aq.id(R.id.company_form_et_company_location)
										.text(provinceName + " " + cityName);
							}
						}).show(v);
					}
				});

		setRightText("保存");

		final UserDetail user = Local.getUser();
		if (user.getCompanyId() == null) {
			setTitle("创建美容院");

			company = new Company();
			isCreate = true;
		} else {
			setTitle("修改美容院");

			// In edit mode company stays null until this fetch succeeds, and onRightClick does
			// nothing while it is null.
			aq.action(new Action<Company>() {
				@Override
				public Company action() {
					return CompanyService.getInstance().get(
							user.getCompanyCode());
				}

				public void callback(int code, String url, Company object,
						AjaxStatus status) {
					if (code == 0 && object != null) {
						company = object;
						aq.id(R.id.company_form_et_company_name).text(
								company.getName());
					}
				};
			});
		}
	}

	private void insertAction() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {

				// Insert has to run first because the shop needs the stored company's code. The
				// shop gets a new empty AddressObj, not the company's address.
				company = CompanyService.getInstance().insert(company);

				Shop shop = new Shop();
				shop.setName(company.getName());
				shop.setCompanyCode(company.getCode());
				AddressObj addressObj = new AddressObj();
				shop.setAddressObj(addressObj);
				return ShopService.getInstance().add(shop);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				// The code here is the result of adding the shop; the local user gets the new
				// company's id, code and name only when that succeeds.
				if (code == 0) {
					UserDetail user = Local.getUser();
					user.setCompanyId(company.getId());
					user.setCompanyCode(company.getCode());
					user.setCompanyName(company.getName());
					Local.setUser(user);

					Bundle b = new Bundle();
					b.putBoolean("isInit", true);
					b.putBoolean("isUpdate", true);
					GoPageUtil.goPage(AcCompanyForm.this,
							AcCompanyDetail.class, b);
					UIUtils.anim2Left(AcCompanyForm.this);
					finish();
				}
			}
		});
	}

	public void done() {
		UIUtils.showToast(this, "修改成功");
		// Only the update path calls this, returning RESULT_OK to whichever screen opened the
		// form.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any screen started here also finishes this form and passes RESULT_OK
		// upward.
		switch (resultCode) {
		case RESULT_OK:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onRightClick() {
		String companyName = aq.id(R.id.company_form_et_company_name).getText()
				.toString().trim();
		String companyLocation = aq.id(R.id.company_form_et_company_location)
				.getText().toString().trim();

		// Checks run in order: name first, then city, and only then is the company saved.
		if (Strings.isNull(companyName)) {
			UIUtils.showToast(this, "请输入美容院名称");
		} else if (provinceAndCityCode == 0) {
			UIUtils.showToast(this, "请选择城市");
		} else if (company != null) {
			company.setName(companyName);
			company.setAddressObj(addressObj);

			if (isCreate) {
				insertAction();
			} else {
				aq.action(new Action<BaseModel>() {
					@Override
					public BaseModel action() {
						return CompanyService.getInstance().update(company);
					}

					@Override
					public void callback(int code, String url, BaseModel object,
							AjaxStatus status) {
						if (code == 0) {
							UserDetail user = Local.getUser();
							// Only the id and name are refreshed here, whereas the insert path
							// also stores the company code.
							user.setCompanyId(company.getId());
							user.setCompanyName(company.getName());
							Local.setUser(user);

							done();
						}
					}
				});
			}
		}
	}
}
