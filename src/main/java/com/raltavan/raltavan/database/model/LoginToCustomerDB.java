/*
 * loginName is the primary key, so the table holds at most one row per account, carrying that
 * account's date and demonstration flag.
 */
package com.raltavan.raltavan.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 每个登录账号上次拉取顾客的时间。Columns in this order: date, demonstration, loginName (id).
 */
@DatabaseTable(tableName = "LoginToCustomerDB")
public class LoginToCustomerDB {
	@DatabaseField
	private Date date;
	@DatabaseField
	private boolean demonstration;
	@DatabaseField(id = true)
	private String loginName;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDemonstration(boolean demonstration) {
		this.demonstration = demonstration;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
