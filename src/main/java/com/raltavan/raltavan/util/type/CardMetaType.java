/*
 * Defines Short codes 1, 2 and 3 for three card kinds.
 */
package com.raltavan.raltavan.util.type;

/**
 * @ClassName: CardMetaType 卡项定义类型
 */
public class CardMetaType {
	public static Short CARD_TYPE_MEMBER = 1;

	public static Short CARD_TYPE_COURSE = 2;

	public static Short CARD_TYPE_COUPON = 3;

}
