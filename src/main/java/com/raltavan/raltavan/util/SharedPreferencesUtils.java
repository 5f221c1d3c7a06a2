/*
 * Reads and writes string and int values by key. Missing keys read back as "" or 0, so a stored
 * empty string or zero cannot be told apart from an absent key. Writes use commit(), which writes
 * synchronously and returns whether it succeeded.
 */
package com.raltavan.raltavan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method reads and writes the single private preferences file "raltavan".
 */
public class SharedPreferencesUtils {

    private final static String TAG = SharedPreferencesUtils.class.getName();

    public static String getSharedPreferences(String propertyName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("raltavan", context.MODE_PRIVATE);
        String propertyValue = "";
        propertyValue = preferences.getString(propertyName, "");
        return propertyValue;
    }

    public static int getIntSharedPreferences(String propertyName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("raltavan", context.MODE_PRIVATE);
        int propertyValue = 0;
        // getInt throws ClassCastException if the key holds a value of another type, such as a
        // string written by the String overload.
        propertyValue = preferences.getInt(propertyName, 0);
        return propertyValue;
    }

    public static boolean setSharedPreferences(String propertyName, String propertyValue, Context context) {
        return context.getSharedPreferences("raltavan", context.MODE_PRIVATE).edit().putString(propertyName, propertyValue).commit();
    }


    public static boolean setSharedPreferences(String propertyName, int propertyValue, Context context) {
        return context.getSharedPreferences("raltavan", context.MODE_PRIVATE).edit().putInt(propertyName, propertyValue).commit();
    }

    /*
     * 功能： 删除相应的SharedPreferences
     * 参数：
     *      String name ： 相应的SharedPrefereces的key值
     */
    public static void delete(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("raltavan", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(name);
        // The commit result is ignored, so callers cannot tell whether the removal was saved.
        edit.commit();
    }
}
