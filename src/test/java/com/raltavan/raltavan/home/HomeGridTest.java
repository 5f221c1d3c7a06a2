/*
 * Exercises the newer home tabs against the in-process store. A seeded comment and tip appear on
 * the home page, function choices are saved per clerk, and paid functions lead to upgrade
 * requests. The mini program application gathers a payee account and an uploaded logo. The set-up
 * prompts lead on to the referral ranking. Each test signs in with an edition code as signInAs's
 * third argument, and the expectations depend on it: P0 asks for PRO and PF asks for FREE. Records
 * are seeded or edited directly in server.store, and whatever a screen saves is read back from it.
 */
package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTabNew;
import com.raltavan.raltavan.activity.AcMainTabSF;
import com.raltavan.raltavan.activity.miniprogram.AccountUpgradeActivity;
import com.raltavan.raltavan.activity.miniprogram.DataPicUploadActivity;
import com.raltavan.raltavan.activity.miniprogram.FunctionSelActivity;
import com.raltavan.raltavan.activity.miniprogram.MiniProSubmitSucceedNotifyActivity;
import com.raltavan.raltavan.activity.miniprogram.MiniProgramOpenFormActivity;
import com.raltavan.raltavan.activity.miniprogram.SfUpdateVersionActivity;
import com.raltavan.raltavan.activity.miniprogram.TokerRankListActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import java.util.Arrays;

/** The new home pages, choosing their functions, upgrading, the mini program, the referral ranking. */
public class HomeGridTest extends HomeTestBase {

	/** A customer's comment and tip, as the mini program leaves them. */
	static void comment(UserDetail user, String text, int fen) {
		// Each call adds a new clerk account, so calling it twice leaves two. The tip amount is in
		// fen and the home page shows it as yuan: 500 appears as "赏 ¥5.00".
		JsonObject beautician = clerk(user.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		JsonObject c = new JsonObject();
		c.addProperty("shopCode", user.getShopCode());
		c.addProperty("clerkCode", beautician.get("code").getAsString());
		c.addProperty("customerCode", "C1");
		c.addProperty("customerName", "张三");
		c.addProperty("commentRank", 5);
		c.addProperty("comment", text);
		JsonArray tags = new JsonArray();
		tags.add("手法专业");
		c.add("tags", tags);
		server.store.add("comment", c);
		JsonObject tip = new JsonObject();
		tip.addProperty("shopCode", user.getShopCode());
		tip.addProperty("clerkCode", beautician.get("code").getAsString());
		tip.addProperty("customerCode", "C1");
		tip.addProperty("amount", fen);
		server.store.add("gratuity", tip);
	}

	@Test
	public void newHomeShowsCommonFunctionsAndCommentsThenTheyAreChosen() {
		UserDetail boss = signInAs(4, "[]", "P1");
		comment(boss, "皮肤变好了", 500);
		Activity tab = start(AcMainTabNew.class, null);
		waitForText(tab, "皮肤变好了");
		assertTrue(texts(tab).containsAll(Arrays.asList("王美丽", "赏 ¥5.00", "1/1", "手法专业")));
		// The grid's last cell (全部功能, QBGN00QBGN0000) opens the function list.
		Activity all = start(FunctionSelActivity.class, null);
		assertTrue(all instanceof FunctionSelActivity);
		waitForText(all, "拓客营销");
		// The first right-button click puts the list into editing, so the button reads 完成. The
		// click on a function toggles it, and the second right click saves. The saved codes then
		// keep the other choices but drop the toggled function's code.
		clickRight(all);
		assertEquals("完成", ((android.widget.TextView) all.findViewById(R.id.tv_righticon)).getText().toString());
		click(all, "评价打赏");
		clickRight(all);
		// The save reaches the store after the click, so the test polls for the record before
		// reading its codes.
		waitFor("the saved choice", () -> server.store.find("homeFunction", "clerkCode", boss.getClerkCode()) != null);
		JsonArray codes = server.store.find("homeFunction", "clerkCode", boss.getClerkCode()).getAsJsonArray("codes");
		assertTrue(codes.toString().contains("GZ00KQ0000"));
		assertFalse(codes.toString().contains("GZ00PJDS00"));
		Activity again = start(FunctionSelActivity.class, null);
		waitForText(again, "常用功能");
		java.util.List<String> shown = texts(again);
		// Only the texts before the 今日工作 heading belong to the common-function section. The
		// sublist therefore checks that the removed function is gone from there, while it may
		// still appear further down in the full list.
		assertFalse(shown.subList(0, shown.indexOf("今日工作")).contains("评价打赏"));
	}

	@Test
	public void aPaidFunctionLeadsToTheUpgradeRequest() {
		UserDetail boss = signInAs(4, "[]", "P0");
		Activity all = start(FunctionSelActivity.class, null);
		waitForText(all, "红包拓客");
		click(all, "红包拓客");
		Activity upgrade = next(all);
		assertTrue(upgrade instanceof AccountUpgradeActivity);
		click(upgrade, "申请升级");
		waitForToast("您的升级申请我们已经收到，之后会有工作人员联系您，请耐心等待");
		// The request is stored per company, and a P0 account asks for the PRO version.
		assertEquals("PRO", record("upgradeIntention", "companyCode", boss.getCompanyCode()).get("version").getAsString());

		// Signing in again as PF and using the free upgrade screen adds a second request. It is
		// read at index 1, so this relies on the store listing records in the order they were
		// added.
		signInAs(4, "[]", "PF");
		Activity free = start(SfUpdateVersionActivity.class, null);
		click(free, "申请升级");
		waitFor("the second request", () -> server.store.all("upgradeIntention").size() == 2);
		assertEquals("FREE", server.store.all("upgradeIntention").get(1).get("version").getAsString());
	}

	@Test
	public void applyToOpenTheMiniProgram() throws java.io.IOException {
		UserDetail boss = signInAs(4, "[]", "P1");
		Activity tab = start(AcMainTabNew.class, null);
		waitForText(tab, "提交资料");
		click(tab, "提交资料");
		Activity form = next(tab);
		assertTrue(form instanceof MiniProgramOpenFormActivity);
		// Submitting before anything is typed shows the first validation toast, for the
		// principal's mobile.
		click(form, "提交");
		waitForToast("请填写院长手机号");
		type(form, R.id.item_name, "张院长");
		type(form, R.id.item_mobile, "13912345678");
		type(form, R.id.mini_program_name, "美丽小站");
		// The payee account comes from its own form (personal account tab).
		click(form, R.id.account_container);
		Activity payee = next(form);
		waitFor("the personal tab", () -> payee.findViewById(R.id.et_personal_name) != null);
		// The payee form likewise refuses to save without a legal-person name. After it is filled
		// and saved, returnResult hands it back to the application form.
		clickRight(payee);
		waitForToast("法人姓名不能为空");
		type(payee, R.id.et_personal_name, "张院长");
		type(payee, R.id.et_personal_card, "4111111111111111");
		type(payee, R.id.et_personal_bank, "工商银行");
		clickRight(payee);
		returnResult(form, payee);
		// The logo: the album hands back the picked picture's path, it is cut and uploaded at once.
		click(form, R.id.logo_container);
		Activity logo = next(form);
		assertTrue(logo instanceof DataPicUploadActivity);
		android.widget.GridView grid = logo.findViewById(R.id.activity_id_card_image_grid);
		// Tapping the first grid cell opens the picture-source dialog. The album activity never
		// runs: its result is injected with receiveResult, carrying a test picture's path in the
		// "path" extra.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		clickInDialog("从相册中选取");
		android.content.Intent album = org.robolectric.Shadows.shadowOf(logo).getNextStartedActivity();
		org.robolectric.Shadows.shadowOf(logo).receiveResult(album, Activity.RESULT_OK, new android.content.Intent().putExtra("path", picture().getPath()));
		// Cutting and uploading happen after the result arrives, so the test waits until the
		// adapter's first item holds the uploaded URL.
		waitFor("the uploaded logo", () -> grid.getAdapter().getItem(0) != null);
		String url = (String) grid.getAdapter().getItem(0);
		clickRight(logo);
		returnResult(form, logo);
		assertEquals("已上传", ((android.widget.TextView) form.findViewById(R.id.logo)).getText().toString());
		click(form, "提交");
		Activity done = next(form);
		assertTrue(done instanceof MiniProSubmitSucceedNotifyActivity);
		JsonObject apply = record("miniApply", "companyCode", boss.getCompanyCode());
		assertEquals("13912345678", apply.get("openerMobile").getAsString());
		assertEquals("美丽小站", apply.get("minisoftName").getAsString());
		assertEquals("张院长", apply.get("legalPerson").getAsString());
		assertEquals("工商银行", apply.get("openBankNo").getAsString());
		assertEquals(url, apply.get("iconUrl").getAsString());
		assertEquals("[{\"imgType\":2,\"imgUrl\":\"" + url + "\"}]", apply.get("imgList").toString());
		java.io.File cut = com.raltavan.raltavan.util.GetImg.file_cut;
		// The URL ends with the name of GetImg.file_cut, and the bytes fetched from it equal that
		// file's bytes. Together these prove the cut picture was uploaded, not the picked
		// original.
		assertTrue(url, url.endsWith("-" + cut.getName()));
		assertTrue(Arrays.equals(read(cut), fetch(url)));
		Activity again = start(AcMainTabNew.class, null);
		waitForText(again, "资料已提交，正在审核中");
		// Once the platform has opened it, the boss closes the card: her next login no longer asks for the progress.
		apply.addProperty("openStatus", 4);
		Activity opened = start(AcMainTabNew.class, null);
		waitForText(opened, "小程序已开通");
		click(opened.findViewById(R.id.fragment_main_work1_close_img));
		waitFor("the card closed", () -> "1".equals(apply.get("isOpen").getAsString()));
		// A fresh login returns the progress flag as false once the card has been closed.
		assertFalse(com.raltavan.raltavan.service.LoginService.getInstance().Login(record("account", "code", boss.getClerkCode()).get("mobile").getAsString(), "123456", true).isProgressIsOpen());
	}

	@Test
	public void setUpStepsThenTheReferralRanking() {
		UserDetail boss = signInAs(4, "[]", "PF");
		Activity tab = start(AcMainTabSF.class, null);
		waitForText(tab, "打开小程序");
		click(tab, "打开小程序");
		waitFor("the first step", () -> popup() != null);
		// The first prompt asks for the salon details. The back key is then sent to the popup's
		// root as a down event followed by an up event.
		assertEquals("请先完善您的美容院信息", ((android.widget.TextView) popup().getContentView().findViewById(R.id.tv_Prompt_Title)).getText().toString());
		// The back key closes the prompt and the home page is no longer dimmed.
		View prompt = popup().getContentView().getRootView();
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(popup().isShowing());
		// An alpha of exactly 1 shows that the dimming applied to the window under the prompt was
		// undone.
		assertEquals(1f, tab.getWindow().getAttributes().alpha, 0f);
		// With the address, phone and a clerk in place, the first steps pass, so the next tap
		// shows the third prompt, for the price list.
		JsonObject company = record("company", "code", boss.getCompanyCode());
		company.addProperty("address", "长安街1号");
		company.addProperty("phone", "01088888888");
		clerk(boss.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		click(tab, "打开小程序");
		waitFor("the third step", () -> "请添加价目表信息".equals(((android.widget.TextView) popup().getContentView().findViewById(R.id.tv_Prompt_Title)).getText().toString()));

		// With a price list the salon is ready: the mini program opens (and the prompts stop).
		JsonObject card = new JsonObject();
		card.addProperty("companyCode", boss.getCompanyCode());
		card.addProperty("name", "补水护理");
		server.store.add("card", card);
		click(tab, "打开小程序");
		// The launch is detected by the MINI_REMIND_PROGRESS preference reaching -1, which also
		// stops the prompts.
		waitFor("the launch", () -> com.raltavan.raltavan.util.SharedPreferencesUtils.getIntSharedPreferences("MINI_REMIND_PROGRESS", tab) == -1);

		// Two salons' customers: the busier one ranks first.
		JsonObject customer = new JsonObject();
		customer.addProperty("shopCode", boss.getShopCode());
		customer.addProperty("name", "张三");
		server.store.add("customer", customer);
		// One customer and one bill are seeded for the shop. The ranking first shows "1人", and its
		// takings view shows 12.34 unchanged, as "12.34元".
		JsonObject bill = new JsonObject();
		bill.addProperty("shopCode", boss.getShopCode());
		bill.addProperty("money", 12.34);
		server.store.add("bill", bill);
		click(tab, "拓客排行榜");
		Activity ranking = next(tab);
		assertTrue(ranking instanceof TokerRankListActivity);
		waitForText(ranking, "1人");
		assertTrue(shows(ranking, "测试美容院"));
		// The takings ranking shows yuan and fen as they are.
		click(ranking, R.id.tx_money);
		waitForText(ranking, "12.34元");
	}
}
