/*
 * Keeps app-wide local state in static fields: screen metrics read once at startup, plus login and
 * feature data backed by two private SharedPreferences files. The "account" file holds per-user
 * data and the "device" file holds data that outlives logout. init must run first, because every
 * preference call goes through the stored application context. Some values (uid, token, user,
 * role, and the feed, work, invite and performance strings) are loaded into fields by initSp and
 * then served from memory, and their setters write both the field and the preference. The rest are
 * read straight from preferences on each call.
 */
package com.raltavan.raltavan.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.raltavan.raltavan.base.BaseApp;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;

import java.util.List;

import org.json.JSONObject;

/**
 * 本地数据管理
 *
 */
public class Local {

    /**
     * Keys below name entries in the two preference files. Which file an entry goes to is decided
     * by the method that uses the key, not by the key itself.
     */
    private static final String KEY_RELEASE_LEVEL = "releaseLevel"; //创建的邀约等级
    private static final String KEY_ADD_FEED = "addFeed"; //日志
    private static final String KEY_INVITE = "invite"; //邀约
    private static final String KEY_LEAVE_INFO = "leaveInfo"; //请假
    private static final String KEY_PERFORMANCE = "performance"; //业绩
    private static final String KEY_START_WORK = "startWork"; //上班
    private static final String KEY_OVER_WORK = "overWork"; //下班
    private static final String KEY_STOCK_INFO = "stockInfo"; //存货管理
    private static final String KEY_EXPERIENCE = "experience";
    private static final String KEY_AUTO_LOGIN = "autoLogin";
    private static final String KEY_GUIDE = "guide";
    private static final String KEY_USER = "user";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_LOGIN_PASSWORD = "login_password";
    private static final String KEY_CHANGE_ROLE = "change_role";
    private static final String KEY_PROGRESS_OPEN = "progressOpen";
    private static final String KEY_S_LEVEL = "LEVEL";

    /**
     * Set by init from Build.VERSION.SDK_INT, and 0 until init runs.
     */
    public static int SDK_VERSION;
    /**
     * Screen size and density are captured once in initWindow, so they reflect the display metrics
     * at startup and are 0 before init.
     */
    private static int heightPx;
    private static int widthPx;
    private static float density;

    /**
     * Application context supplied by init. Every preference accessor dereferences it, so calling
     * one before init throws a NullPointerException.
     */
    private static Context context;

    private static int releaseLevel;
    /**
     * In-memory copies of account preferences, filled by initSp and updated by the setters below
     * together with their stored values.
     */
    private static String token;
    private static String uid;
    /**
     * Null means nobody is logged in; logined tests exactly this.
     */
    private static UserDetail user;
    private static String addFeed;
    private static String startWork;
    private static String overWork;
    private static String performance;
    private static String invite;
    /**
     * Defaults to 0 when unset and is reset to 0 by clearUser.
     */
    private static int chageRole;

    /**
     * SharePreferences getters & setters...
     */
    public static float getDensity() {
        return density;
    }

    public static int getWidthPx() {
        return widthPx;
    }

    public static int getHeightPx() {
        return heightPx;
    }

    /**
     * Converts dp to px by multiplying by density and adding 0.5 before truncating. For example,
     * 10 dp at density 2.75 gives 27.5 + 0.5 = 28. Returns 0 before init because density is still
     * 0.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Inverse of dip2px: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10. Before init
     * density is 0, so a positive input divides to infinity and casts to Integer.MAX_VALUE.
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    public static String getAddFeed() {
        return addFeed;
    }

    public static void setAddFeed(String mAddLog) {
        // The assignment inside putString updates the cached field and passes the same value to
        // the preference, so memory and storage stay in step. commit writes synchronously before
        // returning.
        getAccountSP().edit().putString(KEY_ADD_FEED, addFeed = mAddLog).commit();
    }

    public static String getInvite() {
        return invite;
    }

    public static void setInvite(String mInvite) {
        getAccountSP().edit().putString(KEY_INVITE, invite = mInvite).commit();
    }

    public static String getPerformance() {
        return performance;
    }

    public static void setPerformance(String mPerformance) {
        getAccountSP().edit().putString(KEY_PERFORMANCE, performance = mPerformance).commit();
    }

    public static String getStartWork() {
        return startWork;
    }

    public static void setStartWork(String mStartWork) {
        getAccountSP().edit().putString(KEY_START_WORK, startWork = mStartWork).commit();
    }

    public static String getOverWork() {
        return overWork;
    }

    public static void setOverWork(String mOverWork) {
        getAccountSP().edit().putString(KEY_OVER_WORK, overWork = mOverWork).commit();
    }


    /**
     * 初始化
     *
     * @param application
     */
    public static void init(BaseApp application) {
        // Order matters: context must be set before initWindow and initSp, because both read
        // through it.
        SDK_VERSION = Build.VERSION.SDK_INT;
        context = application;
        initWindow();
        initSp();
    }

    /**
     * SharePreferences管理
     * ------------------------------------------------------
     */

    private static SharedPreferences getAccountSP() {
        // MODE_PRIVATE limits the file to this app. Each call asks the context again rather than
        // keeping the SharedPreferences object.
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * Device-level file. clearUser does not touch it, so entries here survive logout.
     */
    private static SharedPreferences getDeviceSP() {
        return context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    private static void initWindow() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        density = dm.density;
    }

    private static void initSp() {
        SharedPreferences preferences = getAccountSP();
        // If a value of another type sits under the uid key, getString throws ClassCastException.
        // The whole account file is then wiped and uid set to the empty string, so the reads below
        // return their defaults.
        try {
            uid = preferences.getString(KEY_UID, "");
        }catch (ClassCastException e){
            clearUser();
        }
        token = preferences.getString(KEY_TOKEN, "");
        // An empty string is passed when no user was saved. Whatever UserDetail.getInitJson
        // returns for it decides whether logined reports true.
        user = UserDetail.getInitJson(preferences.getString(KEY_USER, ""));
        chageRole = preferences.getInt(KEY_CHANGE_ROLE, 0);
        // Unlike uid and token, these strings default to null rather than empty when never saved.
        addFeed = preferences.getString(KEY_ADD_FEED, null);
        invite = preferences.getString(KEY_INVITE, null);
        performance = preferences.getString(KEY_PERFORMANCE, null);
        startWork = preferences.getString(KEY_START_WORK, null);
        overWork = preferences.getString(KEY_OVER_WORK, null);
    }

    public static String getUid() {
        return uid;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Read from the device file on each call, so the remembered login survives clearUser. Returns
     * an empty string when absent.
     */
    public static String getLoginName(){
        return getDeviceSP().getString(KEY_LOGIN_NAME,"");
    }

    public static String getLoginPassword(){
        return getDeviceSP().getString(KEY_LOGIN_PASSWORD,"");
    }

    /**
     * True whenever a UserDetail is held in memory, regardless of uid or token.
     */
    public static boolean logined() {
        return user != null;
    }

    public static UserDetail getUser() {
        // Never returns null. With no user it hands out a fresh UserDetail that is not stored, so
        // changes made to it are not kept.
        return user==null?new UserDetail():user;
    }

    /**
     * Caches puser in memory, then converts it with UserDetail.getFromModel and saves the text
     * under KEY_USER, which initSp parses back on the next start.
     */
    public static void setUser(UserDetail puser) {
        Local.user = puser;
        JSONObject json = UserDetail.getFromModel(puser);
        String userJson = Strings.get(json,"");
        getAccountSP().edit().putString(KEY_USER,userJson).commit();
    }

    public static int getChageRole() {
        return chageRole;
    }

    public static void setChageRole(int pchageRole) {
        getAccountSP().edit().putInt(KEY_CHANGE_ROLE, chageRole = pchageRole).commit();
    }

    /**
     * Read from the device file on every call, defaulting to 0.
     */
    public static int getReleaseLevel() {
        return getDeviceSP().getInt(KEY_RELEASE_LEVEL, 0);
    }

    public static void setReleaseLevel(int preleaseLevel) {
        getDeviceSP().edit().putInt(KEY_RELEASE_LEVEL, releaseLevel = preleaseLevel).commit();
    }

    /**
     * Stores uid and token in one commit, keeping both fields and preferences in step. The user
     * object is saved separately through setUser.
     */
    public static void updateUser(String puid, String ptoken) {
        getAccountSP().edit().putString(KEY_UID, uid = puid).putString(KEY_TOKEN, token = ptoken).commit();
    }

    /**
     * Resets uid, token, user and role in memory and clears every key in the account file,
     * including any generic keys saved by saveSPBoolData or saveSPIntData. The cached addFeed,
     * invite, performance, startWork and overWork fields keep their values until the next initSp.
     */
    public static void clearUser() {
        uid = "";
        token = "";
        user = null;
        chageRole = 0;
        getAccountSP().edit().clear().commit();
    }

    /**
     * Both values go to the device file in two separate commits, so they survive clearUser.
     */
    public static void updateLoginName(String loginName,String passWord) {
        getDeviceSP().edit().putString(KEY_LOGIN_NAME,loginName).commit();
        getDeviceSP().edit().putString(KEY_LOGIN_PASSWORD,passWord).commit();
    }

    /**
     * Prefix for rating flags: saveEnableRate("home", true) stores true under "Ratehome" in the
     * device file.
     */
    private static final String KEY_ENABLED = "Rate"; // 评分

    /**
     * The caller's key is used as is in the device file, and the value defaults to false.
     */
    public static boolean getEnableTaoka(String key) {
        return getDeviceSP().getBoolean(key, false);
    }

    public static void saveEnableTaoka(String key,boolean experience) {
        getDeviceSP().edit().putBoolean(key, experience)
                .commit();
    }

    /**
     * Prepends the "Rate" prefix, so the caller passes only the suffix used with saveEnableRate.
     */
    public static boolean getEnableRate(String key) {
        return getDeviceSP().getBoolean(KEY_ENABLED + key, false);
    }

    public static void saveEnableRate(String key, boolean enable) {
        getDeviceSP().edit().putBoolean(KEY_ENABLED + key, enable)
                .commit();
    }

    public static boolean getDemonstration() {
        return getDeviceSP().getBoolean(KEY_EXPERIENCE, false);
    }

    /**
     * 更新demon显示
     *
     * @param experience
     */
    public static void updateDemonstration(boolean experience) {
        getDeviceSP().edit().putBoolean(KEY_EXPERIENCE, experience)
                .commit();
    }

    /**
     * 自动登录开关
     *
     * @return
     */
    public static boolean getAutoLogin() {
        // Kept in the device file so it survives logout, and false by default.
        return getDeviceSP().getBoolean(KEY_AUTO_LOGIN, false);
    }

    /**
     * 更新自动登录开关
     *
     * @param autoLogin
     */
    public static void updateAutoLogin(boolean autoLogin) {
        getDeviceSP().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin)
                .commit();
    }

    /**
     * 是否显示引导页
     *
     * @return
     */
    public static boolean hasGuide() {
        // Becomes true once setGuided runs and stays in the device file across logouts.
        return getDeviceSP().getBoolean(KEY_GUIDE, false);
    }

    /**
     * 已显示引导页
     */
    public static void setGuided() {
        getDeviceSP().edit().putBoolean(KEY_GUIDE, true).commit();
    }


    /**
     * 获取通用BoolData
     */
    public static boolean getSPBoolData(String key) {
        // Generic accessors for the account file. Values they save are erased by clearUser.
        return getSPBoolData(key, false);
    }

    public static boolean getSPBoolData(String key, boolean defVal) {
        return getAccountSP().getBoolean(key, defVal);
    }

    public static void saveSPBoolData(String key, boolean val) {
        getAccountSP().edit().putBoolean(key, val).commit();
    }

    public static int getSPIntData(String key) {
        return getSPIntData(key, 0);
    }

    public static int getSPIntData(String key, int defVal) {
        return getAccountSP().getInt(key, defVal);
    }

    public static void saveSPIntData(String key, int val) {
        getAccountSP().edit().putInt(key, val).commit();
    }

    /**
     * 路径管理
     * ------------------------------------------------------
     */
    //相机文件夹
    public static String getCameraPath() {
        // Paths are built from the external storage root at call time; nothing here creates the
        // directories.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DCIM/Camera";
    }

    //下载文件路径
    public static String getDownloadPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/download/raltavan";
    }

    //缓存文件路径
    public static String getCachePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/download/raltavan/cache";
    }

    /**
     * Asks ActivityManager for the single most recent task and returns true only when its top
     * activity belongs to this app's package. An empty list gives false.
     */
    public static boolean isAction(Context context) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (list.isEmpty()) {
            return false;
        } else {
            RunningTaskInfo info = list.get(0);
            ComponentName component = info.topActivity;
            String actionPackageName = component.getPackageName();
            if (actionPackageName.equals(context.getPackageName())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Scans running processes for the first one named like the package and reports background when
     * its importance is anything but foreground. If no such process is listed, it returns false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 设置存货管理
     *
     * @param stockInfo
     */
    public static void setStockInfo(StockInfo stockInfo) {
        // Converts the object with JsonUtil and stores it in the device file, so stock data
        // survives logout.
        String json = JsonUtil.toJson(stockInfo);
        getDeviceSP().edit().putString(KEY_STOCK_INFO, json).commit();
    }

    /**
     * 获取存货管理
     *
     * @return
     */
    public static StockInfo getStockInfo() {
        String json = getDeviceSP().getString(KEY_STOCK_INFO, "");
        // A missing entry reads as an empty string. When Strings.isNull accepts the text, null is
        // returned without calling the parser.
        return Strings.isNull(json) ? null : StockInfo.getFromJSONObject(json);
    }

    /**
     * 设置请假
     */
    public static void setLeaveInfo(List<User> user, String key) {
        // The caller chooses the device-file key, so several leave lists can be stored side by
        // side.
        String json = JsonUtil.toJson(user);
        getDeviceSP().edit().putString(key, json).commit();
    }

    /**
     * 获取请假
     */
    public static List<User> getLeaveInfo(String key) {
        String json = getDeviceSP().getString(key, "");
        return Strings.isNull(json) ? null : User.getLeaveListFromJSONObject(json);
    }

    /**
     * 通用String类型SP
     */
    public static String getRedPointStringData(String key) {
        return getDeviceSP().getString(key,"");
    }

    public static void saveRedPointStringData(String key,String value) {
        getDeviceSP().edit().putString(key,value).commit();
    }

    /**
     * 超时key
     */
    public static String getUMeng_TimeOutError() {
        // Fixed key in the device file, returning an empty string when unset.
        return getDeviceSP().getString("UMeng_TimeOutError","");
    }

    public static void saveUMeng_TimeOutError(String value) {
        getDeviceSP().edit().putString("UMeng_TimeOutError",value).commit();
    }


    public static void setKeySLevel(String level) {
        getDeviceSP().edit().putString(KEY_S_LEVEL, level).commit();
    }

    public static String getKeySLevel() {
        // Falls back to "NORMAL" when no level has been saved.
        return getDeviceSP().getString(KEY_S_LEVEL, "NORMAL");
    }



    public static void setProgressIsOpen(boolean level) {
        getDeviceSP().edit().putBoolean(KEY_PROGRESS_OPEN, level).commit();
    }

    /**
     * Device-level flag, false when unset.
     */
    public static boolean isProgressIsOpen() {
        return getDeviceSP().getBoolean(KEY_PROGRESS_OPEN,false);
    }

}
