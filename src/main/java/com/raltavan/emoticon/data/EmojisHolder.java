package com.raltavan.emoticon.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the image for an emoji by name: the drawable "emoji_" followed by the code point in
 * lower-case hex of at least four digits, e.g. emoji_1f604, or for a SoftBank character its
 * code, e.g. emoji_e415. An emoji without such a drawable has none (0).
 */
public class EmojisHolder {

	private static final Map<Integer, Integer> CACHE = new HashMap<Integer, Integer>();

	private static int lookup(int code) {
		Integer res = CACHE.get(code);
		if (res == null) {
			try {
				res = com.raltavan.emoticon.R.drawable.class.getField(String.format("emoji_%04x", code)).getInt(null);
			} catch (Exception e) {
				res = 0;
			}
			CACHE.put(code, res);
		}
		return res;
	}

	public static int getEmojiResource(int codePoint) {
		return lookup(codePoint);
	}

	/**
	 * SoftBank emoji are the private-use characters U+E001 to U+E53E.
	 */
	public static boolean isSoftBankEmoji(char c) {
		return c >= 0xE001 && c <= 0xE53E;
	}

	public static int getSoftbankEmojiResource(char c) {
		return lookup(c);
	}
}
