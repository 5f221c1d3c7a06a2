/*
 * Robolectric tests of bookings on the beautician, boss and manager screens; each seeds bookings
 * in the fake server's store and follows a booking's status as buttons are tapped. A beautician
 * confirms and then cancels a booking, and a boss confirms and completes one for a clerk. A
 * manager turns on wheel-order booking, and a boss lists past bookings by shop. Statuses move from
 * the seeded one to CONFIRMED, then to CANCELED or END_SERVICE.
 */
package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.arrangework.AppointmentActivity;
import com.raltavan.raltavan.activity.miniprogram.BossOrderListActivity;
import com.raltavan.raltavan.activity.miniprogram.EmployeeOrderListActivity;
import com.raltavan.raltavan.activity.order.AcOrderList;
import com.raltavan.raltavan.activity.order.BeauticianOrderListActivity;
import com.raltavan.raltavan.activity.order.OrderDetailActivity;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

/** A beautician's bookings, changing a booking, the shop's bookings, wheel-order mode. */
public class BookingTest extends HomeTestBase {

	/**
	 * Extras for the beautician's own bookings list: isBeautician set to true and flag 101, the
	 * same flag the boss's list is given.
	 */
	static Intent myBookings() {
		Intent i = new Intent();
		i.putExtra("isBeautician", true);
		i.putExtra("flag", 101);
		return i;
	}

	@Test
	public void beauticianConfirmsThenCancelsABooking() {
		UserDetail me = signInAs(1, "[\"MEIRONGSHI\"]", "");
		// Bookings at 15 and 17 for the signed-in beautician. Only the first is kept, so its
		// status can be followed.
		JsonObject b = booking(me.getClerkCode(), "赵六", 15, "肩颈护理");
		booking(me.getClerkCode(), "钱七", 17, "面部补水");
		Activity list = start(BeauticianOrderListActivity.class, myBookings());
		waitForText(list, "赵六");
		assertTrue(shows(list, "钱七"));
		click(list, "赵六");
		Activity detail = next(list);
		assertTrue(detail instanceof OrderDetailActivity);
		// The booking at 15 is expected to read as 15:00-16:00, lasting one hour.
		waitForText(detail, "15:00-16:00 1.0个小时");
		assertTrue(shows(detail, "肩颈护理"));
		click(detail, "确认预约");
		waitFor("confirmed", () -> "CONFIRMED".equals(b.get("status").getAsString()));

		// Reopens the detail by the booking's code alone, now that it is confirmed, to reach the
		// cancel button.
		Activity again = start(OrderDetailActivity.class, new Intent().putExtra("bookingCode", b.get("code").getAsString()));
		waitForText(again, "取消预约");
		click(again, "取消预约");
		clickInDialog("确定");
		waitFor("cancelled", () -> "CANCELED".equals(b.get("status").getAsString()));
		// The cancelling clerk's name, taken from the stored account, is recorded on the booking.
		assertEquals(record("account", "code", me.getClerkCode()).get("clerkName").getAsString(), b.get("operatorName").getAsString());
	}

	@Test
	public void bossServesABookingWithTheCustomersCard() {
		UserDetail boss = signInAs(4, "[]", "P1");
		JsonObject beautician = clerk(boss.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		JsonObject b = booking(beautician.get("code").getAsString(), "赵六", 15, "肩颈护理");
		Intent open = new Intent();
		open.putExtra("isBoss", true);
		open.putExtra("flag", 101);
		Activity shops = start(BossOrderListActivity.class, open);
		waitForText(shops, "一号店");
		ExpandableListView groups = (ExpandableListView) shops.findViewById(R.id.activity_boss_order_expand_list);
		click(shops, "一号店");
		// Expands the shop's group if the tap did not, then lets pending work run so the clerk
		// rows appear.
		if (!groups.isGroupExpanded(0)) {
			groups.expandGroup(0);
			idle();
		}
		waitForText(shops, "王美丽");
		click(shops, "王美丽");
		Activity hers = next(shops);
		assertTrue(hers instanceof EmployeeOrderListActivity);
		waitForText(hers, "赵六");
		click(hers, "确认");
		waitFor("confirmed", () -> "CONFIRMED".equals(b.get("status").getAsString()));
		waitForText(hers, "完成");
		click(hers, "完成");
		waitFor("served", () -> "END_SERVICE".equals(b.get("status").getAsString()));
		// Completing the booking records a card use tied to its code, named after the booked
		// service and credited to the beautician.
		JsonObject use = server.store.find("cardLog", "bookingCode", b.get("code").getAsString());
		assertEquals("肩颈护理", use.get("cardName").getAsString());
		assertEquals(beautician.get("code").getAsString(), use.get("clerkCode").getAsString());
	}

	@Test
	public void managerTurnsOnWheelOrderBooking() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		Activity screen = start(AppointmentActivity.class, null);
		assertTrue(shows(screen, "不开启排客预约"));
		click(screen, R.id.img_product_enable);
		waitForText(screen, "开启排客预约");
		// The switch is saved on the shop record and also copied to the signed-in user kept
		// locally.
		assertTrue(server.store.find("shop", "code", manager.getShopCode()).get("wheelOrder").getAsBoolean());
		assertTrue(Local.getUser().getWheelOrder());
	}

	/** The front desk's 订单记录 for a boss: the shop turned to on the shop wheel lists its own bookings. */
	@Test
	public void bossListsTheBookingsOfTheShopPicked() {
		UserDetail boss = signInAs(4, "[]", "");
		JsonObject second = add("shop", "name", "二号店", "companyCode", boss.getCompanyCode(), "status", "NORMAL");
		// Each booking is set to END_SERVICE after seeding so it falls under the expired tab.
		// There is one booking for each shop.
		booking(clerk(boss.getShopCode(), "王美丽", "[]").get("code").getAsString(), "赵六", 15, "肩颈护理").addProperty("status", "END_SERVICE");
		booking(clerk(second.get("code").getAsString(), "李芳", "[]").get("code").getAsString(), "钱七", 16, "面部补水").addProperty("status", "END_SERVICE");
		Activity list = start(AcOrderList.class, null);
		click(list, R.id.order_list_expired_radio);
		click(list, R.id.common_ib_shop_click);
		((WheelView) popup().getContentView().findViewById(R.id.wheel)).setCurrentItem(1);
		pickInPopup();
		waitForText(list, "钱七");
		assertFalse(shows(list, "赵六"));
	}
}
