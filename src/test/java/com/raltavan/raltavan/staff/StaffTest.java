/*
 * Exercises the staff screens against the test server: listing and opening a staff member, the add
 * form and its checks, approving a join request, changing roles and unbinding. Staff records are
 * seeded with clerk() from StaffTestBase. Because the store hands back its live records, the tests
 * assert on the same JsonObject after the screens have changed it.
 */
package com.raltavan.raltavan.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.miniprogram.EmployeeListNewActivity;
import com.raltavan.raltavan.activity.user.AcEmployeeForm;
import com.raltavan.raltavan.activity.user.AcEmployeeList;
import com.raltavan.raltavan.activity.user.AcEmployeeUpdateRole;
import com.raltavan.raltavan.activity.user.EmployeeDetailActivity;
import com.raltavan.raltavan.activity.user.EmployeeListActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import java.util.Arrays;

import stubserver.StartRoutes;

/** The staff lists, adding a staff member, join requests, roles and unbinding. */
public class StaffTest extends StaffTestBase {

	@Test
	public void listStaffAndOpenOne() {
		UserDetail boss = signIn(4, "[]", "");
		clerk(boss.getShopCode(), "王美丽", "13900000001", "[\"MEIRONGSHI\"]", "NORMAL");
		Activity list = start(EmployeeListActivity.class, null);
		waitForText(list, "王美丽");
		// A NORMAL member is listed with the shop's name and the beautician role's label.
		assertTrue(texts(list).containsAll(Arrays.asList("一号店", "王美丽", "美容师")));
		click(list, "王美丽");
		Activity detail = next(list);
		assertTrue(detail instanceof EmployeeDetailActivity);
		assertTrue(texts(detail).containsAll(Arrays.asList("王美丽", "13900000001", "美容师", "一号店")));

		// The second list screen must open the same detail screen.
		Activity newList = start(EmployeeListNewActivity.class, null);
		waitForText(newList, "王美丽");
		click(newList, "王美丽");
		assertTrue(next(newList) instanceof EmployeeDetailActivity);
	}

	private static Activity openForm() {
		Activity form = start(AcEmployeeForm.class, null);
		// The form is ready only once it shows the signed-in boss's shop name, the same shop
		// record clerk() reads.
		waitFor("the shop", () -> "一号店".equals(((android.widget.TextView) form.findViewById(R.id.common_tv_shop_name)).getText().toString()));
		return form;
	}

	@Test
	public void addStaffMember() {
		UserDetail boss = signIn(4, "[]", "");
		Activity form = openForm();
		type(field(form, "请输入家人姓名"), "李小红");
		type(field(form, "请输入家人手机"), "13912345678");
		click(form, "保存");
		waitForToast("添加成功");
		// A member added without a chosen role gets the beautician role, the NORMAL status and the
		// boss's shop.
		JsonObject added = record("account", "mobile", "13912345678");
		assertEquals("李小红", added.get("clerkName").getAsString());
		assertEquals(boss.getShopCode(), added.get("shopCode").getAsString());
		assertEquals("NORMAL", added.get("clerkStatus").getAsString());
		assertTrue(added.get("roleNames").getAsString().contains("MEIRONGSHI"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void formChecksNameMobileAndRefusesANumberOfAnotherSalon() {
		signIn(4, "[]", "");
		// This mobile already belongs to an account of another salon, so the server refuses it.
		StartRoutes.account(server.store, "13800009999", "123456", 1, "[\"MEIRONGSHI\"]", "");
		Activity form = openForm();
		// The checks run in order: an empty name is reported before the mobile is looked at, then
		// a malformed mobile, then the server's refusal.
		click(form, "保存");
		assertEquals("请添加家人姓名", prompt());
		type(field(form, "请输入家人姓名"), "李小红");
		type(field(form, "请输入家人手机"), "12345");
		click(form, "保存");
		assertEquals("请输入正确的手机号", prompt());
		type(field(form, "请输入家人手机"), "13800009999");
		click(form, "保存");
		waitForToast("重复添加或号码已绑定其他店面");
		// The refused number still has exactly one account, and the form stays open.
		assertEquals(1, server.store.where("account", "mobile", "13800009999").size());
		assertFalse(form.isFinishing());
	}

	@Test
	public void approveJoinRequestSetRoleAndUnbind() {
		UserDetail boss = signIn(4, "[]", "");
		JsonObject asking = clerk(boss.getShopCode(), "赵新人", "13900000002", "[\"MEIRONGSHI\"]", "INIT");
		Activity list = start(EmployeeListActivity.class, null);
		waitForText(list, "赵新人");
		// Only the join request's row carries the agree button, so it is looked up within that
		// row.
		click(row(list, "赵新人").findViewById(R.id.item_agree_in_text_view));
		waitForToast("同意入院！");
		assertEquals("NORMAL", asking.get("clerkStatus").getAsString());

		// With isUpdate set, picking a member opens the role editor instead of the detail screen.
		Intent edit = new Intent().putExtra("isUpdate", true);
		Activity staff = start(AcEmployeeList.class, edit);
		waitForText(staff, "赵新人");
		click(staff, "赵新人");
		Activity role = next(staff);
		assertTrue(role instanceof AcEmployeeUpdateRole);
		click(role.findViewById(R.id.role_img_manager));
		clickRight(role);
		// Adding the manager role keeps the beautician role the member already holds.
		waitFor("the roles saved", () -> asking.get("roleNames").getAsString().contains("DIANZHANG"));
		assertTrue(asking.get("roleNames").getAsString().contains("MEIRONGSHI"));

		// With isUnbind set as well, the picked member opens the unbind screen.
		Activity unbinding = start(AcEmployeeList.class, new Intent().putExtra("isUpdate", true).putExtra("isUnbind", true));
		waitForText(unbinding, "赵新人");
		click(unbinding, "赵新人");
		Activity unbind = next(unbinding);
		click(unbind, "解绑");
		confirm();
		waitForToast("解绑成功");
		// Unbinding marks the member YOULI and removes the shop code from the record.
		assertEquals("YOULI", asking.get("clerkStatus").getAsString());
		assertFalse(asking.has("shopCode"));
	}

	@Test
	public void aRoleIsRequired() {
		UserDetail boss = signIn(4, "[]", "");
		JsonObject member = clerk(boss.getShopCode(), "钱美容", "13900000003", "[\"MEIRONGSHI\"]", "NORMAL");
		Activity staff = start(AcEmployeeList.class, new Intent().putExtra("isUpdate", true));
		waitForText(staff, "钱美容");
		click(staff, "钱美容");
		Activity role = next(staff);
		// Toggling off the only role and saving is refused on the device, so the stored role list
		// stays exactly as seeded.
		click(role.findViewById(R.id.role_img_beautician));
		clickRight(role);
		assertEquals("至少需要设置一个角色", toast());
		assertEquals("[\"MEIRONGSHI\"]", member.get("roleNames").getAsString());
	}
}
