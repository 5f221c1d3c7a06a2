/*
 * Drives the stock settings screens through Robolectric as a signed-in user, then checks what the
 * in-test server's store holds afterwards. Both warehouse-editing tests reach the keeper list
 * through keeperSettings, and they set the keeper with chooseMe. chooseMe only works right after a
 * click that opens the operator picker, because it takes the next started activity as that picker.
 * The deposit test walks the same hub and settings screens to 寄存库设置 instead, and toggles one
 * switch twice.
 */
package com.raltavan.raltavan.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.stock.StockManageActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** Warehouses and keepers, and the customer-deposit store. */
public class StockSettingTest extends StockTestBase {

	/**
	 * Each call opens a fresh stock hub. The pause test relies on this to reread the saved
	 * settings instead of reusing the screen it edited.
	 */
	private static Activity keeperSettings() {
		StockManageActivity hub = openStock();
		click(hub, "设置");
		Activity settings = next(hub);
		click(settings, "库管设置");
		return next(settings);
	}

	/** Picks the signed-in person in the operator picker and hands the choice back. */
	private static void chooseMe(Activity form) {
		Activity operators = next(form);
		waitForText(operators, me());
		click(operators, me());
		click(operators, R.id.commit);
		// returnResult hands the picker's choice back to the form, so the form's keeper is set
		// before it is saved.
		returnResult(form, operators);
	}

	@Test
	public void bossRenamesTheMainWarehouseAndMakesHimselfItsKeeper() {
		signIn(4, "[]", "P1");
		Activity keepers = keeperSettings();
		waitForText(keepers, "测试美容院总仓");
		click(keepers, "测试美容院总仓");
		// The placeholder shows that the warehouse's form has loaded and has no keeper yet.
		waitForText(keepers, "[请选择库管]");
		click(keepers, R.id.rl_commissionaire);
		chooseMe(keepers);
		type(keepers, R.id.et_warehouse_name, "中心仓");
		click(keepers, R.id.btn_stock_warehouse_setting_action);
		waitFor("the warehouse to be saved", () -> "修改成功".equals(toast()));
		// The main warehouse is taken as the first inventory record in the store. The keeper is
		// checked in two places: on the warehouse record and on the account.
		JsonObject main = server.store.all("inventory").get(0);
		assertEquals("中心仓", main.get("inventoryName").getAsString());
		assertEquals(me(), main.getAsJsonArray("inventoryKeeper").get(0).getAsJsonObject().get("clerkName").getAsString());
		assertTrue(server.store.find("account", "clerkName", me()).get("isInventoryKeeper").getAsBoolean());

		// A name typed before the keeper is picked is the one saved.
		click(keepers, "中心仓");
		// The name is typed before the keeper is picked. The assertion below shows that picking a
		// keeper does not reset the typed name.
		type(keepers, R.id.et_warehouse_name, "总仓");
		click(keepers, R.id.rl_commissionaire);
		chooseMe(keepers);
		assertEquals("总仓", text(keepers, R.id.et_warehouse_name));
		click(keepers, R.id.btn_stock_warehouse_setting_action);
		// This waits on the store rather than the toast. The first save's toast reads the same
		// 修改成功, so the toast could not tell the two saves apart.
		waitFor("the new name to be saved", () -> "总仓".equals(server.store.all("inventory").get(0).get("inventoryName").getAsString()));
	}

	@Test
	public void bossPausesTheMainWarehouseAndFindsItPausedWhenHeComesBack() {
		signIn(4, "[]", "P1");
		Activity keepers = keeperSettings();
		click(keepers, "测试美容院总仓");
		click(keepers, R.id.rl_commissionaire);
		chooseMe(keepers);
		click(keepers, R.id.stock_enable);
		click(keepers, R.id.btn_stock_warehouse_setting_action);
		waitFor("the warehouse to be saved", () -> "修改成功".equals(toast()));
		Activity again = keeperSettings();
		click(again, "测试美容院总仓");
		// The switch is an ImageView, so its state is read from the drawable resource it was
		// created from. btn_handle_false is the paused image.
		ImageView enable = (ImageView) shown(again.getWindow().getDecorView(), R.id.stock_enable);
		assertEquals(R.drawable.btn_handle_false, Shadows.shadowOf(enable.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bossBuildsAWarehouseForHisShopOnce() {
		signIn(4, "[]", "P1");
		Activity keepers = keeperSettings();
		// Attempt 0 builds 一号店仓. Attempt 1 tries a second name for the same shop and must be
		// refused with a toast.
		for (int attempt = 0; attempt < 2; attempt++) {
			click(keepers, R.id.tv_righticon);
			Activity build = next(keepers);
			type(build, R.id.et_warehouse_name, attempt == 0 ? "一号店仓" : "一号店新仓");
			click(build, R.id.rl_commissionaire);
			chooseMe(build);
			click(build, R.id.rl_branch);
			// The assertion below shows the popup choice lands on 一号店.
			pickInPopup();
			assertEquals("一号店", ((android.widget.TextView) build.findViewById(R.id.tv_branch)).getText().toString());
			click(build, R.id.btn_bulid_stock_warehouse);
			if (attempt == 0) {
				waitFor("the warehouse to be built", build::isFinishing);
			} else {
				waitFor("the refusal", () -> "该店已经存在仓库，不可以新建！！".equals(toast()));
			}
		}
		// Exactly one warehouse belongs to the store's first shop. The total of 2 is the main
		// warehouse plus the child that was built.
		assertEquals(1, server.store.where("inventory", "inventoryShopCode", server.store.all("shop").get(0).get("code").getAsString()).size());
		JsonObject built = server.store.find("inventory", "inventoryName", "一号店仓");
		assertEquals("INVENTORY_CHILD", built.get("inventoryType").getAsString());
		assertEquals(2, warehouses().size());
	}

	@Test
	public void bossOpensAndClosesTheDepositStore() {
		signIn(4, "[]", "P1");
		StockManageActivity hub = openStock();
		click(hub, "设置");
		Activity settings = next(hub);
		click(settings, "寄存库设置");
		Activity deposit = next(settings);
		click(deposit, R.id.enable);
		waitFor("the store to open", () -> "寄存库开启".equals(toast()));
		// The store keeps the deposit switch as 1 when open and 0 when closed.
		assertEquals(1, server.store.all("depository").get(0).get("isOpened").getAsInt());
		click(deposit, R.id.enable);
		waitFor("the store to close", () -> "寄存库已关闭".equals(toast()));
		assertEquals(0, server.store.all("depository").get(0).get("isOpened").getAsInt());
	}
}
