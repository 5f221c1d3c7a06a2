/*
 * Holds two string values, ONCE and MANY, for a limit setting.
 */
package com.raltavan.raltavan.util.type;

/**
 * ClassName: LimitedType
 */
public class LimitedType {
	public static final String LIMITED_TYPE_ONCE = "ONCE";
	public static final String LIMITED_TYPE_MANY = "MANY";
}
