/*
 * One saved draft row: the content as a single string, the account and form type it belongs to,
 * and the time it was written. Apart from getData, the class only has setters.
 */
package com.raltavan.raltavan.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 草稿：某账号在某个表单（type）中未发出的内容。Columns in this order: crateDate, data,
 * loginName, type, id.
 */
@DatabaseTable(tableName = "tb_drafts")
public class DraftsDB {
	@DatabaseField
	private Date crateDate;
	@DatabaseField
	private String data;
	@DatabaseField
	private String loginName;
	@DatabaseField
	private String type;
	@DatabaseField(generatedId = true)
	private int id;

	public void setCrateDate(Date crateDate) {
		this.crateDate = crateDate;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Setting the id of an existing row lets an ORMLite update or delete match that row instead of
	 * a new one.
	 */
	public void setId(int id) {
		this.id = id;
	}
}
