package com.app.imcs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The customer-service chat settings kept in the "helpdesk" preferences: the seeker account and
 * password, the service account to talk to, and the group or agent the chat goes to.
 */
public class HelpDeskPreferenceUtils {
	private static HelpDeskPreferenceUtils instance;
	private final Context context;
	private final SharedPreferences prefs;

	private HelpDeskPreferenceUtils(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("helpdesk", Context.MODE_PRIVATE);
	}

	public static synchronized HelpDeskPreferenceUtils getInstance(Context cxt) {
		Context app = cxt.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new HelpDeskPreferenceUtils(app);
		}
		return instance;
	}

	private void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void setIMCSUser(String user) {
		put("imcs_user", user);
	}

	public String getIMCSUser() {
		return prefs.getString("imcs_user", null);
	}

	public void setIMCSPsw(String psw) {
		put("imcs_psw", psw);
	}

	public String getIMCSPsw() {
		return prefs.getString("imcs_psw", null);
	}

	/** The service account the chat talks to. */
	public void setSettingCustomerAccount(String account) {
		put("customer_account", account);
	}

	public String getSettingCustomerAccount() {
		return prefs.getString("customer_account", "");
	}

	public void setCSGroup(String group) {
		put("cs_group", group);
	}

	public void setCSEmail(String email) {
		put("cs_email", email);
	}
}
