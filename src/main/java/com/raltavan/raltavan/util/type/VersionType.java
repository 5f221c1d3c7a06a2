package com.raltavan.raltavan.util.type;

/**
 * ClassName: VersionType
 * 美业帮云服务版本
 */
public class VersionType {
	//免费版
	public static final String VERSION_TYPE_FREE = "FREE";
	//标准版
	public static final String VERSION_TYPE_NORMAL = "NORMAL";
	//旗舰版
	public static final String VERSION_TYPE_PF = "PF";
	//基础版
	public static final String VERSION_TYPE_S0 = "P0";
	//专业版
	public static final String VERSION_TYPE_S1 = "P1";
	//简单版
	public static final String VSERIONTYPE_SIMPLE = "SIMPLE";
	
	
}
