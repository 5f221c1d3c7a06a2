package com.raltavan.raltavan.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音, for sorting and searching by pinyin: "张三" gives "zhangsan". Letters and digits pass
 * through in lower case. Uses the ICU Han-Latin transliterator.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** pinyin of the first character, "" for empty text */
    public String convert(String chs) {
        return chs == null || chs.isEmpty() ? "" : getSelling(chs.substring(0, 1));
    }

    /** pinyin of the whole text without spaces */
    public synchronized String getSelling(String chs) {
        return chs == null ? "" : transliterator.transliterate(chs).replace(" ", "");
    }
}
