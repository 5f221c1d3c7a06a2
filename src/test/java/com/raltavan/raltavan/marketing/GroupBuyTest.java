/*
 * Tests group buys from the boss's and the staff's side. The cases are creating one after its list
 * is rebuilt, reusing a finished one, refusing a ladder whose sizes do not grow, listing the
 * groups that formed, and verifying a customer's ticket. Records are seeded with addHeldByCompany
 * and read back from the server store, with prices in fen. A manager goes straight from the search
 * list to the code form, while the boss first picks a shop, and the ticket record keeps that
 * shop's code.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.groupbuy.GroupBuyListActivity;
import com.raltavan.raltavan.activity.groupbuy.GroupShoppingJoinListActivity;
import com.raltavan.raltavan.activity.groupbuy.IdentifyGroupCodeActivity;
import com.raltavan.raltavan.activity.groupbuy.IdentifyListSearchActivity;
import com.raltavan.raltavan.activity.groupbuy.NewGroupShoppingFormActivity;
import com.raltavan.raltavan.activity.groupbuy.SelectShopActivity;
import com.raltavan.raltavan.activity.product.PriceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Running group buys, and verifying a group-buy code at the shop. */
public class GroupBuyTest extends MarketingTestBase {

	/** A course card on the price list, in its category. */
	static JsonObject card(String category, String name, long priceFen) {
		// The category is created first so the card can carry its code. The card's price is the
		// market price in fen, and its amount is eight times that (158400 for 19800), with 10
		// uses.
		JsonObject cat = addHeldByCompany("category", "categoryName", category, "status", "NORMAL");
		return addHeldByCompany("card", "objName", name, "courseCardType", "LIAOCHENGKA", "twoLevType", "CIKA", "status", "IN_DELIVERING",
				"categoryCode", code(cat), "price", priceFen, "amount", priceFen * 8, "times", 10, "serviceType", 1);
	}

	@Test
	public void bossCreatesAGroupBuyThatTheListShows() {
		signIn(4, "[]", "P1");
		card("面部护理", "补水疗程", 19800);
		// The list is turned with the phone (Android rebuilds it) before the group buy is made.
		ActivityController<GroupBuyListActivity> turned = Robolectric.buildActivity(GroupBuyListActivity.class,
				new Intent().setClassName("com.merchant.raltavan", GroupBuyListActivity.class.getName())).setup();
		// The intent names its component explicitly. The activity is set up and then recreated as
		// a rotation would, with settle() run after each step before the list is used.
		settle();
		GroupBuyListActivity list = turned.recreate().get();
		settle();
		clickRight(list);
		NewGroupShoppingFormActivity form = (NewGroupShoppingFormActivity) next(list);
		// A new form carries the title "新建拼团".
		assertEquals("新建拼团", form.getTitle().toString());

		type(form, R.id.group_form_name, "三人补水团");
		click(form, R.id.group_form_project);
		PriceListActivity prices = (PriceListActivity) next(form);
		waitForText(prices, "补水疗程");
		click(prices, "补水疗程");
		returnResult(form, prices);
		assertEquals("补水疗程", ((android.widget.TextView) form.findViewById(R.id.group_form_project)).getText().toString());
		// The card's price of 19800 fen fills the market price as "198.00".
		assertEquals("198.00", field(form.getWindow().getDecorView(), "市场价(元)").getText().toString());

		type(form, R.id.group_form_size1, "3");
		type(form, R.id.group_form_price1, "99");
		type(form, R.id.group_form_quantity, "10");
		type(form, R.id.group_form_card_num, "1");
		// Each of the four date fields (activity start and end, validity start and end) is picked
		// in turn.
		for (int id : new int[]{R.id.group_form_start, R.id.group_form_end, R.id.group_form_valid_start, R.id.group_form_valid_end}) {
			pickDate(form.findViewById(id));
		}
		type(form, R.id.group_form_description, "三人成团，每人99元");
		type(form, R.id.group_form_rule, "到店前请预约");
		clickRight(form);
		waitClosed(form);

		JsonObject saved = record("groupBuy", "objName", "三人补水团");
		// The 99 typed is stored as 9900 fen, and the size 3 as groupSize.
		assertEquals(9900, saved.get("activityPrice").getAsInt());
		assertEquals(3, saved.get("groupSize").getAsInt());
		assertEquals(1, saved.get("activityType").getAsInt());
		returnResult(list, form);
		waitForText(list, "三人补水团");
		// The list shows the activity price as "¥99.00".
		assertTrue(texts(list).contains("¥99.00"));

		// 终止 ends it: it moves to 已失效 with the ended (not the formed) mark.
		clickIn(list, "三人补水团", R.id.stop);
		confirm();
		click(list, "已失效");
		waitForText(list, "三人补水团");
		ImageView mark = (ImageView) row(list, "三人补水团").findViewById(R.id.status);
		// The status mark is checked by the drawable resource its background was created from.
		assertEquals(R.drawable.icon_group_fail, Shadows.shadowOf(mark.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aFinishedGroupBuyReusedButNotSavedStillOpensItsDetail() {
		signIn(4, "[]", "P1");
		long now = System.currentTimeMillis();
		// The buy started three days back and ended one day back (86400000 ms is a day), with
		// status DELIVER_END, so it is listed under "已失效".
		JsonObject old = addHeldByCompany("groupBuy", "objName", "三人补水团", "status", "DELIVER_END", "groupSize", 3, "activityType", 1,
				"activityStartTime", now - 3 * 86400000L, "activityEndTime", now - 86400000L);
		GroupBuyListActivity list = start(GroupBuyListActivity.class, new Intent().putExtra("isSetting", true));
		click(list, "已失效");
		waitForText(list, "三人补水团");
		click(list, "编辑再用");
		Activity form = next(list);
		assertEquals("新建拼团", form.getTitle().toString());
		// The reuse form is left with back, so no new group buy is saved.
		form.onBackPressed();
		returnResult(list, form);
		click(list, "三人补水团");
		Activity detail = next(list);
		// The detail url must still carry the old record's code as its code query parameter, so
		// the abandoned reuse did not change what the row points to.
		assertTrue(detail.getIntent().getStringExtra("url").contains("?code=" + code(old) + "&"));
	}

	@Test
	public void theFormRefusesALadderWhoseSizesDoNotGrow() {
		signIn(4, "[]", "P1");
		JsonObject card = card("面部护理", "补水疗程", 19800);
		Activity form = start(NewGroupShoppingFormActivity.class, null);
		type(form, R.id.group_form_name, "阶梯团");
		click(form, R.id.group_form_type_ladder);
		// Choosing the ladder type shows the third size row.
		assertTrue(form.findViewById(R.id.group_form_size3_row).isShown());
		clickRight(form);
		// The project is checked before the ladder sizes.
		assertEquals("请选择项目", toast());

		// The market price is typed by hand, since no price list fills it here.
		type(form, R.id.group_form_market_price, "198");
		click(form, R.id.group_form_project);
		Intent picker = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
		// The project picker is never opened; its result is fed straight to the form with the
		// card's name and code.
		org.robolectric.Shadows.shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "补水疗程").putExtra("code", code(card)));
		settle();
		type(form, R.id.group_form_size1, "3");
		type(form, R.id.group_form_price1, "99");
		type(form, R.id.group_form_size2, "3");
		type(form, R.id.group_form_price2, "89");
		clickRight(form);
		// Sizes of 3 and then 3 do not grow, so saving is refused and nothing is stored.
		assertEquals("阶梯人数需逐级增加", toast());
		assertTrue(server.store.all("groupBuy").isEmpty());
	}

	@Test
	public void staffSeeTheGroupsFormedInAGroupBuy() {
		signIn(1, "[\"DIANZHANG\"]", "P1");
		long now = System.currentTimeMillis();
		JsonObject buy = addHeldByCompany("groupBuy", "objName", "三人补水团", "status", "INIT", "groupSize", 3, "activityType", 1, "quantitySale", 10,
				"activityStartTime", now - 86400000L, "activityEndTime", now + 86400000L);
		// Two members of group G1 in a size-3 group should show as "已参团2人" under "3人团".
		addHeldByCompany("groupRecord", "activityCode", code(buy), "groupCode", "G1", "groupSize", 3, "customerName", "王丽", "amount", 9900, "status", "INIT");
		addHeldByCompany("groupRecord", "activityCode", code(buy), "groupCode", "G1", "groupSize", 3, "customerName", "李娜", "amount", 9900, "status", "INIT");
		// With isSetting false, the list opens as staff see it, with a "拼团记录" entry for each buy.
		GroupBuyListActivity list = start(GroupBuyListActivity.class, new Intent().putExtra("isSetting", false));
		waitForText(list, "三人补水团");
		assertTrue(texts(list).contains("198.00"));
		click(list, "拼团记录");
		GroupShoppingJoinListActivity groups = (GroupShoppingJoinListActivity) next(list);
		waitForText(groups, "已参团2人");
		assertTrue(texts(groups).contains("王丽"));
		assertTrue(texts(groups).contains("3人团"));
	}

	@Test
	public void aClerkVerifiesTheTicketACustomerShows() {
		signIn(1, "[\"DIANZHANG\"]", "P1");
		JsonObject buy = addHeldByCompany("groupBuy", "objName", "三人补水团", "status", "INIT", "groupSize", 3, "activityType", 1,
				"activityStartTime", System.currentTimeMillis() - 86400000L, "activityEndTime", System.currentTimeMillis() + 86400000L);
		JsonObject joined = addHeldByCompany("groupRecord", "activityCode", code(buy), "activityName", "三人补水团", "groupCode", "G1", "groupSize", 3,
				"customerName", "王丽", "customerMobile", "13912345678", "ticketNumber", "845210", "status", "INIT", "payType", "OFFLINE");
		IdentifyListSearchActivity search = start(IdentifyListSearchActivity.class, null);
		// "5678" is the end of the customer's mobile, which the search matches on.
		type(search, R.id.filter_edit, "5678");
		click(search, R.id.search_cancle);
		waitForText(search, "王丽");
		// The OFFLINE pay type is shown as "到店支付" beside the group size.
		assertTrue(texts(search).contains("3人团|到店支付"));
		clickIn(search, "王丽", R.id.tv_join_sure_come);
		IdentifyGroupCodeActivity verify = (IdentifyGroupCodeActivity) next(search);

		// A ticket number one digit off the stored "845210" is refused and leaves the record INIT.
		type(verify, R.id.group_code, "845211");
		click(verify, R.id.commit);
		waitForToast("团券号错误，请核对后重新输入");
		assertEquals("INIT", record("groupRecord", "code", code(joined)).get("status").getAsString());

		type(verify, R.id.group_code, "845210");
		click(verify, R.id.commit);
		// With the right number, the form finishes and the record becomes USED; the search row
		// reads "已到店" once the result is handed back.
		waitFor("the ticket to be taken", verify::isFinishing);
		assertEquals("验证成功", toast());
		assertEquals("USED", record("groupRecord", "code", code(joined)).get("status").getAsString());
		returnResult(search, verify);
		waitForText(search, "已到店");
	}

	@Test
	public void theBossVerifiesATicketForTheShopSheChooses() {
		signIn(4, "[]", "P1");
		JsonObject second = addHeldByCompany("shop", "name", "二号店", "status", "NORMAL");
		// A DELETED shop must not be offered, while the boss's own shop still is.
		addHeldByCompany("shop", "name", "旧店", "status", "DELETED");
		JsonObject buy = addHeldByCompany("groupBuy", "objName", "三人补水团", "status", "INIT", "groupSize", 3, "activityType", 1);
		JsonObject joined = addHeldByCompany("groupRecord", "activityCode", code(buy), "activityName", "三人补水团", "groupCode", "G1", "groupSize", 3,
				"customerName", "王丽", "customerMobile", "13912345678", "ticketNumber", "845210", "status", "INIT", "payType", "ONLINE");
		IdentifyListSearchActivity search = start(IdentifyListSearchActivity.class, null);
		type(search, R.id.filter_edit, "5678");
		click(search, R.id.search_cancle);
		waitForText(search, "王丽");
		clickIn(search, "王丽", R.id.tv_join_sure_come);
		SelectShopActivity shops = (SelectShopActivity) next(search);
		waitForText(shops, "二号店");
		assertTrue(shows(shops, "一号店") && !shows(shops, "旧店"));
		clickRight(shops);
		// Confirming with no shop chosen is refused with a toast.
		assertEquals("请选择门店", toast());
		click(shops, "二号店");
		clickRight(shops);
		IdentifyGroupCodeActivity verify = (IdentifyGroupCodeActivity) next(shops);
		type(verify, R.id.group_code, "845210");
		click(verify, R.id.commit);
		waitFor("the ticket to be taken", verify::isFinishing);
		returnResult(shops, verify);
		// The shop picker closes once the verify form's result comes back to it.
		assertTrue(shops.isFinishing());
		// The ticket record keeps the code of the shop the boss chose.
		assertEquals(code(second), record("groupRecord", "code", code(joined)).get("shopCode").getAsString());
		returnResult(search, shops);
		waitForText(search, "已到店");
	}
}
