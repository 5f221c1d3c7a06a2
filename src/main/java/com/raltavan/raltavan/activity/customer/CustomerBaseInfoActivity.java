/*
 * Fills the form from the Customer passed in, edits the blood type through a single-choice list
 * screen and the province and city through a popup, and writes the form back into the same
 * Customer on save. Blood type and city go into the customer as soon as they are picked, while the
 * text fields are read only when the right button is pressed. A customer without a code is sent
 * back without a request; one with a code is saved first and sent back only if the save succeeds.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.AddressObj;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelCity;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 基本信息: profession, blood type, height, weight, email and address of the "customer" extra.
 * A customer already on file (with a code) is saved here; the edited copy goes back as "item".
 */
public class CustomerBaseInfoActivity extends BaseAc {

	/**
	 * Request code for the blood-type list, checked in onActivityResult.
	 */
	private static final int RESULT_BLOOD = 100;

	private Customer customer;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_customer_base_info);
		setTitle("基本信息");
		setRightText("保存");
		customer = (Customer) getIntent().getSerializableExtra("customer");
		// An empty AddressObj is attached so the address and city code below can read and write it
		// without null checks.
		if (customer.getAddressObj() == null) {
			customer.setAddressObj(new AddressObj());
		}
		aq.id(R.id.base_info_profession).text(Strings.text(customer.getProfession()));
		// Height is a whole number and weight a BigDecimal shown with toPlainString, so a value
		// such as 1E+2 shows as 100.
		aq.id(R.id.base_info_height).text(customer.getHeight() == null ? "" : customer.getHeight().toString());
		aq.id(R.id.base_info_weight).text(customer.getWeight() == null ? "" : customer.getWeight().toPlainString());
		aq.id(R.id.base_info_email).text(Strings.text(customer.getEmail()));
		aq.id(R.id.base_info_address).text(Strings.text(customer.getAddressObj().getAddress()));
		showBlood();
		showCity();
		aq.id(R.id.base_info_blood).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current blood type, or -1 when none is set, is the preselected choice; the
				// list comes from the same strings showBlood uses, so a picked index maps back to
				// the same label.
				AcCommonSingleSel.open(CustomerBaseInfoActivity.this, "选择血型", Tools.getSelObjectList(Strings.getBoldStrings()),
						customer.getBloodType() == null ? -1 : customer.getBloodType(), RESULT_BLOOD);
				UIUtils.anim2Left(CustomerBaseInfoActivity.this);
			}
		});
		aq.id(R.id.base_info_city).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PWSelCity pw = new PWSelCity(CustomerBaseInfoActivity.this);
				pw.setOnEventListener(new OnEventListener() {
					@Override
					public void onEvent(View v, EventAction action) {
						AddressObj address = customer.getAddressObj();
						// Codes become strings by concatenation; index 0 holds the province and
						// index 1 the city.
						address.setProvinceCode(pw.codeArray[0] + "");
						address.setCityCode(pw.codeArray[1] + "");
						address.setProvinceName(pw.provinceAndCityName[0]);
						address.setCityName(pw.provinceAndCityName[1]);
						showCity();
					}
				}).show(v);
			}
		});
	}

	private void showBlood() {
		Integer blood = customer.getBloodType();
		// Only indexes 0 to 4 get a label; null or any other number shows an empty field, e.g. a
		// stored 7.
		aq.id(R.id.base_info_blood).text(blood == null || blood < 0 || blood > 4 ? "" : Strings.getBoldStrings()[blood]);
	}

	private void showCity() {
		AddressObj address = customer.getAddressObj();
		// With no city name the field is empty; otherwise the province part goes through
		// Strings.text, then a space, then the city.
		aq.id(R.id.base_info_city).text(address.getCityName() == null ? ""
				: Strings.text(address.getProvinceName()) + " " + address.getCityName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the list, or a result without data, leaves the blood type unchanged.
		if (requestCode == RESULT_BLOOD && resultCode == RESULT_OK && data != null) {
			customer.setBloodType(AcCommonSingleSel.getData(data).getId());
			showBlood();
		}
	}

	@Override
	public void onRightClick() {
		String height = aq.id(R.id.base_info_height).getText().toString().trim();
		String weight = aq.id(R.id.base_info_weight).getText().toString().trim();
		// Blank fields set the value to null; text that does not parse, e.g. "170cm", stops the
		// save with a toast, and a height parsed before a failing weight is already stored.
		try {
			customer.setHeight(Strings.isNull(height) ? null : Integer.valueOf(height));
			customer.setWeight(Strings.isNull(weight) ? null : new BigDecimal(weight));
		} catch (NumberFormatException e) {
			UIUtils.showToast(this, "请输入正确的身高和体重");
			return;
		}
		customer.setProfession(textOrNull(R.id.base_info_profession));
		customer.setEmail(textOrNull(R.id.base_info_email));
		customer.getAddressObj().setAddress(textOrNull(R.id.base_info_address));
		// A customer without a code is not on file yet, so the edits go back to the caller without
		// a request.
		if (Strings.isNull(customer.getCode())) {
			back();
			return;
		}
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return CustomerService.getInstance().updateCustomer(customer);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// Only success sends the customer back; on failure the screen stays open with the
				// edits kept in the object.
				if (code == 0) {
					UIUtils.showToast(CustomerBaseInfoActivity.this, "保存成功");
					back();
				}
			}
		});
	}

	/**
	 * Trims the field and gives null when Strings.isNull says it is empty, so cleared fields are
	 * stored as null.
	 */
	private String textOrNull(int id) {
		String text = aq.id(id).getText().toString().trim();
		return Strings.isNull(text) ? null : text;
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("item", customer);
		setResult(RESULT_OK, intent);
		// The result is set before onBackPressed so the caller receives "item" with RESULT_OK when
		// this screen closes.
		onBackPressed();
	}
}
