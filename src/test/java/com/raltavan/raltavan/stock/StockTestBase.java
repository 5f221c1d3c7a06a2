package com.raltavan.raltavan.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the stock tests share: products of the price list, the stock hub, and using views by their text. A tall screen, so that lists lay out all their rows. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class StockTestBase extends AppTestBase {

	/** A product on the company's price list in a brand and series, as the price-list screens leave them. */
	protected static JsonObject product(String brand, String series, String name, String kind, String barcode) {
		JsonObject b = server.store.find("brand", "goodsTypeName", brand);
		b = b != null ? b : add("brand", "goodsTypeName", brand, "status", "NORMAL");
		JsonObject p = add("goodsProperty", "objName", series, "parentCode", b.get("code").getAsString());
		return add("goods", "objName", name, "goodsCategory", kind, "goodsTypeCode", b.get("code").getAsString(),
				"categoryPropertyCode", p.get("code").getAsString(), "goodsNumber", "NO-" + barcode,
				"goodsUnit", "瓶", "goodsStandards", "50", "goodsStandardsUnit", "ml", "barcode", barcode, "status", "NORMAL");
	}

	/** Opens stock management the way the work tab does: with the warehouses the server gives the user. */
	protected static StockManageActivity openStock() {
		StockDetail detail = StockService.getInstance().getStockInfo();
		Intent intent = new Intent();
		intent.putExtra("StockInfo", JsonUtil.toJson(detail.getInventory()));
		intent.putExtra("isMultipleShop", detail.isMultipleShop());
		intent.putExtra("isShowDiaoKu", detail.isShowDiaoKu());
		return start(StockManageActivity.class, intent);
	}

	/** Checks the product into the warehouse through the app's stock-in call, as job 91 leaves it. */
	protected static void stockIn(StockInfo warehouse, JsonObject product, int quantity, int priceFen) {
		ProductSku sku = new ProductSku();
		sku.setProductCode(product.get("code").getAsString());
		sku.setQuantity(String.valueOf(quantity));
		sku.setSinglePrice(String.valueOf(priceFen));
		sku.setProductionTime(String.valueOf(System.currentTimeMillis() / 1000));
		StockService.getInstance().stockIn(Collections.singletonList(sku), "R1", "", "IN_TYPE_CAIGOURUKU", "", "",
				warehouse.getInventoryCode(), warehouse.getInventoryName(), "SYSTEM", "");
	}

	/** Binds a warehouse to the user's shop with the user as its keeper, and makes the user keeper of the main one too (as job 97 leaves them). */
	protected static void shopWarehouse(String name) {
		StockInfo.StockKeep keeper = new StockInfo.StockKeep();
		keeper.setClerkCode(Local.getUser().getClerkCode());
		keeper.setClerkName(me());
		StockInfo main = warehouses().get(0);
		StockService.getInstance().editWareHouse(main.getInventory(), Collections.singletonList(keeper));
		StockInfo shop = new StockInfo();
		shop.setInventoryName(name);
		shop.setInventoryShopCode(Local.getUser().getShopCode());
		shop.setCompanyCode(Local.getUser().getCompanyCode());
		StockService.getInstance().editWareHouse(shop, Collections.singletonList(keeper));
	}

	/** Clicks the row of the shown dialog (a warehouse picker) that shows the text. */
	protected static void pick(String text) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View v = find(root, text);
		AdapterView<?> list = (AdapterView<?>) v.getParent().getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The signed-in user's warehouses as the server gives them. */
	protected static List<StockInfo> warehouses() {
		return StockService.getInstance().getStockInfo().getInventory();
	}

	/** The signed-in person's name, as the staff lists show it. */
	protected static String me() {
		return server.store.find("account", "token", Local.getToken()).get("clerkName").getAsString();
	}

	protected static JsonObject add(String table, Object... keyValues) {
		JsonObject rec = new JsonObject();
		rec.addProperty("companyCode", Local.getUser().getCompanyCode());
		for (int i = 0; i < keyValues.length; i += 2) {
			rec.addProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		return server.store.add(table, rec);
	}

	protected static int stockOf(JsonObject product) {
		JsonObject st = server.store.find("stock", "productCode", product.get("code").getAsString());
		return st == null ? 0 : st.get("stockNumber").getAsInt();
	}

	protected static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && (String.valueOf(((TextView) v).getText()).startsWith(text)
				|| ((TextView) v).getText().length() == 0 && text.equals(String.valueOf(((TextView) v).getHint())))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view whose text starts with the given one: a list row through its list, else the first clickable view up from it. */
	protected static void click(Activity screen, String text) {
		View v = find(screen.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"; shown: " + texts(screen));
		}
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
		}
		throw new AssertionError("nothing clickable around \"" + text + "\"");
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
		idle();
	}

	/** Opens the date picker of the view and takes the date it offers. */
	protected static void pickDate(View field) {
		field.performClick();
		idle();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.btn_ok).performClick();
		idle();
	}

	/** Hands the result the picker screen set back to the screen that opened it (copied through a parcel, as Android does). */
	protected static void returnResult(Activity from, Activity picker) {
		Intent result = shadowOf(picker).getResultIntent();
		if (result != null) {
			Parcel parcel = Parcel.obtain();
			result.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			result = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
		}
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
		idle();
	}

	/** The texts of all rows of a list (laid out or not). */
	protected static List<String> rows(Activity screen, int listId) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForText(Activity screen, String text) {
		waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> find(screen.getWindow().getDecorView(), text) != null);
	}
}
