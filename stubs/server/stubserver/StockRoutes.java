// Part of the stand-in backend: the routes of the area "stock".
// Tables: "inventory" (warehouses of a company: parentCode = company; each company has its main
// warehouse INVENTORY_PARENT, made when stock is first opened; shop warehouses INVENTORY_CHILD;
// inventoryKeeper = its keepers), "stock" (inventoryCode, productCode, stockNumber, averagePrice in
// fen), "stockIn"/"stockOut" (in and out orders with their items), "stockLog" (every change of a
// quantity), "stockApply" (transfer requests), "stockCheck" (counts, their items in "items"),
// "profitShortage" (a settled count difference), "depository" (the deposit store switch per company).
// Products are the price list's goods (MarketingRoutes' table "goods": company in companyCode, brand
// in goodsTypeCode (table "brand", goodsTypeName), series in categoryPropertyCode (table
// "goodsProperty", objName), kind in goodsCategory). A warehouse's SKU code is
// "<inventoryCode>:<productCode>".
// Times go out in seconds as the stock screens read them; list filters come in milliseconds.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StockRoutes implements Routes {
	static final String GOODS = "goods";
	private static final String P = "/newapi/inventory/";
	private static final Map<String, String> NAMES = new HashMap<>();
	static {
		String[] n = {"KEZHUANG", "PRODUCT_CUSTOM", "YUANZHUANG", "PRODUCT_COMPANY", "YIHAOPIN", "PRODUCT_YHP",
				"IN_TYPE_CAIGOURUKU", "采购入库", "IN_TYPE_DIAOKURUKU", "调库入库", "IN_TYPE_TUIHUORUKU", "退货入库",
				"IN_TYPE_XIAFARUKU", "下发入库", "IN_TYPE_PANYING", "盘盈入库", "OUT_TYPE_PANKUI", "盘亏出库",
				"OUT_TYPE_NEIBUYUANGONG", "内部员工", "OUT_TYPE_GUKE", "顾客", "OUT_TYPE_ZENGSONG", "赠送",
				"OUT_TYPE_BAOFEI", "报废", "OUT_TYPE_YUANYONG", "院用", "OUT_TYPE_TUIHUIGONGYINGSHANG", "退回供应商",
				"OUT_TYPE_XIAFADAODIAN", "下发到店", "OUT_TYPE_DIAOKUCHUKU", "调库出库", "OUT_TYPE_XIAOSHOUCHUKU", "销售出库",
				"OUT_TYPE_JICUNCHUKU", "寄存出库", "APPLY_PINGDIAO", "调库", "STATUS_DIAOKU_WAIT_PROCESS", "待处理",
				"STATUS_DIAOKU_WAIT_OUT", "待出库", "STATUS_DIAOKU_WAIT_IN", "待入库", "STATUS_DIAOKU_COMPLETE", "已完成",
				"STATUS_DIAOKU_REJECTED", "已驳回", "STATUS_DIAOKU_CANCLE", "已取消", "STOCK_CHECK_NORMAL", "正常",
				"UN_STOCK_CHECK_COVER", "未平仓", "STOCK_CHECK_COVER", "已平仓", "KUCUNYUJING", "库存预警", "YOUXIAOQI", "有效期预警",
				"DIAOKU", "调库申请"};
		for (int i = 0; i < n.length; i += 2) {
			NAMES.put(n[i], n[i + 1]);
		}
	}

	@Override
	public void register(StubServer s) {
		warehouses(s);
		products(s);
		inAndOut(s);
		transfers(s);
		counts(s);
		messages(s);
	}

	// ---- warehouses and keepers ----

	private void warehouses(StubServer s) {
		s.on(P + "findInventory.jhtml", call -> {
			if ("INVENTORY_CHILD".equals(call.str("inventoryType"))) {
				JsonObject body = new JsonObject();
				body.add("inventory", view(call.store, call.store.need("inventory", "inventoryShopCode", call.str("childCode"), "该店没有仓库")));
				return body;
			}
			String company = call.company();
			List<JsonObject> all = warehouses(call.store, company);
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject inv : all) {
				if (sees(inv, call.str("clerkType"), call.str("clerkCode"))) {
					mine.add(view(call.store, inv));
				}
			}
			if (mine.isEmpty()) {
				throw new StubServer.Fail("1008", "您没有可管理的仓库");
			}
			JsonObject body = new JsonObject();
			body.addProperty("isMultipleShop", mine.size() > 1);
			body.addProperty("isShowDiaoKu", all.size() > 1);
			body.add("inventory", StubServer.GSON.toJsonTree(mine));
			return body;
		});
		s.on(P + "getInventoryList.jhtml", call -> page(call, views(call.store, warehouses(call.store, call.str("parentCode")))));
		s.on(P + "findInventoryList.jhtml", call -> {
			List<JsonObject> shops = new ArrayList<>();
			for (JsonObject inv : warehouses(call.store, call.str("companyCode"))) {
				if ("INVENTORY_CHILD".equals(Store.text(inv, "inventoryType"))) {
					shops.add(inv);
				}
			}
			JsonObject body = new JsonObject();
			body.add("inventories", StubServer.GSON.toJsonTree(views(call.store, shops)));
			return body;
		});
		s.on(P + "getArroverByInventoryCode.jhtml", call -> {
			List<String> codes = new ArrayList<>(), names = new ArrayList<>();
			for (JsonElement k : inventory(call.store, call.str("inventoryCode")).getAsJsonArray("inventoryKeeper")) {
				codes.add(Store.text(k.getAsJsonObject(), "clerkCode"));
				names.add(Store.text(k.getAsJsonObject(), "clerkName"));
			}
			JsonObject body = new JsonObject();
			body.addProperty("clerkCodes", String.join(",", codes));
			body.addProperty("clerkNames", String.join(",", names));
			return body;
		});
		s.on(P + "checkInventoryNameIsExist.jhtml", call -> {
			boolean used = !call.store.where("inventory", inv -> Store.text(inv, "parentCode").equals(call.str("parentCode"))
					&& Store.text(inv, "inventoryName").equals(call.str("inventoryName"))
					&& !Store.text(inv, "inventoryCode").equals(call.str("inventoryCode"))).isEmpty();
			JsonObject body = new JsonObject();
			body.addProperty("result", used ? "0" : "1");
			return body;
		});
		s.on(P + "checkIsCanWarehouse.jhtml", call -> {
			if (call.store.find("inventory", "inventoryShopCode", call.need("shopCode", "请选择门店")) != null) {
				throw new StubServer.Fail("该店已经存在仓库");
			}
			return null;
		});
		s.on(P + "editWarehouse.jhtml", call -> {
			JsonObject posted = call.body.has("inventory") && call.body.get("inventory").isJsonObject() ? call.body.getAsJsonObject("inventory") : new JsonObject();
			String name = Store.text(posted, "inventoryName");
			if (name.isEmpty()) {
				throw new StubServer.Fail("1005", "请输入仓库名称");
			}
			JsonObject inv;
			if (!Store.text(posted, "inventoryCode").isEmpty()) {
				inv = inventory(call.store, Store.text(posted, "inventoryCode"));
			} else {
				JsonObject shop = call.store.need("shop", "code", Store.text(posted, "inventoryShopCode"), "请选择门店");
				if (call.store.find("inventory", "inventoryShopCode", Store.text(shop, "code")) != null) {
					throw new StubServer.Fail("该店已经存在仓库");
				}
				inv = newWarehouse(call.store, Store.text(shop, "companyCode"), "INVENTORY_CHILD", Store.text(shop, "code"), Store.text(shop, "name"));
			}
			inv.addProperty("inventoryName", name);
			if (!Store.text(posted, "status").isEmpty()) {
				inv.addProperty("status", Store.text(posted, "status"));
			}
			inv.add("inventoryKeeper", call.array("inventorykeeper"));
			for (JsonObject a : call.store.where("account", "companyCode", Store.text(inv, "parentCode"))) {
				boolean keeper = false;
				for (JsonObject w : warehouses(call.store, Store.text(inv, "parentCode"))) {
					keeper |= keeps(w, Store.text(a, "clerkCode"));
				}
				a.addProperty("isInventoryKeeper", keeper);
			}
			return null;
		});
		s.on(P + "findDepositoryStatusByParentCode.jhtml", call -> {
			JsonObject d = call.store.find("depository", "parentCode", call.str("parentCode"));
			JsonObject body = new JsonObject();
			body.addProperty("isOpened", d == null ? 0 : d.get("isOpened").getAsInt());
			return body;
		});
		// The app only takes the switch as done when the head says 1000000.
		s.on(P + "setDepositoryStatus.jhtml", call -> {
			String company = call.need("parentCode", "参数请求出错");
			JsonObject d = call.store.find("depository", "parentCode", company);
			if (d == null) {
				d = new JsonObject();
				d.addProperty("parentCode", company);
				call.store.add("depository", d);
			}
			d.addProperty("isOpened", call.integer("isOpened", 0));
			for (JsonObject a : call.store.where("account", "companyCode", company)) {
				a.addProperty("jckSwitch", call.integer("isOpened", 0) == 1);
			}
			throw new StubServer.Fail("1000000", call.integer("isOpened", 0) == 1 ? "寄存库开启" : "寄存库已关闭");
		});
	}

	// ---- products and their stock ----

	private void products(StubServer s) {
		s.on(P + "findProductBrandListByInventoryCode.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			Map<String, JsonObject> brands = new LinkedHashMap<>();
			for (JsonObject g : goods(call.store, inv, call.str("productType"))) {
				JsonObject b = new JsonObject();
				b.addProperty("brandCode", Store.text(g, "goodsTypeCode"));
				b.addProperty("brandName", typeName(call.store, Store.text(g, "goodsTypeCode")));
				brands.putIfAbsent(Store.text(g, "goodsTypeCode"), b);
			}
			JsonObject body = new JsonObject();
			body.add("resultList", StubServer.GSON.toJsonTree(brands.values()));
			body.addProperty("totalCost", cost(call.store, inv, goods(call.store, inv, call.str("productType"))));
			return body;
		});
		s.on(P + "findProductPropertiesListByBrandCode.jhtml", call -> {
			Map<String, JsonObject> series = new LinkedHashMap<>();
			for (JsonObject g : goods(call.store, inventory(call.store, call.str("inventoryCode")), call.str("productType"))) {
				String code = Store.text(g, "categoryPropertyCode");
				if (Store.text(g, "goodsTypeCode").equals(call.str("productBrandCode")) && !code.isEmpty()) {
					JsonObject p = series.computeIfAbsent(code, k -> new JsonObject());
					p.addProperty("protCode", code);
					p.addProperty("protName", typeName(call.store, code));
					p.addProperty("brandCode", call.str("productBrandCode"));
					p.addProperty("num", (p.has("num") ? p.get("num").getAsInt() : 0) + 1);
				}
			}
			JsonObject body = new JsonObject();
			body.add("resultList", StubServer.GSON.toJsonTree(series.values()));
			return body;
		});
		s.on(P + "findProductListByBrandCode.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject g : goods(call.store, inv, call.str("productType"))) {
				if (Store.text(g, "goodsTypeCode").equals(call.str("productBrandCode"))
						&& (!call.has("protCode") || Store.text(g, "categoryPropertyCode").equals(call.str("protCode")))
						&& Store.text(g, "objName").contains(call.str("searchName"))) {
					found.add(g);
				}
			}
			JsonObject body = page(call, skus(call.store, inv, found));
			body.addProperty("productBrandCost", cost(call.store, inv, found));
			return body;
		});
		s.on(P + "globalSearch.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject g : goods(call.store, inv, "")) {
				if (Store.text(g, "objName").contains(call.str("searchName")) || Store.text(g, "goodsNumber").equals(call.str("searchName"))) {
					found.add(g);
				}
			}
			return page(call, skus(call.store, inv, found));
		});
		s.on(P + "findProductByBarCode.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			for (JsonObject g : goods(call.store, inv, call.str("productType"))) {
				if (Store.text(g, "barcode").equals(call.need("barCode", "二维码错误"))) {
					return sku(call.store, inv, g);
				}
			}
			throw new StubServer.Fail("1008", "没有录入此产品");
		});
		s.on(P + "findByProductCode.jhtml", call -> {
			JsonObject g = call.store.need(GOODS, "code", call.str("productCode"), "产品不存在");
			JsonObject here = inventory(call.store, call.str("inventoryCode"));
			JsonArray detail = new JsonArray();
			int count = 0;
			double cost = 0;
			for (JsonObject inv : warehouses(call.store, Store.text(here, "parentCode"))) {
				if (inv == here || "YUANZHANG".equals(call.str("clerkType"))) {
					JsonObject st = stock(call.store, inv, Store.text(g, "code"));
					JsonObject row = view(call.store, inv);
					row.addProperty("stockNumber", st.get("stockNumber").getAsInt());
					row.addProperty("inventoryProductCost", st.get("stockNumber").getAsInt() * st.get("averagePrice").getAsDouble());
					row.add("depositoryList", new JsonArray());
					detail.add(row);
					count += st.get("stockNumber").getAsInt();
					cost += st.get("stockNumber").getAsInt() * st.get("averagePrice").getAsDouble();
				}
			}
			JsonObject body = new JsonObject();
			body.addProperty("productName", Store.text(g, "objName"));
			body.addProperty("productCost", cost);
			body.addProperty("inventoryCount", count);
			body.add("inventoryDetail", detail);
			return body;
		});
		s.on(P + "findProductInOutLogList.jhtml", call -> {
			JsonArray out = new JsonArray();
			for (JsonObject l : call.page(logs(call, l -> Store.text(l, "productCode").equals(call.str("productCode"))), "page", 20)) {
				JsonObject row = new JsonObject();
				for (String k : new String[] {"typeName", "type", "num", "inOrOutCode", "receiptCode", "inventoryCode"}) {
					row.add(k, l.get(k));
				}
				row.addProperty("createTime", seconds(l));
				out.add(row);
			}
			JsonObject body = new JsonObject();
			body.add("content", out);
			return body;
		});
		s.on(P + "findInAndOutList.jhtml", call -> {
			String[] sku = call.str("inventorySkuCode").split(":", 2);
			JsonObject inv = inventory(call.store, sku[0]);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject l : logs(call, l -> Store.text(l, "productCode").equals(sku[1]))) {
				JsonObject row = new JsonObject();
				row.add("inoutCode", l.get("inOrOutCode"));
				row.add("typeName", l.get("typeName"));
				row.addProperty("changeStockNumber", l.get("num").getAsInt());
				row.add("newStockNumber", l.get("newStockNumber"));
				row.addProperty("createTime", seconds(l));
				out.add(row);
			}
			JsonObject body = new JsonObject();
			body.add("inventorySku", sku(call.store, inv, call.store.need(GOODS, "code", sku[1], "产品不存在")));
			body.add("pageList", call.pageList(out));
			return body;
		});
	}

	// ---- stock in and out, their orders ----

	private void inAndOut(StubServer s) {
		s.on(P + "inventoryIn.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			JsonObject order = order(call, "stockIn", "inCode", "R", inv, "inType");
			for (JsonElement e : call.array("inventoryInProductModels")) {
				JsonObject p = e.getAsJsonObject();
				int n = positive(Store.text(p, "quantity"), "入库数量不能为0");
				item(call.store, order, product(p), n, Store.num(Store.text(p, "singlePrice"))).addProperty("productionTime", (long) Store.num(Store.text(p, "productionTime")));
			}
			apply(call.store, order, "inCode", "STATUS_DIAOKU_COMPLETE");
			return codeOf(order, "inCode");
		});
		s.on(P + "inventoryOut.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			JsonArray items = call.array("inventoryOutItems");
			for (JsonElement e : items) {
				JsonObject p = e.getAsJsonObject();
				JsonObject g = call.store.need(GOODS, "code", product(p), "产品不存在");
				if (stock(call.store, inv, product(p)).get("stockNumber").getAsInt() < positive(Store.text(p, "quantity"), "出库数量为0不能出库")) {
					throw new StubServer.Fail(Store.text(g, "objName") + "库存不足");
				}
			}
			JsonObject order = order(call, "stockOut", "outCode", "C", inv, "outType");
			JsonObject to = call.has("toInventoryCode") ? inventory(call.store, call.str("toInventoryCode")) : null;
			JsonObject in = to == null ? null : order(call, "stockIn", "inCode", "R", to, null);
			for (JsonElement e : items) {
				JsonObject p = e.getAsJsonObject();
				int n = Integer.parseInt(Store.text(p, "quantity"));
				double price = stock(call.store, inv, product(p)).get("averagePrice").getAsDouble();
				item(call.store, order, product(p), -n, price);
				if (in != null) {
					item(call.store, in, product(p), n, price);
				}
			}
			apply(call.store, order, "outCode", "STATUS_DIAOKU_WAIT_IN");
			return codeOf(order, "outCode");
		});
		for (String kind : new String[] {"In", "Out"}) {
			String key = kind.toLowerCase() + "Code", table = "stock" + kind;
			s.on(P + "findInventory" + kind + "List.jhtml", call -> {
				List<JsonObject> out = new ArrayList<>();
				for (JsonObject o : Store.newestFirst(call.store.where(table, o -> Store.text(o, "inventoryCode").equals(call.str("inventoryCode")) && inRange(call, o)), "id")) {
					JsonObject row = head(o);
					int n = 0;
					for (JsonElement i : o.getAsJsonArray("items")) {
						n += i.getAsJsonObject().get("quantity").getAsInt();
					}
					row.addProperty("num", n);
					out.add(row);
				}
				JsonObject body = new JsonObject();
				body.add("content", StubServer.GSON.toJsonTree(call.page(out, "page", 20)));
				return body;
			});
			s.on(P + "findInventory" + kind + ".jhtml", call -> {
				JsonObject o = call.store.need(table, key, call.str(key), "单据不存在");
				JsonObject body = head(o);
				body.add(kind.toLowerCase() + "ItemList", o.get("items"));
				return body;
			});
		}
	}

	// ---- transfers between warehouses ----

	private void transfers(StubServer s) {
		s.on(P + "transfer_warehouse.jhtml", call -> {
			JsonObject here = inventory(call.store, call.str("inventoryCode"));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject inv : warehouses(call.store, Store.text(here, "parentCode"))) {
				if (inv == here) {
					continue;
				}
				JsonArray skus = new JsonArray();
				for (String code : call.str("productCodes").split(",")) {
					JsonObject g = call.store.find(GOODS, "code", code);
					if (g != null) {
						JsonObject p = new JsonObject();
						p.addProperty("productCode", code);
						p.addProperty("productName", Store.text(g, "objName"));
						p.addProperty("goodsNumber", Store.text(g, "goodsNumber"));
						p.addProperty("goodsStardards", Store.text(g, "goodsStandards"));
						p.addProperty("goodsStandardsUnit", Store.text(g, "goodsStandardsUnit"));
						p.addProperty("goodsUnit", Store.text(g, "goodsUnit"));
						p.addProperty("goods_pic", Store.text(g, "cover"));
						p.addProperty("inventoryName", Store.text(inv, "inventoryName"));
						p.addProperty("stockNum", stock(call.store, inv, code).get("stockNumber").getAsString());
						skus.add(p);
					}
				}
				JsonObject h = new JsonObject();
				h.add("inventoryCode", inv.get("inventoryCode"));
				h.add("inventoryName", inv.get("inventoryName"));
				h.add("inventory_sku", skus);
				out.add(h);
			}
			return page(call, out);
		});
		s.on(P + "addApply.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			JsonObject from = inventory(call.store, call.need("toCode", "请选择仓库"));
			JsonObject a = new JsonObject();
			for (String k : new String[] {"type", "status", "comments", "createUserCode", "createUserName"}) {
				a.addProperty(k, call.str(k));
			}
			a.add("inventoryCode", inv.get("inventoryCode"));
			a.add("inventoryName", inv.get("inventoryName"));
			a.add("toCode", from.get("inventoryCode"));
			a.add("toName", from.get("inventoryName"));
			JsonArray items = new JsonArray();
			for (JsonElement e : call.array("inventoryApplyItemModels")) {
				JsonObject i = new JsonObject();
				i.addProperty("productCode", product(e.getAsJsonObject()));
				i.addProperty("quantity", positive(Store.text(e.getAsJsonObject(), "quantity"), "申请数量为0不能申请"));
				i.add("realQuantity", i.get("quantity"));
				items.add(i);
			}
			if (items.size() == 0) {
				throw new StubServer.Fail("1005", "请选择产品");
			}
			a.add("items", items);
			call.store.add("stockApply", a);
			a.add("applyCode", a.get("code"));
			return codeOf(a, "applyCode");
		});
		s.on(P + "findApplyList.jhtml", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : Store.newestFirst(call.store.where("stockApply", a -> (!call.has("toCode") && !call.has("fromCode")
					|| Store.text(a, "toCode").equals(call.str("toCode")) || Store.text(a, "inventoryCode").equals(call.str("fromCode")))
					&& call.in("statuses", Store.text(a, "status")) && call.in("types", Store.text(a, "type"))
					&& inRange(call, a)), "id")) {
				out.add(applyView(call.store, a));
			}
			return page(call, out);
		});
		s.on(P + "searchApplyInfoByApplyCode.jhtml", call -> {
			JsonObject a = applyView(call.store, call.store.need("stockApply", "applyCode", call.str("applyCode"), "申请单不存在"));
			JsonObject in = call.store.find("stockIn", "applyCode", Store.text(a, "applyCode"));
			JsonArray products = new JsonArray();
			for (JsonElement e : a.getAsJsonArray("inventoryApplyItemModels")) {
				JsonObject i = e.getAsJsonObject(), p = i.getAsJsonObject("inventorySku").deepCopy();
				p.add("quantity", i.get("quantity"));
				p.add("outQuantity", i.get("realQuantity"));
				for (JsonElement l : in == null ? new JsonArray() : in.getAsJsonArray("items")) {
					if (Store.text(l.getAsJsonObject(), "productCode").equals(Store.text(p, "productCode"))) {
						p.add("realInQuantity", l.getAsJsonObject().get("quantity"));
						p.add("productionTime", l.getAsJsonObject().get("productionTime"));
					}
				}
				products.add(p);
			}
			JsonObject body = new JsonObject();
			body.add("transferApply", a);
			body.add("productList", products);
			return body;
		});
		StubServer.Route approve = call -> {
			JsonObject a = call.store.need("stockApply", "applyCode", call.str("applyCode"), "申请单不存在");
			String status = call.need("status", "参数请求出错");
			if (Store.text(a, "status").matches("STATUS_DIAOKU_(COMPLETE|REJECTED|CANCLE)")) {
				throw new StubServer.Fail("1004", "该申请已处理");
			}
			a.addProperty("status", status);
			a.addProperty("refuseReason", call.str("refuseReason"));
			a.addProperty("approverName", call.has("approverName") ? call.str("approverName") : call.str("operatorUserName"));
			a.addProperty("updatedAt", System.currentTimeMillis());
			return null;
		};
		s.on(P + "approve.jhtml", approve);
		s.on(P + "modifyApplyStatus.jhtml", approve);
	}

	// ---- stock counts and settling their differences ----

	private void counts(StubServer s) {
		s.on(P + "stockCheck.jhtml", call -> {
			JsonObject inv = inventory(call.store, call.str("inventoryCode"));
			JsonObject check = new JsonObject();
			check.add("inventoryCode", inv.get("inventoryCode"));
			check.addProperty("createUserName", call.str("createUserName"));
			check.addProperty("endTime", (long) Store.num(call.str("endTime")) / 1000);
			JsonArray items = new JsonArray();
			int unNormal = 0;
			for (JsonElement e : call.array("inventorySkuList")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject g = call.store.need(GOODS, "code", product(p), "产品不存在");
				int book = stock(call.store, inv, product(p)).get("stockNumber").getAsInt();
				int fact = positiveOrZero(Store.text(p, "quantity"));
				JsonObject i = sku(call.store, inv, g);
				i.addProperty("stockNumber", book);
				i.addProperty("factStockNumber", fact);
				i.addProperty("differenceQuantity", Math.abs(fact - book));
				i.addProperty("status", fact == book ? "STOCK_CHECK_NORMAL" : "UN_STOCK_CHECK_COVER");
				i.addProperty("version", 0);
				unNormal += fact == book ? 0 : 1;
				items.add(i);
			}
			if (items.size() == 0) {
				throw new StubServer.Fail("1005", "请选择产品");
			}
			check.add("items", items);
			check.addProperty("unNormalNumber", unNormal);
			check.addProperty("status", unNormal == 0 ? "STOCK_CHECK_NORMAL" : "UN_STOCK_CHECK_COVER");
			call.store.add("stockCheck", check);
			check.add("stockCheckCode", check.get("code"));
			for (int n = 0; n < items.size(); n++) {
				items.get(n).getAsJsonObject().addProperty("stockCheckItemCode", Store.text(check, "code") + "-" + n);
			}
			return checkView(check);
		});
		s.on(P + "findStockCheckList.jhtml", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : Store.newestFirst(call.store.where("stockCheck", "inventoryCode", call.str("inventoryCode")), "id")) {
				out.add(checkView(c));
			}
			return page(call, out);
		});
		s.on(P + "findStockCheckItems.jhtml", call -> {
			JsonObject c = call.store.need("stockCheck", "stockCheckCode", call.str("stockCheckCode"), "盘点记录不存在");
			Map<String, JsonObject> brands = new LinkedHashMap<>();
			for (JsonElement e : c.getAsJsonArray("items")) {
				JsonObject i = e.getAsJsonObject();
				JsonObject b = brands.computeIfAbsent(Store.text(i, "productBrandCode"), k -> {
					JsonObject o = new JsonObject();
					o.add("productBrandCode", i.get("productBrandCode"));
					o.add("productBrandName", i.get("productBrandName"));
					o.addProperty("productTypeNumber", 0);
					o.addProperty("unNormalProductTypeNumber", 0);
					o.add("productList", new JsonArray());
					return o;
				});
				b.getAsJsonArray("productList").add(i);
				b.addProperty("productTypeNumber", b.get("productTypeNumber").getAsInt() + 1);
				b.addProperty("unNormalProductTypeNumber", b.get("unNormalProductTypeNumber").getAsInt()
						+ ("STOCK_CHECK_NORMAL".equals(Store.text(i, "status")) ? 0 : 1));
			}
			JsonObject check = checkView(c);
			check.add("stockCheckItemList", StubServer.GSON.toJsonTree(brands.values()));
			JsonObject body = new JsonObject();
			body.add("inventoryStockCheck", check);
			return body;
		});
		s.on(P + "findStockCheckItem.jhtml", call -> countInfo(checkItem(call.store, call.str("stockCheckItemCode"))));
		s.on(P + "coverStockCheck.jhtml", call -> {
			JsonObject posted = call.body.has("stockCheckProfitShortages") ? call.body.getAsJsonObject("stockCheckProfitShortages") : new JsonObject();
			JsonObject i = checkItem(call.store, Store.text(posted, "stockCheckItemCode"));
			if (!"UN_STOCK_CHECK_COVER".equals(Store.text(i, "status")) || call.integer("version", 0) != i.get("version").getAsInt()) {
				throw new StubServer.Fail("1004", "该产品已平仓");
			}
			JsonObject check = call.store.find("stockCheck", "stockCheckCode", Store.text(i, "stockCheckItemCode").replaceAll("-\\d+$", ""));
			JsonObject inv = inventory(call.store, Store.text(check, "inventoryCode"));
			int diff = i.get("factStockNumber").getAsInt() - i.get("stockNumber").getAsInt();
			JsonObject ps = Store.copy(posted, new JsonObject());
			ps.addProperty("type", diff < 0 ? "SHORTAGES" : "PROFIT");
			call.store.add("profitShortage", ps);
			ps.add("profitShortagesCode", ps.get("code"));
			JsonObject order = new JsonObject();
			order.addProperty("inOrOutCode", Store.text(ps, "code"));
			order.addProperty(diff < 0 ? "outType" : "inType", diff < 0 ? "OUT_TYPE_PANKUI" : "IN_TYPE_PANYING");
			order.add("inventoryCode", inv.get("inventoryCode"));
			order.addProperty("createUserName", Store.text(call.user(), "clerkName"));
			order.add("items", new JsonArray());
			JsonObject st = stock(call.store, inv, Store.text(i, "productCode"));
			item(call.store, order, Store.text(i, "productCode"), diff, st.get("averagePrice").getAsDouble());
			i.addProperty("status", "STOCK_CHECK_COVER");
			i.addProperty("version", i.get("version").getAsInt() + 1);
			i.add("profitShortagesCode", ps.get("code"));
			return Store.text(ps, "code");
		});
		s.on(P + "findProfitShortage.jhtml", call -> {
			JsonObject ps = call.store.need("profitShortage", "code", call.str("profitShortagesCode"), "平仓记录不存在");
			JsonObject body = new JsonObject();
			JsonObject shown = ps.deepCopy();
			shown.addProperty("createTime", seconds(ps));
			body.add("profitShortages", shown);
			body.add("inventorySku", checkItem(call.store, Store.text(ps, "stockCheckItemCode")));
			body.add("stockCheckItem", countInfo(checkItem(call.store, Store.text(ps, "stockCheckItemCode"))));
			return body;
		});
	}

	// ---- stock messages of the message centre (库存消息), computed from the stock held ----

	private void messages(StubServer s) {
		s.on(P + "getInventoryWarrningListInfo.jhtml", call -> call.page(messages(call.store, call.company(), call.str("clerkType"), call.str("clerkCode"), call.str("type")), "page", 10));
		s.on(P + "getInventoryWarrningInfo.jhtml", call -> {
			for (JsonObject m : messages(call.store, call.company(), "YUANZHANG", "", "")) {
				if (Store.text(m, "code").equals(call.str("code")) && !Store.text(m, "productCode").isEmpty()) {
					m.add("skuModel", sku(call.store, inventory(call.store, Store.text(m, "inventoryCode")), call.store.find(GOODS, "code", Store.text(m, "productCode"))));
					return m;
				}
			}
			throw new StubServer.Fail("1008", "消息不存在");
		});
	}

	/**
	 * The stock messages of the warehouses the clerk sees, of the type asked ("" all), newest first: a product stocked at or
	 * below its warningNum (KUCUNYUJING), a batch in stock whose production date + shelfLife (months) is validRemainingNum
	 * days off or less (YOUXIAOQI), a transfer request waiting for the warehouse (DIAOKU, coded by the warehouse the row opens).
	 */
	static List<JsonObject> messages(Store store, String company, String clerkType, String clerkCode, String type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject inv : store.where("inventory", i -> Store.text(i, "parentCode").equals(company) && sees(i, clerkType, clerkCode))) {
			String code = Store.text(inv, "inventoryCode");
			for (JsonObject st : store.where("stock", "inventoryCode", code)) {
				JsonObject g = store.find(GOODS, "code", Store.text(st, "productCode"));
				int n = st.get("stockNumber").getAsInt();
				if (g != null && Store.num(g, "warningNum") > 0 && n <= Store.num(g, "warningNum")) {
					long at = st.get("createdAt").getAsLong();
					for (JsonObject l : store.where("stockLog", l -> Store.text(l, "inventoryCode").equals(code) && Store.text(l, "productCode").equals(Store.text(g, "code")))) {
						at = Math.max(at, l.get("createdAt").getAsLong());
					}
					out.add(message("KUCUNYUJING", inv, g, Store.text(g, "code"), at,
							Store.text(g, "objName") + "剩余" + n + Store.text(g, "goodsUnit") + "，库存预警数量" + (int) Store.num(g, "warningNum")));
				}
			}
			for (JsonObject o : store.where("stockIn", "inventoryCode", code)) {
				for (JsonElement e : o.getAsJsonArray("items")) {
					JsonObject line = e.getAsJsonObject(), g = store.find(GOODS, "code", Store.text(line, "productCode"));
					if (g == null || Store.num(line, "productionTime") <= 0 || Store.num(g, "shelfLife") <= 0
							|| stock(store, inv, Store.text(g, "code")).get("stockNumber").getAsInt() <= 0) {
						continue;
					}
					java.time.LocalDate expiry = HomeRoutes.day(line.get("productionTime").getAsLong() * 1000).plusMonths((long) Store.num(g, "shelfLife"));
					if (!java.time.LocalDate.now().isBefore(expiry.minusDays((long) Store.num(g, "validRemainingNum")))) {
						out.add(message("YOUXIAOQI", inv, g, Store.text(line, "inItemCode"), o.get("createdAt").getAsLong(),
								Store.text(g, "objName") + "（" + Store.text(o, "inCode") + "）" + expiry + "到期"));
					}
				}
			}
			for (JsonObject a : store.where("stockApply", a -> Store.text(a, "toCode").equals(code) && "STATUS_DIAOKU_WAIT_PROCESS".equals(Store.text(a, "status")))) {
				JsonObject m = message("DIAOKU", inv, null, "", a.get("createdAt").getAsLong(), Store.text(a, "inventoryName") + "申请从" + Store.text(inv, "inventoryName") + "调库");
				m.add("code", inv.get("inventoryCode"));
				out.add(m);
			}
		}
		out.removeIf(m -> !type.isEmpty() && !type.equals(Store.text(m, "type")));
		return Store.newestFirst(out, "at");
	}

	/** A stock message as StockMessage (and, with its skuModel, StockMessageDetail) reads it. */
	private static JsonObject message(String type, JsonObject inv, JsonObject g, String key, long at, String profiles) {
		JsonObject m = new JsonObject();
		m.addProperty("code", type + ":" + Store.text(inv, "inventoryCode") + ":" + key);
		m.addProperty("type", type);
		m.addProperty("typeName", NAMES.get(type));
		m.add("inventoryCode", inv.get("inventoryCode"));
		m.add("inventoryName", inv.get("inventoryName"));
		m.addProperty("productCode", g == null ? "" : Store.text(g, "code"));
		m.addProperty("profiles", profiles);
		m.addProperty("date", HomeRoutes.text(at));
		m.addProperty("createTime", at / 1000);
		m.addProperty("at", at);
		return m;
	}

	/** Whether the clerk manages the warehouse: a boss (YUANZHANG) all, a keeper (KUGUAN) those he keeps. */
	private static boolean sees(JsonObject inv, String clerkType, String clerkCode) {
		return "YUANZHANG".equals(clerkType) || "KUGUAN".equals(clerkType) && keeps(inv, clerkCode);
	}

	// ---- helpers ----

	/** The company's warehouses; its main warehouse is made the first time they are asked for. */
	static List<JsonObject> warehouses(Store store, String company) {
		List<JsonObject> all = store.where("inventory", "parentCode", company);
		if (all.isEmpty() && store.find("company", "code", company) != null) {
			all.add(newWarehouse(store, company, "INVENTORY_PARENT", "", ""));
		}
		return all;
	}

	private static JsonObject newWarehouse(Store store, String company, String type, String shopCode, String shopName) {
		JsonObject inv = new JsonObject();
		inv.addProperty("inventoryName", Store.text(store.find("company", "code", company), "name") + "总仓");
		inv.addProperty("inventoryType", type);
		inv.addProperty("parentCode", company);
		inv.addProperty("companyCode", company);
		inv.addProperty("inventoryShopCode", shopCode);
		inv.addProperty("inventoryShopName", shopName);
		inv.addProperty("status", "IN_DELIVERING");
		inv.add("inventoryKeeper", new JsonArray());
		store.add("inventory", inv);
		inv.add("inventoryCode", inv.get("code"));
		return inv;
	}

	private static JsonObject inventory(Store store, String code) {
		return store.need("inventory", "inventoryCode", code, "仓库不存在");
	}

	private static boolean keeps(JsonObject inv, String clerkCode) {
		for (JsonElement k : inv.getAsJsonArray("inventoryKeeper")) {
			if (Store.text(k.getAsJsonObject(), "clerkCode").equals(clerkCode) && !clerkCode.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** A warehouse as StockInfo reads it, with its totals and the nested "inventory" of the settings list. */
	private static JsonObject view(Store store, JsonObject inv) {
		JsonObject v = new JsonObject();
		for (String k : new String[] {"id", "inventoryCode", "inventoryName", "inventoryType", "parentCode", "companyCode",
				"inventoryShopCode", "status", "inventoryKeeper"}) {
			v.add(k, inv.get(k));
		}
		v.add("childCode", inv.get("inventoryShopCode"));
		v.addProperty("createTime", seconds(inv));
		JsonObject nested = new JsonObject();
		for (String k : new String[] {"companyCode", "inventoryCode", "inventoryName", "inventoryType", "inventoryShopCode", "inventoryShopName"}) {
			nested.add(k, inv.get(k));
		}
		v.add("inventory", nested);
		for (JsonObject main : store.where("inventory", w -> Store.text(w, "parentCode").equals(Store.text(inv, "parentCode"))
				&& "INVENTORY_PARENT".equals(Store.text(w, "inventoryType")))) {
			JsonObject parent = new JsonObject();
			parent.add("inventoryCode", main.get("inventoryCode"));
			parent.add("inventoryName", main.get("inventoryName"));
			v.add("parentInventory", parent);
		}
		int n = 0;
		double cost = 0;
		for (JsonObject st : store.where("stock", "inventoryCode", Store.text(inv, "inventoryCode"))) {
			n += st.get("stockNumber").getAsInt();
			cost += st.get("stockNumber").getAsInt() * st.get("averagePrice").getAsDouble();
		}
		v.addProperty("stockNumber", n);
		v.addProperty("inventoryProductCost", cost);
		return v;
	}

	private static List<JsonObject> views(Store store, List<JsonObject> invs) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject inv : invs) {
			out.add(view(store, inv));
		}
		return out;
	}

	/** The company's goods of one kind (PRODUCT_CUSTOM / PRODUCT_COMPANY / PRODUCT_YHP; all for ""). */
	private static List<JsonObject> goods(Store store, JsonObject inv, String type) {
		return store.where(GOODS, g -> Store.text(g, "companyCode").equals(Store.text(inv, "parentCode"))
				&& (type.isEmpty() || type.equals(kind(g))));
	}

	private static String kind(JsonObject g) {
		String c = Store.text(g, "goodsCategory");
		return NAMES.getOrDefault(c, c);
	}

	/** The name of a brand or a series. */
	private static String typeName(Store store, String code) {
		JsonObject brand = store.find("brand", "code", code), series = store.find("goodsProperty", "code", code);
		return brand != null ? Store.text(brand, "goodsTypeName") : series != null ? Store.text(series, "objName") : "";
	}

	/** A warehouse's stock of a product (0 until something comes in; the record is kept once it changes). */
	private static JsonObject stock(Store store, JsonObject inv, String product) {
		for (JsonObject st : store.where("stock", "inventoryCode", Store.text(inv, "inventoryCode"))) {
			if (Store.text(st, "productCode").equals(product)) {
				return st;
			}
		}
		JsonObject st = new JsonObject();
		st.addProperty("new", true);
		st.add("inventoryCode", inv.get("inventoryCode"));
		st.addProperty("productCode", product);
		st.addProperty("stockNumber", 0);
		st.addProperty("averagePrice", 0);
		st.addProperty("version", 0);
		return st;
	}

	private static double cost(Store store, JsonObject inv, List<JsonObject> goods) {
		double cost = 0;
		for (JsonObject g : goods) {
			JsonObject st = stock(store, inv, Store.text(g, "code"));
			cost += st.get("stockNumber").getAsInt() * st.get("averagePrice").getAsDouble();
		}
		return cost;
	}

	/** A product with its stock in the warehouse, as ProductSku reads it. */
	private static JsonObject sku(Store store, JsonObject inv, JsonObject g) {
		String code = Store.text(g, "code");
		JsonObject o = new JsonObject();
		o.addProperty("productCode", code);
		o.addProperty("productName", Store.text(g, "objName"));
		o.addProperty("productType", kind(g));
		o.addProperty("productBrandCode", Store.text(g, "goodsTypeCode"));
		o.addProperty("productBrandName", typeName(store, Store.text(g, "goodsTypeCode")));
		o.addProperty("categoryPropertyName", typeName(store, Store.text(g, "categoryPropertyCode")));
		for (String k : new String[] {"cover", "goodsNumber", "goodsStandards", "goodsStandardsUnit", "goodsUnit"}) {
			o.addProperty(k, Store.text(g, k));
		}
		JsonObject st = stock(store, inv, code);
		int all = 0;
		for (JsonObject w : store.where("inventory", "parentCode", Store.text(inv, "parentCode"))) {
			all += stock(store, w, code).get("stockNumber").getAsInt();
		}
		o.addProperty("inventorySkuCode", Store.text(inv, "inventoryCode") + ":" + code);
		o.add("stockNumber", st.get("stockNumber"));
		o.add("shopStockNum", st.get("stockNumber"));
		o.addProperty("allStockNum", all);
		o.add("averagePrice", st.get("averagePrice"));
		o.add("version", st.get("version"));
		return o;
	}

	private static List<JsonObject> skus(Store store, JsonObject inv, List<JsonObject> goods) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : goods) {
			out.add(sku(store, inv, g));
		}
		return out;
	}

	/** The product a posted line stands for: its productCode, else the product of its SKU code. */
	private static String product(JsonObject line) {
		String code = Store.text(line, "productCode");
		String sku = Store.text(line, "inventorySkuCode");
		return !code.isEmpty() ? code : sku.substring(sku.indexOf(':') + 1);
	}

	private static int positiveOrZero(String s) {
		try {
			int n = Integer.parseInt(s.trim());
			if (n >= 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// falls through to the error
		}
		throw new StubServer.Fail("1005", "请填写正确的数量");
	}

	private static int positive(String s, String zero) {
		if (positiveOrZero(s) == 0) {
			throw new StubServer.Fail("1005", zero);
		}
		return Integer.parseInt(s.trim());
	}

	/** A new in or out order of the warehouse, from the posted order fields, numbered by the posted receiptCode (else prefix + id); its items follow. */
	private static JsonObject order(Call call, String table, String key, String prefix, JsonObject inv, String typeKey) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"receiptCode", "originalDocument", "comments", "toCode", "toName", "applyCode", "applyType", "productType"}) {
			o.addProperty(k, call.str(k));
		}
		String type = typeKey == null ? "IN_TYPE_XIAFARUKU" : call.need(typeKey, "请选择类型");
		o.addProperty(key.equals("inCode") ? "inType" : "outType", type);
		o.addProperty(key.equals("inCode") ? "inTypeName" : "outTypeName", NAMES.getOrDefault(type, type));
		o.add("inventoryCode", inv.get("inventoryCode"));
		o.add("inventoryName", inv.get("inventoryName"));
		o.addProperty("createUserName", Store.text(call.user(), "clerkName"));
		o.add("items", new JsonArray());
		call.store.add(table, o);
		o.addProperty(key, call.str("receiptCode").isEmpty() ? prefix + o.get("id").getAsInt() : call.str("receiptCode"));
		o.add("inOrOutCode", o.get(key));
		return o;
	}

	/** Adds a line to the order and changes the warehouse's stock by n (logged); stock coming in at price moves the average. */
	private static JsonObject item(Store store, JsonObject order, String product, int n, double price) {
		JsonObject g = store.need(GOODS, "code", product, "产品不存在");
		JsonObject inv = inventory(store, Store.text(order, "inventoryCode"));
		JsonObject st = stock(store, inv, product);
		if (st.remove("new") != null) {
			store.add("stock", st);
		}
		int old = st.get("stockNumber").getAsInt();
		if (n > 0) {
			st.addProperty("averagePrice", (old * st.get("averagePrice").getAsDouble() + n * price) / (old + n));
		}
		st.addProperty("stockNumber", old + n);
		st.addProperty("version", st.get("version").getAsInt() + 1);
		JsonObject line = sku(store, inv, g);
		line.addProperty("inItemCode", Store.text(order, "inOrOutCode") + "-" + order.getAsJsonArray("items").size());
		line.addProperty("quantity", Math.abs(n));
		line.addProperty("singlePrice", price);
		order.getAsJsonArray("items").add(line);
		JsonObject log = new JsonObject();
		log.add("inventoryCode", inv.get("inventoryCode"));
		log.addProperty("productCode", product);
		log.addProperty("typeName", n < 0 ? "出库" : "入库");
		String type = Store.text(order, n < 0 ? "outType" : "inType");
		log.addProperty("type", NAMES.getOrDefault(type, type));
		log.addProperty("num", Math.abs(n));
		log.addProperty("newStockNumber", old + n);
		log.add("inOrOutCode", order.get("inOrOutCode"));
		log.add("receiptCode", order.has("receiptCode") ? order.get("receiptCode") : order.get("inOrOutCode"));
		store.add("stockLog", log);
		return line;
	}

	/** The transfer the order belongs to moves on: its stock-out waits for stock-in, its stock-in completes it. */
	private static void apply(Store store, JsonObject order, String key, String status) {
		JsonObject a = Store.text(order, "applyCode").isEmpty() ? null : store.find("stockApply", "applyCode", Store.text(order, "applyCode"));
		if (a != null) {
			a.addProperty("status", status);
			a.add(key, order.get(key));
			if (key.equals("outCode")) {
				for (JsonElement i : a.getAsJsonArray("items")) {
					for (JsonElement l : order.getAsJsonArray("items")) {
						if (Store.text(l.getAsJsonObject(), "productCode").equals(Store.text(i.getAsJsonObject(), "productCode"))) {
							i.getAsJsonObject().add("realQuantity", l.getAsJsonObject().get("quantity"));
						}
					}
				}
			}
		}
	}

	private static JsonObject codeOf(JsonObject rec, String key) {
		JsonObject body = new JsonObject();
		body.add(key, rec.get(key));
		return body;
	}

	/** An order without its items, as the record lists and details read it. */
	private static JsonObject head(JsonObject o) {
		JsonObject row = o.deepCopy();
		row.remove("items");
		row.addProperty("createTime", seconds(o));
		return row;
	}

	/** A transfer as StockApply reads it: its lines with the product as stocked in the giving warehouse. */
	private static JsonObject applyView(Store store, JsonObject a) {
		JsonObject v = a.deepCopy();
		v.remove("items");
		v.addProperty("typeName", NAMES.getOrDefault(Store.text(a, "type"), Store.text(a, "type")));
		v.addProperty("statusName", NAMES.getOrDefault(Store.text(a, "status"), Store.text(a, "status")));
		v.addProperty("createTime", seconds(a));
		v.addProperty("updateTime", a.has("updatedAt") ? a.get("updatedAt").getAsLong() / 1000 : seconds(a));
		JsonObject from = inventory(store, Store.text(a, "toCode"));
		List<String> keepers = new ArrayList<>();
		for (JsonElement k : from.getAsJsonArray("inventoryKeeper")) {
			keepers.add(Store.text(k.getAsJsonObject(), "clerkName"));
		}
		v.addProperty("approverNames", String.join(",", keepers));
		JsonArray items = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("items")) {
			JsonObject i = e.getAsJsonObject().deepCopy();
			JsonObject sku = sku(store, from, store.need(GOODS, "code", Store.text(i, "productCode"), "产品不存在"));
			sku.addProperty("productionTime", producedAt(store, from, Store.text(i, "productCode")));
			i.add("inventorySku", sku);
			JsonObject item = new JsonObject();
			item.add("stockNumber", sku.get("stockNumber"));
			item.add("averagePrice", sku.get("averagePrice"));
			item.add("version", sku.get("version"));
			i.add("inventoryItem", item);
			i.add("applyCode", a.get("applyCode"));
			i.add("inventorySkuCode", sku.get("inventorySkuCode"));
			items.add(i);
		}
		v.add("inventoryApplyItemModels", items);
		return v;
	}

	/** The production date (seconds) of the warehouse's latest stock-in line of the product that has one; 0 if none. */
	private static long producedAt(Store store, JsonObject inv, String product) {
		long at = 0;
		for (JsonObject o : store.where("stockIn", "inventoryCode", Store.text(inv, "inventoryCode"))) {
			for (JsonElement l : o.getAsJsonArray("items")) {
				JsonObject line = l.getAsJsonObject();
				if (Store.text(line, "productCode").equals(product) && Store.num(line, "productionTime") > 0) {
					at = line.get("productionTime").getAsLong();
				}
			}
		}
		return at;
	}

	private static JsonObject checkView(JsonObject c) {
		JsonObject v = c.deepCopy();
		v.remove("items");
		v.addProperty("createTime", seconds(c));
		v.addProperty("statusName", NAMES.get(Store.text(c, "status")));
		return v;
	}

	private static JsonObject checkItem(Store store, String itemCode) {
		for (JsonObject c : store.all("stockCheck")) {
			for (JsonElement e : c.getAsJsonArray("items")) {
				if (Store.text(e.getAsJsonObject(), "stockCheckItemCode").equals(itemCode)) {
					return e.getAsJsonObject();
				}
			}
		}
		throw new StubServer.Fail("1008", "盘点记录不存在");
	}

	/** A counted line as StockCheckInfo (and the profit/shortage detail) reads it. */
	private static JsonObject countInfo(JsonObject i) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"stockCheckItemCode", "inventorySkuCode", "productName", "differenceQuantity", "version"}) {
			o.add(k, i.get(k));
		}
		o.add("stockQuantity", i.get("stockNumber"));
		o.add("factQuantity", i.get("factStockNumber"));
		return o;
	}

	private static long seconds(JsonObject rec) {
		return rec.get("createdAt").getAsLong() / 1000;
	}

	/** All stock log lines of the asked warehouse in the asked period, newest first (the callers page them). */
	private static List<JsonObject> logs(Call call, Predicate<JsonObject> test) {
		String inv = call.has("inventoryCode") ? call.str("inventoryCode") : call.str("inventorySkuCode").split(":")[0];
		return Store.newestFirst(call.store.where("stockLog", l -> Store.text(l, "inventoryCode").equals(inv) && inRange(call, l) && test.test(l)), "id");
	}

	/** Within startTime..endTime (either may be missing; endTime's whole day counts). */
	private static boolean inRange(Call call, JsonObject rec) {
		long at = rec.get("createdAt").getAsLong();
		String[][] keys = {{"startTime", "endTime"}, {"startCreateTime", "endCreateTime"}};
		for (String[] k : keys) {
			long from = millis(call.str(k[0])), to = millis(call.str(k[1]));
			if (from > 0 && at < from || to > 0 && at >= to + 86400000L) {
				return false;
			}
		}
		return true;
	}

	private static long millis(String t) {
		long v = (long) Store.num(t);
		return v > 0 && v < 100000000000L ? v * 1000 : v;
	}

	private static JsonObject page(Call call, List<JsonObject> all) {
		JsonObject body = new JsonObject();
		body.add("pageList", call.pageList(all));
		return body;
	}
}
