/*
 * Shows one pushed Message, taken from the launching intent's extras under "message", as a
 * dialog-sized window. Its type picks the title and, for the remind, order and stock types, its
 * subtype picks a subtitle. The subtype also decides what the OK button does: log out, confirm a
 * binding through doCheckedAction, log in again, check for an update, or lower the unread count
 * and finish. The unread count is read from shared preferences once in initViews, then written
 * back by the OK and clear-all buttons. The back key and touches outside are ignored, so the
 * dialog closes through its buttons.
 */
package com.raltavan.raltavan.receiver;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Message;
import com.raltavan.raltavan.service.FindBossService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SharedPreferencesUtils;
import com.raltavan.raltavan.util.StackManager;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.MyApplication;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

/**
 * Dialog-style screen for one pushed message, which also shows and updates the unread count stored
 * under "raltavan_msg_number".
 */
public class MessageActivity extends BaseAc {

	public StackManager mStackManager;
	private Message message;
	private Integer type;
	private Integer subType;
	private int number;

	/**
	 * 用于判断dialog的大小 Window的高度 乘以heightBase
	 */
	private float heightBase = 0f;
	/**
	 * 用于判断dialog的大小 Window的宽度 乘以widthBase
	 */
	private float widthBase = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate so it comes before any setContentView, which Android
		// requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.message);
  		// With widthBase 0.875 and heightBase 0, setLayoutSize makes a 1080 px wide screen give a
  		// 945 px wide dialog whose height wraps its content.
  		widthBase = 0.875f;
		heightBase = 0f;
		setLayoutSize();

		// Read before the extras are handled; the same value feeds the label below and the
		// decrement in the OK handler.
		number = SharedPreferencesUtils.getIntSharedPreferences("raltavan_msg_number", this);
		MyApplication.getApp().addActivity(this);
		setFinishOnTouchOutside(false);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			message = (Message) bundle.getSerializable("message");
			type = message.getType();
			subType = message.getSubType();
			// The label shows only for a positive count, and the clear-all button appears from 10
			// up. A count of 12 shows "未读条数(12)" and the button; a count of 9 shows only the
			// label.
			if (number > 0) {
				aq.id(R.id.tv_nun).text("未读条数(" + number + ")");
				if(number >= 10){
					aq.id(R.id.tv_all_cancel).visible();
				}
			}
			// Subtypes that match no branch leave the subtitle view as the layout set it.
			if (type.equals(GetuiReceiver.TYPE_REMIND)) {
				aq.id(R.id.tv_title).text("工作消息");
				if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_BOOKING)) {
					aq.id(R.id.tv_tiele_name).text("预约提醒");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_SHUYUAN)) {
					aq.id(R.id.tv_tiele_name).text("疏远挽救");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_SHENGRI)) {
					aq.id(R.id.tv_tiele_name).text("生日提醒");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_JINGQI)) {
					aq.id(R.id.tv_tiele_name).text("生理期回访");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_SHIXIAOKA)) {
					aq.id(R.id.tv_tiele_name).text("时效卡提醒");
				}
				
				
			} else if (type.equals(GetuiReceiver.TYPE_ORDER)) {
				// Order messages also post EventCommon with code 2 on the default EventBus before
				// their text is set.
				EventBus.getDefault().post(new EventCommon(2));
				aq.id(R.id.tv_title).text("店务消息");
				if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_ORDER)) {
					aq.id(R.id.tv_tiele_name).text("预约");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_ACCOUNT_CHARGE)) {
					aq.id(R.id.tv_tiele_name).text("充值");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_ACCOUNT_REPAY)) {
					aq.id(R.id.tv_tiele_name).text("还欠款");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_TRADE_PRODUCT)) {
					aq.id(R.id.tv_tiele_name).text("消费");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_TRADE_CONSUME_CARD)) {
					aq.id(R.id.tv_tiele_name).text("划疗程卡");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_CARD_RETURN)) {
					aq.id(R.id.tv_tiele_name).text("退疗程卡");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_RETURN)) {
					aq.id(R.id.tv_tiele_name).text("退款");
				}
			} else if (type.equals(GetuiReceiver.TYPE_DONGTAI)) {
				aq.id(R.id.tv_title).text("动态消息");
			} else if (type.equals(GetuiReceiver.TYPE_STOCK)) {
				aq.id(R.id.tv_title).text("库存消息");
				if (subType.equals(GetuiReceiver.SUB_TYPE_NOTIFICATION_KUCUNYUJING)) {
					aq.id(R.id.tv_tiele_name).text("库存预警");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_NOTIFICATION_YOUXIAOQI)) {
					aq.id(R.id.tv_tiele_name).text("有效期预警");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_NOTIFICATION_DIAOKU)) {
					aq.id(R.id.tv_tiele_name).text("调库申请");
				}
			} else if (type.equals(GetuiReceiver.TYPE_LIVE)) {
				// Live messages, like unmatched types below, use the message's own title rather
				// than a fixed one.
				aq.id(R.id.tv_title).text(message.getTitle());
			} else if (type.equals(GetuiReceiver.TYPE_GONGGAO)) {
				aq.id(R.id.tv_title).text("公告消息");
			} else if (type.equals(GetuiReceiver.TYPE_MYB)) {
				aq.id(R.id.tv_title).text("美业邦消息");
			} else if (type.equals(GetuiReceiver.TYPE_TZC)) {
				aq.id(R.id.tv_title).text("体脂测试结果");
			} else {
				aq.id(R.id.tv_title).text(message.getTitle());
			}
			// Only the bind and update subtypes turn the dialog into a question, revealing the
			// divider and cancel button so the user can decline.
			if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_BIND) || subType.equals(GetuiReceiver.SUB_TYPE_APP_UPDATE)) {// 如果是否同意提示，显示一个确定，一个取消
				String content = message.getContent();
				aq.id(R.id.message_content_text_view).text(content + "是否同意？");
				aq.id(R.id.message_line_view).visible();
				aq.id(R.id.message_cancel_text_view).visible();
			} else {
				String content = message.getContent();
				aq.id(R.id.message_content_text_view).text(content);
			}
		}
		// Cancel calls superOnBack directly because onBackPressed is overridden to do nothing.
		aq.id(R.id.message_cancel_text_view).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				superOnBack();
			}
		});
		aq.id(R.id.message_ok_text_view).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unbind and no-bind both log out, while the role-change and checked subtypes both
				// go to reloginPay.
				if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_UNBIND) || subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_NO_BIND)) {// 账号被解绑
					UIUtils.logout(MessageActivity.this);
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_BIND)) {
					doCheckedAction();
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_CHANGE_ROLE)) {//重置角色
					UIUtils.reloginPay(MessageActivity.this);
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_CHECKED)) {
					UIUtils.reloginPay(MessageActivity.this);
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_APP_UPDATE)) {//检测升级
						// A null action in the callback is taken to mean no newer version and
						// shows a toast; this handler does nothing for a non-null action.
						Tools.checkUpdate(aq,new OnEventListener<Object>() {
							
							@Override
							public void onEvent(View v, EventAction<Object> action) {
								if(action == null){
									UIUtils.showToast(MessageActivity.this, "当前版本已是最新");
								}
							}
						});
				} else {
					// Decrement first, then store only if not negative, so the saved count never
					// goes below zero. From 3 it stores 2; from 0 it becomes -1, nothing is
					// written, and the stored value stays 0.
					number--;
					if (number >= 0) {
						SharedPreferencesUtils.setSharedPreferences("raltavan_msg_number", number, MessageActivity.this);
					}
					finish();
				}
			}
		});
		aq.id(R.id.tv_all_cancel).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored count entirely before exiting through the application object.
				SharedPreferencesUtils.setSharedPreferences("raltavan_msg_number", 0, MessageActivity.this);
				MyApplication.getApp().exit();
			}
		});

	}

	/**
	 * Left empty so the back key cannot close the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Sends the binding approval in the background through aq.action. It passes the message's
	 * sender and shop code, the current user's company code and the approval operation type, and
	 * the callback closes the dialog whether it succeeds or fails.
	 */
	private void doCheckedAction() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FindBossService.getInstance()
				.BindBossShop(message.getSender(), Local.getUser().getCompanyCode(), message.getShopCode(),
				FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// Only code 0 counts as success.
				if (code == 0) {
					UIUtils.showToast(aq.getContext(), "用户绑定成功");
					superOnBack();
				} else {
					UIUtils.showToast(aq.getContext(), "用户绑定失败");
					superOnBack();
				}

			}
		});

	}

	/**
	 * The width is always the widthBase share of the screen, and the height is a share only when
	 * heightBase is positive. For example, a height of 1920 px with heightBase 0.5 gives 960 px;
	 * at 0 the height is WRAP_CONTENT.
	 */
	private void setLayoutSize() {
		Window window = this.getWindow();

		int width = Local.getWidthPx();
		int height = Local.getHeightPx();

		if (heightBase > 0) {
			height = (int) (height * heightBase);
		} else {
			height = LayoutParams.WRAP_CONTENT;
		}
		window.setLayout((int) (width * widthBase), height);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the window's input-method behaviour follow its
		// normal focusability.
		window.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);

	}
}
