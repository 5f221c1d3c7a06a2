/*
 * Shows a pull-to-refresh list of one customer's pending tasks for a clerk, either nursing logs
 * (flag 102) or revisit tasks (flag 103), and leads from each row to the matching form. initView
 * copies the launch extras into fields, binds MyAdapter through initPullListener and sets the
 * titles. requestData loads each page and keeps it in baseListModel, which onRightClick and the
 * red-point logic read later. Tapping a row either opens the task's source record or asks the
 * server through isPrompt whether to warn first, showing a dialog when it does. Every form is
 * started with request code 1, and onActivityResult reloads the list when such a form returns
 * RESULT_OK.
 */
package com.raltavan.raltavan.activity.todo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.adapter.BaseTodoAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerTodo;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.MyDialog;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BeauticianTodoFenActivity extends BaseTopSelectDatefenActivity {

	private PullToRefreshLayout refresh_view;
	private MyAdapter myAdapter;
	/**
	 * When true, rows hide the bill info, the info text view is disabled, and row taps always go
	 * through isPrompt instead of opening the source record.
	 */
	private boolean isWrite;
	/**
	 * Stays empty when the extra is missing; requestData then replaces it with Local.getUid()
	 * before the first request.
	 */
	private String clerkCode = "";
	/**
	 * Only the value "WAIT" changes behaviour: it hides the batch button and titles the screen
	 * with clerkName.
	 */
	private String type = "";
	private String clerkName = "";
	/**
	 * The customer whose tasks are listed; requestData dereferences it for every request, so the
	 * "customer" extra must be present.
	 */
	private Customer sc;
	/**
	 * Holds the most recently loaded page, or null before the first load; onRightClick and
	 * setRedPoint read it.
	 */
	private BaseListModel<CustomerTodo> baseListModel;
	protected Dialog dialog;

	@Override
	protected int setContentView() {
		return R.layout.activity_todo_list;
	}

	@Override
	protected void initView() {
		// All extras are read with getExtras() without a null check, so the launching intent must
		// carry a bundle.
		isWrite = getIntent().getExtras().getBoolean("isWrite", false);
		clerkCode = getIntent().getExtras().getString("clerkCode");
		flag = getIntent().getExtras().getInt("flag");
		type = getIntent().getExtras().getString("type");
		sc = (Customer) getIntent().getExtras().getSerializable("customer");
		clerkName = getIntent().getExtras().getString("clerkName");
		isShowDateView = getIntent().getExtras().getBoolean("isShowDateView", false);
		myAdapter = new MyAdapter(this);
		refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		aq.id(R.id.item_info_linear_layout).gone();

		initPullListener(myAdapter);
		// Pull-up is turned off, so only a pull-down refresh reloads the list; refreshData
		// disables it again after rebinding.
		refresh_view.setPullUpEnable(false);
		if(isWrite){
			aq.id(R.id.item_info_text_view).getTextView().setEnabled(false);
		}
		
		initDateView();
		gotoStaticsInfo();
	}
	
	private void gotoStaticsInfo() {

	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// The first item's customer name is checked because rows without a name are hidden by the
		// adapter, so a list whose first entry is nameless is treated like an empty list.
		if(baseListModel != null && baseListModel.getLists() != null && !baseListModel.getLists().isEmpty() && !Strings.isNull(baseListModel.getLists().get(0).getCustomerName())){
			Bundle bundle = new Bundle();
			switch (flag) {
			case 102:
				ArrayList<String> list1 = new ArrayList<String>();
				// Collects the code of every loaded task so the form can write one entry for all
				// of them at once; isBatch 1 marks that mode.
				for(int i = 0; i < baseListModel.getLists().size(); i++){
					CustomerTodo customerTodo = myAdapter.getItem(i);
					list1.add(customerTodo.getCode());
				}
				bundle.putSerializable("customer", sc);
				bundle.putStringArrayList("code", list1);
				bundle.putInt("isBatch", 1);
				// Request code 1 is what onActivityResult waits for to reload the list.
				GoPageUtil.goPage(this, AcNurseLogForm.class, bundle, 1);
				break;
			case 103:
				ArrayList<String> list = new ArrayList<String>();
				for(int i = 0; i < baseListModel.getLists().size(); i++){
					CustomerTodo customerTodo = myAdapter.getItem(i);
					list.add(customerTodo.getCode());
				}
				bundle.putSerializable("customer", sc);
				bundle.putStringArrayList("code", list);
				bundle.putInt("isBatch", 1);
				GoPageUtil.goPage(this, AcVisitForm.class, bundle, 1);
				break;
	
			default:
				break;
			}
		} else {
			UIUtils.showToast(this, "列表为空");
		}
	
	}
	@Override
	protected void refreshData() {
		// Rebinds the adapter through the pull listener to reload from the first page, and turns
		// pull-up off again.
		initPullListener(myAdapter);
		refresh_view.setPullUpEnable(false);
	}

	private void initDateView() {
		switch (flag) {
		case 102:
			// With the date view shown the screen gets a statistics title; otherwise the base
			// class's nursing or revisit header is used.
			if (isShowDateView) {
				setTitleInfo("护理日志统计");
			} else {
				setNursingInfo(this, "待写护理日志");
			}
			aq.id(R.id.tv_righticon).text("批量添加");
			// Clears the icon drawables so the right-hand button shows only the batch text.
			aq.id(R.id.tv_righticon).getTextView().setCompoundDrawables(null, null, null, null);
			break;
		case 103:
			if (isShowDateView) {
				setTitleInfo("回访任务统计");
			} else {
				setRevisitedInfo(this, "回访任务");
			}
			aq.id(R.id.tv_righticon).text("批量添加");
			aq.id(R.id.tv_righticon).getTextView().setCompoundDrawables(null, null, null, null);
			break;

		default:
			break;
		}

		// In WAIT mode the right-hand button is hidden, so onRightClick's batch entry cannot be
		// reached, and the title is rebuilt from clerkName: flag 103 gets the revisit suffix, any
		// other flag the nursing-log suffix.
		if (type != null && type.equals("WAIT")) {
			aq.id(R.id.item_info_linear_layout).gone();
			aq.id(R.id.tv_righticon).gone();

			if (flag == 103) {
				setTitle(clerkName + "的回访");
			} else {
				setTitle(clerkName + "的护理日志");
			}
		}
		aq.id(R.id.action_img).gone();
	}
	@Override
	protected BaseListModel<CustomerTodo> requestData(int curPage, int perPage,
			Date mDate) {
		// Without an explicit clerk, the logged-in user's tasks are loaded.
		if (Strings.isNull(clerkCode))
			clerkCode = Local.getUid();
		switch (flag) {
		case 102:
			// The map key for each task type picks the date that setDateString formats for the
			// request.
			baseListModel = FeedService.getInstance().getCustomerNursingCount(setDateString(map.get("GZ00HLRZ00")), 
					curPage, perPage, clerkCode, sc.getCode());
			break;
		case 103:
			baseListModel = FeedService.getInstance().getCustomerRevisitedCount(setDateString(map.get("GZ00HF0000")), 
					curPage, perPage, clerkCode, sc.getCode());
			break;

		default:
			break;
		}
		// For a flag other than 102 or 103 nothing is requested and the previous page, possibly
		// null, is returned.
		return baseListModel;

	}
	/**
	 * Re-evaluates the red point from the last loaded page whenever a RedPointEvent with a
	 * non-null object arrives.
	 */
	public void onEventMainThread(RedPointEvent event){
		if(event != null && event.getObject() != null){
			setRedPoint(baseListModel);
		}
	}
	private void setRedPoint(BaseListModel<CustomerTodo> baseListModel) {
		// Only the first item's feed visit count is checked. For example, a first item with a
		// count of 2 shows the red point, while a count of 0, an empty list or flag 101 hides it.
		if (flag != 101 && baseListModel != null && baseListModel.getLists() != null 
				&& !baseListModel.getLists().isEmpty()
				&& baseListModel.getLists().get(0) != null && 
				!baseListModel.getLists().get(0).getFeedVisitCount().equals(0)) {
			aq.id(R.id.red_point).visible();
		} else {
			aq.id(R.id.red_point).gone();
		}
	}
	
	/**
	 * Binds task rows and tracks open swipe rows so that only one of them stays open at a time.
	 */
	public class MyAdapter extends BaseTodoAdapter<CustomerTodo> {
		private List<SwipeItemLayout> mOpenedSil = new ArrayList<SwipeItemLayout>();

		public MyAdapter(Context context) {
			super(context, R.layout.item_beautician_todo);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				final CustomerTodo item, View view, ViewGroup parent) {
			// Rows without a customer name are laid out but set to GONE instead of being removed
			// from the data.
			if(!Strings.isNull(item.getCustomerName())){
				view.setVisibility(View.VISIBLE);
				// The bill info link is shown only for nursing tasks when the role is not 3 and
				// the screen is not in write mode, which matches when doClickItemAction opens the
				// source record.
				if(Local.getChageRole() != 3 && flag == 102){
					if(isWrite)
						aq.id(R.id.bill_info).gone();
					else
						aq.id(R.id.bill_info).visible();
				} else {
					aq.id(R.id.bill_info).gone();
				}
				holder.line1_tv1.setText(Strings.text(item.getCustomerName()));
				holder.line1_tv2.setText(Strings.text(item.getCustomerTypeName()));
				setIgnore(item);
				setRedPoint();
				
				// Falls back to the bundled raw avatar when the task has no avatar URL.
				if(Strings.isNull(item.getCustomerAvatar())){
					aq.id(R.id.round_image_view).image(R.raw.customer10);
				} else {
					aq.id(R.id.round_image_view).image(item.getCustomerAvatar());
				}
				switch (flag) {
				case 102:
					setNursingData(item, holder);
					break;
				case 103:
					setRevisitedData(item, holder);
					break;
				default:
					break;
				}
			} else {
				view.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * Same rule as the activity's setRedPoint, but read from the adapter's current data
		 * instead of baseListModel.
		 */
		private void setRedPoint() {
			if (flag != 101 && myAdapter != null && myAdapter.getData() != null 
					&& myAdapter.getData().get(0) != null && 
					!myAdapter.getData().get(0).getFeedVisitCount().equals(0)) {
				aq.id(R.id.red_point).visible();
			} else {
				aq.id(R.id.red_point).gone();
			}
		}

		/**
		 * Asks the server to drop the revisit task; on result code 0 it triggers an automatic
		 * pull-down refresh so the row disappears, otherwise it only shows a failure toast.
		 */
		private void deleteRevisited(final CustomerTodo item) {
			aq.action(new Action<Object>() {

				@Override
				public Object action() {
					return FeedService.getInstance().deleteRevisiting(item.getCode());
				}

				@Override
				public void callback(int code, String url,
						Object object, AjaxStatus status) {
					if(code == 0){
						UIUtils.showToast(BeauticianTodoFenActivity.this, "忽略成功！");
						pullListener.pullToRefreshLayout.autoRefresh();
					} else {
						UIUtils.showToast(BeauticianTodoFenActivity.this, "忽略失败！");
					}
				}
			});
		}

		private void setIgnore(final CustomerTodo item) {
			SwipeItemLayout swipeItemLayout = (SwipeItemLayout) aq.id(R.id.swipe_root).getView();
			// A newly opened row first closes every row recorded as open and then records itself,
			// so the list holds at most one open row; a closed row removes itself.
			swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
				@Override
				public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {

				}

				@Override
				public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
					closeOpenedSwipeItemLayoutWithAnim();
					mOpenedSil.add(swipeItemLayout);
				}

				@Override
				public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
					mOpenedSil.remove(swipeItemLayout);
				}
			});
			// Only revisit tasks can be swiped to ignore them
			if(flag == 102){
				swipeItemLayout.setSwipeAble(false);
			} else {
				swipeItemLayout.setSwipeAble(true);
				// The ignore button asks for confirmation first, and only a confirmed revisit task
				// (flag 103) is deleted.
				aq.id(R.id.item_unbind_text_view).visible().getView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new PWPrompt(BeauticianTodoFenActivity.this, "您确认忽略这条回访任务吗？").setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								switch (flag) {
								case 103:
									deleteRevisited(item);
									break;
								default:
									break;
								}
							}

						}).show();
					}

				});
			}
				
		}

		private void setNursingData(CustomerTodo item, ViewHolder holder) {
			// Nursing rows show the project time on the first field and the project name on the
			// second.
			holder.line2_tv1.setText(Strings.textDateTime(item.getProjectTime()));
			holder.line2_tv2.setVisibility(View.VISIBLE);
			holder.line2_tv2.setText(Strings.text(item.getProjectName()));
		}

		private void setRevisitedData(CustomerTodo item, ViewHolder holder) {
			// Revisit rows hide the time field and show the remaining-visit text instead.
			holder.line2_tv1.setVisibility(View.GONE);
			holder.line2_tv2.setVisibility(View.VISIBLE);
			holder.line2_tv2.setText(Strings.text(item.getVisitRemain()));
		}

		/**
		 * Closes each recorded row with an animation and then empties the list, since the closed
		 * callbacks would otherwise remove entries during the loop.
		 */
		public void closeOpenedSwipeItemLayoutWithAnim() {
			for (SwipeItemLayout sil : mOpenedSil) {
				sil.closeWithAnim();
			}
			mOpenedSil.clear();
		}
	}

	@Override
	protected void doClickItemAction(AdapterView<?> parent, View view,int position, long id) {
		Bundle bundle = new Bundle();
		CustomerTodo customerTodo = myAdapter.getItem(position);	
		// Outside write mode and for roles other than 3, a nursing task opens its source record:
		// source type 1 opens a card detail, source type 2 a consumption detail with type "1". In
		// all other cases the tap goes through isPrompt.
		if(Local.getChageRole() != 3 && customerTodo != null && !isWrite){
			
			if(flag == 102){
				bundle.putString("code", customerTodo.getSourceCode());
				if(customerTodo.getSourceType() == 1){
					GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundle);

				} else if(customerTodo.getSourceType() == 2) {
					bundle.putString("type", "1");
					GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
				}
				UIUtils.anim2Left(this);
			
			}
		} else {
			switch (flag) {
			case 102:
				isPrompt(customerTodo);
				break;
			case 103:
				isPrompt(customerTodo);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Asks the server whether the task needs a warning before writing. When isPrompt is 1 the
	 * server's message is shown in a dialog; otherwise the matching form opens right away for this
	 * single task with isBatch 1.
	 */
	private void isPrompt(final CustomerTodo customerTodo) {
		aq.action(new Action<CustomerTodo>() {

			@Override
			public CustomerTodo action() {
				return FeedService.getInstance().findIsWrite(customerTodo.getCode());
			}

			@Override
			public void callback(int code,String url,CustomerTodo object,AjaxStatus status) {
				if(code == 0 && !Strings.isNull(""+object.getIsPrompt())){
					if (object.getIsPrompt() == 1) {
						showServerTypeDialog(object.getCustomerMsg(), customerTodo);
					} else {
						Bundle bundle = new Bundle();
						switch (flag) {
						case 102:
							// Builds a Customer from the task so the nursing form is prefilled
							// with the project and its time, formatted to seconds.
							Customer cr = new Customer();
							cr.setCustomerName(customerTodo.getCustomerName());
							cr.setCode(customerTodo.getCustomerCode());
							cr.setLevel(customerTodo.getCustomerType());
							cr.setProjectName(customerTodo.getProjectName());	
							cr.setProjectCode(customerTodo.getProjectCode());
							cr.setProjectTime(Strings.formatDateTimeSecond(customerTodo.getProjectTime()));
							bundle.putSerializable("customer", cr);
							ArrayList<String> list1 = new ArrayList<String>();
							list1.add(customerTodo.getCode());
							bundle.putStringArrayList("code", list1);
							bundle.putInt("isBatch", 1);
							GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcNurseLogForm.class, bundle, 1);
							break;
						case 103:
							Customer customer = new Customer();
							customer.setAvatar(customerTodo.getCustomerAvatar());
							customer.setCode(customerTodo.getCustomerCode());
							customer.setCustomerName(customerTodo.getCustomerName());
							customer.setLevel(customerTodo.getCustomerType());
							// For revisits the remaining-visit text is passed in the project-name
							// field, and the phone is set to an empty string.
							customer.setProjectName(customerTodo.getVisitRemain());			
							customer.setPhone("");
							bundle.putSerializable("customer", customer);
							ArrayList<String> list = new ArrayList<String>();
							list.add(customerTodo.getCode());
							bundle.putStringArrayList("code", list);
							bundle.putInt("isBatch", 1);
							GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcVisitForm.class, bundle, 1);						
							break;

						default:
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sends the task code to setLode and reloads the list on result code 0; it runs when the
	 * prompt dialog is cancelled.
	 */
	private void setlode(final CustomerTodo customerTodo) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FeedService.getInstance().setLode(customerTodo.getCode());
			}

			@Override
			public void callback(int code, String url,BaseModel object,AjaxStatus status) {
				if(code == 0){
					refreshData();
				}

			}
		});

	}
	private void showServerTypeDialog(String msg,final CustomerTodo customerTodo) {
			// A new dialog is built only when none is showing, so repeated taps don't stack
			// prompts.
			if (this.dialog == null || !this.dialog.isShowing()) {
				View view = View.inflate(this, R.layout.unit_dialog_prompt_no_title, null);
				TextView content       = (TextView)view.findViewById(R.id.tvShowContent);
				TextView btn_cancel    = (TextView)view.findViewById(R.id.btn_cancel);
				TextView btn_ok        = (TextView)view.findViewById(R.id.btn_ok);
				content.setText(msg);
				
				
				// Cancel sends the task to setLode and closes the dialog without opening a form.
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setlode(customerTodo);

						dialog.dismiss();
					}
				});
				// OK opens the same form as isPrompt's direct path, but no isBatch value is added
				// to the bundle.
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						switch (flag) {
						case 102:
							Customer cr = new Customer();
							cr.setCustomerName(customerTodo.getCustomerName());
							cr.setCode(customerTodo.getCustomerCode());
							cr.setLevel(customerTodo.getCustomerType());
							cr.setProjectName(customerTodo.getProjectName());	
							cr.setProjectCode(customerTodo.getProjectCode());
							cr.setProjectTime(Strings.formatDateTimeSecond(customerTodo.getProjectTime()));
							bundle.putSerializable("customer", cr);
							ArrayList<String> list1 = new ArrayList<String>();
							list1.add(customerTodo.getCode());
							bundle.putStringArrayList("code", list1);
							GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcNurseLogForm.class, bundle, 1);
							break;
						case 103:
							Customer customer = new Customer();
							customer.setAvatar(customerTodo.getCustomerAvatar());
							customer.setCode(customerTodo.getCustomerCode());
							customer.setCustomerName(customerTodo.getCustomerName());
							customer.setLevel(customerTodo.getCustomerType());
							customer.setProjectName(customerTodo.getVisitRemain());			
							customer.setPhone("");
							bundle.putSerializable("customer", customer);
							ArrayList<String> list = new ArrayList<String>();
							list.add(customerTodo.getCode());
							bundle.putStringArrayList("code", list);
							GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcVisitForm.class, bundle, 1);						
							break;

						default:
							break;
						}
						dialog.dismiss();
					}
				});

				dialog = new MyDialog(this, R.style.dialog);
				this.dialog.setContentView(view);
				// Touching outside does not close the dialog, so the user must choose one of the
				// two buttons.
				this.dialog.setCanceledOnTouchOutside(false);
				this.dialog.show();

			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers every form this screen opens; the list reloads only when that form
		// reports RESULT_OK.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				refreshData();
			}
			break;

		default:
			break;
		}
	}
}
