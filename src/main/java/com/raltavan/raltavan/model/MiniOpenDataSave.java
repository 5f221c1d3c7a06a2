/*
 * Declares no fields of its own, so an instance carries only what BaseModel holds.
 */
package com.raltavan.raltavan.model;

/**
 * 提交开通小程序资料的结果（只看 head）
 */
public class MiniOpenDataSave extends BaseModel {
	private static final long serialVersionUID = 1L;
}
