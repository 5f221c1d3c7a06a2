/*
 * Reads one page of sample reports and the total record count from a server reply. It maps the
 * body onto the fields by name and then attaches the reply head. The report rows have getters only
 * and are filled by that same mapping.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.List;

/**
 * One page of gene sample reports and the total record count.
 */
public class GeneSampleData extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int recordCount;
	private List<ContentBean> content;

	public int getRecordCount() {
		return recordCount;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public static GeneSampleData getFromJson(String json) {
		GeneSampleData result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), GeneSampleData.class);
			// When the body does not map, an empty page is returned with the head, so content may
			// be null and recordCount 0.
			if (result == null) {
				result = new GeneSampleData();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static class ContentBean implements Serializable {
		private String sampleNo;
		private String name;
		private String mobile;
		private long createTime;
		private String onlineReport;

		public String getSampleNo() {
			return sampleNo;
		}

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}

		public long getCreateTime() {
			return createTime;
		}

		public String getOnlineReport() {
			return onlineReport;
		}
	}
}
