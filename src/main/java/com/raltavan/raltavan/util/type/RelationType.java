package com.raltavan.raltavan.util.type;

/**
 * ClassName: RelationType 用户关系类型
 */
public class RelationType {
	//关系所有
	public static final String RELATION_OWN = "OWN";
	//分配员工
	public static final String RELATION_EMPLOYEE = "EMPLOYEE";
	//绑定客户
	public static final String RELATION_BIND = "BIND";
	//绑定过的客户校正
	public static final String RELATION_SOFT="SOFT";
	//服务过的客户
	public static final String RELATION_FUWUGUO = "FUWUGUO";
	//员工被顾客赞/点赞关系
	public static final String RELATION_PRAISE = "PRAISE";
	//员工分配关系
	public static final String RELATION_FENPEI="FENPEI";
	//员工被顾客喜欢关系
	public static final String RELATION_LIKE = "LIKE";
}
