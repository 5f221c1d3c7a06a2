/*
 * Holds clerk codes and clerk names as single strings and builds itself from a server response:
 * getFromJson maps the body with JsonUtil, attaches the head read from the whole response, and
 * returns null when Strings.isNull reports the input empty.
 */
package com.raltavan.raltavan.model.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

public class InventoryKeeps extends BaseModel {
	private String clerkCodes;
	private String clerkNames;

	public String getClerkCodes() {
		return clerkCodes;
	}

	public void setClerkCodes(String clerkCodes) {
		this.clerkCodes = clerkCodes;
	}

	public String getClerkNames() {
		return clerkNames;
	}

	public void setClerkNames(String clerkNames) {
		this.clerkNames = clerkNames;
	}

	public static InventoryKeeps getFromJson(String json){
		if(!Strings.isNull(json)){
			Head head = getHead(json);
			String body = getBody(json);

			InventoryKeeps inventoryKeeps = JsonUtil.fromJson(body, InventoryKeeps.class);
			inventoryKeeps.setHead(head);
			
			return inventoryKeeps;
		}
		return null;
	}
}
