package com.raltavan.raltavan.util;

/**
 * 页面栈管理. MessageActivity only declares a field of this type; the app keeps its open
 * activities through MyApplication, so nothing here is called.
 */
public class StackManager {
}
