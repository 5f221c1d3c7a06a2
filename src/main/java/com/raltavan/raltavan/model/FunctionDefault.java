package com.raltavan.raltavan.model;

/**
 * 默认常用功能 of a company; FunctionService maps the whole reply onto it with Gson.
 */
public class FunctionDefault {

}
