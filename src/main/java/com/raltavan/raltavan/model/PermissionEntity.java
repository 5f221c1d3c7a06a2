/*
 * Holds one permission record, with a table of public permission code constants. getFromJSONObject
 * builds an entity by reading id, code, name, level, moudelCode and moudelName from a JSON object
 * through the Strings helpers. The constants are String values with no logic attached. Codes come
 * in a short four-character form and longer forms, and many longer codes reuse a short code as
 * their prefix, as WD00JR0000 does with WD00.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import org.json.JSONObject;

public class PermissionEntity extends BaseModel {
	//微店管理模块
	public static final String WD00 = "WD00";//微店管理
	public static final String WD00JR0000 = "WD00JR0000";//集人
	public static final String WD00FD0000 = "WD00FD0000";//分店
	public static final String WD00KC0000 = "WD00KC0000";//库存
	public static final String WD00JMB000 = "WD00JMB000";//客财本
	public static final String WD00MRY000 = "WD00MRY000";//美容_
	public static final String WD00SC0000 = "WD00SC0000";//到场
	public static final String WD00KF0000 = "WD00KF0000";//客服
	public static final String WD00XMB000 = "WD00XMB000";//项目本
	public static final String WD00DD0000 = "WD00DD0000";//储值
	public static final String WD00YJ0000 = "WD00YJ0000";//预约
	public static final String WD00QB0000 = "WD00QB0000";//钱包
	public static final String WD00WDYJ00 = "WD00WDYJ00";//微店预警
	public static final String WD00YJFK00 = "WD00YJFK00";//预测反馈
	public static final String WD00JY0000 = "WD00JY0000";//就医
	public static final String WD00BZ0000 = "WD00BZ0000";//颁证

	//一级功能
	public static final String DA00 = "DA00";//档案中心
	/**
	 * Spelled with the letter O in its fourth place, unlike the digit zero in DA01, so it does not
	 * begin with the DA01 code; the same holds for DAO1DC0000 and DAO1TK0000.
	 */
	public static final String DAO1CP0000 = "DAO1CP0000";//床位
	/**
	 * These three codes are fourteen characters long and share the prefix QBGN00, which has no
	 * constant of its own.
	 */
	public static final String QBGN00QBGN0000 = "QBGN00QBGN0000";//充值钱包
	public static final String QBGN00MTYM0000 = "QBGN00MTYM0000";//美糖页面
	public static final String QBGN00DPYM0000 = "QBGN00DPYM0000";//点评页面
	public static final String DA01 = "DA01";//其他功能
	public static final String DA01LCK000 = "DA01LCK000";//流程卡
	public static final String DA01QK0000 = "DA01QK0000";//欠款
	public static final String DA01JK0000 = "DA01JK0000";//缴款
	public static final String DA01HYXX00 = "DA01HYXX00";//卡号信息
	public static final String DA01ZHJL00 = "DA01ZHJL00";
	public static final String DA01YHQ000 = "DA01YHQ000";
	public static final String DA01JBZK00 = "DA01JBZK00";//基本资料编辑
	public static final String DA01DAFX00 = "DA01DAFX00";//档案风险
	public static final String DA01HLRZ00 = "DA01HLRZ00";//护理日志
	public static final String DA01GKHF00 = "DA01GKHF00";//归客回访
	public static final String DA01YE0000 = "DA01YE0000";//余额


	public static final String DAO1DC0000 = "DAO1DC0000";
	public static final String DAO1TK0000 = "DAO1TK0000";//退款


	/**
	 * WD01 is the prefix of the codes that follow it, up to WD01YYSZ00. WD02 has no longer codes
	 * declared with it.
	 */
	public static final String WD01 = "WD01";

	public static final String WD01MRY000 = "WD01MRY000";//美容_
	public static final String WD01XMSZ00 = "WD01XMSZ00";//项目设置 
	public static final String WD01CPSZ00 = "WD01CPSZ00";//产品设置
	public static final String WD01FJSZ00 = "WD01FJSZ00";//房间设置
	public static final String WD01XSYH00 = "WD01XSYH00";//消耗与盘库
	public static final String WD01JRSZ00 = "WD01JRSZ00";//集人设置
	public static final String WD01FDSZ00 = "WD01FDSZ00";//分店设置
	public static final String WD01PBSZ00 = "WD01PBSZ00";//排班设置
	public static final String WD01TXSZ00 = "WD01TXSZ00";//条形设置
	public static final String WD01CZYX00 = "WD01CZYX00";//操作员管理
	public static final String WD01TKSZ00 = "WD01TKSZ00";//退款设置
	public static final String WD01ZFYL00 = "WD01ZFYL00";//支付渠道
	public static final String WD01XKLY00 = "WD01XKLY00";//协卡来源
	public static final String WD01HBSZ00 = "WD01HBSZ00";//环比设置
	public static final String WD01YYSZ00 = "WD01YYSZ00";
	public static final String WD02 = "WD02";
	//档案中心
	public static final String DA00DALB00 = "DA00DALB00";//档案中心列表
	/**
	 * No shorter prefix constant is declared for this code.
	 */
	public static final String JFJL000000 = "JFJL000000";
	/**
	 * GZ00 is the prefix shared by the codes from GZ00FX0000 to GZ00GZZJ00.
	 */
	public static final String GZ00 = "GZ00";
	public static final String GZ00FX0000 = "GZ00FX0000";
	public static final String GZ00HF0000 = "GZ00HF0000";
	public static final String GZ00HLRZ00 = "GZ00HLRZ00";//护理日志
	public static final String GZ00PB0000 = "GZ00PB0000";
	public static final String GZ00QJ0000 = "GZ00QJ0000";//请假
	public static final String GZ00YJ0000 = "GZ00YJ0000";
	public static final String GZ00PJDS00 = "GZ00PJDS00";
	public static final String GZ00DW0000 = "GZ00DW0000";
	public static final String GZ00TX0000 = "GZ00TX0000";
	public static final String GZ00KQ0000 = "GZ00KQ0000";
	public static final String GZ00WDYY00 = "GZ00WDYY00";
	public static final String GZ00GZZJ00 = "GZ00GZZJ00";//工资组件
	/**
	 * No XZ00 constant is declared, and the XZ00 codes are not all the same length: XZ00MRY00 and
	 * XZ00JMB00 have nine characters and the rest have ten.
	 */
	public static final String XZ00JR0000 = "XZ00JR0000";//集人
	public static final String XZ00MRY00 = "XZ00MRY00";//美容_
	public static final String XZ00JMB00 = "XZ00JMB00";//客财本
	public static final String XZ00KC0000 = "XZ00KC0000";//库存
	public static final String XZ00FX0000 = "XZ00FX0000";
	public static final String XZ00PB0000 = "XZ00PB0000";//排班
	public static final String XZ00SP0000 = "XZ00SP0000";
	/**
	 * Several suffixes repeat under different prefixes, such as CZYX00 under WD01, YX00 and YY00.
	 * The full strings differ, so each one is a separate code.
	 */
	public static final String YX00CZYX00 = "YX00CZYX00";
	public static final String YX00HBTK00 = "YX00HBTK00";
	public static final String YX00KB0000 = "YX00KB0000";
	public static final String YX00PT0000 = "YX00PT0000";
	public static final String YX00XSYH00 = "YX00XSYH00";
	public static final String YX00ZFYL00 = "YX00ZFYL00";
	//运营
	public static final String YY00 = "YY00";
	public static final String YY00ZB0000 = "YY00ZB0000";//运营指标
	public static final String YY00XSYH00 = "YY00XSYH00";// 销售与盘库
	public static final String YY00CZYX00 = "YY00CZYX00";//操作员管理
	public static final String YY00YJFX00 = "YY00YJFX00";//预计分析
	public static final String YY00PXFX00 = "YY00PXFX00";// 排行分析
	public static final String YY00SZFX00 = "YY00SZFX00";//收支分析
	public static final String YY00ZGFX00 = "YY00ZGFX00";//服务分析
	public static final String YY00KBKD00 = "YY00KBKD00";
	public static final String YY00MRSP00 = "YY00MRSP00";//美容视频
	public static final String YY00MRZS00 = "YY00MRZS00";//美容招商
	public static final String YY00PT0000 = "YY00PT0000";
	public static final String YY00ZFYL00 = "YY00ZFYL00";// 支付渠道
	public static final String YY00HH0000 ="YY00HH0000";// 环比
	public static final String YY00JY0000 ="YY00JY0000";// 就医
	public static final String YY00HBTK00 ="YY00HBTK00";
	public static final String YY00TKFA00 ="YY00TKFA00";//退款方案
	public static final String YY00YGFX00 = "YY00YGFX00";//员工分析
	public static final String YY00XKFX00 = "YY00XKFX00";//协卡分析
	public static final String YY00GKPJ00 = "YY00GKPJ00";//归客评价
	public static final String YY00GKFX00 = "YY00GKFX00";//归客分析
	public static final String YY00GKDD00 = "YY00GKDD00";//归客督导
	public static final String YY00GKCZ00 = "YY00GKCZ00";//归客操作
	public static final String YY00BJYL00 = "YY00BJYL00";//播金盈利
	public static final String YY00GKFZ00 = "YY00GKFZ00";//归客辅助管理
	
	private String code;   //模块类型代码
	private String name;   //模块类型名称
	private int id;		   //模块id
	private String level;  //用户的模块级别
	private String moudelCode;  //模块代码
	private String moudelName; //模块名称
	
	public int getId() {return id;}
	public void setId(int id) {this.id = id;}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMoudelCode() {
		return moudelCode;
	}
	public void setMoudelCode(String moudelCode) {
		this.moudelCode = moudelCode;
	}
	public String getMoudelName() {
		return moudelName;
	}
	public void setMoudelName(String moudelName) {
		this.moudelName = moudelName;
	}
	/**
	 * Builds a new entity from one JSON object. The keys read are exactly the field names,
	 * including the moudel spelling, so a field renamed without its matching key would stay unset.
	 * id is the only value read as an int. The entity's head and error text are left unset.
	 */
	public static PermissionEntity getFromJSONObject(JSONObject json) {
		PermissionEntity model = new PermissionEntity();
		model.setId(Strings.getInt(json, "id"));
		model.setCode(Strings.getString(json, "code"));
		model.setName(Strings.getString(json, "name"));
		model.setLevel(Strings.getString(json, "level"));
		model.setMoudelCode(Strings.getString(json, "moudelCode"));
		model.setMoudelName(Strings.getString(json, "moudelName"));
		return model;
	}

	
}
