package com.raltavan.raltavan.util;

import android.annotation.SuppressLint;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 联网控制器
 */
@SuppressLint("DefaultLocale")
public class HttpClientUtil {

	private final static HttpClientUtil INSTANCE = new HttpClientUtil();

	public final static HttpClientUtil getInstance() {
		return INSTANCE;
	}

	private AQCallback getCallback() {
		AQCallback aqCallback = AQCallback.getInstance();
		if (aqCallback == null) {
			aqCallback = new AQCallback() {

				@Override
				protected Object doAction() {
					return null;
				}

				@Override
				protected void superBackWork() {
					if (status == null)
						status = new AjaxStatus();

					super.superBackWork();
				}

			};
		}
		return aqCallback;
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @return
	 */
	public String doGet(String url) {
		return getCallback().httpGet(url);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doGet(String url, Map<String, Object> params) {
		return getCallback().httpGet(url, params);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doPost(String url, Map<String, Object> params) {
		return getCallback().httpPost(url, params);
	}
	
	/**
	 * pay post请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doPay(String url, Map<String, Object> params) {
		return getCallback().httpPayPost(url, params);
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param files
	 * @return
	 */
	public String doFile(String url, List<File> files) {
		return getCallback().httpFilePost(url, files);
	}
	
	/**
	 * put请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doPut(String url,Map<String, Object> params){
		return getCallback().httpPut(url, params);
	}
	/**
	 * delete请求
	 * 
	 * @param url
	 * @return
	 */
	public String doDelete(String url){
		return getCallback().httpDel(url);
	}
	
}
