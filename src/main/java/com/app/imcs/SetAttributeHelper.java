/*
 * Keeps user profile details, the last user's id and a clear flag in the private SharedPreferences
 * file "appkeyInfo", accessed through one lazily created shared instance. Each setter puts one
 * value under a fixed key and commits it at once, and the matching getter reads the same key back,
 * returning an empty string, or false for the flag, when nothing was ever stored.
 */
package com.app.imcs;

import android.content.Context;
import android.content.SharedPreferences;

public class SetAttributeHelper {
    public static final String PREFERENCE_NAME = "appkeyInfo";
    /**
     * The preferences and editor are static, so the constructor fills state that every caller of
     * getInstance then shares.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;
    private static SetAttributeHelper mPreferenceUtils;

    private SetAttributeHelper(Context cxt) {
        mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * 单例模式，获取instance实例
     */
    public static SetAttributeHelper getInstance(Context cxt){
        // Only the first call's context opens the preferences file; contexts passed on later calls
        // are not used.
        if(mPreferenceUtils == null){
            mPreferenceUtils = new SetAttributeHelper(cxt);
        }
        return mPreferenceUtils;
    }


    public void setUserQQ (String account) {
        editor.putString("user_qq", account);
        // commit writes synchronously, so a getter called right after the setter sees the new
        // value.
        editor.commit();
    }
    public String getUserQQ () {
        return mSharedPreferences.getString("user_qq", "");
    }

    public void setUserPhone (String account) {
        editor.putString("user_phone", account);
        editor.commit();
    }
    public String getUserPhone () {
        return mSharedPreferences.getString("user_phone", "");
    }

    public void setUserCompanyName (String account) {
        editor.putString("user_companyName", account);
        editor.commit();
    }
    public String getUserCompanyName () {
        return mSharedPreferences.getString("user_companyName", "");
    }

    public void setUserDescription (String account) {
        editor.putString("user_description", account);
        editor.commit();
    }
    public String getUserDescription () {
        return mSharedPreferences.getString("user_description", "");
    }

    public void setUserEmail (String account) {
        editor.putString("user_email", account);
        editor.commit();
    }
    public String getUserEmail () {
        return mSharedPreferences.getString("user_email", "");
    }

    public void setUserNickname (String account) {
        // Keys are case-sensitive and must match exactly between setter and getter; changing one
        // leaves earlier stored values unread.
        editor.putString("user_Nickname", account);
        editor.commit();
    }
    public String getUserNickname () {
        return mSharedPreferences.getString("user_Nickname", "");
    }

    public void setUserTrueName (String account) {
        editor.putString("user_trueName", account);
        editor.commit();
    }
    public String getUserTrueName () {
        return mSharedPreferences.getString("user_trueName", "");
    }

    public void setLastUser (String account) {
        editor.putString("user_last_id", account);
        editor.commit();
    }
    public String getLastUser () {
        return mSharedPreferences.getString("user_last_id", "");
    }

    public void setIsclear (boolean isclear) {
        editor.putBoolean("user_is_clear", isclear);
        editor.commit();
    }
    public boolean getIsclear () {
        // A flag that was never set reads as false.
        return mSharedPreferences.getBoolean("user_is_clear", false);
    }
}
