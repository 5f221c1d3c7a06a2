/*
 * Follows a leave request from a beautician's form, through the manager's approval, to its
 * withdrawal. become() switches the signed-in user between steps. After each step the stored
 * "rest" record's type, state and reason are checked. A second test checks that submitting without
 * an approver, or with an end before the start, only shows a toast and stores nothing.
 */
package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.leave.LeaveClerkListActivity;
import com.raltavan.raltavan.activity.leave.LeaveDetailActivity;
import com.raltavan.raltavan.activity.leave.LeaveFormActivity;
import com.raltavan.raltavan.activity.leave.LeaveListActivity;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

/** Asking for leave, approving it, withdrawing it. */
public class LeaveTest extends HomeTestBase {

	/**
	 * Every list screen in these tests is opened with the extra type set to 1.
	 */
	static Intent list() {
		return new Intent().putExtra("type", 1);
	}

	/** Fills the form as the beautician does: type, times, one day, a reason. */
	static void fill(Activity form) {
		// The leave type comes from its dialog, while the times, day count and reason are typed
		// straight into their fields. The end here is later than the start; the second test breaks
		// this by retyping the end.
		click(form, R.id.leave_type_tv);
		clickInDialog("病假");
		type(form, R.id.begin_time_tv, "2030-05-06 09:00");
		type(form, R.id.end_time_tv, "2030-05-06 18:00");
		type(form, R.id.day_edit, "1");
		type(form, R.id.leave_reason_edit, "感冒发烧");
	}

	/** Signs in again as another account of the store (the approver on his phone). */
	static void become(JsonObject account) {
		// Logs in through LoginService with the stored mobile and password, then keeps the user
		// and token locally, so later screens make their requests as that account. Accounts made
		// by clerk() use the password 123456.
		UserDetail user = LoginService.getInstance().Login(account.get("mobile").getAsString(), account.get("password").getAsString(), true);
		Local.setUser(user);
		Local.updateUser(user.getClerkCode(), user.getToken());
	}

	@Test
	public void askForLeaveThenTheManagerApprovesThenItIsWithdrawn() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject managerAccount = record("account", "code", manager.getClerkCode());
		JsonObject mine = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		become(mine);

		Activity leaves = start(LeaveListActivity.class, list());
		clickRight(leaves);
		Activity form = next(leaves);
		assertTrue(form instanceof LeaveFormActivity);
		fill(form);
		click(form, R.id.iv_check_1_add_leave);
		Activity approvers = next(form);
		assertTrue(approvers instanceof LeaveClerkListActivity);
		waitForText(approvers, managerAccount.get("clerkName").getAsString());
		click(approvers, managerAccount.get("clerkName").getAsString());
		returnResult(form, approvers);
		click(form, "提交");
		waitFor("the request", () -> !server.store.all("rest").isEmpty());
		// This is the live store record, so the later waits see the server move it from INIT to
		// SUCC on approval and then to CANCLE on withdrawal.
		JsonObject rest = server.store.all("rest").get(0);
		assertEquals("BINGJIA", rest.get("type").getAsString());
		assertEquals("INIT", rest.get("approvalState").getAsString());
		assertEquals("感冒发烧", rest.get("reason").getAsString());

		become(managerAccount);
		Activity toApprove = start(LeaveListActivity.class, list());
		String title = mine.get("clerkName").getAsString() + "的病假";
		waitForText(toApprove, title);
		click(toApprove, title);
		Activity detail = next(toApprove);
		assertTrue(detail instanceof LeaveDetailActivity);
		waitForText(detail, "审批中");
		assertTrue(texts(detail).containsAll(java.util.Arrays.asList("病假", "1天", "2030.05.06 09:00")));
		click(detail, "同意");
		waitFor("approved", () -> "SUCC".equals(rest.get("approvalState").getAsString()));

		become(mine);
		Activity own = start(LeaveListActivity.class, list());
		// Once approved, the request is listed under the initiated tab with its completed filter.
		click(own, "我发起的");
		click(own, "已完成");
		waitForText(own, title);
		click(own, title);
		Activity mineDetail = next(own);
		waitForText(mineDetail, "撤回");
		click(mineDetail, "撤回");
		clickInDialog("确定");
		waitFor("withdrawn", () -> "CANCLE".equals(rest.get("approvalState").getAsString()));
	}

	@Test
	public void aRequestNeedsAnApproverAndAnEndAfterItsStart() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		become(clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]"));
		Activity form = start(LeaveFormActivity.class, null);
		fill(form);
		click(form, "提交");
		waitForToast("审批人不能为空");
		click(form, R.id.iv_check_1_add_leave);
		Activity approvers = next(form);
		String name = record("account", "code", manager.getClerkCode()).get("clerkName").getAsString();
		waitForText(approvers, name);
		click(approvers, name);
		returnResult(form, approvers);
		// The end of 08:00 is an hour before the 09:00 start that fill() typed.
		type(form, R.id.end_time_tv, "2030-05-06 08:00");
		click(form, "提交");
		waitForToast("结束时间不能早于开始时间");
		assertTrue(server.store.all("rest").isEmpty());
	}
}
