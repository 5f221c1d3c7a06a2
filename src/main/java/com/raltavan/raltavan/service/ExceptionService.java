/*
 * Reports crashes to the exception log endpoint under the key "exceptions". One overload builds a
 * single CrashDB record from the message and occurrence time, plus app, device, memory and storage
 * details gathered through Tools and Build. The other overload posts a list the caller has already
 * prepared.
 */
package com.raltavan.raltavan.service;

import android.content.Context;
import android.os.Build;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.database.model.CrashDB;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务类: 异常日志上报
 * 
 */
public class ExceptionService extends BaseDao<CrashDB> {

	private static final ExceptionService INSTANCE = new ExceptionService();

	public static final ExceptionService getInstance() {
		return INSTANCE;
	}

	/**
	 * Memory and storage sizes are turned into text by Tools.formatFileSize, and the free memory
	 * needs context. The reply is parsed with User.getFromJson and returned as a BaseModel.
	 */
	public BaseModel putExceptionLog(String info,String occurtime,Context context) {
		String url = "/exception/log.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		List<CrashDB> exceptions = new ArrayList<>();
		CrashDB crashDB = new CrashDB();
		crashDB.setAppVersion(Tools.getVersion().versionName);
		crashDB.setAppType("ANDROID_B_PHONE_NEW");
		crashDB.setSource("SAAS_SHANGHU");
		crashDB.setLevel("ERROR");
		crashDB.setExceptionInfo(info);
		crashDB.setOccurTime(occurtime);
		crashDB.setAccount(Local.getLoginName());
		crashDB.setOs("ANDROID");
		crashDB.setModel(Build.MODEL);
		// The OS version joins the release and the SDK level with "_", e.g. release "13" on SDK 33
		// gives "13_33".
		crashDB.setVersion(Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
		crashDB.setDeviceCode(Tools.getPhoneID());//手机唯一code
		crashDB.setApiVersion("2.5.1");
		crashDB.setCpuType("");
		crashDB.setMemory(Tools.formatFileSize(Tools.getTotalMemorySize()));
		crashDB.setMemoryFree(Tools.formatFileSize(Tools.getAvailableMemory(context)));
		crashDB.setStorage(Tools.formatFileSize(Tools.getTotalInternalMemorySize()) + "_" + Tools.formatFileSize(Tools.getTotalExternalMemorySize()));//总
		crashDB.setStorage(Tools.formatFileSize(Tools.getAvailableInternalMemorySize()) + "_" + Tools.formatFileSize(Tools.getAvailableExternalMemorySize()));//可用

		exceptions.add(crashDB);
		params.put("exceptions", exceptions);
		String s = doPost(url, params);
		return User.getFromJson(s);
	}

	/**
	 * Posts a prepared batch and parses the reply as a CrashDB, which must carry a non-null code
	 * because equals is called on it. A new Head with errCode "1000" is attached before the record
	 * is returned.
	 */
	public CrashDB putExceptionLog(List<CrashDB> crashDBList){
		String url = "/exception/log.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("exceptions",crashDBList);
		String s = doPost(url, params);
		CrashDB crashDB = CrashDB.getFormJson(s);
		if(crashDB.getCode().equals("100000")){
			Head head = new Head();
			head.setErrCode("1000");
			crashDB.setHead(head);
		}else{
			Head head = new Head();
			head.setErrCode("1000");
			crashDB.setHead(head);
		}
		return crashDB;
	}
}
