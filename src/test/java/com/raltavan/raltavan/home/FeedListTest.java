/*
 * Drives the feed screens under Robolectric against the in-process server store. Feeds are written
 * straight into store tables. A manager opens one clerk's nursing logs from the staff list,
 * comments on one and likes it, and the test checks the row, the stored reply and a fresh reload.
 * A second test checks that an empty comment only raises a toast and stores nothing.
 */
package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.feedlist.FeedListActivity;
import com.raltavan.raltavan.activity.todo.ManagerTodoListActivity;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.model.feedlist.FeedListType;

import org.junit.Test;

/** Browsing the shop's shares, logs and summaries, and commenting on one. */
public class FeedListTest extends HomeTestBase {

	/** A feed the customers area stores when a beautician writes it. */
	static JsonObject feed(String table, JsonObject clerk, String customer, String content) {
		// The clerk argument must be an account as clerk() returns it, carrying code, clerkName
		// and shopCode. The customer code is the name with a "C-" prefix. The returned object is
		// the stored one, with the code the store assigned, so replies can later be looked up by
		// it.
		JsonObject f = new JsonObject();
		f.addProperty("clerkCode", clerk.get("code").getAsString());
		f.addProperty("clerkName", clerk.get("clerkName").getAsString());
		f.addProperty("clerkShopCode", clerk.get("shopCode").getAsString());
		f.addProperty("customerCode", "C-" + customer);
		f.addProperty("customerName", customer);
		f.addProperty("content", content);
		return server.store.add(table, f);
	}

	@Test
	public void managerReadsABeauticiansLogsAndComments() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		JsonObject other = clerk(manager.getShopCode(), "李小红", "[\"MEIRONGSHI\"]");
		JsonObject log = feed("nursingDiary", beautician, "张三", "做了补水护理，皮肤状态良好");
		feed("nursingDiary", other, "李四", "肩颈放松");
		// A second clerk's log is seeded first, so the negative check below proves the list opened
		// from one clerk's row filters out other clerks' logs.
		Activity staff = start(ManagerTodoListActivity.class, new Intent().putExtra("flag", 102));
		waitForText(staff, "王美丽");
		click(staff, "王美丽");
		Activity logs = next(staff);
		assertTrue(logs instanceof FeedListActivity);
		waitForText(logs, "做了补水护理，皮肤状态良好");
		assertTrue(shows(logs, "王美丽的护理日志"));
		assertTrue(!shows(logs, "肩颈放松"));
		click(logs, R.id.comment_count);
		type(logs, R.id.et_feed_list_comment, "写得很细致");
		click(logs, "发送");
		// The row takes the answer: the box closes, the count and the reply under the log show.
		waitFor("the comment on the row", () -> "1".equals(text(logs, R.id.comment_count)));
		assertTrue(!logs.findViewById(R.id.ll_feed_list_comment).isShown());
		assertTrue(shows(logs, "写得很细致"));
		// The reply is found by the log's stored code, and its commentCode must be the signed-in
		// manager's clerk code.
		JsonObject reply = server.store.find("feedReply", "sourceCode", log.get("code").getAsString());
		assertEquals(manager.getClerkCode(), reply.get("commentCode").getAsString());
		click(logs, R.id.favorite_count);
		waitFor("the like on the row", () -> "1".equals(text(logs, R.id.favorite_count)));
		// Reopening with the same intent reloads from the store, so the comment and like counts
		// shown there come from what was saved, not from the row updated in place.
		Activity again = start(FeedListActivity.class, logs.getIntent());
		waitForText(again, "做了补水护理，皮肤状态良好");
		assertTrue(shows(again, "写得很细致"));
		assertEquals("1", text(again, R.id.favorite_count));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		feed("share", beautician, "张三", "今天的护理心得分享");
		FeedListType all = new FeedListType();
		all.setType(FeedListType.TYPE_SHARE);
		all.setTypeRange(FeedListType.TYPE_RANGE_ALL);
		Activity shares = start(FeedListActivity.class, new Intent().putExtra(FeedListType.FeedListType, all));
		waitForText(shares, "今天的护理心得分享");
		assertTrue(shows(shares, "分享"));
		click(shares, R.id.comment_count);
		click(shares, "发送");
		waitForToast("请输入评论内容");
		assertTrue(server.store.all("feedReply").isEmpty());
	}
}
