/*
 * Loads one FatDetail by "code" and fills the report from it. The fat data fills the summary
 * fields, and the alert and health lists are built as rows of plain TextViews. A missing number
 * shows as "--" and an empty list shows a single 无 row.
 */
package com.raltavan.raltavan.activity.intelligentinstrument;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Fat;
import com.raltavan.raltavan.model.FatDetail;
import com.raltavan.raltavan.service.FatService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 检测报告: one body-fat test ("code") of the "customer": the measured figures, then the figures
 * out of range (预警) and those in range (正常).
 */
public class DetectionReportDetail extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_detection_report);
		Customer customer = (Customer) getIntent().getSerializableExtra("customer");
		// A missing customer still gives a title, because a null name goes to Strings.text.
		setTitle(Strings.text(customer == null ? null : customer.getCustomerName()) + "的检测报告");
		final String code = getIntent().getStringExtra("code");
		aq.action(new Action<FatDetail>() {
			@Override
			public FatDetail action() {
				return FatService.getInstance().getFatDetail(code);
			}

			@Override
			public void callback(int rc, String url, FatDetail detail, AjaxStatus status) {
				// On a failed request nothing is filled and the layout stays as inflated.
				if (rc == 0) {
					show(detail);
				}
			}
		});
	}

	private void show(FatDetail detail) {
		Fat fat = detail.getFatData();
		// Without fat data the summary fields keep their layout text, but both lists are still
		// drawn.
		if (fat != null) {
			aq.id(R.id.report_time).text(Strings.textDateTime(fat.getCreatedAt()));
			aq.id(R.id.report_score).text(number(fat.getScore()));
			aq.id(R.id.report_weight).text(number(fat.getWeight()) + "kg");
			aq.id(R.id.report_fat).text(number(fat.getFat()) + "%");
			aq.id(R.id.report_bmi).text(number(fat.getBmi()));
			aq.id(R.id.report_body_type).text(Strings.text(fat.getBodyTypeDisplay()));
		}
		addRows((LinearLayout) findViewById(R.id.report_alert_list), detail.getAlertList());
		addRows((LinearLayout) findViewById(R.id.report_health_list), detail.getHealthList());
	}

	private void addRows(LinearLayout box, List<FatDetail.HealthData> list) {
		// Cleared first, so filling the box again does not duplicate rows.
		box.removeAllViews();
		if (list == null || list.isEmpty()) {
			addRow(box, "无");
			return;
		}
		for (FatDetail.HealthData data : list) {
			// Each row reads name, a full-width colon, the value, then the unit; a null value
			// shows "--" before the unit.
			addRow(box, Strings.text(data.getDataName()) + "：" + number(data.getData()) + Strings.text(data.getDataUnit()));
		}
	}

	private void addRow(LinearLayout box, String text) {
		TextView row = new TextView(this);
		row.setText(text);
		// Padding values are raw pixels, not dp.
		row.setPadding(0, 8, 0, 8);
		box.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static String number(BigDecimal value) {
		// Trailing zeros are dropped and the plain form avoids exponent notation: 52.50 gives
		// "52.5" and 60.00 gives "60".
		return value == null ? "--" : value.stripTrailingZeros().toPlainString();
	}
}
