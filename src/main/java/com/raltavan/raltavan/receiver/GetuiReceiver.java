/*
 * Receives broadcasts from the Getui push SDK and handles two action codes: a pass-through message
 * and a client id. For a message it acknowledges receipt to the SDK, raises a stored message count
 * and parses the payload into a Message. It then either opens MessageActivity at once or posts a
 * notification whose tap target depends on whether a task of the app is still alive. For a client
 * id it hands the id to LoginService on a new thread.
 */
package com.raltavan.raltavan.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.activity.AcWelcome;
import com.raltavan.raltavan.model.Message;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SharedPreferencesUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class GetuiReceiver extends BroadcastReceiver {

	/**
	 * Every notify call here uses this id, so each new notification replaces the previous one
	 * instead of stacking.
	 */
	public static final int MESSAGE_SYSTEM = 0xc8;
	
	//	app
	public static Integer TYPE_APP 							= 9;                                                            //自己系统消息类型 
	public static Integer SUB_TYPE_APP_UPDATE				= 91;                                                           //app升级
	
	//	系统
	public static Integer TYPE_SYSTEM 						= 8;                                                            //系统推送
	public static Integer SUB_TYPE_SYSTEM_BIND 				= 811;                                                          //绑定门店成功
	public static Integer SUB_TYPE_SYSTEM_UNBIND 			= 812;                                                          //解绑定成功
	public static Integer SUB_TYPE_SYSTEM_UNBIND_SELF 		= 813;                                                          //解绑定的是自己
	public static Integer SUB_TYPE_SYSTEM_CHANGE_ROLE 		= 814;                                                          //角色变更
	public static Integer SUB_TYPE_SYSTEM_CHECKED 			= 815;                                                          //帐号审核通过后通知
	public static Integer SUB_TYPE_SYSTEM_NO_BIND 			= 816;                                                          //帐号没有绑定门店
	
	//	商城
	public static Integer TYPE_ORDER 						= 3;                                                            //商城通知
	public static Integer SUB_TYPE_DIANWU_BOOKING 			= 31;                                                           //预约店务通知           分为（店务）
	public static Integer SUB_TYPE_ORDER_ROOM_PREPARED 		= 32;                                                           //订单已备货
	public static Integer SUB_TYPE_ORDER_CANCELLED 			= 33;                                                           //订单已取消
	public static Integer SUB_TYPE_ORDER_FINISHED 			= 34;                                                           //订单已完成
	public static Integer TYPE_DIANWU_HUAKA 				= 35;                                                           //划卡提醒
	
	
	//	提醒
	public static Integer TYPE_REMIND 						= 4;                                                            //提醒
	public static Integer SUB_TYPE_REMIND_SYSTEM 			= 41;                                                           //系统提醒
	public static Integer SUB_TYPE_REMIND_BOOKING 			= 42;                                                           //预约提醒
	public static Integer SUB_TYPE_REMIND_HUIFANG 			= 43;                                                           //回访提醒
	public static Integer SUB_TYPE_REMIND_SHUYUAN 			= 44;                                                           //疏远提醒
	public static Integer SUB_TYPE_REMIND_SHENGRI 			= 45;                                                           //生日提醒
	public static Integer SUB_TYPE_REMIND_JINGQI 			= 46;                                                           //经期提醒
	public static Integer SUB_TYPE_REMIND_SHIXIAOKA 		= 47;                                                           //失效提醒
	
	
	//	门店事务
	public static Integer SUB_TYPE_SHOP_MATTER_ORDER = 31;//有新订单
	public static Integer SUB_TYPE_SHOP_MATTER_ACCOUNT_CHARGE = 321;// 有余额充值
	public static Integer SUB_TYPE_SHOP_MATTER_ACCOUNT_REPAY = 322;// 有余额退款
	public static Integer SUB_TYPE_SHOP_MATTER_TRADE_PRODUCT = 331;// 有产品销售
	public static Integer SUB_TYPE_SHOP_MATTER_TRADE_CONSUME_CARD = 35;// 有卡项消费
	public static Integer SUB_TYPE_SHOP_MATTER_CARD_RETURN = 341;// 有卡项退款
	public static Integer SUB_TYPE_SHOP_MATTER_RETURN = 342;// 有产品退货
	

	//	通知
	public static Integer SUB_TYPE_NOTIFICATION_KUCUNYUJING = 1101;                                                         //	库存预警
	public static Integer SUB_TYPE_NOTIFICATION_YOUXIAOQI = 1103;                                                         	//	有效期
	public static Integer SUB_TYPE_NOTIFICATION_DIAOKU = 1102;                                                         	//	调库

	//商友圈
	public static Integer TYPE_FEED 						= 5;                                                            //商友圈
	public static Integer SUB_TYPE_FEED_AT 					= 51;                                                           //有@的商友
	public static Integer SUB_TYPE_FEED_COMMENT_AT 			= 52;                                                           //评论@
	public static Integer SUB_TYPE_FEED_FAVORITE 			= 53;                                                           //赞@
	
	//	直播
	public static Integer TYPE_LIVE 						= 10;
	//	库存
	public static Integer TYPE_STOCK 						= 11;
	//	动态
	public static Integer TYPE_DONGTAI 						= 12;
	//	公告
	public static Integer TYPE_GONGGAO 						= 13;
	//	得赞系统消息
	public static Integer TYPE_MYB 							= 8;
	//	学院
	public static Integer TYPE_TZC 							= 14;


	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
			// Pass-through message: the payload bytes plus the task and message ids that the
			// feedback call reports back to the SDK.
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				
				// The stored count rises once for every pass-through broadcast, before the payload
				// is checked, so messages that are empty or fail to parse are counted too; a
				// stored 4 becomes 5.
				int number = SharedPreferencesUtils.getIntSharedPreferences("raltavan_msg_number", context);
				number++;
				if (number > 0) {
					SharedPreferencesUtils.setSharedPreferences("raltavan_msg_number", number, context);
				}
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					// Decodes with the platform default charset.
					String data = new String(payload);

					Message message = Message.getFromJson(data);
					// A payload that Message.getFromJson cannot turn into a Message ends here,
					// with no notification and no screen opened.
					if (message != null) {
						// Three outcomes: if Local.isAction is true and Local.isBackground is
						// false, MessageActivity opens at once; in the other two cases the same
						// notification is built and posted.
						if (Local.isAction(context)) {
							// 运行中
							if (Local.isBackground(context)) {
								// 后台运行
								// 获取系统的Notification管理
								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Notification notification = new Notification();
								notification.icon = R.drawable.img_notification_logo;// 设置图标
								notification.tickerText = Strings.text(message.getContent());
								// FLAG_AUTO_CANCEL clears the notification when it is tapped; the
								// defaults add vibration and sound.
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
								Intent intentpush;
								// When checkApplicationLive finds a task whose top and base
								// activities both belong to the app, the tap opens MessageActivity
								// with the message; otherwise it starts AcWelcome and the message
								// is not passed along.
								boolean applicationLive = checkApplicationLive(context);
								if (applicationLive) {
									intentpush = startIntent(context, message);
								} else {
									intentpush = startApplication(context);
								}

								// Request code 0 with FLAG_UPDATE_CURRENT makes an existing
								// matching PendingIntent take this intent's extras, so tapping
								// shows the newest message.
								PendingIntent pd = PendingIntent.getActivity(context, 0, intentpush, PendingIntent.FLAG_UPDATE_CURRENT);
								notification.setLatestEventInfo(context, Strings.text(message.getTitle()),
										Strings.text(message.getContent()), pd);
								// 发送通知
								notificationManager.notify(MESSAGE_SYSTEM, notification);
							} else {
								// 前台运行

								gotoMessageActivity(context, message);

							}
						} else {
							// 已关闭
							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);

							// Built exactly as in the background branch, so a change to one
							// notification should be mirrored in the other.
							Notification notification = new Notification();
							notification.icon = R.drawable.img_notification_logo;// 设置图标
							notification.tickerText = Strings.text(message.getContent());
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
							Intent intentpush;
							boolean isAppProcess = checkApplicationLive(context);
							if (isAppProcess) {
								intentpush = startIntent(context, message);
							} else {
								intentpush = startApplication(context);
							}

							PendingIntent pd = PendingIntent.getActivity(context, 0, intentpush, PendingIntent.FLAG_UPDATE_CURRENT);
							notification.setLatestEventInfo(context, Strings.text(message.getTitle()),
									Strings.text(message.getContent()), pd);
							// 发送通知
							notificationManager.notify(MESSAGE_SYSTEM, notification);
						}

					}

				}
				break;
			// Client id broadcast: the id goes to LoginService.getui on a new thread because
			// onReceive runs on the main thread and should return quickly; cid is final so the
			// anonymous Runnable can capture it.
			case 10002:
				// 获取clientid
				final String cid = bundle.getString("clientid");
				
				// 绑定cid
				new Thread(new Runnable() {

					@Override
					public void run() {					  
						LoginService.getInstance().getui(cid);
					}
				}).start();

				break;

			default:
				break;
		}
	}

	/**
	 * Scans at most 100 running tasks. Returns true only if some task has both its top and base
	 * activity in package com.merchant.raltavan.
	 */
	private boolean checkApplicationLive(Context context) {

		boolean isAppProcess = false; // 当前应用是否处于运行状态
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals("com.merchant.raltavan") && info.baseActivity.getPackageName().equals("com.merchant.raltavan")) {
				isAppProcess = true;
				break;
			}
		}
		return isAppProcess;

	}

	/**
	 * Called only in the foreground case; the intent carries FLAG_ACTIVITY_NEW_TASK because
	 * startActivity is called from a receiver context, not from an activity.
	 */
	private void gotoMessageActivity(Context context, Message message) {
		Intent it = startIntent(context, message);
		context.startActivity(it);
	}

	/**
	 * Builds the MessageActivity intent with the Message stored in a Bundle as a Serializable
	 * under the key "message", which the receiving screen must read back by that key.
	 */
	private Intent startIntent(Context context, Message message) {
		Intent it = new Intent(context, MessageActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Bundle bd = new Bundle();
		bd.putSerializable("message", message);

		it.putExtras(bd);

		return it;
	}

	/**
	 * Launch intent for AcWelcome with no extras, used when no live task of the app exists, so the
	 * message itself is not passed on.
	 */
	private Intent startApplication(Context context) {
		Intent it = new Intent(context, AcWelcome.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}
}
