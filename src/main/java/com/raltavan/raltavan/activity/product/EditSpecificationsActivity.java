/*
 * Lets the user edit a product specification as a number plus a unit, and returns both to the
 * calling screen. initViews reads the title, current value and unit from the launching intent,
 * fills the field and checks the matching radio button, after which the radio listener keeps unit
 * in step with the selection. Tapping the right-hand save text runs onRightClick, which validates
 * the number and, only when it is in range, sets RESULT_OK with the extras "data" and "unit" and
 * leaves.
 */
package com.raltavan.raltavan.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class EditSpecificationsActivity extends BaseAc {

	/**
	 * Value from the "spec" extra; 0 is both the default when the extra is absent and the marker
	 * for showing an empty field.
	 */
	private double spec = 0;
	private EditText et_specifications;

	RadioGroup radiogroup;
	RadioButton radio_ml;
	RadioButton radio_g;
	RadioButton radio_l;
	RadioButton radio_kg;

	/**
	 * Once a radio button is chosen this holds "g", "ml", "L" or "Kg"; the initial checks below
	 * compare case-sensitively against exactly these strings.
	 */
	private String unit = "g";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_edit_specifications);
		String title = getIntent().getStringExtra("title");
		spec = getIntent().getDoubleExtra("spec", 0);
		unit = getIntent().getStringExtra("unit");

		setTitle(title);
		setRightText("保存");
		et_specifications = (EditText) findViewById(R.id.et_specifications);
		et_specifications.addTextChangedListener(watcher);
		radiogroup = (RadioGroup) findViewById(R.id.rg_unit);
		radio_g = (RadioButton) findViewById(R.id.rb_g);
		radio_ml = (RadioButton) findViewById(R.id.rb_ml);
		radio_kg = (RadioButton) findViewById(R.id.rb_kg);
		radio_l = (RadioButton) findViewById(R.id.rb_l);
		if (spec == 0) {
			et_specifications.setText("");
		} else {
			// A non-zero value is shown through Double.toString, e.g. 2.5 becomes "2.5", and the
			// cursor is placed after its last character at position 3.
			et_specifications.setText(Double.toString(spec));
			et_specifications.setSelection(Double.toString(spec).length());
		}
		// When Strings.isNull reports the unit as missing it falls back to grams, so the equals
		// checks below never run on null.
		if(Strings.isNull(unit)){
			unit = "g";
		}
		if (unit.equals("g")) {
			radio_g.setChecked(true);
			radio_ml.setChecked(false);
			radio_kg.setChecked(false);
			radio_l.setChecked(false);
		} else if (unit.equals("ml")) {
			radio_g.setChecked(false);
			radio_ml.setChecked(true);
			radio_kg.setChecked(false);
			radio_l.setChecked(false);
		} else if (unit.equals("L")) {
			radio_g.setChecked(false);
			radio_ml.setChecked(false);
			radio_kg.setChecked(false);
			radio_l.setChecked(true);
		} else if (unit.equals("Kg")) {
			radio_g.setChecked(false);
			radio_ml.setChecked(false);
			radio_kg.setChecked(true);
			radio_l.setChecked(false);
		}

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radio_g.getId()) {
					unit = "g";
				} else if (checkedId == radio_ml.getId()) {
					unit = "ml";
				} else if (checkedId == radio_l.getId()) {
					unit = "L";
				} else if (checkedId == radio_kg.getId()) {
					unit = "Kg";
				}
			}
		});
		et_specifications.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onRightClick() {
		if(Strings.isNull(et_specifications.getText().toString().trim())){
			UIUtils.showToast(this, "请输入规格");
			return;
		}
		// Input that does not parse, e.g. a lone ".", shows the exception message and keeps the
		// screen open with no result set.
		try {
			spec = Double.valueOf(et_specifications.getText().toString().trim());
		} catch (Exception e) {
			UIUtils.showToast(this, e.getMessage().toString());
			return;
		}
		// Both bounds are inclusive: 0.01 and 9999 are accepted, while 0.005 or 10000 only show
		// the range toast and nothing is returned.
		if (spec < 0.01 || spec > 9999){
			UIUtils.showToast(this, "规格值只能在0.01-9999");
		}else {
			Intent data = new Intent();  
			Bundle bundle = new Bundle();
			bundle.putDouble("data", spec);
			bundle.putString("unit", unit);
			data.putExtras(bundle);
	        // The result is set before onBackPressed so that the caller's onActivityResult
	        // receives these extras.
	        setResult(Activity.RESULT_OK, data);  
			onBackPressed();
		}
	}

}
