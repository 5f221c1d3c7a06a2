/*
 * Paged list of live-stream bills: MyOnPullListener requests each page from getBillList.
 * BillAdapter fills item_live_log_list rows with title, teacher, time, amount and payment state.
 */
package com.raltavan.raltavan.activity.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.LiveLogItem;
import com.raltavan.raltavan.service.LiveService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 直播账单
 */
public class LiveBillActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.refresh_list_view);
		setTitle("账单");
		new MyOnPullListener<LiveLogItem>(aq, new BillAdapter(this)) {
			@Override
			protected BaseListModel<LiveLogItem> doLoad(int curPage, int perPage) {
				// Only the page number reaches the service; perPage is not used here.
				return LiveService.getInstance().getBillList(curPage);
			}
		}.startLoad();
	}

	class BillAdapter extends BaseArrayAdapter<LiveLogItem, Object> {

		BillAdapter(Context c) {
			super(c, R.layout.item_live_log_list);
		}

		@Override
		protected View initView(int position, Object holder, LiveLogItem model, View view, ViewGroup parent) {
			aq.id(R.id.tv_live_title_live_list_adapter).text(Strings.text(model.getNameWhichOrderCorrespondentFor()));
			aq.id(R.id.tv_live_teacher_name_live_list_adapter).text(Strings.text(model.getTeacherName()));
			aq.id(R.id.tv_live_time_live_list_adapter).text(Strings.textDateTime(model.getCreatedAt()));
			aq.id(R.id.tv_live_price_live_list_adapter).text("¥" + Strings.textMoneyByYuan(model.getAmount()));
			// A status that is neither paid nor waiting shows empty text.
			aq.id(R.id.tv_live_status_live_list_adapter).text(LiveLogItem.STATUS_PAID.equals(model.getStatus()) ? "已支付"
					: LiveLogItem.STATUS_WAIT.equals(model.getStatus()) ? "待支付" : "");
			return view;
		}
	}
}
