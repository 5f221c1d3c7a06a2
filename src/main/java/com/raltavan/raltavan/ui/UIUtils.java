/*
 * Static helpers shared across the app's screens: a single loading dialog and a single reused
 * toast, alert popups, EditText input rules, the logout and relogin flow, activity transition
 * animations, page launches with bundles, and dp, px and sp conversion. The loading dialog, toast
 * and last debug message live in static fields, so every caller shares them. The logout paths
 * capture the user code before clearing local data, optionally fire an asynchronous server logout,
 * and then jump to the login page and finish all activities without waiting for that request.
 */
package com.raltavan.raltavan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.activity.common.AcCommonInput;
import com.raltavan.raltavan.activity.record.AcImageShower;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseApp;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.ui.pop.PWAlert;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.MDialog;
import com.raltavan.raltavan.util.ToastPopu;
import com.merchant.raltavan.MyApplication;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UIUtils {

	/**
	 * One Toast instance reused by every showToast call, so a new message replaces the one on
	 * screen instead of queueing. It keeps the context it was first created with.
	 */
	private static Toast mToast = null;

	/**
	 * Shared loading dialog; hideLoading sets it back to null, so showLoading always builds a
	 * fresh one for the context it is given.
	 */
	private static MDialog mLoadingDialog = null;
	/**
	 * Content view of the current loading dialog, kept so the message text can be set after the
	 * dialog is built.
	 */
	private static View mLoadingView = null;

	public final static void showLoading(Context context,
			CharSequence msg) {
		try {
			// Dismissing first and then nulling the field means the null check below always
			// succeeds, so the dialog is rebuilt against the current context on every call.
			hideLoading();

			if (mLoadingDialog == null) {
				MDialog.Builder builder = new MDialog.Builder(context);
				mLoadingView = View.inflate(context, R.layout.loading_layout, null);
				builder.setContentView(mLoadingView);
                ProgressBar pb = (ProgressBar) mLoadingView
                        .findViewById(R.id.loading_progress_bar);
                pb.setIndeterminate(true);
				mLoadingDialog = builder.create();
				// Not cancelable, so only hideLoading can close it; the back key does nothing
				// while it is shown.
				mLoadingDialog.setCancelable(false);
			}
            TextView msgView = (TextView) mLoadingView
                    .findViewById(R.id.loading_msg);
			msgView.setText(msg);

			if (mLoadingDialog.isShowing() == false)
				mLoadingDialog.show();
		} catch (Exception e) {
			
		}
	}

	public final static void hideLoading() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();

			mLoadingDialog = null;
		} catch (Exception e) {
			
		}
	}

	public static void showToast(Context context, String message, View anchor) {
		// Below API 21 the message is drawn in a popup anchored to the given view; newer versions
		// use the shared toast.
		if(Build.VERSION.SDK_INT < 21){
			new ToastPopu(context,message).showPopupWindow(anchor);
		}else{
			showToast(context, message);
		}
	}

	public static void showToast(Context context, String message) {
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		// Gravity is reapplied on every call, placing the toast at the top with a 75dp offset
		// converted to pixels.
		mToast.setGravity(Gravity.TOP, 0, Local.dip2px(75));
		mToast.show();
	}

	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	public static void delayAlert(Activity ac, String message) {
		BaseApp.setData(1, message);
	}

	public static void alert(Context context, String message) {
		alert(context, message, null);
	}
	
	public static void alert1(Context context, String message) {
		alert1(context, message, null);
	}

	public static void alert(Context context, String message,
			android.view.View.OnClickListener listener) {
		new PWAlert(context, "温馨提示", message).setOnClickListener(listener)
				.show();
	}
	
	public static void alert1(Context context, String message,
			android.view.View.OnClickListener listener) {
		new PWAlert(context, message).setOnClickListener(listener)
				.show();
	}
	
	/**
	 * 设置输入监听
	 * 
	 * @param et
	 * @param watcher
	 */
	public static void setTextWatcher(final EditText et, TextWatcher watcher) {
		// The tag marks that a watcher has already been attached, so only the first watcher is
		// added and later calls for the same EditText are ignored.
		if (et != null && et.getTag(R.id.tag_text_watch) == null) {
			et.setTag(R.id.tag_text_watch, watcher);

			et.addTextChangedListener(watcher);
		}
	}

	/**
	 * 登出
	 */
	public static void toLogin(Activity ac) {
		Intent intent = new Intent();
		intent.setClass(ac, AcLogin.class);
		// NEW_TASK lets the login page start on its own task; the current activity and then every
		// tracked activity are finished after it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ac.startActivity(intent);
		ac.finish();
		BaseApp.getApp(ac).finishAllActivity();
	}

	/**
	 * 重新登录
	 */
	public static void relogin(Activity ac) {
		// Passing false skips clearing the stored user and the server logout; it only navigates to
		// login and finishes all activities.
		logout(ac, false);
	}
	
	/**
	 * 重新登录
	 */
	public static void reloginPay(Activity ac) {
		logoutPay(ac, false);
	}

	/**
	 * 登出
	 */
	public static void logout(final Activity ac) {
		logout(ac, true);
	}

	/**
	 * 登出及重新登录
	 * 
	 * @param bUrl
	 *            true登出，false重新登录
	 */
	private static void logout(final Activity ac, boolean bUrl) {
		String uid;
		if (Local.getUser() != null) {
			// The user code is read before clearClearUser can run, because the async request below
			// needs it after local data is gone; "-1" is sent when no user is stored.
			uid = Local.getUser().getCode();
		} else {
			uid = "-1";
		}
		Local.getToken();

		// Only a full logout clears local data and tells the server.
		if (bUrl) {
			Local.clearUser();

			final String userId = uid;

			// The request runs asynchronously; navigation below does not wait for it.
			new AQ(ac)
					.<BaseModel> action(new Action<BaseModel>() {

						@Override
						public int getSilentType() {
							// Silent type -1 is passed to AQ for this background request.
							return -1;
						}

						@Override
						public BaseModel action() {
							return LoginService.getInstance().logout(userId);
						}

						@Override
						public void callback(int code, String url,
								BaseModel object, AjaxStatus status) {
							// Push is stopped only when the logout call returns code 0.
							if (code == 0) {
								/**
								 * 退出推送
								 */
								PushManager.getInstance().stopService(ac);
							}
						}

					});
		}

		// Runs on both paths: open login with the left-push animation, then finish every tracked
		// activity.
		GoPageUtil.goPage(ac, AcLogin.class);
        anim2Left(ac);
		BaseApp.getApp(ac).finishAllActivity();
	}
	
	/**
	 * 登出及重新登录
	 * 
	 * @param bUrl
	 *            true登出，false重新登录
	 */
	private static void logoutPay(final Activity ac, boolean bUrl) {

		String uid;
		if (Local.getUser() != null) {
			uid = Local.getUser().getCode();
		} else {
			uid = "-1";
		}
		Local.getToken();

		if (bUrl) {
			Local.clearUser();

			final String userId = uid;

			new AQ(ac)
					.<BaseModel> action(new Action<BaseModel>() {

						@Override
						public int getSilentType() {
							return -1;
						}

						@Override
						public BaseModel action() {
							return LoginService.getInstance().logout(userId);
						}

						@Override
						public void callback(int code, String url,
								BaseModel object, AjaxStatus status) {
							if (code == 0) {
								/**
								 * 退出推送
								 */
								PushManager.getInstance().stopService(ac);
							}
						}

					});
		}

		GoPageUtil.goPage(ac, AcLogin.class);
        anim2Left(ac);
		BaseApp.getApp(ac).finishAllActivity();
	}
	/**
	 * Last debug message shown, used to drop consecutive duplicates.
	 */
	private static String lastMsg;

	/**
	 * 开发调试用 终端提示
	 * 
	 * @param msg
	 */
	public static void showDebugToast(final String msg) {
		// Shows nothing outside debug builds, for null, or when the message equals the previous
		// one, so "a","a","b" shows two toasts.
		if (Config.isDebug && msg != null && !msg.equals(lastMsg)) {
			lastMsg = msg;
			// Posted so the toast is created on the main thread whatever thread calls this; the
			// application instance is used as context.
			AQUtility.post(new Runnable() {
				@Override
				public void run() {
					try {
						Toast.makeText(MyApplication.instance, msg,
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Logger.e(e.getMessage());
					}
				}
			});
		}
	}

	public static void setEditTextEditable(EditText et, boolean isEditable) {
		et.setFocusable(isEditable);
		et.setFocusableInTouchMode(isEditable);

		if (isEditable) {
			// setFilters replaces every existing filter, including any length limit set in layout.
			et.setBackgroundResource(R.drawable.bg_content);
			et.setFilters(new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// Returning null accepts the typed text unchanged.
					return null;
				}
			} });
		} else {
			et.setBackgroundResource(R.drawable.bg_content_disable);
			et.setFilters(new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// An empty source is a deletion; returning the replaced slice of dest puts it
					// back, so deleting is undone, and any insertion returns "" and is dropped.
					if (source.length() < 1)
						return dest.subSequence(dstart, dend);
					return "";
				}
			} });
		}
	}

	public static void setEditTextText(EditText et, CharSequence text) {
		InputFilter[] filters = et.getFilters();

		if (filters != null && filters.length > 0) {
			// Filters are removed so this programmatic set is not blocked by the read-only filter,
			// then the original array is restored.
			et.setFilters(new InputFilter[] {});
			et.setText(text);
			et.setFilters(filters);
		}else{
			et.setText(text);
		}
	}

	/**
	 * 设置图标来源
	 * 
	 * @param view
	 * @param id
	 */
	public static void setRightImg(TextView view, int id) {
		Drawable img = view.getResources().getDrawable(id);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		img.setBounds(-3, -3, img.getMinimumWidth(), img.getMinimumHeight());
		view.setCompoundDrawables(null, null, img, null); // 设置右边的图片
	}

	/**
	 * 输入框最多二位小数
	 * 
	 * @param et
	 */
	public static void setMoneyEditText(EditText et) {
		if (et.getTag(R.id.tag_text_money) == null) {
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();

					int posDot = temp.indexOf(".");
					// posDot > 0 means a string starting with "." is not limited.
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							// Removes one character just past the second decimal: "12.345" has dot
							// at 2 and 3 decimals, so index 5 is deleted giving "12.34". The edit
							// fires this watcher again, so a longer paste is trimmed one character
							// per pass.
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				}
			};
			// Tag guards against adding a second watcher to the same field.
			et.setTag(R.id.tag_text_money, watcher);

			et.addTextChangedListener(watcher);
		}
	}

	/**
	 * 关闭键盘
	 * 
	 * @param view
	 */
	public static void hideKeyboard(View view) {
		if (view != null) {
			// The application context is enough for the input method service; hiding uses the
			// view's window token.
			InputMethodManager inputmanger = (InputMethodManager) (MyApplication.instance)
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 设置控件的宽度
	 * @param v
	 * @param size
	 */
	public static void setViewSizeX(View v,int size){
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.width = size;
		v.setLayoutParams(layoutParams);
	}
	
	/**
	 * 设置控件高度
	 * @param v
	 * @param size
	 */
	public static void setViewSizeY(View v,int size){
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.height = size;
		v.setLayoutParams(layoutParams);
	}
	
	public static void anim2Left(Activity ac){

		ac.overridePendingTransition(R.anim.anim_push_right_in,
				R.anim.anim_push_left_out);
		// Records the entering animation type: 0 here, 1 for up, 2 for right, 3 for down; the back
		// animations record nothing.
		BaseApp.getApp(ac).setInAnimType(0);
		
	}
	public static void anim2Right(Activity ac){
		ac.overridePendingTransition(R.anim.anim_push_left_in,
				R.anim.anim_push_right_out);
		BaseApp.getApp(ac).setInAnimType(2);
	}
	public static void anim2Up(Activity ac){
		ac.overridePendingTransition(R.anim.anim_push_bottom_in,
				com.app.imcs.R.anim.fade_out);
		BaseApp.getApp(ac).setInAnimType(1);
	}
	public static void anim2Down(Activity ac){
		ac.overridePendingTransition(R.anim.anim_push_top_in,
				com.app.imcs.R.anim.fade_out);
		BaseApp.getApp(ac).setInAnimType(3);
	}
	
	public static void animBackUp(Activity ac){
		ac.overridePendingTransition(com.app.imcs.R.anim.fade_in,
				R.anim.anim_push_top_out);
	}

	public static void animBackDown(Activity ac){
		ac.overridePendingTransition(com.app.imcs.R.anim.fade_in,
                R.anim.anim_push_bottom_out);
	}
	
	/**
	 * Opens the shared input page with title, content and type extras; resultCode is passed as
	 * goPage's request argument.
	 */
	public static void openInputDialog(Activity ac,int resultCode,String title,String content,int type){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putInt("type", type);
        GoPageUtil.goPage(ac, AcCommonInput.class, bundle, resultCode);
        UIUtils.anim2Left(ac);
	}
	
	/**
	 * 通过反射修改条目的viewType，以便条目重用
	 * @param view 
	 * @param viewType
	 */
	public static void resetViewType(View view,int viewType) {
		try {

			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // getDeclaredField only looks on the runtime class of the layout params, not its
            // superclasses; if the field is absent the stack trace is printed and the view is left
            // unchanged.
            Field viewTypeFiled = layoutParams.getClass().getDeclaredField("viewType");

			viewTypeFiled.setAccessible(true);
			viewTypeFiled.set(layoutParams, viewType);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	public static View getFooterButton(Context context, String text, View.OnClickListener clickListener) {
		// Inflated with no parent, so the root's layout attributes are not applied until a
		// container adds it.
		View footer = LayoutInflater.from(context).inflate(R.layout.item_login_button,null);
		TextView tv = (TextView) footer.findViewById(R.id.btn_action);
		tv.setOnClickListener(clickListener);
		tv.setText(text);

		return footer;
	}
	
	/**
	 * 查看大图
	 * @param avatar
	 * @param context
	 */
	public static void getBigImg(String avatar,Context context){
		Bundle bundle=new Bundle();
		List<String> lstStrLargeUrl = new ArrayList<String>();
		// Packs the single URL into a one-element list under "lstLargeUrl"; getBigDefaultImg
		// instead passes a plain string under "largeUrl".
		lstStrLargeUrl.add(0, avatar);
		bundle.putSerializable("lstLargeUrl", (Serializable) lstStrLargeUrl);	
		GoPageUtil.goPage(context, AcImageShower.class, bundle);
	}
	
	/**
	 * 标签加*
	 * @param text
	 * @return
	 */
	public static Spanned showRedStar(String text) {
		String redStar; 

		// The text is parsed as HTML along with the star, so tags or entities inside it are
		// rendered rather than shown literally.
		redStar = text + "<font color='red'>*</font>";

		return Html.fromHtml(redStar);
	}

	/**
	 * 查看大图   使用默认缓存
	 * @param avatar
	 * @param context
	 */
	public static void getBigDefaultImg(String avatar, Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("largeUrl", avatar);
		GoPageUtil.goPage(context, AcImageShower.class, bundle);
	}

	/**
	 * 一个textView中的文字颜色区别
	 * 将firstText与secondText区分
	 * @param textView
	 * @param firstText
	 * @param secondText
	 */
	public static void textViewDifferenceColor(TextView textView, String firstText, String secondText,int firstColor,int secondColor) {
		// If either part is null or empty the TextView keeps its current text. For "Total: " and
		// "12" the first color covers 0 to 7 and the second 7 to 9.
		if (!TextUtils.isEmpty(firstText) && !TextUtils.isEmpty(secondText)) {
			SpannableString styledText = new SpannableString(
					firstText + secondText);
			styledText.setSpan(new ForegroundColorSpan(firstColor),
					0, firstText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new ForegroundColorSpan(secondColor),
					firstText.length(),
                    firstText.length() + secondText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(styledText);
		}

	}

	public static int dp2px(final Context context, final float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to nearest: at density 2.0, 10.3dp
		// gives 20.6 + 0.5 = 21.1, so 21px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(final Context context, final float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(final Context context, final float spValue) {
		// scaledDensity also includes the user's font size setting, unlike density used above.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * textview 设置前后左右icon
	 * @param context
	 * @param resID :（R.drawable.*）
	 * @param tv
	 * @param flag: 1左2右3上4下
	 */
	public static void setDrawable (Context context, int resID, TextView tv, int flag) {
		// resID 0 clears all four compound drawables.
		if (resID==0) {
			tv.setCompoundDrawables(null, null, null, null);
		}else {
			Resources res = context.getResources();
			Drawable img_on = res.getDrawable(resID);
			// Icons are always sized to a 15dp square regardless of their own size; a flag outside
			// 1 to 4 leaves the TextView unchanged.
			img_on.setBounds(0, 0, Local.dip2px(15), Local.dip2px(15));
			switch (flag) {
			case 1:
				tv.setCompoundDrawables(img_on, null, null, null);
				break;
			case 2:
				tv.setCompoundDrawables(null, null, img_on, null);
				break;
			case 3:
				tv.setCompoundDrawables(null, img_on, null, null);
				break;
			case 4:
				tv.setCompoundDrawables(null, null, null, img_on);
				break;
			default:
				break;
			}
		}
	}

}
