/*
 * Contract for a keyboard view that takes its configuration from an EmoticonsKeyboardBuilder.
 */
package com.raltavan.emoticon.view.interfaces;

import com.raltavan.emoticon.util.EmoticonsKeyboardBuilder;

public interface IEmoticonsKeyboard {

    void setBuilder(EmoticonsKeyboardBuilder builder);

}
