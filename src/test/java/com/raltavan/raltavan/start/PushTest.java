/*
 * Follows a join request from a push through to the server. A second account is seeded in INIT
 * state with the first account's company, shop and name fields, and the first account signs in.
 * The Robolectric ActivityManager is then made to report the app as running in front. A payload is
 * handed to the push receiver, and the test follows the screen the receiver starts. Confirming in
 * that dialog must leave the clerk record in the store reading NORMAL.
 */
package com.raltavan.raltavan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.receiver.GetuiReceiver;
import com.raltavan.raltavan.receiver.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubserver.StartRoutes;
import stubserver.Store;

/** A push message while the app is in front; the boss agrees to a join request from it. */
public class PushTest extends StartTestBase {

	@Test
	public void bossAgreesToAJoinRequestFromAPush() {
		JsonObject boss = StartRoutes.account(server.store, "13300000001", "abc123", 4, "", "");
		JsonObject clerk = StartRoutes.newAccount(server.store, "13300000002", "abc123", 1, "王丽");
		// Copying these three fields puts the clerk under the same company and shop as the boss;
		// the message's extraCodeOne below also comes from the boss's shopCode.
		for (String key : new String[]{"companyCode", "shopCode", "name"}) {
			clerk.add(key, boss.get(key));
		}
		clerk.addProperty("clerkStatus", "INIT");
		login("13300000001", "abc123");
		start(AcMainTab.class, null);
		Application app = RuntimeEnvironment.getApplication();
		// Both the running-task list and the process list are faked, so any foreground check sees
		// AcMainTab on top and the app's own process marked IMPORTANCE_FOREGROUND.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, AcMainTab.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(process));

		JsonObject message = new JsonObject();
		message.addProperty("type", 8);
		message.addProperty("subType", 811);
		message.addProperty("title", "系统消息");
		message.addProperty("content", "王丽申请加入一号店，");
		message.addProperty("sender", Store.text(clerk, "code"));
		message.addProperty("extraCodeOne", Store.text(boss, "shopCode"));
		// The JSON message travels as UTF-8 bytes under "payload", alongside the action, taskid
		// and messageid extras the receiver is given.
		Intent push = new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
				.putExtra("payload", message.toString().getBytes(StandardCharsets.UTF_8));
		new GetuiReceiver().onReceive(app, push);
		// getNextStartedActivity takes the intent the receiver started, and MessageActivity is
		// started with it so the dialog is built from that payload.
		Intent opened = shadowOf(app).getNextStartedActivity();
		Activity dialog = start(MessageActivity.class, opened);
		// The shown text is the content with a question appended, so content ending in a comma
		// reads as one sentence.
		assertTrue(texts(dialog).contains("王丽申请加入一号店，是否同意？"));
		click(dialog, R.id.message_ok_text_view);
		waitForToast("用户绑定成功");
		// clerkStatus is read back from the clerk record, which started as INIT.
		assertEquals("NORMAL", Store.text(clerk, "clerkStatus"));
	}
}
