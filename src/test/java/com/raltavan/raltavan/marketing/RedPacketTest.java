/*
 * Drives the red-packet screens in Robolectric against records seeded into the test server's
 * store, then checks both the texts on screen and the stored records. Each test signs in, seeds
 * what it needs, starts an activity, and reaches each following screen through next, which returns
 * the activity the last click opened. The tests cover creating a packet and ending it early, an
 * edit that keeps the home-page flag, paging a list that opened empty, the order in which the form
 * reports missing fields, and the receiver and QR screens that staff open from a row.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.coupontype.CouponReceiveActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeFormActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.coupontype.ShareQRCodeActivity;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.customers.CustomerTestBase;

import org.junit.Test;

import java.time.LocalDate;

/** Red-packet campaigns, who received them, and the QR code they are shared with. */
public class RedPacketTest extends MarketingTestBase {

	/**
	 * Seeds a coupon whose window runs from one day before now to one day after (86400000 ms each
	 * way), so it counts as in delivery; amountFen is stored as given, so 2000 shows as 20.00
	 * yuan.
	 */
	static JsonObject redPacket(String name, long amountFen, int count) {
		long now = System.currentTimeMillis();
		return addHeldByCompany("coupon", "objName", name, "parentType", 1, "amount", amountFen, "totalCount", count,
				"startDate", now - 86400000L, "endDate", now + 86400000L, "gender", 2, "cardMetaType", 3);
	}

	@Test
	public void bossPacksARedPacketAndEndsItEarly() {
		signIn(4, "[]", "P1");
		addHeldByCompany("couponMould", "objName", "春节模板");
		CouponTypeListActivity list = start(CouponTypeListActivity.class, new Intent().putExtra("isUpdate", true));
		clickRight(list);
		CouponTypeFormActivity form = (CouponTypeFormActivity) next(list);
		// The template seeded above must appear before typing, which shows the form has loaded the
		// company's templates.
		waitForText(form, "春节模板");
		type(form, "请填写红包转发时名称", "新客红包");
		type(form, "请填写单个红包金额", "20");
		type(form, "请填写红包个数", "50");
		pickDate(form, "活动时效*");
		pickDate(form, "至*");
		// The right title button saves, and the form closes only when the save succeeds.
		clickRight(form);
		waitClosed(form);
		assertEquals("新建红包成功", toast());
		JsonObject saved = record("coupon", "objName", "新客红包");
		// Saving opens a share page whose url carries the stored record's id.
		assertTrue("the share page of the new packet opens", next(form).getIntent().getStringExtra("url").contains("id=" + saved.get("id").getAsInt()));

		// The form takes yuan and stores fen, so the 20 typed becomes 2000.
		assertEquals(2000, saved.get("amount").getAsInt());
		assertEquals(50, saved.get("totalCount").getAsInt());
		// A used receipt of this packet is seeded before the list reloads.
		addHeldByCompany("objCoupon", "parentType", 1, "cardBrandCode", code(saved), "customerNameR", "王丽", "customerMobileR", "13912345678", "status", "USED");
		// Passes the closed form's result back to the list so it refreshes and shows the new row
		// with its amount as ¥20.00.
		returnResult(list, form);
		waitForText(list, "新客红包");
		assertTrue(texts(list).contains("¥20.00"));

		// For a packet in delivery this row button ends it once the dialog is confirmed; the poll
		// waits for the stored status to read DELIVER_END, then for the row to offer 编辑再用.
		clickIn(list, "新客红包", R.id.card_coupon_list_button_time_text_view);
		confirm();
		waitFor("the packet to end", () -> "DELIVER_END".equals(record("coupon", "objName", "新客红包").get("status").getAsString()));
		waitForText(list, "编辑再用");
	}

	/** A packet shown on the mini program's home page stays shown after an edit that leaves the switch alone. */
	@Test
	public void anEditKeepsAPacketOnTheMiniProgramHomePage() {
		signIn(4, "[]", "P1");
		CouponTypeListActivity list = start(CouponTypeListActivity.class, new Intent().putExtra("isUpdate", true));
		clickRight(list);
		CouponTypeFormActivity form = (CouponTypeFormActivity) next(list);
		type(form, "请填写红包转发时名称", "新客红包");
		type(form, "请填写单个红包金额", "20");
		type(form, "请填写红包个数", "50");
		// Both dates are set to next year on the year wheel, so the saved packet lands in the 未开始
		// tab; the wheel's index counts years from 1901, hence the subtraction.
		for (String label : new String[]{"活动时效*", "至*"}) {
			click(form, label);
			((WheelView) popup().getContentView().findViewById(R.id.year_yangli)).setCurrentItem(LocalDate.now().getYear() + 1 - 1901);
			pickInPopup();
		}
		// Turns on the switch for showing the packet on the home page.
		click(form, R.id.img_product_enable);
		clickRight(form);
		waitClosed(form);
		returnResult(list, form);
		click(list, "未开始");
		waitForText(list, "新客红包");
		assertTrue(texts(row(list, "新客红包")).contains("小程序首页展示"));

		// In the 未开始 tab the same row button opens the edit form, titled 修改红包, instead of ending
		// the packet.
		clickIn(list, "新客红包", R.id.card_coupon_list_button_time_text_view);
		form = (CouponTypeFormActivity) next(list);
		assertEquals("修改红包", form.getTitle().toString());
		// Saves without touching the switch; the list is then started afresh so the row is read
		// from the server again.
		clickRight(form);
		waitClosed(form);
		assertEquals("修改红包成功", toast());
		list = start(CouponTypeListActivity.class, new Intent().putExtra("isUpdate", true));
		click(list, "未开始");
		waitForText(list, "新客红包");
		assertTrue(texts(row(list, "新客红包")).contains("小程序首页展示"));
	}

	/** A list that opened empty and was filled by a pull-down still loads its next page on a pull-up. */
	@Test
	public void aListThatOpenedEmptyPagesOnceAPullDownFillsIt() {
		signIn(4, "[]", "P1");
		// No packets exist yet, so the in-delivery page opens empty.
		CouponTypeListActivity list = start(CouponTypeListActivity.class, null);
		settle();
		// The tag follows the FragmentPagerAdapter naming for page 0 of the view pager, which
		// holds the in-delivery list.
		View inDelivery = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_paper + ":0").getView();
		View refresh = inDelivery.findViewById(R.id.refresh_view);
		// The 21 packets are seeded only after the empty list has loaded, from 红包21 down to 红包1;
		// the test expects 红包1 after the pull-down but 红包21 only after a pull-up, so the first
		// page holds fewer than all 21.
		for (int n = 21; n >= 1; n--) {
			redPacket("红包" + n, 1000, 10);
		}
		// Drags down 400 px from the middle of the refresh view to reload.
		drag(refresh, refresh.getHeight() / 2f, 400);
		waitForText(list, "红包1");
		ListView rows = (ListView) inDelivery.findViewById(R.id.share_group_list);
		// Scrolls to the last row so the pull-up starts at the end of the list.
		rows.setSelection(rows.getCount() - 1);
		idle();
		drag(refresh, refresh.getHeight() / 2f, -400);
		// Each poll scrolls to the last row again, because rows added by the next page land below
		// the visible ones.
		waitFor("the 21st packet after a pull-up", () -> {
			rows.setSelection(rows.getCount() - 1);
			idle();
			return shows(list, "红包21");
		});
	}

	@Test
	public void theFormAsksForWhatIsMissing() {
		signIn(4, "[]", "P1");
		// Each save reports only the first problem: the name, then an amount that is not 0, then
		// the count, then the start date.
		CouponTypeFormActivity form = start(CouponTypeFormActivity.class, null);
		clickRight(form);
		assertEquals("请输入红包名称", toast());
		type(form, "请填写红包转发时名称", "新客红包");
		type(form, "请填写单个红包金额", "0");
		clickRight(form);
		assertEquals("红包金额不能为0", toast());
		type(form, "请填写单个红包金额", "20");
		clickRight(form);
		assertEquals("请输入红包个数", toast());
		type(form, "请填写红包个数", "5");
		clickRight(form);
		assertEquals("请选择开始日期", toast());
		// None of the refused saves stored a coupon.
		assertTrue(server.store.all("coupon").isEmpty());
	}

	@Test
	public void staffSeeWhoReceivedAPacketAndItsQrCode() {
		signIn(1, "[\"MEIRONGSHI\"]", "");
		JsonObject packet = redPacket("新客红包", 2000, 50);
		addHeldByCompany("objCoupon", "parentType", 1, "cardBrandCode", code(packet), "customerNameR", "王丽", "customerMobileR", "13912345678", "status", "NORMAL");
		addHeldByCompany("objCoupon", "parentType", 1, "cardBrandCode", code(packet), "customerNameR", "李娜", "customerMobileR", "13800001111", "status", "USED");
		// This receiver has a mobile but no name, and its INIT status gives its row the
		// add-customer button used below.
		addHeldByCompany("objCoupon", "parentType", 1, "cardBrandCode", code(packet), "customerMobileR", "13700002222", "status", "NORMAL", "relatedCustomerStatus", "INIT");
		CouponTypeListActivity list = start(CouponTypeListActivity.class, null);
		waitForText(list, "新客红包");

		// Tapping the row's name area opens the receivers of that packet.
		clickIn(list, "新客红包", R.id.card_list_item_type_name_linear_layout);
		CouponReceiveActivity receivers = (CouponReceiveActivity) next(list);
		waitForText(receivers, "王丽");
		assertTrue(texts(receivers).contains("李娜"));
		// The stored 2000 fen shows as yuan with two decimals.
		assertTrue(texts(receivers).contains("优惠券20.00元"));

		// A new customer (新客) made into a file (转入档案) is found in 档案, and the reopened list names the receiver.
		clickIn(receivers, "13700002222", R.id.im_add_customer_item_coupon_receive_adapter);
		android.app.Activity form = next(receivers);
		type(form, "请输入顾客名称", "赵敏");
		clickRight(form);
		waitForToast("转入档案成功");
		// The new customer is found on the customer tab by the last four digits of the mobile.
		waitForText(CustomerTestBase.search(CustomerTestBase.customerTab(), "2222"), "赵敏");
		// Opened again from the list, the receivers screen reloads and now names the receiver.
		clickIn(list, "新客红包", R.id.card_list_item_type_name_linear_layout);
		receivers = (CouponReceiveActivity) next(list);
		waitForText(receivers, "赵敏");

		// The row's QR button opens the share page, which shows the packet's name and the salon's
		// name.
		clickIn(list, "新客红包", R.id.card_coupon_list_qr_text_view);
		ShareQRCodeActivity qr = (ShareQRCodeActivity) next(list);
		waitForText(qr, "新客红包");
		assertTrue(texts(qr).contains("测试美容院"));
	}
}
