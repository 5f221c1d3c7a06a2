/*
 * Turns a server response into a summary object that holds a title, three string figures (kahao,
 * haoka and yeji) and a per-shop list of the same figures. getFromJson uses BaseModel helpers to
 * split the response into head and body, hands the parsed body to getFromJSONObject, and then
 * attaches the head. The per-shop rows come from the body's "list" array, which JsonUtil binds to
 * ShopAnalyzeModel.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BossAnalyzeModel extends BaseModel {
	
	private String title;
	private String kahao;
	private String haoka;
	private String yeji;
	
	private List<ShopAnalyzeModel> shopAnalyzeModels;
	
	/**
	 * Any exception while splitting, parsing or binding is printed and turned into a null return,
	 * so callers must check the result for null instead of catching.
	 */
	public static BossAnalyzeModel getFromJson(String jsonStr) {
		
		BossAnalyzeModel model = null;
		try {
			Head head = getHead(jsonStr);
			String body = getBody(jsonStr);
			JSONObject jsonObject = new JSONObject(body);
			model = getFromJSONObject(jsonObject);
			// The head is attached only here because the model instance exists only once
			// getFromJSONObject has returned.
			model.setHead(head);
		} catch (Exception e) {

			e.printStackTrace();
			model = null;
		} 
		return model;
	}

	private static BossAnalyzeModel getFromJSONObject(JSONObject jsonObject) {
		BossAnalyzeModel model = new BossAnalyzeModel();
		model.setTitle(Strings.getString(jsonObject, "title"));
		model.setHaoka(Strings.getString(jsonObject, "haoka"));
		model.setKahao(Strings.getString(jsonObject, "kahao"));
		model.setYeji(Strings.getString(jsonObject, "yeji"));
		JSONArray array = Strings.getArray(jsonObject, "list");
		// The array is turned back into text so that JsonUtil can bind it as a ShopAnalyzeModel
		// array and hand it back as a list.
		List<ShopAnalyzeModel> shopAnalyzeModel = JsonUtil.getListFromJSON(array.toString(), ShopAnalyzeModel[].class);
		model.setShopAnalyzeModels(shopAnalyzeModel);
		return model;
		
	}
	
	public String getKahao() {
		return kahao;
	}

	public void setKahao(String kahao) {
		this.kahao = kahao;
	}

	public String getHaoka() {
		return haoka;
	}

	public void setHaoka(String haoka) {
		this.haoka = haoka;
	}

	public String getYeji() {
		return yeji;
	}

	public void setYeji(String yeji) {
		this.yeji = yeji;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public List<ShopAnalyzeModel> getShopAnalyzeModels() {
		return shopAnalyzeModels;
	}


	public void setShopAnalyzeModels(List<ShopAnalyzeModel> shopAnalyzeModel) {
		this.shopAnalyzeModels = shopAnalyzeModel;
	}




	/**
	 * One shop's row in the summary, with the shop's code and name plus the same three figures as
	 * the outer model.
	 */
	public class ShopAnalyzeModel {
		private String shopCode;
		private String shopName;
		private String kahao;
		private String haoka;
		private String yeji;
		
	
		public String getShopCode() {
			return shopCode;
		}
	
	
		public void setShopCode(String shopCode) {
			this.shopCode = shopCode;
		}
	
	
		public String getShopName() {
			return shopName;
		}
	
	
		public void setShopName(String shopName) {
			this.shopName = shopName;
		}
	
	
		public String getKahao() {
			return kahao;
		}
	
	
		public void setKahao(String kahao) {
			this.kahao = kahao;
		}
	
	
		public String getHaoka() {
			return haoka;
		}
	
	
		public void setHaoka(String haoka) {
			this.haoka = haoka;
		}
	
	
		public String getYeji() {
			return yeji;
		}
	
	
		public void setYeji(String yeji) {
			this.yeji = yeji;
		}


	}
}
