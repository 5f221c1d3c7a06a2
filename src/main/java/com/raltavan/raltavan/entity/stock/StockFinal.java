/*
 * Declares only public static final constants and no behavior: int codes from 101 to 105 plus -1
 * and 1, and String values used as types, statuses and signal keys. Code compares the values,
 * which for most constants repeat the constant name but for some differ from it.
 */
package com.raltavan.raltavan.entity.stock;

/**
 * 进销存常量
 */
public class StockFinal {

    public static final int STOCK_IN = 101;
    public static final int STOCK_OUT = 102;
    /**
     * STOCK_OUT_ZONGYUANHUIDIAO and STOCK_MOVE both equal 103, so a comparison against one also
     * matches the other, and one switch cannot use both as case labels.
     */
    public static final int STOCK_OUT_ZONGYUANHUIDIAO = 103;
    public static final int STOCK_MOVE = 103;
    public static final int STOCK_CHECK = 104;
    public static final int STOCK_DETAIL = 105;

    /**
     * Sits outside the 101 to 105 range, so it cannot collide with those codes.
     */
    public static final int TYPE_LOOK = -1;

    public static final String STOCK_INVENTORY_PARENT = "INVENTORY_PARENT";
    public static final String STOCK_INVENTORY_CHILD = "INVENTORY_CHILD";

    public static final String OUT_TYPE_DIAOKUCHUKU = "OUT_TYPE_DIAOKUCHUKU";
    public static final String OUT_TYPE_JICUNCHUKU = "OUT_TYPE_JICUNCHUKU";
    public static final String OUT_TYPE_XIAOHAOCHUKU = "OUT_TYPE_XIAOHAOCHUKU";
    public static final String OUT_TYPE_ZONGDIANDIAOHUI = "OUT_TYPE_ZONGDIANDIAOHUI";
    public static final String OUT_TYPE_XITONGCHUKU = "OUT_TYPE_XITONGCHUKU";
    public static final String OUT_TYPE_XIAOSHOUCHUKU = "OUT_TYPE_XIAOSHOUCHUKU";
    public static final String OUT_TYPE_XIAFADAODIAN = "OUT_TYPE_XIAFADAODIAN";

    public static final String IN_TYPE_CAIGOURUKU = "IN_TYPE_CAIGOURUKU";
    public static final String IN_TYPE_SHENQINGRUKU = "IN_TYPE_SHENQINGRUKU";
    public static final String IN_TYPE_TUIHUORUKU = "IN_TYPE_TUIHUORUKU";
    public static final String IN_TYPE_DIAOKURUKU = "IN_TYPE_DIAOKURUKU";
    public static final String IN_TYPE_XIAFADAODIAN = "IN_TYPE_XIAFADAODIAN";

    public static final String OUT_TYPE_XIAOSHOUCHUKU_COMPLETE = "OUT_TYPE_XIAOSHOUCHUKU_COMPLETE";
    public static final String OUT_TYPE_XIAOSHOUCHUKU_REJECTED = "OUT_TYPE_XIAOSHOUCHUKU_REJECTED";
    public static final String OUT_TYPE_JICUNCHUKU_COMPLETE = "OUT_TYPE_JICUNCHUKU_COMPLETE";
    public static final String OUT_TYPE_JICUNCHUKU_REJECTED = "OUT_TYPE_JICUNCHUKU_REJECTED";
    public static final String IN_TYPE_TUIHUORUKU_COMPLETE = "IN_TYPE_TUIHUORUKU_COMPLETE";
    public static final String IN_TYPE_TUIHUORUKU_REJECTED = "IN_TYPE_TUIHUORUKU_REJECTED";

    public static final String OUT_PATTERN_TIAOHUOCANG = "OUT_PATTERN_TIAOHUOCANG";
    public static final String OUT_PATTERN_MEIRONGSHILINGQU = "OUT_PATTERN_MEIRONGSHILINGQU";

    public static final String WANCHENG = "WANCHENG";
    public static final String QUXIAO = "QUXIAO";

    /**
     * The APPLY_TYPE_ values drop TYPE_ from the name, for example APPLY_TYPE_DIAOKU holds
     * APPLY_DIAOKU, so match on the value, not the constant name.
     */
    public static final String APPLY_TYPE_DIAOKU = "APPLY_DIAOKU";
    public static final String APPLY_TYPE_PINGDIAO = "APPLY_PINGDIAO";
    public static final String APPLY_TYPE_TUIHUORUKU = "APPLY_TUIHUORUKU";
    public static final String APPLY_TYPE_SHENQINGRUKU = "APPLY_SHENQINGRUKU";
    public static final String APPLY_TYPE_XIAFADAODIAN = "APPLY_XIAFADAODIAN";
    /**
     * The value is DENGDAISHENPI, which differs from the constant name.
     */
    public static final String APPLY_STATUS_DAIWOSHENPI = "DENGDAISHENPI";
    public static final String APPLY_STATUS_SHENPIZHONG = "SHENPIZHONG";
    public static final String APPLY_STATUS_XIAFADAODIANWAIT = "XIAFADAODIANWAIT";
    public static final String APPLY_STATUS_XIAFADAODIANSUCCESS = "XIAFADAODIANSUCCESS";
    public static final String APPLY_STATUS_XIAFADAODIANREJECT = "XIAFADAODIANREJECT";

    /**
     * These values drop the APPLY_ prefix, for example APPLY_STATUS_DIAOKU_COMPLETE holds
     * STATUS_DIAOKU_COMPLETE.
     */
    public static final String APPLY_STATUS_DIAOKU_WAIT_PROCESS = "STATUS_DIAOKU_WAIT_PROCESS";
    public static final String APPLY_STATUS_DIAOKU_REJECTED = "STATUS_DIAOKU_REJECTED";
    public static final String APPLY_STATUS_DIAOKU_CANCLE = "STATUS_DIAOKU_CANCLE";
    public static final String APPLY_STATUS_DIAOKU_COMPLETE = "STATUS_DIAOKU_COMPLETE";
    public static final String APPLY_STATUS_DIAOKU_WAIT_OUT = "STATUS_DIAOKU_WAIT_OUT";
    public static final String APPLY_STATUS_DIAOKU_WAIT_IN = "STATUS_DIAOKU_WAIT_IN";

    /**
     * UNPROCESS contains PROCESS as a substring, so compare these with equals; a contains or
     * endsWith test would treat TYPE_STATUS_UN_PROCESS as TYPE_STATUS_PROCESS.
     */
    public static final String TYPE_STATUS_NORMAL = "NORMAL";
    public static final String TYPE_STATUS_UN_PROCESS = "UNPROCESS";
    public static final String TYPE_STATUS_PROCESS = "PROCESS";

    /**
     * Value 1 lies below the 101 to 105 codes, so it does not overlap them.
     */
    public static final int ASK_TYPE_SHENQINGTIJIAO = 1;

    public static final String INANDOUTSTOCK_SUC = "INANDOUTSTOCK_SUC";

    public static final String PRODUCT_YHP = "PRODUCT_YHP";         //一号品
    public static final String PRODUCT_CUSTOM = "PRODUCT_CUSTOM";   //自定义
    public static final String PRODUCT_COMPANY = "PRODUCT_COMPANY"; //厂商
    /**
     * UN_STOCK_CHECK_COVER ends with STOCK_CHECK_COVER, so telling these two apart needs equals,
     * not a suffix or contains check.
     */
    public static final String CHECK_HAS_CHECK = "STOCK_CHECK_COVER"; //盘点已经盘点了
    public static final String CHECK_UN_CHECK = "UN_STOCK_CHECK_COVER"; //盘点没有盘点
    public static final String CHECK_BACK_TYPE = "BACK_REFRESH"; //盘点添加产品后返回刷新页面
    /**
     * Both carry the same trailing note, but their values PROFIT and SHORTAGES differ, and the
     * values are what code compares.
     */
    public static final String CHECK_STOCK_PROFIT = "PROFIT";   //盘点 盈亏
    public static final String CHECK_STOCK_SHORTAGES = "SHORTAGES";   //盘点 盈亏

    public static final String CHOOSE_PRODUCT_FINISHI = "CHOOSE_PRODUCT_FINISHI"; //添加产品选择完了
    public static final String SHENPI__REFRESH = "SHENPI__REFRESH";  //刷新申请单的cv
    public static final String RUKUXIANGQING_REFRESH = "RUKUXIANGQING_REFRESH";  //入库回来刷新下cv
    public static final String XUANZEJUESE_FINISH = "XUANZEJUESE_FINISH";  //选择角色完成
    /**
     * The values YUANZHANG and KUGUAN drop the TYPE_ prefix of their names.
     */
    public static final String TYPE_YUANZHANG = "YUANZHANG";
    public static final String TYPE_KUGUAN = "KUGUAN";
    public static final String ZONGYUANHUIDIAO_REFRESH = "ZONGYUANHUIDIAO_REFRESH";  //全院回调刷新下cv
    /**
     * BOHUI, DENGDAIRUKU and DENGDAICHUKU hold values equal to their own names, with no prefix.
     */
    public static final String BOHUI = "BOHUI";
    public static final String DENGDAIRUKU = "DENGDAIRUKU";
    public static final String DENGDAICHUKU = "DENGDAICHUKU";
}
