package com.raltavan.raltavan.util;

/**
 * 服务器地址与全局开关
 *
 * Every address below hangs off one server root, read once from the system property
 * "raltavan.server" (default http://127.0.0.1:8080, this machine). API calls go to the root,
 * demonstration mode to root + "/demo", H5 pages to root + "/h5".
 */
public class Config {

    public static final boolean isDebug = false;
    public static final boolean isToastDebug = false;

    /** 欢迎页停留时间(毫秒) */
    public static final long DELAY_WELCOME = 1500;

    private static final String SERVER = System.getProperty("raltavan.server", "http://127.0.0.1:8080").replaceAll("/+$", "");

    public static final String NORMAL_ADDRESS = SERVER;
    public static final String DEMONSTRATION_ADDRESS = SERVER + "/demo";
    public static final String NORMAL_LIVE_ADDRESS = SERVER;
    public static final String PAY_ADDRESS = SERVER + "/pay";
    public static final String SHOP_CENTER_ADDRESS = SERVER + "/shopcenter";
    public static final String NEW_NORMAL_H5_ADDRESS = SERVER + "/h5";

    // H5 页面
    public static final String ABOUT_PATH = NEW_NORMAL_H5_ADDRESS + "/about/index.html?from=app";
    public static final String HELP_PATH = NEW_NORMAL_H5_ADDRESS + "/help/index.html";
    public static final String LOGIN_PATH = NEW_NORMAL_H5_ADDRESS + "/agreement/register.html";
    public static final String ANALYZE_PATH = NEW_NORMAL_H5_ADDRESS + "/analyse/index.html";
    public static final String ARTICLE_PATH = NEW_NORMAL_H5_ADDRESS + "/article/detail.html";
    public static final String HEALTH_PATH = NEW_NORMAL_H5_ADDRESS + "/health/index.html?data=";
    public static final String REDBAG_PATH = NEW_NORMAL_H5_ADDRESS + "/redbag/index.html";
    public static final String TUOKE_PATH = NEW_NORMAL_H5_ADDRESS + "/tuoke/index.html";
    public static final String BANGJUN_PATH = NEW_NORMAL_H5_ADDRESS + "/bangjun/quotes.html?type=text";
    public static final String BANGJUNSP_PATH = NEW_NORMAL_H5_ADDRESS + "/bangjun/videos.html?type=video";
    public static final String CREATE_MEIRONGYUAN = NEW_NORMAL_H5_ADDRESS + "/company/create.html?loginName=";
    /** 在 NEW_NORMAL_H5_ADDRESS + "/myb-bhfive" 之下 */
    public static final String DEAL_PATH = "/deal/detail.html";
}
