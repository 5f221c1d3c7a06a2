/*
 * Extends AQuery so that screens can run an Action's work off the UI thread and get back a single
 * result code. action() may show a loading indicator and then wraps the Action in an AQCallback
 * whose doAction runs Action.action() in the background. Back on the UI thread it hides the
 * indicator, turns HTTP failures into toasts or a return to login, checks the BaseModel head error
 * code through checkServiceCode, and passes callcode 0 or -1 to Action.callback. Image loading is
 * also overridden so that an empty URL shows the fallback resource.
 */
package com.raltavan.raltavan.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.MyApplication;

public class AQ extends AQuery {
	
	public AQ(Activity act) {
		super(act);
	}
	
	public AQ(Context context) {
		super(context);
	}
	
	public AQ(Activity act, View root) {
		super(act, root);
	}
	
	public AQ(View view) {
		super(view);
	}
	
	/**
	 * Sets the result type to Object before the library queues the callback; the delivered value
	 * is whatever doAction returns, through AQCallback.backgroundWork.
	 */
	public Object ajax(AQCallback callback) {
		callback.type(Object.class);
		return super.ajax(callback);
	}
	// silent >= 0时,弹出对话条及错误提示
	public void action(final Action action) {
		// Shows the loading indicator by default, but it still only appears when the Action's
		// silent type is 0 or more.
		action(action, true);
	}
	
	
	public void action(final Action action, boolean isShowDialog) {
		if(null != action) {
			final int silentType = action.getSilentType();
			if(silentType >= 0 && isShowDialog) {
				UIUtils.showLoading(getContext(), "");
			}
			ajax(new AQCallback() {
				@Override
				protected Object doAction() {
					return action.action();
				}

				@Override
				public void callback(String url, Object object, AjaxStatus status) {
					// Uses the same silent test without isShowDialog, so hideLoading also runs
					// when action(x, false) never showed the indicator.
					if(silentType >= 0) {
						UIUtils.hideLoading();
					}
					int code = status.getCode();
					int callcode = 0;
					// Only non-2xx statuses enter this block; the callcode set here is always
					// reassigned by the model check below.
					if (code < 200 || code >= 300) {
						String error = status.getError();
						if (Config.isDebug) {
							UIUtils.showDebugToast("网络返回" + code + "\r\n" + url);
						}
						// A null error text or code -101 counts as a timeout: it is reported to
						// Umeng and replaced with a generic network message.
						if (null == error || code == -101) {//超时
							UmengUtil.getUmengUtilInstacnce().timeOut(MyApplication.getContext(), url, String.valueOf(object));
							error = "网络不给力哦~";
							callcode = -1;
						}
						// For 422, only the one compared server text is cleared, so it shows no
						// toast; other 422 texts pass through unchanged.
						if (code == 422) {
							if ("用户不存在".equals(error)) {
								error = null;
							}
						} else if (code == 500) {
							if (Config.isDebug && error != null) {
								int idx = error.indexOf("<body");
								if (idx >= 0) {
									UIUtils.showDebugToast(error.substring(idx));
								}
							}
							error = "系统错误";
						} else if (code == 401) {
							error = "会话失效，请重新登录";
						}
						// Silent type -1 suppresses the toast for every failure, but the 401
						// redirect below still runs.
						switch (silentType) {
						case -1:
							error = null;
							break;
						}
						if (null != error) {
							if(silentType >= 0) {
								UIUtils.showToast(getContext(), error);
							}
						}
						// On 401 outside the login screen, an Activity context opens login, clears
						// the stored user and finishes all activities; a non-Activity context gets
						// no redirect.
						if (code == 401 && !(getContext() instanceof AcLogin)) {
							if (getContext() instanceof Activity) {
								GoPageUtil.goPage(getContext(), AcLogin.class);	
								Local.clearUser();
								BaseApp.getApp((Activity) getContext()).finishAllActivity();
							}
						}
					}
					
					// Anything that is not a BaseModel, including a null result, gives callcode
					// -1; a BaseModel gives 0 only when checkServiceCode accepts its head error
					// code.
					String serviceCode = "0";
					if(object instanceof BaseModel){ //判断是哪个模版
						if(object != null){
							serviceCode = ((BaseModel) object).getHead().getErrCode();
						}
						if (checkServiceCode(serviceCode)) { //1000,1000000成功
							callcode = 0;
						} 
						else {
							callcode = -1;
							if (!Strings.isNull(((BaseModel) object).getErrMsg())) {
								UIUtils.showToast(getContext(), ((BaseModel) object).getErrMsg());
							}
						} 
					} else {
						callcode = -1;
					}
					action.callback(callcode, url, object, status);
				}
				
			});
		}
	}
	
	/**
	 * Returns true only for 1000 or 1000000. Any other code toasts a message chosen by the code,
	 * with a generic one for unknown codes, and returns false, so the caller may toast the model's
	 * errMsg as a second message. Codes 1001 and 8000001 also call UIUtils.relogin, which casts
	 * the context to Activity.
	 */
	private boolean checkServiceCode(String serviceCode){
		boolean flag = true;
		if(serviceCode.equals("1000") || serviceCode.equals("1000000")){ // 成功
			flag = true;
		}
		else{
			String errorMsg = "";
			if(serviceCode.equals("1005")){
				errorMsg = "参数请求出错";
			}
			else if(serviceCode.equals("1001") || serviceCode.equals("8000001")){
				errorMsg = "会话失效,重新登录!";
				UIUtils.relogin((Activity) getContext());
			}
			else if(serviceCode.equals("1003")){
				errorMsg = "数据库存储失败";
			}
			else if(serviceCode.equals("1004")){
				errorMsg = "重复提交";
			}
			else if(serviceCode.equals("1002")){
				errorMsg = "验证码输入错误";
			}
			else if(serviceCode.equals("1006")){
				errorMsg = "运行时异常";
			}
			else if(serviceCode.equals("1007")){
				errorMsg = "未知运行时异常";
			}
			else if(serviceCode.equals("1008")){
				errorMsg = "查询到的数据为空";
			}else if(serviceCode.equals("C1311")){
                errorMsg = "该家人已在其他美容院，不能添加。";
            } else{
				errorMsg = "未知错误";
			}
			if(!Strings.isNull(errorMsg)){
				UIUtils.showToast(getContext(), errorMsg);
			}
			flag = false;
		}
		return flag;
	}
	
	@Override
	protected AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId, Bitmap preset, int animId, float ratio, int round, String networkUrl) {
		// A URL that Strings.isNull rejects skips loading and shows fallbackId instead.
		if(Strings.isNull(url)){
			return image(fallbackId);
		}
		return super.image(url, memCache, fileCache, targetWidth, fallbackId, preset, animId, ratio, round, networkUrl);
	}
}
