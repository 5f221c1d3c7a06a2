/*
 * Reads one page of orders and their total record count from a server reply. getFromJson maps the
 * body by field name, attaches the head, then walks the orders. On that pass it turns each order's
 * itemsJson text into ItemBean records through ItemBean.getListFromJson, so an order's item list
 * is usable only after the second pass.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of gene service orders (微盟 or 商城) and the total record count.
 */
public class GeneOrder extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int recordCount;
	private List<ContentBean> content;

	public int getRecordCount() {
		return recordCount;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	/**
	 * Maps the body by field name; each order's items come as JSON text in "itemsJson" and are
	 * read into its item list, as GeneOrderDetail does.
	 */
	public static GeneOrder getFromJson(String json) {
		GeneOrder result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), GeneOrder.class);
			if (result == null) {
				result = new GeneOrder();
			}
			result.setHead(getHead(json));
			// A body with no content key leaves content null, so the pass is skipped instead of
			// failing.
			if (result.content != null) {
				for (ContentBean order : result.content) {
					order.itemBeanList = ContentBean.ItemBean.getListFromJson(order.itemsJson);
				}
			}
		}
		return result;
	}

	public static class ContentBean implements Serializable {
		private int orderId;
		private String needPayMoney;
		private String shippingAmount;
		private String sampleFlag;
		/**
		 * Raw JSON array text as sent by the server; getFromJson parses it into itemBeanList.
		 */
		private String itemsJson;
		private List<ItemBean> itemBeanList;

		public int getOrderId() {
			return orderId;
		}

		public String getNeedPayMoney() {
			return needPayMoney;
		}

		public String getShippingAmount() {
			return shippingAmount;
		}

		public String getSampleFlag() {
			return sampleFlag;
		}

		public List<ItemBean> getItemBeanList() {
			return itemBeanList;
		}

		public static class ItemBean implements Serializable {
			private String name;
			private String image;
			private String price;
			private Integer num;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public Integer getNum() {
				return num;
			}

			public void setNum(Integer num) {
				this.num = num;
			}

			static List<ItemBean> getListFromJson(String itemsJson) {
				List<ItemBean> list = new ArrayList<ItemBean>();
				try {
					// When the text is null or not an array, the exception is printed and the list
					// comes back empty or partly filled. It is never null, so each order always
					// gets a list.
					JSONArray array = new JSONArray(itemsJson);
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						ItemBean item = new ItemBean();
						item.name = Strings.getString(o, "name");
						item.image = Strings.getString(o, "image");
						item.price = Strings.getString(o, "price");
						// num is an Integer read by getInt, while name, image and price stay
						// strings as sent.
						item.num = Strings.getInt(o, "num");
						list.add(item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}
		}
	}
}
