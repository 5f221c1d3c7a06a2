package com.raltavan.raltavan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 全部功能: the function groups of the work grid; group 0 holds the common functions.
 * FunctionService maps the body onto it with Gson.
 */
public class FunctionAll extends BaseModel {
	private static final long serialVersionUID = 1L;

	private List<FunctionBean> function;

	public List<FunctionBean> getFunction() {
		return function;
	}

	public static class FunctionBean implements Serializable {
		private List<ChildListBean> childList;

		public List<ChildListBean> getChildList() {
			return childList;
		}

		public void setChildList(List<ChildListBean> childList) {
			this.childList = childList;
		}

		/** One function; s0Pro and s1Pro tell whether it is paid at the key levels P0/PF and P1. */
		public static class ChildListBean implements Serializable {
			private String code;
			private String name;
			private int isPro;
			private int s0Pro;
			private int s1Pro;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setIsPro(int isPro) {
				this.isPro = isPro;
			}

			public int getS0Pro() {
				return s0Pro;
			}

			public int getS1Pro() {
				return s1Pro;
			}
		}
	}
}
