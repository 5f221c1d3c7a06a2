/*
 * Shows the change log of one customer card. The card code and gift flag come from the fragment
 * arguments, the log entries are fetched in the background through TradeItemService, and the inner
 * adapter turns each entry into a row. Each row shows the operator, the creation date and the type
 * name, plus an extra time or count row for some entry types. Tapping a row that has a related
 * order opens the trade detail screen with that order code and the entry type. The adapter reads
 * the fragment's isGift flag and type constants while binding rows.
 */
package com.raltavan.raltavan.fragment.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.TradeItemService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class FrCustomerOperationRecord extends BaseFragment {
	public class MyAdapter extends
			BaseArrayAdapter<TradeItem, MyAdapter.ViewHolder> {
		/**
		 * Each row is inflated from customer_operation_record_item; the base adapter binds it
		 * through initViewHolder and then initView.
		 */
		public MyAdapter(Context c) {
			super(c, R.layout.customer_operation_record_item);
		}
		
		@Override
		protected ViewHolder initViewHolder(View convertView,
				ViewHolder holder) {
			// A fresh holder is built here, whatever holder is passed in.
			holder = new ViewHolder();
			
			holder.timeLy = (LinearLayout) convertView.findViewById(R.id.operation_record_ly);
			holder.timeText = (TextView) convertView.findViewById(R.id.operation_record_time_text_view);
			holder.nameText = (TextView) convertView.findViewById(R.id.operation_record_name_text_view);
			holder.contentText = (TextView) convertView.findViewById(R.id.operation_record_content_text_view);
			holder.startText = (TextView) convertView.findViewById(R.id.operation_record_start_text_view);
			holder.endText = (TextView) convertView.findViewById(R.id.operation_record_end_text_view);
			holder.toText = (TextView) convertView.findViewById(R.id.operation_record_to_text_view);
			// These layout defaults are captured before any binding changes them, so a recycled
			// row can be put back: the fallback branch restores the visibility, and the lock
			// branch restores the original "to" text that a gift return row overwrites with a
			// count.
			holder.timeLyDefaultVisibility = holder.timeLy.getVisibility();
			holder.toDefaultText = holder.toText.getText();
			
			return holder;
		}
		
		@Override
		protected View initView(int position, ViewHolder holder,
				final TradeItem item, View view, ViewGroup parent) {
			holder.nameText.setText(Strings.text(item.getOperatorName()));
			holder.timeText.setText(Strings.textDate(item.getCreatedAtDate()));
			holder.contentText.setText(Strings.text(item.getTypeName()));
			
			// Only lock, unlock and return entries change the time row; the other type codes keep
			// the layout's default visibility.
			if (item.getType().equals(TYPE_LOCK_CARD)) {
				// A lock entry shows its lock range as start, "to", end. Start and end are made
				// visible again because a recycled gift return row may have hidden them.
				holder.timeLy.setVisibility(View.VISIBLE);
				holder.startText.setVisibility(View.VISIBLE);
				holder.endText.setVisibility(View.VISIBLE);
				holder.toText.setText(holder.toDefaultText);
				holder.startText.setText(Strings.textDate(item.getLockStartDate()));
				holder.endText.setText(Strings.textDate(item.getLockEndDate()));
			} else if (item.getType().equals(TYPE_UNLOCK_CARD)) {
				holder.timeLy.setVisibility(View.INVISIBLE);
			} else if (item.getType().equals(TYPE_RETURN_CARD)) {
				// For a gift card, a return entry shows only the remaining count in the "to" slot;
				// a remaining count of 5 shows as "5次". INVISIBLE hides the row but keeps its
				// space, so row heights stay the same.
				if (isGift) {
					holder.timeLy.setVisibility(View.VISIBLE);
					holder.startText.setVisibility(View.INVISIBLE);
					holder.endText.setVisibility(View.INVISIBLE);
					holder.toText.setText(Strings.text(item.getRemainCount()) + "次");
				} else {
					holder.timeLy.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.timeLy.setVisibility(holder.timeLyDefaultVisibility);
			}
			
			// The listener is set again on every bind, so a recycled view opens the entry it now
			// shows. Tapping an entry with no related order does nothing.
			aq.id(view).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					if (! Strings.isNull(item.getRelatedOrder())) {
						bundle.putString("code", item.getRelatedOrder());
						bundle.putString("type", item.getType());
						GoPageUtil.goPage(getActivity(), AcTradeDetail.class, bundle);
						UIUtils.anim2Left(getActivity());
					}
				}
			});
			
			return view;
		}

		public class ViewHolder {
			public LinearLayout timeLy;
			public TextView timeText;
			public TextView nameText;
			public TextView contentText;
			public TextView startText;
			public TextView endText;
			public TextView toText;
			public int timeLyDefaultVisibility;
			public CharSequence toDefaultText;
		}
		
	}

	private MyAdapter adapter;
	private List<TradeItem> tradeItems = new ArrayList<TradeItem>();
	private String cardCode;
	/**
	 * This is set only from the arguments and is read by the adapter for return entries.
	 */
	private Boolean isGift;
	/**
	 * These codes are compared with TradeItem.getType(); only the lock, unlock and return codes
	 * are checked here.
	 */
	private String TYPE_GET_CARD = "GET_CARD";
	private String TYPE_CONSUME_CARD = "CONSUME_CARD";
	private String TYPE_LOCK_CARD = "LOCK_CARD";
	private String TYPE_UNLOCK_CARD = "UNLOCK_CARD";
	private String TYPE_CANEL_CONSUME_CARD = "CANCEL_CONSUME_CARD";
	private String TYPE_RETURN_CARD = "RETURN_CARD";

	@Override
	public int initInflateView() {
		return R.layout.customer_record_card_list;
	}

	@Override
	protected View initViews(View inflate, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			cardCode = (String) bundle.getSerializable("cardCode");
			// getBoolean gives false when the key is absent.
			isGift = (Boolean) bundle.getBoolean("isGift");
		}

		if (cardCode != null) {
			// The log is loaded with list type 1. Without a card code, a toast is shown instead
			// and the list stays empty.
			doAction(1);
		} else {
			UIUtils.showToast(getActivity(), "数据异常");
		}
		
		return inflate;
	}

	/**
	 * action() runs the service call, and callback() then receives its result code and model.
	 * ListType is passed through as the service's second argument.
	 */
	private void doAction(int ListType) {
		aq.action(new Action<BaseListModel<TradeItem>>() {
			@Override
			public BaseListModel<TradeItem> action() {
				return TradeItemService.getInstance().getCardLogList(cardCode,ListType,false,null);
			}

			@Override
			public void callback(int code,
					String url,
					BaseListModel<TradeItem> object,
					AjaxStatus status) {
				// A new adapter replaces the list contents only on code 0 with a result; otherwise
				// the screen is left as it was.
				if (code == 0 && object != null) {
					// Each successful load builds a new adapter over the returned list instead of
					// updating the old adapter.
					tradeItems = object.getLists();

					adapter = new MyAdapter(getActivity());
					adapter.setData(tradeItems);
					aq.id(R.id.list_view).adapter(adapter).getView();
				}
			}
		});
	}
	
}
