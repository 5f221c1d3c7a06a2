/*
 * Shows the withdrawal success notice with the expected arrival date, worked out from today's
 * weekday, and closes through onLeftClick when the acknowledge button is tapped.
 */
package com.raltavan.raltavan.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 成功页
 *
 */
public class SuccessfulWithdrawActivity extends BaseAc implements View.OnClickListener {

    private TextView notice;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_success_withdraw);
		setTitle("提现");
        aq.id(R.id.know).clicked(this);
        notice = (TextView) findViewById(R.id.notice_text);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        //当前时间
        Date date = new Date();
        String timeString = "";
        switch (week){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                //周日到周四,次日到账
                calendar.set(Calendar.DATE,calendar.get(Calendar.DATE) + 1);
                date = calendar.getTime();
                timeString = "次日（"+Strings.format(date,"MM月dd日")+"）";
                break;
            case 6:
                //周五,下周一到账
                calendar.set(Calendar.DATE,calendar.get(Calendar.DATE) + 3);
                date = calendar.getTime();
                timeString = Strings.format(date,"MM月dd日");
                break;
            case 7:
                //周六,下周一到账
                calendar.set(Calendar.DATE,calendar.get(Calendar.DATE) + 2);
                date = calendar.getTime();
                timeString = Strings.format(date,"MM月dd日");
                break;
            // DAY_OF_WEEK has no other values, so timeString would stay empty only if this branch
            // were reached.
            default:
                break;
        }
        notice.setText(timeString);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know:
                onLeftClick();
                break;
        }
    }
}
