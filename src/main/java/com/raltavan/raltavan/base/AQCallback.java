/*
 * Base for the request callbacks that AQ queues. Its background pass runs the subclass's doAction,
 * inside which httpDo, httpPayDo or httpFileDo configure a request on this same callback, invoke
 * the library's private network step by reflection, and return the response body as UTF-8 text.
 * Two ThreadLocals mark the callback active on the worker thread and record whether a network call
 * happened, so backgroundWork knows whether to finish the status itself. Whatever doAction returns
 * becomes the result delivered on the UI thread.
 */
package com.raltavan.raltavan.base;

import android.content.Context;
import android.os.Build;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.MD5;
import com.raltavan.raltavan.util.Tools;

import java.io.File;
import java.lang.reflect.Method;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

@SuppressWarnings("deprecation")
public abstract class AQCallback extends AjaxCallback<Object> {

	/**
	 * Holds this callback only while doAction runs, so code on that worker thread can reach it
	 * through getInstance().
	 */
	private static ThreadLocal<AQCallback> instance = new ThreadLocal<AQCallback>();
	/**
	 * Set to false before doAction and to true by each http*Do method; it tells backgroundWork
	 * whether the network step has already finished the status.
	 */
	private static ThreadLocal<Boolean> bNetwork = new ThreadLocal<Boolean>();
	/**
	 * Holds the user code from the last httpDo that had a stored user; it is sent as the operator
	 * header and otherwise keeps its earlier value.
	 */
	private String operator = "";
	
	public static AQCallback getInstance() {
		return instance.get();
	}


	// AQuery 0.25.9 keeps its work steps private: its async() queues this callback, and run()
	// sends the background pass here instead of to the library's own fetch; back on the UI
	// thread the library delivers the result.
	@Override
	public void run() {
		if (!AQUtility.isUIThread()) {
			try {
				backgroundWork();
			} catch (Throwable e) {
				AQUtility.debug(e);
				status.code(AjaxStatus.NETWORK_ERROR).done();
			}
			AQUtility.post(this);
		} else {
			super.run();
		}
	}
	
	/**
	 * Order matters: instance is set before doAction and removed after it. status.done() runs here
	 * only when no network call was made, because the network step finishes the status itself.
	 * result is then replaced by doAction's return value, so a raw response string survives only
	 * if doAction returns it.
	 */
	protected void backgroundWork() {
		instance.set(this);
		bNetwork.set(false);
		Object obj = doAction();
		instance.remove();
		if (!bNetwork.get()) {
			status.done();
		}
		result = obj;
	}
	
	protected abstract Object doAction();
	
	public String httpGet(String url) {
		Map<String, Object> param = new HashMap<>();
		return httpGet(url, param);
	}
	
	// 请求方式: 0 GET, 1 POST, 2 DELETE, 3 PUT
	public String httpGet(String url, Map<String, Object> param) {
		return httpDo(url, param, 1);
	}
	
	public String httpPost(String url, Map<String, Object> param) {
		return httpDo(url, param, 1);
	}

	//付款
	public String httpPayPost(String url, Map<String, Object> param){
		return httpPayDo(url, param, 1);
	}
	//多文件上传
	public String httpFilePost(String url, List<File> param){
		return httpFileDo(url, param, 1);
	}
	
	public String httpPut(String url,Map<String, Object> param){
		return httpDo(url,param, 1);
	}
	
	/**
	 * Method 2 takes httpDo's query-string branch, which appends login_token to the URL and sends
	 * a null body.
	 */
	public String httpDel(String url){
		return httpDo(url,null, 2);
	}
	
	/**
	 * Wraps the request as a JSON envelope with body and head keys and sends it as the raw entity.
	 * Methods 0 and 2 put the token in the query string, and methods 1 and 3 fill head with app,
	 * device and user fields plus a digest. Any other method sends the unprefixed URL with an
	 * empty head.
	 */
	public String httpDo(String url, Map<String, Object> body, int method) {
		String servicePath = url;
		if(body == null){
			body = new HashMap<String, Object>();
		}
		Map<String, Map<String, Object>> paramCount = new HashMap<>();
		Map<String, Object> head = new HashMap<>();
		Map<String, Object> param = new HashMap<>();
		UserDetail userDetail = Local.getUser();
		
		switch (method) {
		case 0:
		case 2:
			String format = "%s%s?";
			// Joins with & when the path already has a query, for example /a?x=1 becomes base +
			// /a?x=1&login_token=T, and otherwise with ?.
			if (url.indexOf('?') != -1) {
				format = "%s%s&";
			}
			String aToken = (String) body.get("login_token");
			if(aToken == null){
				aToken = Local.getToken();
			}
			url = String.format(format, Local.getDemonstration() ? Config.DEMONSTRATION_ADDRESS : Config.NORMAL_ADDRESS, url) + "login_token=" + aToken;
			body = null;
			break;
		case 1:
		case 3:
			String baseUrl;
			if(Local.getDemonstration()){
				baseUrl = Config.DEMONSTRATION_ADDRESS;
			}else {
				baseUrl = Config.NORMAL_ADDRESS;
			}
			// The exception-log path goes to the trace host only in non-debug builds, and a path
			// containing liveClient then switches to the live address regardless.
			if(!Config.isDebug && url.equals("/exception/log.jhtml")){
				baseUrl = "http://trace.service.example";
			}
			if(null!=url&&url.indexOf("liveClient")!=-1){
				baseUrl = Config.NORMAL_LIVE_ADDRESS;
			}
			url = String.format("%s%s", baseUrl, url);
			head.put("appType", "ANDROID_B_PHONE_NEW");
			head.put("appVersion", Tools.getVersion().versionName);
			head.put("appVersionCode", Tools.getVersion().versionCode);
			head.put("apiVersion", "2.5.1");
			head.put("timestamp", new Date().getTime());
			head.put("deviceToken", Local.getToken());
			head.put("token", Local.getToken());
			head.put("deviceCode", Tools.getPhoneID());
			if (userDetail != null) {
				operator = userDetail.getCode();
				head.put("operator", userDetail.getCode());
				if (userDetail.getRoleNames() != null) {
					head.put("operatorLevel", userDetail.getRoleNames().replace("[", "").replace("]", "").replace("\"", ""));
				}
				head.put("operatorType", "CLERK_LOGIN");
				// The digest is an MD5 of the user code, the body JSON and the original path in
				// servicePath, so changing the base address leaves it unchanged.
				head.put("digest", MD5.GetMD5Code(Local.getUser().getCode()+JsonUtil.toJson(body)+servicePath));
			}else {
				head.put("digest", MD5.GetMD5Code(""+JsonUtil.toJson(body)+servicePath));
			}
			break;
		default:
			break;
		}
		paramCount.put("body", body);
		paramCount.put("head", head);
		StringEntity se = null;
		try {
			if (Config.isDebug) {
				Logger.e("======================="+JsonUtil.toJson(paramCount)+"++++++++");
			}
			se = new StringEntity(JsonUtil.toJson(paramCount), "utf-8");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// AQuery treats the %entity key as the raw request entity rather than as form fields.
		param.put("%entity", se);
		url(url).header("Content-Type", "text/json")
				.header("token", Local.getToken())
				.header("source", "SAAS_SHANGHU")
				.header("shopCode", (userDetail != null && (userDetail.getShopCode() != null)) ? userDetail.getShopCode() : "")
				.header("companyCode", (userDetail != null && (userDetail.getCompanyCode() != null)) ? userDetail.getCompanyCode() : "")
				.header("operator",operator)
				.header("os", "ANDROID")
				.header("version", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT)
				.header("model", Build.MODEL)
				.header("deviceCode", Tools.getPhoneID())
				.header("appVersion", Tools.getVersion().versionName)
				.header("apiVersion", "2.5.1")
				.header("appType", "ANDROID_B_PHONE_NEW")
				.cookie("token", Local.getToken()).params(param)
				.method(method);
		if (Config.isDebug) {
			Logger.i(url);
			Logger.i(String.valueOf(method));
			if (body != null) {
				for (Map.Entry<String, Object> e : body.entrySet()) {
					Object value = e.getValue();
					if (value != null) {
						if (value.getClass().isArray()) {
							Object[] vals = (Object[]) value;
							for (int i = 0; i < vals.length; i++) {
								value = vals[i];
								if (value != null) {
									Logger.i("[" + e.getKey() + "]:[" + value.toString() + "]");
								}
							}
						} else {
							Logger.i("[" + e.getKey() + "]:[" + value.toString() + "]");
						}
					}
				}
			}
		}
		// Marks that the network step ran, so backgroundWork skips its own status.done(); clearing
		// result makes a failed request return null instead of an earlier response.
		bNetwork.set(true);
		result = null;
		superBackWork();
		String s = null;
		if (result != null) {
			s = result.toString();
		}
		if (Config.isDebug) {
			Logger.i(String.valueOf(status.getCode()));
			Logger.i(s);
			Logger.i(String.valueOf(status.getSource()));
		}
		return s;
	}
	
	/**
	 * Sends the caller's map as form parameters to the pay address, adding loginToken and
	 * loginUserId to that same map, only for method 1. There is no JSON envelope and there are no
	 * extra headers here.
	 */
	public String httpPayDo(String url, Map<String, Object> param, int method) {
		String s = null;
		if(param == null){
			param = new HashMap<String, Object>();
		}
		switch (method) {
			case 1:
				url = String.format("%s%s", Config.PAY_ADDRESS, url);
				param.put("loginToken", Local.getToken());
				param.put("loginUserId", Local.getUid());
				break;
				default:
					break;
		}
		url(url).params(param).method(method);
		if (Config.isDebug) {
			Logger.i(url);
			Logger.i(String.valueOf(method));
			if (param != null) {
				for (Map.Entry<String, Object> e : param.entrySet()) {
					Object value = e.getValue();
					if (value != null) {
						if (value.getClass().isArray()) {
							Object[] vals = (Object[]) value;
							for (int i = 0; i < vals.length; i++) {
								value = vals[i];
								if (value != null) {
									Logger.i("[" + e.getKey() + "]:[" + value.toString() + "]");
								}
							}
						} else {
							Logger.i("[" + e.getKey() + "]:[" + value.toString() + "]");
						}
					}
				}
			}
		}
		bNetwork.set(true);
		result = null;
		superBackWork();
		if (result != null) {
			s = result.toString();
		}
		if (Config.isDebug) {
			Logger.i(String.valueOf(status.getCode()));
			Logger.i(s);
			Logger.i(String.valueOf(status.getSource()));
		}
		return s;
	}

	/**
	 * 多文件上传
	 */
	public String httpFileDo(String url, List<File> param, int method) {
		String s = null;
		if(param == null){
			param = new ArrayList<File>();
		}
		Map<String, Object> ps = new HashMap<>();
		switch (method) {
			case 1:
				String baseUrl;
				if (Local.getDemonstration()) {
					baseUrl = Config.DEMONSTRATION_ADDRESS;
				} else {
					baseUrl = Config.NORMAL_ADDRESS;
				}
				url = String.format("%s%s", baseUrl, url);
				break;
			default:
				break;
		}
		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
		for (File f : param) {
			FileBody fb = new FileBody(f,ContentType.MULTIPART_FORM_DATA);
			multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);//浏览器兼容模式
			multipartEntityBuilder.addBinaryBody("file", f,ContentType.MULTIPART_FORM_DATA, f.getName());//添加文件
		}
		ps.put("%entity", multipartEntityBuilder.build());
		url(url).params(ps).method(method);
		bNetwork.set(true);
		result = null;
		superBackWork();
		if (result != null) {
			s = result.toString();
		}
		if (Config.isDebug) {
			Logger.i(String.valueOf(status.getCode()));
			Logger.i(s);
			Logger.i(String.valueOf(status.getSource()));
		}
		return s;
	}
	
	/**
	 * Invokes AbstractAjaxCallback's private networkWork on this callback, after which result and
	 * status hold the response. If reflection or the call throws, status is set to network error
	 * and finished.
	 */
	protected void superBackWork() {
		try {
			Method networkWork = AbstractAjaxCallback.class.getDeclaredMethod("networkWork");
			networkWork.setAccessible(true);
			networkWork.invoke(this);
		} catch (Exception e) {
			AQUtility.debug(e);
			status.code(AjaxStatus.NETWORK_ERROR).done();
		}
	}

	@Override
	protected String transform(String url, byte[] data, AjaxStatus status) {
		String result = null;
		if(data != null){
			if (status.getSource() == AjaxStatus.NETWORK) {
				AQUtility.debug("network");
				result = new String(data, java.nio.charset.StandardCharsets.UTF_8);
			} else {
				AQUtility.debug("file");
				try {
					result = new String(data, "utf-8");
				} catch (Exception e) {
					AQUtility.debug(e);
				}
			}
		}
		return result;
	}

}
