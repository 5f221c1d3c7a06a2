package com.raltavan.raltavan.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.feed.AcChooseAt;
import com.raltavan.raltavan.activity.feed.FeedSubjectActivity;
import com.raltavan.raltavan.activity.feed.NurseLogDetailActivity;
import com.raltavan.raltavan.activity.feed.WorkSummaryFormActivity;
import com.raltavan.raltavan.activity.notice.NoticeActivity;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.todo.BeauticianTodoFenActivity;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Nursing logs, revisits, summaries and shop notices. */
public class LogsTest extends CustomerTestBase {

	/** The form opened for one customer, as the to-do lists open it. */
	private static Intent forCustomer(JsonObject file) {
		Customer c = CustomerService.getInstance().get(file.get("code").getAsString());
		return with("customer", c);
	}

	@Test
	public void nursingLogIsWrittenForTheCustomer() {
		user = signIn(1, "[\"MEIRONGSHI\"]", "");
		JsonObject file = customer("张三", "13900000001");
		addForCompany("account", "clerkName", "李小红", "roleNames", "[\"MEIRONGSHI\"]", "shopCode", user.getShopCode(), "clerkStatus", "NORMAL", "accountType", 1);
		addForCompany("account", "clerkName", "赵店长", "roleNames", "[\"DIANZHANG\"]", "shopCode", user.getShopCode(), "clerkStatus", "NORMAL", "accountType", 1);
		addForCompany("account", "clerkName", "王芳", "roleNames", "[\"MEIRONGSHI\"]", "shopCode", user.getShopCode(), "clerkStatus", "NORMAL", "accountType", 1);
		add("nursingDiary", "customerCode", file.get("code").getAsString(), "content", "上次", "clerkCode", user.getClerkCode());
		Activity form = start(AcNurseLogForm.class, forCustomer(file));
		waitForText(form, "张三");
		type(form, R.id.feed_form_share_edit_text, "做了面部补水护理");
		// A new topic, then more text typed after it, an @ that opens the picker, and more text after the mention.
		topic(form, "补水");
		View text = form.findViewById(R.id.feed_form_share_edit_text);
		typeKeys(text, "，效果很好@");
		Activity at = next(form);
		assertTrue(at instanceof AcChooseAt);
		waitForText(at, "王芳");
		click(at, "王芳");
		clickRight(at);
		returnResult(form, at);
		typeKeys(text, "，下次再约");
		// A second topic, deleted again key by key before 发布, is not posted.
		topic(form, "保湿");
		typeKeys(text, "\b\b\b\b");
		// Shared not with the whole salon (its tick taken off) but with one colleague picked under 一号店.
		click(form, R.id.tv_share);
		Activity scope = next(form);
		waitForText(scope, "一号店");
		click(scope, R.id.ll);
		idle(500); // the page opens a shop 500 ms after the last tap at the earliest
		click(row(scope, "一号店").findViewById(R.id.tv_righticon));
		Activity clerks = next(scope);
		waitForText(clerks, "李小红");
		assertTrue(texts(row(clerks, "李小红")).contains("美容师"));
		click(clerks, "李小红");
		clickRight(clerks);
		returnResult(scope, clerks);
		clickRight(scope);
		returnResult(form, scope);
		clickRight(form);
		waitForToast("新增护理日志成功");
		JsonObject log = server.store.where("nursingDiary", "content", "做了面部补水护理#补水#，效果很好@王芳 ，下次再约").get(0);
		assertEquals(file.get("code").getAsString(), log.get("customerCode").getAsString());
		assertEquals(user.getCompanyCode(), log.get("companyCode").getAsString());
		assertEquals("[#补水#]", log.getAsJsonObject("subjects").keySet().toString());
		assertEquals("[王芳]", log.getAsJsonObject("ats").keySet().toString());
		// 分享范围 of the log on the profile's 护理日志 lists whom it was shared with.
		Activity profile = CustomerDetailTest.profile(file);
		click(profile, R.id.log_text);
		Activity logs = next(profile);
		waitForText(logs, "做了面部补水护理#补水#，效果很好@王芳 ，下次再约");
		click(logs, R.id.iv_share_area);
		Activity sharing = next(logs);
		waitForText(sharing, "李小红");
		assertTrue(!shows(sharing, "王芳"));
		// The topic picker lists the salon's topics.
		Activity again = start(FeedSubjectActivity.class, null);
		waitForText(again, "#补水#");
		assertTrue(!shows(again, "#保湿#"));
		// A comment on the log opens the @ picker for an @ typed after other text.
		Activity detail = start(NurseLogDetailActivity.class, new Intent().putExtra("feedCode", log.get("code").getAsString()));
		typeKeys(detail.findViewById(R.id.feed_answer_tv_content), "好@");
		assertTrue(next(detail) instanceof AcChooseAt);
		// A form opened without a customer takes the one picked with 选择 ›.
		Activity blank = start(AcNurseLogForm.class, null);
		click(blank, R.id.ly_guke);
		Activity picker = next(blank);
		waitForText(picker, "张三");
		click(picker, "张三");
		returnResult(blank, picker);
		waitForText(blank, "张三");
	}

	@Test
	public void theBossMentionsAColleagueAfterTurningToTheWholeSalon() {
		boss();
		JsonObject file = customer("张三", "13900000001");
		addForCompany("account", "clerkName", "王芳", "roleNames", "[\"MEIRONGSHI\"]", "shopCode", user.getShopCode(), "clerkStatus", "NORMAL", "accountType", 1);
		Activity form = start(AcNurseLogForm.class, forCustomer(file));
		waitForText(form, "张三");
		View text = form.findViewById(R.id.feed_form_share_edit_text);
		typeKeys(text, "做了补水护理@");
		Activity at = next(form);
		pickShop(at, 1);
		waitForText(at, "王芳");
		click(at, "王芳");
		// 全院家人 lists her again with nobody picked: one tap picks her.
		pickShop(at, 0);
		click(at, "王芳");
		clickRight(at);
		returnResult(form, at);
		assertEquals("做了补水护理@王芳 ", ((TextView) text).getText().toString());
	}

	/** Turns the @ picker's shop wheel to the entry (0 is 全院家人) and takes it. */
	private static void pickShop(Activity at, int entry) {
		click(at, R.id.common_ib_shop_click);
		((WheelView) popup().getContentView().findViewById(R.id.wheel)).setCurrentItem(entry);
		pickInPopup();
	}

	/** Picks a new topic typed in the form's topic picker. */
	private static void topic(Activity form, String name) {
		click(form, R.id.ly_4);
		Activity topics = next(form);
		type(topics, R.id.subject_content_edit_text, name);
		click(topics, "#" + name + "#");
		returnResult(form, topics);
	}

	@Test
	public void revisitGoesOutBySmsAndIsRecorded() {
		boss();
		JsonObject file = customer("张三", "13900000001");
		// A service the boss gave 张三 puts the customer on the revisit to-do list (flag 103), whose "+" opens the form.
		add("cardLog", "shopCode", user.getShopCode(), "clerkCode", user.getClerkCode(), "customerCode", file.get("code").getAsString(),
				"customerName", "张三", "cardName", "补水护理", "money", 100, "status", "NORMAL");
		Intent todo = forCustomer(file);
		todo.putExtra("flag", 103);
		Activity services = start(BeauticianTodoFenActivity.class, todo);
		waitForText(services, "忽略");
		clickRight(services);
		Activity form = next(services);
		assertTrue(form instanceof AcVisitForm);
		type(form, R.id.visit_form_et_content, "最近皮肤恢复得怎么样？");
		waitForCall("/newapi/customer/customerProfile/get.jhtml");
		clickRight(form);
		clickInDialog("短信发送");
		assertEquals("13900000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// The radio reports the message sent: the broadcast the app asked for, with RESULT_OK.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		waitForToast("回访成功");
		JsonObject visit = server.store.where("revisit", "customerCode", file.get("code").getAsString()).get(0);
		assertEquals(2, visit.get("sendType").getAsInt());
		assertTrue("a code of its own: " + visit.get("code"), visit.get("code").isJsonPrimitive());
		// The profile's 顾客回访 lists the text that was sent.
		Activity profile = CustomerDetailTest.profile(file);
		click(profile, R.id.revisit_text);
		Activity revisits = next(profile);
		waitForText(revisits, "最近皮肤恢复得怎么样？");
	}

	/** Saves the form's text as a template of the kind (院的 or 我的) and opens that kind's list. */
	private static Activity template(Activity form, String text, String kind, String count) {
		type(form, R.id.visit_form_et_content, text);
		click(form, R.id.tv_modle);
		clickInDialog(kind);
		waitForToast("添加模板成功");
		assertTrue(texts(row(form, kind)).toString(), texts(row(form, kind)).contains(count));
		click(form, kind);
		Activity list = next(form);
		waitForText(list, text);
		return list;
	}

	@Test
	public void revisitTextSavedAsTemplateIsPickedAndDeleted() {
		beautician();
		JsonObject file = customer("张三", "13900000001");
		Activity form = start(AcVisitForm.class, forCustomer(file));
		Activity shops = template(form, "院里统一的问候", "院的", "1");
		assertTrue("a beautician deletes no 院的 template: " + texts(shops), !texts(shops).contains("删除"));
		Activity mine = template(form, "护理后记得补水", "我的", "1");
		click(mine, "护理后记得补水");
		returnResult(form, mine);
		assertEquals("护理后记得补水", text(form, R.id.visit_form_et_content));
		Activity mine2 = template(form, "三天后再约", "我的", "2");
		View delete = row(mine2, "三天后再约").findViewById(R.id.common_swip_delete);
		delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		confirm();
		waitForToast("删除成功!");
		waitFor("the list without it", () -> !texts(mine2).contains("三天后再约") && texts(mine2).contains("护理后记得补水"));
	}

	@Test
	public void daySummaryIsSent() {
		user = signIn(1, "[\"DIANZHANG\"]", "");
		Intent day = new Intent();
		day.putExtra("feedSubType", 21);
		day.putExtra("feedType", 2);
		Activity form = start(WorkSummaryFormActivity.class, day);
		waitForCall("/newapi/clerk/statistics/get.jhtml");
		type(form, "请填写今日总结", "完成了三个护理");
		type(form, "请填写明日计划", "回访老顾客");
		typeKeys(field(form, "请填写明日计划"), "@");
		assertTrue(next(form) instanceof AcChooseAt);
		clickRight(form);
		waitForToast("发送成功");
		JsonObject summary = server.store.all("workSummary").get(0);
		assertEquals("完成了三个护理", summary.get("summaryToday").getAsString());
		assertEquals("21", summary.get("workType").getAsString());
	}

	@Test
	public void shopNoticeNeedsATitleAndIsPublished() {
		user = signIn(1, "[\"DIANZHANG\"]", "");
		Activity notice = start(NoticeActivity.class, null);
		type(notice, R.id.et_content, "周日店休");
		clickRight(notice);
		waitForToast("请输入公告标题");
		type(notice, R.id.et_title, "店休通知");
		clickRight(notice);
		waitForToast("发布成功");
		JsonObject saved = server.store.all("notice").get(0);
		assertEquals("周日店休", saved.get("content").getAsString());
		assertEquals(user.getShopCode(), saved.get("shopCode").getAsString());
		assertEquals(user.getCompanyCode(), saved.getAsJsonObject("shareRange").get("allCode").getAsString());
	}
}
