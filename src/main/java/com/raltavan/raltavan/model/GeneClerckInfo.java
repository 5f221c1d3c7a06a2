/*
 * Reads a clerk and company pair from a server reply by mapping the body onto the clerk and
 * company fields by name, then attaching the reply head. The nested beans have getters only, so
 * their values come from that mapping alone.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;

/**
 * The clerk and company data the gene service registration is filled with.
 */
public class GeneClerckInfo extends BaseModel {
	private static final long serialVersionUID = 1L;

	private ClerkBean clerk;
	private CompanyBean company;

	public ClerkBean getClerk() {
		return clerk;
	}

	public CompanyBean getCompany() {
		return company;
	}

	public static GeneClerckInfo getFromJson(String json) {
		GeneClerckInfo result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), GeneClerckInfo.class);
			// An unmappable body still yields an object, so the head reaches the caller.
			if (result == null) {
				result = new GeneClerckInfo();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static class ClerkBean implements Serializable {
		private String objName;
		private String mobile;

		public String getObjName() {
			return objName;
		}

		public String getMobile() {
			return mobile;
		}
	}

	public static class CompanyBean implements Serializable {
		private String address;

		public String getAddress() {
			return address;
		}
	}
}
