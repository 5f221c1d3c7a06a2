/*
 * Waits for a body-fat test result by polling the customer's newest record. The first successful
 * reply sets lastCode as the baseline. Each later reply is compared with it, and a different code
 * means a new record, which opens its report and ends this screen. Every reply that does not end
 * the screen schedules the next poll through handler, failed ones included. The stopped flag and
 * onDestroy break that loop. beginAction starts the test on the instrument before polling when it
 * is not already running.
 */
package com.raltavan.raltavan.activity.intelligentinstrument;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Fat;
import com.raltavan.raltavan.service.FatService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 检测进度: the test runs on the instrument ("hardwareCode"). Opened without "isBegin" the task is
 * begun here first. The customer's newest body-fat record is then asked for every few seconds;
 * once one newer than the record seen at the start arrives, its report opens. "取消检测" ends the
 * task on the instrument.
 */
public class DetectionProgressActivity extends BaseAc {

	/**
	 * The delay runs from each reply to the next request, so requests never overlap.
	 */
	private static final long POLL_MILLIS = 3000;

	private Customer customer;
	private String hardwareCode;
	/** The newest record's code before the test began ("" when the customer had none). */
	private String lastCode;
	/**
	 * Set when the report opens or the screen is destroyed; a reply arriving afterwards returns
	 * without scheduling another poll.
	 */
	private boolean stopped;
	private final Handler handler = new Handler();
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			loadNewest();
		}
	};

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_detection_progress);
		setTitle("体脂检测");
		Bundle bundle = getIntent().getExtras();
		customer = (Customer) bundle.getSerializable("customer");
		hardwareCode = bundle.getString("hardwareCode");
		aq.id(R.id.detection_instrument).text(Strings.text(bundle.getString("instrumentName")));
		aq.id(R.id.detection_customer).text(Strings.text(customer.getCustomerName()));
		aq.id(R.id.detection_cancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAction();
			}
		});
		// With "isBegin" set the test is already running, so polling starts directly.
		if (bundle.getBoolean("isBegin")) {
			loadNewest();
		} else {
			beginAction();
		}
	}

	private void beginAction() {
		aq.action(new Action<Fat>() {
			@Override
			public Fat action() {
				return FatService.getInstance().beginCheck(Local.getUser().getClerkCode(), customer.getCode(), hardwareCode);
			}

			@Override
			public void callback(int code, String url, Fat fat, AjaxStatus status) {
				if (code == 0) {
					loadNewest();
				} else {
					// If the test could not begin, polling never starts.
					aq.id(R.id.detection_status).text("检测未能开始");
				}
			}
		});
	}

	private void loadNewest() {
		aq.action(new Action<BaseListModel<Fat>>() {
			@Override
			public int getSilentType() {
				return -1;
			}

			@Override
			public BaseListModel<Fat> action() {
				// Page 1 with size 1 asks only for the newest record.
				return FatService.getInstance().getFatList(customer.getCode(), 1, 1);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Fat> object, AjaxStatus status) {
				if (stopped) {
					return;
				}
				if (code == 0 && object != null) {
					// An empty list maps to "", so for a customer with no records the first record
					// to appear counts as new.
					String newest = object.getLists().isEmpty() ? "" : Strings.text(object.getLists().get(0).getCode());
					// lastCode is null only until the first successful reply, so the baseline is
					// taken then, not when the test begins.
					if (lastCode == null) {
						lastCode = newest;
						aq.id(R.id.detection_status).text("请让顾客站上体脂秤，正在检测…");
					} else if (!newest.equals(lastCode)) {
						// Marked stopped before leaving, so no pending callback can open a second
						// report.
						stopped = true;
						Bundle bundle = new Bundle();
						bundle.putSerializable("customer", customer);
						bundle.putString("code", newest);
						GoPageUtil.goPage(DetectionProgressActivity.this, DetectionReportDetail.class, bundle);
						UIUtils.anim2Left(DetectionProgressActivity.this);
						finish();
						return;
					}
				}
				// Failed requests also poll again, so polling goes on until a new record, a
				// successful cancel, or destruction.
				handler.postDelayed(poll, POLL_MILLIS);
			}
		});
	}

	private void cancelAction() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return FatService.getInstance().fatTestCancel(customer.getCode(), hardwareCode);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// If cancelling fails the screen stays and polling continues.
				if (code == 0) {
					UIUtils.showToast(DetectionProgressActivity.this, "已取消检测");
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		stopped = true;
		// Removes a queued poll; a request already in flight is silenced by the stopped flag.
		handler.removeCallbacks(poll);
		super.onDestroy();
	}
}
