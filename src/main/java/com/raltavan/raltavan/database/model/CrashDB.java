/*
 * Each crash is one row of device and app details plus the exception text, filled through setters
 * and stored by ORMLite in tb_crash. getFormJson handles the server's reply to an upload: it reads
 * the reply's head through BaseModel and copies that head's errCode into code. code is transient
 * and not a database field, so it exists only on the object built from the reply.
 */
package com.raltavan.raltavan.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.Strings;

/**
 * 崩溃日志：先存在本地，下次启动时上报（exceptions 列表里每项的键即字段名）。
 * Columns in this order: the 17 text columns below, then id.
 */
@DatabaseTable(tableName = "tb_crash")
public class CrashDB extends BaseModel {
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String account;
	@DatabaseField
	private String apiVersion;
	@DatabaseField
	private String appType;
	@DatabaseField
	private String appVersion;
	@DatabaseField
	private String cpuType;
	@DatabaseField
	private String deviceCode;
	@DatabaseField
	private String exceptionInfo;
	@DatabaseField
	private String level;
	@DatabaseField
	private String memory;
	@DatabaseField
	private String memoryFree;
	@DatabaseField
	private String model;
	@DatabaseField
	private String occurTime;
	@DatabaseField
	private String os;
	@DatabaseField
	private String source;
	@DatabaseField
	private String storage;
	@DatabaseField
	private String storageFree;
	@DatabaseField
	private String version;
	/**
	 * Assigned by the database on insert, so it stays 0 on an object that has not been stored.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/** errCode of the upload reply; not stored */
	private transient String code;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public void setMemoryFree(String memoryFree) {
		this.memoryFree = memoryFree;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOccurTime(String occurTime) {
		this.occurTime = occurTime;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public void setStorageFree(String storageFree) {
		this.storageFree = storageFree;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** Reads the upload reply; code is its head's errCode. */
	public static CrashDB getFormJson(String json) {
		CrashDB crashDB = new CrashDB();
		// When Strings.isNull accepts the reply, the object comes back with no head and a null
		// code.
		if (!Strings.isNull(json)) {
			crashDB.setHead(getHead(json));
			crashDB.setCode(crashDB.getErrCode());
		}
		return crashDB;
	}
}
