/*
 * Drives the salon screens, one test per feature, and checks both what they show and what they
 * write to the company, shop, room, instrument and faceDevice records of the test store. Tests
 * seed or change records before starting an activity, and several read the stored record back
 * after a save. The map test provides a location through the raltavan.location system property,
 * which the @After method clears. The instrument test also goes through the album and crop path
 * and compares the uploaded cover with the crop file byte for byte.
 */
package com.raltavan.raltavan.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.company.CompanyDetailActivity;
import com.raltavan.raltavan.activity.company.CompanySettingActivity;
import com.raltavan.raltavan.activity.face.FaceRecognitionActivity;
import com.raltavan.raltavan.activity.instrument.InstrumentActivity;
import com.raltavan.raltavan.activity.instrument.InstrumentSettingActivity;
import com.raltavan.raltavan.activity.map.LocationPickerActivity;
import com.raltavan.raltavan.activity.map.LocationPickerListActivity;
import com.raltavan.raltavan.activity.miniprogram.BeautySalonActivity;
import com.raltavan.raltavan.activity.room.RoomFormActivity;
import com.raltavan.raltavan.activity.room.RoomListActivity;
import com.raltavan.raltavan.activity.shop.AcShopForm;
import com.raltavan.raltavan.activity.shop.ShopDetailActivity;
import com.raltavan.raltavan.activity.shop.ShopListActivity;
import com.raltavan.raltavan.activity.usercenter.BeginSettingActivity;
import com.raltavan.raltavan.activity.usercenter.DataSettingActivity;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

/** My salon and its shops, salon info and location, shops, rooms, instruments, face devices, opening data. */
public class SalonTest extends StaffTestBase {

	@After
	public void noLocation() {
		// Runs after every test, even a failed one, so the location set by the map test never
		// reaches later tests.
		System.clearProperty("raltavan.location");
	}

	private static JsonObject company(UserDetail user) {
		// Reads the signed-in user's company record; tests add properties such as description or
		// faceService to it before a screen loads.
		return record("company", "code", user.getCompanyCode());
	}

	@Test
	public void mySalonAndItsShops() {
		UserDetail boss = signIn(4, "[]", "");
		company(boss).addProperty("description", "专注皮肤管理十年");
		// Adds a second shop of the same company, with a room, so the salon lists two shops and
		// the shop detail has a room to show.
		JsonObject second = add("shop", "name", "二号店", "companyCode", boss.getCompanyCode(), "address", "人民路8号");
		add("room", "name", "玫瑰房", "shopCode", second.get("code").getAsString(), "status", "NORMAL");
		Activity salon = start(CompanyDetailActivity.class, null);
		waitForText(salon, "二号店");
		assertTrue(texts(salon).containsAll(Arrays.asList("专注皮肤管理十年", "分店列表", "一号店", "二号店", "人民路8号")));
		// Taps the shop item inside the row to open that shop's detail.
		click(row(salon, "二号店").findViewById(R.id.item_company_shop));
		Activity shop = next(salon);
		assertTrue(shop instanceof ShopDetailActivity);
		waitForText(shop, "玫瑰房");
		// No opening hours were seeded, so the row shows -.
		assertEquals("-", ((TextView) row(shop, "营业时间：  ").findViewById(R.id.item_content)).getText().toString());

		// The mini-program salon page lists the same company and its shops.
		Activity mini = start(BeautySalonActivity.class, null);
		waitForText(mini, "二号店");
		assertTrue(texts(mini).containsAll(Arrays.asList("测试美容院", "一号店", "人民路8号")));
	}

	@Test
	public void editSalonInfoAndPickItsPlaceOnTheMap() {
		UserDetail boss = signIn(4, "[]", "");
		// The value holds latitude, longitude, then the place names; the map tap below uses the
		// same coordinates.
		System.setProperty("raltavan.location", "31.2304,121.4737,上海市,上海市,黄浦区,南京东路");
		Activity form = start(CompanySettingActivity.class, new Intent().putExtra("isUpdate", true));
		// Waits until the phone field exists before typing into it.
		waitFor("the salon", () -> field(form.getWindow().getDecorView(), "请输入客服电话") != null);
		type(field(form, "请输入客服电话"), "021-55556666");
		click(form.findViewById(R.id.item_location));
		Activity map = next(form);
		// The tap at the seeded coordinates returns the street name followed by 附近 as the address.
		assertTrue(map instanceof LocationPickerActivity);
		((LocationPickerActivity) map).onMapClick(new LatLng(31.2304, 121.4737));
		settle();
		clickRight(map);
		returnResult(form, map);
		assertEquals("南京东路附近", field(form, "请输入总部地址").getText().toString());
		click(form.findViewById(R.id.item_location));
		// Reopens the map; tapping the marker's info window opens a list of nearby places, and the
		// one picked replaces the address.
		map = next(form);
		((LocationPickerActivity) map).onInfoWindowClick(null);
		Activity places = next(map);
		assertTrue(places instanceof LocationPickerListActivity);
		click(places, "黄浦区南京东路");
		returnResult(map, places);
		clickRight(map);
		returnResult(form, map);
		clickRight(form);
		waitForToast("设置成功");
		JsonObject company = company(boss);
		assertEquals("021-55556666", company.get("phone").getAsString());
		JsonObject address = company.getAsJsonObject("addressObj");
		// Coordinates are stored as strings, and the address is the picked place, not the 附近 text.
		assertEquals("31.2304", address.get("latitude").getAsString());
		assertEquals("121.4737", address.get("longitude").getAsString());
		assertEquals("黄浦区南京东路", address.get("address").getAsString());
	}

	@Test
	public void salonNeedsPhoneAndAddress() {
		UserDetail boss = signIn(4, "[]", "");
		Activity form = start(CompanySettingActivity.class, new Intent().putExtra("isUpdate", true));
		waitFor("the salon", () -> field(form.getWindow().getDecorView(), "请输入客服电话") != null);
		clickRight(form);
		// Saving asks for the phone first, then the address, and stores nothing while either is
		// missing.
		assertEquals("请输入客服电话", toast());
		type(field(form, "请输入客服电话"), "021-55556666");
		clickRight(form);
		assertEquals("请输入总部地址", toast());
		assertFalse(company(boss).has("phone"));
	}

	@Test
	public void addAShopThenEditIt() {
		UserDetail boss = signIn(4, "[]", "");
		Activity form = start(AcShopForm.class, new Intent().putExtra("isUpdate", true));
		type(form.findViewById(R.id.shop_name_edit), "三号店");
		type(form.findViewById(R.id.telephone_edit), "021-66667777");
		type(form.findViewById(R.id.detail_address_edit), "淮海路 100 号");
		type(form.findViewById(R.id.bed_count_edit), "6");
		// Saving asks for a city before it checks the area.
		clickRight(form);
		assertEquals("请选择城市", toast());
		click(form.findViewById(R.id.city_name));
		WheelView provinces = (WheelView) popup().getContentView().findViewById(R.id.wheelcity_country);
		// The first province on the city wheel is 北京市; pickInPopup accepts the choice shown.
		assertEquals("北京市", ((TextView) provinces.getViewAdapter().getItem(0, null, null)).getText().toString());
		pickInPopup();
		type(form.findViewById(R.id.square_edit), "0");
		clickRight(form);
		// An area of 0 is refused.
		assertEquals("面积必须大于0", toast());
		type(form.findViewById(R.id.square_edit), "120");
		clickRight(form);
		waitForToast("添加成功");
		JsonObject shop = record("shop", "name", "三号店");
		assertEquals(boss.getCompanyCode(), shop.get("companyCode").getAsString());
		// Spaces in the typed address are dropped, so 淮海路 100 号 is stored as 淮海路100号.
		assertEquals("淮海路100号", shop.get("address").getAsString());
		assertEquals(6, shop.get("bedCount").getAsInt());

		Activity list = start(ShopListActivity.class, null);
		waitForText(list, "三号店");
		click(list, "三号店");
		Activity edit = next(list);
		// Waits for the form to load the shop's name before overwriting it.
		waitFor("the shop", () -> "三号店".equals(((EditText) edit.findViewById(R.id.shop_name_edit)).getText().toString()));
		type(edit.findViewById(R.id.shop_name_edit), "三号旗舰店");
		clickRight(edit);
		waitForToast("修改成功");
		// The rename is checked on the same record object read after the add.
		assertEquals("三号旗舰店", shop.get("name").getAsString());
	}

	@Test
	public void addARoomThenCloseIt() {
		UserDetail boss = signIn(4, "[]", "");
		Activity form = start(RoomFormActivity.class, null);
		// Saving without a name is refused.
		clickRight(form);
		assertEquals("请填写房间名", toast());
		type(field(form, "请填写房间名称"), "玫瑰房");
		clickRight(form);
		waitForToast("添加房间成功");
		JsonObject room = record("room", "name", "玫瑰房");
		// A new room belongs to the user's shop and starts as NORMAL.
		assertEquals(boss.getShopCode(), room.get("shopCode").getAsString());
		assertEquals("NORMAL", room.get("status").getAsString());

		Activity list = start(RoomListActivity.class, null);
		waitForText(list, "玫瑰房");
		click(list, "玫瑰房");
		Activity edit = next(list);
		// Switching off the enable toggle saves the room as LOCKED, and the list then marks it
		// 已禁用.
		click(edit.findViewById(R.id.img_product_enable));
		clickRight(edit);
		waitForToast("修改房间成功");
		assertEquals("LOCKED", room.get("status").getAsString());
		returnResult(list, edit);
		waitForText(list, "已禁用");
	}

	@Test
	public void instrumentsOfAShop() throws java.io.IOException {
		UserDetail boss = signIn(4, "[]", "");
		JsonObject instrument = add("instrument", "instrumentName", "光子嫩肤仪", "instrumentNum", 2, "cover", "",
				"belongToPartyType", "SHOP", "belongToPartyCode", boss.getShopCode(), "status", "NORMAL");
		Activity list = start(InstrumentActivity.class, null);
		// The shop tab shows the instrument count, 2, in its title.
		waitForText(list, "一号店(2)");
		waitForText(list, "光子嫩肤仪");
		click(list, "光子嫩肤仪");
		Activity edit = next(list);
		// Changing the count to 3 updates the record and the total shown when the list returns.
		type(edit.findViewById(R.id.et_num), "3");
		clickRight(edit);
		waitForToast("修改成功");
		assertEquals(3, instrument.get("instrumentNum").getAsInt());
		returnResult(list, edit);
		waitForText(list, "仪器总数*3");
		// After the confirm, the unbind link marks the instrument DELETED and its row disappears.
		click(row(list, "光子嫩肤仪").findViewById(R.id.item_unbind_text_view));
		confirm();
		waitForToast("删除成功！");
		assertEquals("DELETED", instrument.get("status").getAsString());
		waitFor("the list emptied", () -> find(list.getWindow().getDecorView(), "光子嫩肤仪") == null);

		// With isCreate true the form opens empty and asks for a name first, then a picture.
		Activity form = start(InstrumentSettingActivity.class, new Intent().putExtra("isCreate", true));
		clickRight(form);
		assertEquals("请输入仪器名称", toast());
		type(form.findViewById(R.id.et_name), "射频仪");
		type(form.findViewById(R.id.et_num), "1");
		// Waits until the form has filled in the user's shop.
		waitFor("the shop", () -> "一号店".equals(((android.widget.TextView) form.findViewById(R.id.tv_shop)).getText().toString()));
		clickRight(form);
		assertEquals("请选择图片", toast());
		// The album hands back the picked picture's path; the crop follows and the save uploads it first.
		click(form.findViewById(R.id.iv_pic));
		clickInDialog("从相册中选取");
		// The album's result is delivered directly with the path of a test picture, and settle
		// lets the crop that follows finish.
		Intent album = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
		org.robolectric.Shadows.shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", picture().getPath()));
		settle();
		clickRight(form);
		waitForToast("添加成功");
		String cover = record("instrument", "instrumentName", "射频仪").get("cover").getAsString();
		java.io.File cut = com.raltavan.raltavan.util.GetImg.file_cut;
		// The stored cover name ends with a dash and the crop file's name, and the fetched bytes
		// equal that file's bytes.
		assertTrue(cover, cover.endsWith("-" + cut.getName()));
		assertTrue(Arrays.equals(read(cut), fetch(cover)));
	}

	@Test
	public void aManagerSeesHerShopsInstruments() {
		UserDetail manager = signIn(1, "[\"DIANZHANG\"]", "");
		// The instrument belongs to the manager's shop, so her list shows its total of 2.
		add("instrument", "instrumentName", "光子嫩肤仪", "instrumentNum", 2, "cover", "",
				"belongToPartyType", "SHOP", "belongToPartyCode", manager.getShopCode(), "status", "NORMAL");
		Activity list = start(InstrumentActivity.class, null);
		waitForText(list, "仪器总数*2");
		assertTrue(texts(list).contains("光子嫩肤仪"));
	}

	@Test
	public void registerAFaceDeviceAndSwitchItOn() {
		UserDetail boss = signIn(4, "[]", "");
		// The company needs faceService set to NORMAL, or the settings entry opens a web page, as
		// the next test shows.
		company(boss).addProperty("faceService", "NORMAL");
		Activity settings = start(DataSettingActivity.class, null);
		click(settings, "面部识别器设置");
		Activity faces = next(settings);
		assertTrue(faces instanceof FaceRecognitionActivity);
		waitForText(faces, "一号店");
		// Turns the device switch on before the serial is typed.
		click(faces.findViewById(R.id.enable));
		type(faces.findViewById(R.id.ed_face), "ZK2024001");
		click(faces, "验证");
		// 验证 registers the serial and answers 验证成功!, and the save then sets the shop's faceOpen to
		// 1.
		waitFor("the device registered", () -> record("faceDevice", "deviceSn", "ZK2024001") != null);
		waitFor("the answer", () -> "验证成功!".equals(prompt()));
		clickRight(faces);
		waitForToast("保存成功");
		assertEquals(1, record("shop", "code", boss.getShopCode()).get("faceOpen").getAsInt());

		Activity again = start(FaceRecognitionActivity.class, null);
		// A registered device shows 解绑, and unbinding removes its faceDevice record.
		waitForText(again, "解绑");
		click(again, "解绑");
		confirm();
		waitForToast("解绑成功");
		assertEquals(null, record("faceDevice", "deviceSn", "ZK2024001"));
	}

	@Test
	public void faceServiceNotOpenedOrSerialTaken() {
		UserDetail boss = signIn(4, "[]", "");
		Activity settings = start(DataSettingActivity.class, null);
		click(settings, "面部识别器设置");
		// Without faceService the entry opens a web view.
		assertTrue(next(settings) instanceof AcWebView);

		company(boss).addProperty("faceService", "NORMAL");
		// The serial is already registered to another shop.
		add("faceDevice", "deviceSn", "ZK2024001", "shopCode", "SHOP-OTHER");
		Activity faces = start(FaceRecognitionActivity.class, null);
		waitForText(faces, "一号店");
		click(faces.findViewById(R.id.enable));
		type(faces.findViewById(R.id.ed_face), "ZK2024001");
		click(faces, "验证");
		waitFor("the refusal", () -> "该识别码已被注册".equals(prompt()));
		// The refusal leaves only the one record with that serial.
		assertEquals(1, server.store.where("faceDevice", "deviceSn", "ZK2024001").size());
	}

	@Test
	public void switchOpeningDataForAShop() {
		UserDetail boss = signIn(4, "[]", "");
		Activity begin = start(BeginSettingActivity.class, null);
		waitForText(begin, "一号店");
		// Turns on opening data for 一号店 and confirms; the save sets initialActive to true and
		// contained to "1".
		click(row(begin, "一号店").findViewById(R.id.img_product_enable));
		confirm();
		clickRight(begin);
		waitForToast("更新成功");
		JsonObject shop = record("shop", "code", boss.getShopCode());
		assertTrue(shop.get("initialActive").getAsBoolean());
		assertEquals("1", shop.get("contained").getAsString());
	}
}
