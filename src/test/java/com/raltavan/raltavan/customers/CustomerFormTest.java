/*
 * Covers adding customer files: a boss saving the form into a picked shop, the checks for a
 * missing name and for a mobile already on file, and importing the phone's contacts. The contacts
 * tests register Phones as the provider for the contacts authority. AcContacts then reads whatever
 * rows the test has just set.
 */
package com.raltavan.raltavan.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.customer.AcContacts;
import com.raltavan.raltavan.activity.customer.CustomerFormActivity;

import org.junit.Test;

/** Add or edit a customer file. */
public class CustomerFormTest extends CustomerTestBase {

	@Test
	public void bossAddsAFileToAChosenShopAndFindsIt() {
		boss();
		Activity main = customerTab();
		Activity form = newFileForm(main);
		assertTrue(form instanceof CustomerFormActivity);
		type(form, "请输入顾客名称", "王小花");
		type(form, "请输入顾客手机", "13900000001");
		saveToShop(form);
		waitForToast("添加档案成功");
		JsonObject added = record("customer", "mobile", "13900000001");
		assertEquals("王小花", added.get("customerName").getAsString());
		// The file lands in the shop picked on the list, which is the signed-in boss's shop.
		assertEquals(user.getShopCode(), added.get("shopCode").getAsString());
		// The file saved with the form as it opened is found by search.
		waitForText(search(main, "0001"), "王小花");
	}

	@Test
	public void nameIsRequiredAndAMobileOnFileIsRefused() {
		boss();
		customer("张三", "13900000001");
		Activity form = newFileForm(customerTab());
		type(form, "请输入顾客手机", "13900000001");
		clickRight(form);
		// With the name empty, saving is refused at once with this toast.
		assertEquals("请输入姓名", toast());
		type(form, "请输入顾客名称", "李四");
		saveToShop(form);
		waitForToast("该手机号已有档案");
		// The refused save leaves a single file with that mobile.
		assertEquals(1, server.store.where("customer", "mobile", "13900000001").size());
	}

	@Test
	public void contactsOfThePhoneBecomeFilesExceptThoseOnFile() {
		user = signIn(1, "[\"DIANZHANG\"]", "");
		customer("韩梅梅", "13900000002");
		Phones.rows = new Object[][] {{1, "李雷", "139 0000 0001", "L"}, {2, "韩梅梅", "+86 139-0000-0002", "H"}, {3, "座机", "010-12345678", "Z"}};
		// Phones is registered before AcContacts starts, so its query reaches Phones.
		org.robolectric.Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
		Activity contacts = start(AcContacts.class, null);
		waitForText(contacts, "李雷");
		// All three rows are counted, the landline included.
		assertTrue(texts(contacts).toString(), texts(contacts).contains("3个档案"));
		for (String name : new String[] {"李雷", "韩梅梅", "座机"}) {
			click(contacts, name);
		}
		clickRight(contacts);
		// 韩梅梅's number differs from the file's 13900000002 only by +86, spaces and dashes, yet it
		// is reported as already added.
		waitForToast("有1个档案已经被添加过了");
		JsonObject imported = record("customer", "mobile", "13900000001");
		assertEquals("李雷", imported.get("customerName").getAsString());
		assertEquals(user.getShopCode(), imported.get("shopCode").getAsString());
		// Only 李雷 is added: the store holds him and the earlier 韩梅梅, and nothing for the landline.
		assertEquals(2, server.store.all("customer").size());
	}

	@Test
	public void aNumberSavedWithoutANameLeavesTheOtherContactsListed() {
		user = signIn(1, "[\"DIANZHANG\"]", "");
		// The first row has no display name.
		Phones.rows = new Object[][] {{1, null, "139 0000 0009", "#"}, {2, "李雷", "139 0000 0001", "L"}};
		org.robolectric.Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
		// The test passes if the named contact still appears after the nameless one.
		waitForText(start(AcContacts.class, null), "李雷");
	}

	/** The phone's contacts: what the contacts provider answers for content://com.android.contacts/data/phones. */
	public static class Phones extends android.content.ContentProvider {
		/**
		 * Each test sets these rows before registering the provider.
		 */
		static Object[][] rows;

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns are id, display name, number and sort key, in the order each row array
			// must follow.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"_id", "display_name", "data1", "sort_key"});
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
