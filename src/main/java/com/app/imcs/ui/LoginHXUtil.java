/*
 * Registers the seeker account saved in HelpDeskPreferenceUtils on the Easemob server, then logs
 * in with it and opens ChatCSActivity. startLoginHX reads the image index and chat type from the
 * host activity's intent along with the saved credentials; registration runs on a background
 * thread, and its success, or error -1015, leads to loginHuanxinServer, whose success loads all
 * conversations and starts the chat screen. One ProgressDialog is reused across both stages, and
 * the progressShow flag lets a cancelled dialog stop the login callbacks.
 */
package com.app.imcs.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.app.imcs.R;
import com.app.imcs.util.HelpDeskPreferenceUtils;
import com.app.imcs.util.IMCSHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

public class LoginHXUtil {
	
	/**
	 * Created lazily by getProgressDialog and reused, so only its message changes between the
	 * registering and contacting stages.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set true when login starts and false when the dialog is cancelled; both login callbacks
	 * return early while it is false, so cancelling prevents navigation to the chat screen.
	 */
	private boolean progressShow;
	private Activity myActivity;
	//传递过来的图片序号
	private int selectedIndex = 0;
	//聊天组类型
	private int  messageToIndex = 0;
	
	private String IMCS_user = null;
	private String IMCS_psw = null;
	
	
	//构造函数
	public  LoginHXUtil(Activity mActivity){
		myActivity = mActivity;
	}
	

	public void startLoginHX(){
		Intent intent = myActivity.getIntent();
		// Both extras default to 0 when absent and are forwarded unchanged to ChatCSActivity in
		// toChatActivity.
		selectedIndex = intent.getIntExtra("img_selected", 0);
		messageToIndex = intent.getIntExtra("message_to", 0);
		IMCS_user = HelpDeskPreferenceUtils.getInstance(myActivity).getIMCSUser();
		IMCS_psw = HelpDeskPreferenceUtils.getInstance(myActivity).getIMCSPsw();
		// The credentials must already be saved in HelpDeskPreferenceUtils, which HXHelper's start
		// methods do before calling here.
		createSeekerAccountAndLoginChatServer();
	}


	// 用保存的seeker账号注册并登陆环信服务器
	private void createSeekerAccountAndLoginChatServer() {
		final String seekerAccount = HelpDeskPreferenceUtils.getInstance(myActivity).getIMCSUser();
		final String accountPassword = IMCS_psw;
		progressDialog = getProgressDialog();
		progressDialog.setMessage( myActivity.getResources().getString(R.string.system_is_regist));
		progressDialog.show();

		// Registration is attempted on every start, even for a returning user.
		createAccountToServer(seekerAccount, accountPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback runs on the worker thread, so login is moved to the UI thread
				// because it touches the dialog.
				myActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginHuanxinServer(seekerAccount, accountPassword);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int errorCode, final String message) {
				myActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!myActivity.isFinishing())
							progressDialog.dismiss();
						
						// Apart from -1015, every error ends the flow with a toast and the chat
						// screen is not opened.
						if (errorCode == -1001) {
							Toast.makeText(myActivity, "网络不可用", Toast.LENGTH_SHORT).show();
						} else if (errorCode == -1015) {
							// 账号已存在，直接登录
							loginHuanxinServer(seekerAccount, accountPassword);
						} else if (errorCode == -1021) {
							Toast.makeText(myActivity, "无开放注册权限", Toast.LENGTH_SHORT).show();
						} else if (errorCode == -1025) {
							Toast.makeText(myActivity, "用户名非法", Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(myActivity, "注册失败：" + message,Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	// 注册至服务器
	private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback) {
		// createAccountOnServer blocks, so it runs on a new thread and reports through the
		// callback.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(uname, pwd);
					if (callback != null)
						callback.onSuccess();
				} catch (final EaseMobException e) {
					if (callback != null)
						callback.onError(e.getErrorCode(), e.getMessage());
				}
			}
		});
		thread.start();
	}
	
	
	private ProgressDialog getProgressDialog(){
		// One dialog instance means the cancel listener is attached once and both stages share it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog( myActivity);
			// Touching outside does not dismiss the dialog, but the back key still cancels it and
			// clears progressShow.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
		}
		return progressDialog;
		
	}
	  

	// 登录
	public void loginHuanxinServer(final String uname, final String upwd) {
		// Reset before each attempt so a cancel from an earlier attempt does not suppress this
		// one.
		progressShow = true;
		
		progressDialog = getProgressDialog();
		progressDialog.setMessage(myActivity.getResources().getString(R.string.is_contact_customer));
		// After registration success the dialog is still showing; after the -1015 path it was
		// dismissed and is shown again.
		if (!progressDialog.isShowing())
			progressDialog.show();
		
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (!progressShow)
					return;
				// 登陆成功，保存用户名密码
				IMCSHelper.getInstance().setCurrentUserName(uname);
				// The current user name and password are recorded in IMCSHelper before
				// conversations are loaded.
				IMCSHelper.getInstance().setCurrentPassword(upwd);
				
				// If loading fails, the chat screen is not opened; the dialog is dismissed and a message shown.
				try {
					// 加载所有会话到内存
					EMChatManager.getInstance().loadAllConversations();
				} catch (final Exception e) {
					e.printStackTrace();
					myActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (!myActivity.isFinishing())
								progressDialog.dismiss();
							Toast.makeText(myActivity, myActivity.getResources().getString(R.string.is_contact_customer_failure_seconed) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
					// Returning here skips toChatActivity, so a failed load keeps the user out of
					// the chat screen.
					return;
				}

				//登陆成功，跳转界面
				toChatActivity();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				if (!progressShow)
					return;
				myActivity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						
						Toast.makeText(myActivity,myActivity.getResources().getString(R.string.is_contact_customer_failure_seconed) + message, Toast.LENGTH_SHORT).show();
						
					}
				});
			}
		});
	}

	
	// 登陆聊天服务器成功，跳转至聊天界面
	private void toChatActivity(){
		// Posted to the UI thread because it is called from the login success callback.
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!myActivity.isFinishing())
					progressDialog.dismiss();
				
				myActivity.startActivity(new Intent(myActivity, ChatCSActivity.class)
						                  .putExtra("img_selected", selectedIndex)
						                  .putExtra("message_to", messageToIndex));
				
			}
		});

	}
	
}
