/*
 * Base for analysis screens that have a day-or-month picker at the top but load through doLoadData
 * instead of the paged requestData, which returns null here. showSelectDate opens the picker. For
 * a date no later than today it stores the date and the picker's type in checkType, updates the
 * label, then calls doLoadData, so subclasses read the new choice. setDateView formats the label
 * as a day when checkType is 0 and as a month for any other value.
 */
package com.raltavan.raltavan.activity.analyze;

import android.view.View;
import android.widget.PopupWindow;

import com.raltavan.raltavan.activity.todo.BaseTopSelectDateActivity;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

public abstract class BaseAnalyzeTopDateActivity extends BaseTopSelectDateActivity {

	protected int checkType;
	
	protected abstract void doLoadData();

	@Override
	protected BaseListModel requestData(int curPage, int perPage, Date date) {
		// Always null: subclasses fetch their data in doLoadData instead.
		return null;
	}

	@Override
	protected void showSelectDate(final View focusView) {
		final PWSelDate pw = new PWSelDate(this, getDate(),0,5);
		pw.setOnEventListener(new OnEventListener() {
			@Override
			public void onEvent(View v, EventAction action) {
				// Both sides are cut to the start of the day, so today is accepted and only future
				// days show the toast.
				if(Strings.formatDateStart(pw.getDate()).getTime() <= Strings.formatDateStart(
						new Date()).getTime()){
					Date date = pw.getDate();
					setDate(date);
					checkType = pw.getType();
					if (checkType == 0) {		
						String shortTime = Strings.textDate(getDate());
						aq.id(R.id.appointment_date_tv).getTextView()
								.setText(shortTime);
					} else {
						String shortTime = Strings.formatDateToMonth(getDate());
						aq.id(R.id.appointment_date_tv).getTextView()
								.setText(shortTime);
					}

					// Called only after the date and checkType are updated, so the subclass loads
					// the new selection.
					doLoadData();
				}else{
					UIUtils.showToast(BaseAnalyzeTopDateActivity.this, "该时段无法查询");
				}
			}
		}).show(focusView);

		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 修改下面的箭头
				aq.id(R.id.down_arrow_icon).image(
						R.drawable.icon_arrow_down_white);
			}
		});
		// 修改下面的箭头
		aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
	}

	@Override
	protected void setDateView() {
		if (checkType == 0) {
			aq.id(R.id.appointment_date_tv).text(
					Strings.textDate(getDate()));
		} else {
			aq.id(R.id.appointment_date_tv).text(
					Strings.formatDateToMonth(getDate()));
		}
	}
	
	
}
