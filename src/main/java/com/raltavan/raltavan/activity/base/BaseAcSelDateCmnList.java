/*
 * Binds K to BaseListModel<T>, so the default getData(K) cast always fits.
 */
package com.raltavan.raltavan.activity.base;

import com.raltavan.raltavan.model.BaseListModel;

public abstract class BaseAcSelDateCmnList<T> extends BaseAcSelDateList<T, BaseListModel<T>> {

}
