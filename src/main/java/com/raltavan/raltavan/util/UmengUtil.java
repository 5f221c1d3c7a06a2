package com.raltavan.raltavan.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计: the event ids the screens report through MobclickAgent.onEvent, and the report of a
 * request that timed out.
 */
public class UmengUtil {

    private static final UmengUtil INSTANCE = new UmengUtil();

    public static final String TIME_OUT_ERROR = "TimeOutError";

    public static UmengUtil getUmengUtilInstacnce() {
        return INSTANCE;
    }

    // 档案
    public final String DangAn_ChanPin = "DangAn_ChanPin";
    public final String DangAn_DanAnFenXi = "DangAn_DanAnFenXi";
    public final String DangAn_DanCi = "DangAn_DanCi";
    public final String DangAn_GuKeHuiFang = "DangAn_GuKeHuiFang";
    public final String DangAn_HuLiRiZhi = "DangAn_HuLiRiZhi";
    public final String DangAn_JiFenJiLu = "DangAn_JiFenJiLu";
    public final String DangAn_JianKang = "DangAn_JianKang";
    public final String DangAn_LiaoChengKa = "DangAn_LiaoChengKa";
    public final String DangAn_QianKuan = "DangAn_QianKuan";
    public final String DangAn_YouHuiJuan = "DangAn_YouHuiJuan";
    public final String DangAn_YuE = "DangAn_YuE";
    public final String DangAn_ZhangHuJiLu = "DangAn_ZhangHuJiLu";

    // 工作
    public final String GongZuo_FenXiang = "GongZuo_FenXiang";
    public final String GongZuo_HuLiRiZhi = "GongZuo_HuLiRiZhi";
    public final String GongZuo_HuiFang = "GongZuo_HuiFang";
    public final String GongZuo_KaoQin = "GongZuo_KaoQin";
    public final String GongZuo_PaiBan = "GongZuo_PaiBan";
    public final String GongZuo_QingJia = "GongZuo_QingJia";
    public final String GongZuo_RiZhi = "GongZuo_RiZhi";
    public final String GongZuo_WoDiYuYue = "GongZuo_WoDiYuYue";

    // 我的
    public final String WoDi_JiChuZhiLiao = "WoDi_JiChuZhiLiao";
    public final String WoDi_JiaMuBiao = "WoDi_JiaMuBiao";
    public final String WoDi_JiaRen = "WoDi_JiaRen";
    public final String WoDi_KeFu = "WoDi_KeFu";
    public final String WoDi_KuCun = "WoDi_KuCun";
    public final String WoDi_MeiRongYuan = "WoDi_MeiRongYuan";
    public final String WoDi_QianBao = "WoDi_QianBao";

    // 我
    public final String Wo_HongBaoXuanZeMoBan = "Wo_HongBaoXuanZeMoBan";
    public final String Wo_ZhangHuAnQuan = "Wo_ZhangHuAnQuan";

    // 应用模块
    public final String YingYongMoKuai_BangJunYuLu = "YingYongMoKuai_BangJunYuLu";
    public final String YingYongMoKuai_ChongZhiYingXiao = "YingYongMoKuai_ChongZhiYingXiao";
    public final String YingYongMoKuai_GuKeChanZhi = "YingYongMoKuai_GuKeChanZhi";
    public final String YingYongMoKuai_GuKeDaoDian = "YingYongMoKuai_GuKeDaoDian";
    public final String YingYongMoKuai_GuKeFuZhai = "YingYongMoKuai_GuKeFuZhai";
    public final String YingYongMoKuai_GuKePingJia = "YingYongMoKuai_GuKePingJia";
    public final String YingYongMoKuai_HongBaoTuoKe = "YingYongMoKuai_HongBaoTuoKe";
    public final String YingYongMoKuai_MeiRongShiPin = "YingYongMoKuai_MeiRongShiPin";
    public final String YingYongMoKuai_MeiRongZhiShi = "YingYongMoKuai_MeiRongZhiShi";
    public final String YingYongMoKuai_PinXiangFenXi = "YingYongMoKuai_PinXiangFenXi";
    public final String YingYongMoKuai_ShouZhiFenXi = "YingYongMoKuai_ShouZhiFenXi";
    public final String YingYongMoKuai_TuoKeFangAn = "YingYongMoKuai_TuoKeFangAn";
    public final String YingYongMoKuai_XianShiYouHui = "YingYongMoKuai_XianShiYouHui";
    public final String YingYongMoKuai_YuanGongFenXi = "YingYongMoKuai_YuanGongFenXi";
    public final String YingYongMoKuai_ZhuanFaYouLi = "YingYongMoKuai_ZhuanFaYouLi";
    public final String YingYongMoKuai_ZongHeFenXi = "YingYongMoKuai_ZongHeFenXi";

    // 应用
    public final String YingYong_HongBaoLingQuJiLu = "YingYong_HongBaoLingQuJiLu";
    public final String YingYong_HongBaoZhuanRuDangAn = "YingYong_HongBaoZhuanRuDangAn";

    /**
     * Reports a timed-out request. The url and what came back are kept in Local as the last
     * timeout.
     */
    public void timeOut(Context context, String url, String result) {
        Local.saveUMeng_TimeOutError(url + " " + result);
        MobclickAgent.onEvent(context, TIME_OUT_ERROR);
    }
}
