/*
 * Runs the form for filing a new leave request: the user picks a leave type from a fixed list in a
 * dialog, picks begin and end times from a date popup, enters days or hours and a reason, and
 * picks up to two approvers on a separate picker screen started for result. The two approver slots
 * live in clerk1 and clerk2, and setLeaveInfo copies them into userList, which the submit check
 * and the request both read. On start, initLeaveInfo fills the slots from approvers stored locally
 * under the login name. After the server answers with code 0, the current approvers are stored
 * back there, RESULT_OK is set and the screen closes.
 */
package com.raltavan.raltavan.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.LeaveType;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.LeaveService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.dialog.ChooseLeaveTypeDialog;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeaveFormActivity extends BaseAc implements View.OnTouchListener,View.OnClickListener {

	/**
	 * Created anew on each tap of the type row; kept as a field so the item callback can dismiss
	 * it.
	 */
	private ChooseLeaveTypeDialog dialog;
	private EditText leaveReason;
	private TextView beginTime;
	private TextView endTime;
	private EditText hourEdit;
	private EditText dayEdit;
	/**
	 * Set only by the type dialog callback; its pinyin code is what gets submitted, while the
	 * submit check looks at the shown type text.
	 */
	private LeaveType mLeaveType;
	
	/**
	 * Approver slots; a User with no clerk code means the slot is empty, and every branch below
	 * tests that through Strings.isNull(getClerkCode()).
	 */
	private User clerk1 = new User();
	private User clerk2 = new User();
	/**
	 * Tell onActivityResult which approver slot the picker's result fills.
	 */
	public static final int REQUEST_CODE_ONE = 101;
	public static final int REQUEST_CODE_TWO = 102;
	/**
	 * Filled approvers in slot order; rebuilt from clerk1 and clerk2 by setLeaveInfo and replaced
	 * outright by the stored list in initLeaveInfo.
	 */
	private List<User> userList = new ArrayList<User>();
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		// The layout must be set before initView and initLeaveInfo, because both look views up
		// through aq.
		super.setContentView(R.layout.activity_add_leave);
		super.setTitle("新增请假");
		
		initView();
		
		initLeaveInfo();
	}

	private void initView() {
		leaveReason = aq.id(R.id.leave_reason_edit).getEditText();
		leaveReason.setOnTouchListener(this);
		aq.id(R.id.leave_type_tv).getView().setOnClickListener(this);
		aq.id(R.id.begin_time_rel).getView().setOnClickListener(this);
		aq.id(R.id.end_time_rel).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_1_add_leave).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_2_add_leave).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_1_cancel_leave).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_2_cancel_leave).getView().setOnClickListener(this);
		
		beginTime = aq.id(R.id.begin_time_tv).getTextView();
		dayEdit = aq.id(R.id.day_edit).getEditText();
		hourEdit= aq.id(R.id.hour_edit).getEditText();
		endTime= aq.id(R.id.end_time_tv).getTextView();
		
		aq.id(R.id.leave_submit_tv).getView().setOnClickListener(this);
		
		 // 限制输入内容长度
		leaveReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = leaveReason.getText();
                int len = editable.length();
                if(len > 100) {
                    UIUtils.showToast(LeaveFormActivity.this, "最多可输入100个字");
                    // The cursor position is read before setText, because setText replaces the
                    // text and moves the cursor.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串  
                    String newStr = str.substring(0,100);
                    // Keeps the first 100 characters. Pasting up to 105 characters with the cursor
                    // at 105 leaves 100, and the cursor is clamped to 100. The re-entrant
                    // onTextChanged call sees length 100 and does nothing.
                    leaveReason.setText(newStr);
                    // Re-read because setText installs a new buffer, and the selection must be set
                    // on that one.
                    editable = leaveReason.getText();

                    //新字符串的长度  
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度  
                    if(selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置    
                    Selection.setSelection(editable, selEndIndex);  
                }  
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		//最大请假天数设置
		dayEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//判断光标在数据中的开头位置和结尾位置
				int instart = dayEdit.getSelectionStart();
				int inEnd = dayEdit.getSelectionEnd();
				
				// Removes the character just before the cursor whenever the value passes 30.
				// Typing 5 after 3 gives "35" with the cursor at 2, so delete(1,2) leaves "3". The
				// delete fires this watcher again, and "3" passes.
				if (Strings.parseInt(s.toString()) > 30) {
					UIUtils.showToast(LeaveFormActivity.this, "请假天数上限不能超过30天");
					//删除光标前刚输入的字符
					s.delete(instart - 1, inEnd);
				}
			}
		});
		//最大小时设置
		hourEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			 
			@Override
			public void afterTextChanged(Editable s) {
				//判断光标在数据中的开头位置和结尾位置
				int instart = hourEdit.getSelectionStart();
				int inEnd = hourEdit.getSelectionEnd();
				
				// Same guard with a 24 bound: typing 5 after 2 gives "25", which is cut back to
				// "2".
				if (Strings.parseInt(s.toString()) > 24) {
					UIUtils.showToast(LeaveFormActivity.this, "请假时长上限不能超过24小时");
					//删除光标前刚输入的字符
					s.delete(instart - 1, inEnd);
				}
			}
		});
	}
	
	//文本滚动
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the reason box can scroll, the parent is kept from taking the drag so the text
		// scrolls instead, and on finger-up control returns to the parent.
		if (v.getId() == R.id.leave_reason_edit) {
            if (canVerticalScroll(leaveReason)) {
            	//禁止父控件拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() ==MotionEvent.ACTION_UP ) {  
                	//允许父控件获取事件自己滚动
                    v.getParent().requestDisallowInterceptTouchEvent(false);  
                }  
            }  
        }  
        // Returning false leaves the event unconsumed, so the EditText still handles it for focus
        // and cursor.
        return false;
	}
	
	/**
	 * Compares content height with visible height minus padding. With content 600 and visible 400,
	 * the difference is 200, and scrollY 0 gives true since 0 < 199. Content shorter than the box
	 * makes the difference negative, so scrollY 0 gives false.
	 */
	private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if(scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leave_type_tv:
			//选择类型
			dialog = new ChooseLeaveTypeDialog(LeaveFormActivity.this,
					R.style.MDialog);
			dialog.show();

			List<LeaveType> list = new ArrayList<LeaveType>();
			// Eight fixed types, each pairing a display name with the code sent to the server.
			list.add(new LeaveType("病假", "BINGJIA"));
			list.add(new LeaveType("事假", "SHIJIA"));
			list.add(new LeaveType("年假", "NIANJIA"));
			list.add(new LeaveType("婚假", "HUNJIA"));
			list.add(new LeaveType("产假", "CHANJIA"));
			list.add(new LeaveType("陪产假", "PEICHANJIA"));
			list.add(new LeaveType("调休", "TIAOXIU"));
			list.add(new LeaveType("其他", "QITA"));

			// The dialog receives the list and the currently shown type name.
			dialog.setShops(list, aq.id(R.id.leave_type).getTextView()
					.getText().toString());

			dialog.setOnItemClick(new ChooseLeaveTypeDialog.OnItemClick() {

				@Override
				public void onItemChoose(final LeaveType s) {
					mLeaveType = s;
					aq.id(R.id.leave_type).getTextView().setText(s.getTypeName());
					// The pinyin code is also kept as the view's tag.
					aq.id(R.id.leave_type).getTextView().setTag(s.getTypePinyin());
					dialog.dismiss();
				}
			});
			break;
			
		case R.id.begin_time_rel:
			//开始时间
			PWSelDate pw = new PWSelDate(LeaveFormActivity.this,
					TextUtils.isEmpty(beginTime.getText().toString()) ? new Date()
							: Strings.parseDateHour(beginTime.getText().toString()),
					4);
			pw.setOnEventListener(new OnEventListener<Object>() {

				@Override
				public void onEvent(View v, EventAction<Object> action) {
					// The picked date is formatted and reparsed so both sides compare at the same
					// hour-level precision. If the end is 10:00, picking 10:00 is rejected because
					// end <= begin.
					if (!Strings.isNull(endTime.getText().toString())
							&& Strings.parseDateHour(endTime.getText().toString())
									.getTime() <= Strings
									.parseDateHour(
											Strings.formatDateTimeHour(pw.getDate()))
									.getTime()) {
						UIUtils.showToast(LeaveFormActivity.this, "开始时间不能晚于结束时间");
					} else {
						beginTime.setText(
								Strings.formatDateTimeHour(pw.getDate()));
					}
				}
			}).show(v);
			break;
			
		case R.id.end_time_rel:
			//结束时间
			PWSelDate pwend = new PWSelDate(LeaveFormActivity.this,
					TextUtils.isEmpty(endTime.getText().toString()) ? new Date()
							: Strings.parseDateHour(endTime.getText().toString()),
					4);
			pwend.setOnEventListener(new OnEventListener<Object>() {

				@Override
				public void onEvent(View v, EventAction<Object> action) {
					// Mirror of the begin-time check: a pick is rejected when an existing begin
					// time is at or after it.
					if (!Strings.isNull(beginTime.getText().toString())
							&& Strings.parseDateHour(beginTime.getText().toString()).getTime() >= Strings
									.parseDateHour(Strings.formatDateTimeHour(pwend.getDate())).getTime()) {
						UIUtils.showToast(LeaveFormActivity.this, "结束时间不能早于开始时间");
					} else {
						endTime.setText(Strings.formatDateTimeHour(pwend.getDate()));
					}
				}
			}).show(v);
			break;
		case R.id.iv_check_1_add_leave://核实人1添加
			Bundle bundle = new Bundle();
			// The picker gets this slot's current code, and when slot 2 is filled, that approver's
			// code as checkCodes.
			bundle.putString("clerkCode", clerk1.getClerkCode());
			if (!Strings.isNull(clerk2.getClerkCode())) {
				List<String> clerk2Codes = new ArrayList<String>();
				clerk2Codes.add(clerk2.getClerkCode());
				bundle.putStringArrayList("checkCodes", (ArrayList<String>) clerk2Codes);
			}
			GoPageUtil.goPage(this, LeaveClerkListActivity.class, bundle, REQUEST_CODE_ONE);
			UIUtils.anim2Left(this);
			break;
		case R.id.iv_check_1_cancel_leave:
			// Removing the first approver while a second exists moves the second's code, name and
			// avatar into clerk1 and empties slot 2, so slot 1 is never left empty with slot 2
			// filled.
			if (!Strings.isNull(clerk2.getClerkCode())) {//如果核实人二已选，将核实人一更新为核实人二，核实人二清空
				clerk1.setClerkCode(clerk2.getClerkCode());
				clerk1.setName(clerk2.getName());
				clerk1.setAvatar(clerk2.getAvatar());
				setAvatar1(clerk1);
				aq.id(R.id.tv_select_1_name_leave_form_activity).text(Strings.text(clerk1.getName()));
				clerk2 = new User();
				aq.id(R.id.iv_check_2_add_leave).image(R.drawable.icon_add_clerk);
				aq.id(R.id.tv_select_2_name_leave_form_activity).gone();
				aq.id(R.id.iv_check_2_cancel_leave).gone();
				setLeaveInfo();
			} else {//如果核实人二未选，只清除核实人一
				clerk1 = new User();
				// With no second approver, the whole second row is hidden, because it is shown
				// only after slot 1 is filled (see onActivityResult and initLeaveInfo).
				aq.id(R.id.ll_check_2_add_leave).gone();
				aq.id(R.id.iv_check_1_add_leave).image(R.drawable.icon_add_clerk);
				aq.id(R.id.tv_select_1_name_leave_form_activity).gone();
				aq.id(R.id.iv_check_1_cancel_leave).gone();
				setLeaveInfo();
			}
			break;
		case R.id.iv_check_2_add_leave://核实人2添加
			Bundle bundle2 = new Bundle();
			bundle2.putString("clerkCode", clerk2.getClerkCode());
			if (!Strings.isNull(clerk1.getClerkCode())) {
				List<String> clerk1Codes = new ArrayList<String>();
				clerk1Codes.add(clerk1.getClerkCode());
				bundle2.putStringArrayList("checkCodes", (ArrayList<String>) clerk1Codes);
			}
			GoPageUtil.goPage(this, LeaveClerkListActivity.class, bundle2, REQUEST_CODE_TWO);
			UIUtils.anim2Left(this);
			break;
		case R.id.iv_check_2_cancel_leave://核实人二删除
			clerk2 = new User();
			aq.id(R.id.iv_check_2_add_leave).image(R.drawable.icon_add_clerk);
			aq.id(R.id.tv_select_2_name_leave_form_activity).gone();
			aq.id(R.id.iv_check_2_cancel_leave).gone();
			setLeaveInfo();
			break;
		// Checks run in order: type, begin time, end time, at least one of hours or days, reason,
		// then at least one approver. The first failure shows a toast and nothing is sent.
		case R.id.leave_submit_tv:
			//判断信息
			if (Strings.isNull(aq.id(R.id.leave_type).getTextView()
					.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请选择请假类型");
			} else if (Strings.isNull(beginTime.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请选择请假起始时间");
			} else if (Strings.isNull(endTime.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请选择请假结束时间");
			} else if (Strings.isNull(hourEdit.getText().toString()) && Strings.isNull(dayEdit.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请填写请假时长");
			} else if (Strings.isNull(leaveReason.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请填写请假理由");
			} else if (userList.size() == 0) {
				UIUtils.showToast(LeaveFormActivity.this, "审批人不能为空");
			} else {
				doAction();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called after every slot change so userList always matches the slots: clerk1 first, then
	 * clerk2, with empty slots skipped.
	 */
	private void setLeaveInfo() {
		userList.clear();
		if (!Strings.isNull(clerk1.getClerkCode()))
			userList.add(clerk1);
		if (!Strings.isNull(clerk2.getClerkCode()))
			userList.add(clerk2);
	}

	/**
	 * 初始化核实人列表
	 */
	private void initLeaveInfo() {
		// May return null when nothing is stored, in which case an empty list is used. Slot 2 is
		// filled only when exactly two entries exist, and one entry goes to slot 1.
		userList = Local.getLeaveInfo(Local.getLoginName());
		if (userList != null) {
			if (userList.size() == 2) {
				clerk2 = userList.get(1);
				setAvatar2(clerk2);
				aq.id(R.id.tv_select_2_name_leave_form_activity).visible().text(Strings.text(clerk2.getName()));
				aq.id(R.id.iv_check_2_cancel_leave).visible();
				aq.id(R.id.ll_check_2_add_leave).visible();
			}
			if (userList.size() >0) {
				clerk1 = userList.get(0);
				setAvatar1(clerk1);
				aq.id(R.id.tv_select_1_name_leave_form_activity).visible().text(Strings.text(clerk1.getName()));
				aq.id(R.id.iv_check_1_cancel_leave).visible();
			}
		}else {
			userList = new ArrayList<User>();
		}
	}

	/**
	 * Shows the small version of the approver's avatar, or the default drawable when the user or
	 * the avatar is missing.
	 */
	private void setAvatar1(User user) {
		if (user != null && !Strings.isNull(user.getAvatar())) {
			aq.id(R.id.iv_check_1_add_leave).image(Strings.getSmallAvatar(user.getAvatar()));
		}else {
			aq.id(R.id.iv_check_1_add_leave).image(R.raw.manager01);
		}
	}
	private void setAvatar2(User user) {
		if (user != null && !Strings.isNull(user.getAvatar())) {
			aq.id(R.id.iv_check_2_add_leave).image(Strings.getSmallAvatar(user.getAvatar()));
		}else {
			aq.id(R.id.iv_check_2_add_leave).image(R.raw.manager01);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_ONE:
			// Cancelled picks change nothing; an OK result carries the chosen User as the
			// serializable extra "clerk".
			if (resultCode == RESULT_OK) {
				clerk1 = (User)data.getSerializableExtra("clerk");
				setAvatar1(clerk1);
				aq.id(R.id.tv_select_1_name_leave_form_activity).visible().text(Strings.text(clerk1.getName()));
				aq.id(R.id.iv_check_1_cancel_leave).visible();
				// Filling slot 1 reveals the row for a second approver.
				aq.id(R.id.ll_check_2_add_leave).visible();
				setLeaveInfo();
			}
			break;
		case REQUEST_CODE_TWO:
			if (resultCode == RESULT_OK) {
				clerk2 = (User)data.getSerializableExtra("clerk");
				setAvatar2(clerk2);
				aq.id(R.id.tv_select_2_name_leave_form_activity).visible().text(Strings.text(clerk2.getName()));
				aq.id(R.id.iv_check_2_cancel_leave).visible();
				setLeaveInfo();
			}
			break;

		default:
			break;
		}
	}
	
	private void doAction() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// 调用request然后 return
				String times = dayEdit.getText().toString();
				// Empty days are sent as "0", while the hours text is sent as typed.
				if (Strings.isNull(times)) {
					times = "0";
				}
				List<String> cos = new ArrayList<String>();
				// Approver codes are sent in slot order.
				if (userList.size() != 0) {
					for (int i = 0; i < userList.size(); i++) {
						cos.add(userList.get(i).getClerkCode());
					}
				}
				return LeaveService
						.getInstance()
						.addLeave(Local.getUid(), cos, beginTime.getText().toString(), endTime.getText().toString(), leaveReason.getText().toString(), hourEdit.getText().toString(), times, mLeaveType.getTypePinyin());
			}

			@Override
			public void callback(int code, String url, BaseModel info, AjaxStatus status) {
				//进行返回后的处理
				if (code == 0) {
					Local.setLeaveInfo(userList, Local.getLoginName());
					setResult(RESULT_OK);
					finish();		
				}
			}

		});
	}

}
