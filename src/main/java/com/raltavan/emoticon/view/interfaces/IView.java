/*
 * Callbacks for when an Emoticon is displayed or clicked and when the page changes to a position.
 */
package com.raltavan.emoticon.view.interfaces;

import com.raltavan.emoticon.model.Emoticon;

public abstract interface IView {
  public abstract void onItemDisplay(Emoticon emoticon);

  public abstract void onItemClick(Emoticon emoticon);

  public abstract void onPageChangeTo(int position);
}
