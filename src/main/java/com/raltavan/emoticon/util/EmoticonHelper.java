/*
 * Turns plain text codes in a Spannable into inline images. addEmoticons first strips existing
 * VerticalImageSpans. It then marks each bracketed code known to EmoticonsHolder, and afterwards
 * always passes the text to addEmojis. addEmojis steps through the text one code point at a time,
 * matching single emoji, SoftBank characters, keycap digits and selected flag pairs. It attaches
 * an EmoticonSpan over each match. getBuilder hands the same emoticon sets to the keyboard
 * builder.
 */
package com.raltavan.emoticon.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import com.raltavan.emoticon.R;
import com.raltavan.emoticon.data.EmojisHolder;
import com.raltavan.emoticon.data.EmoticonsHolder;
import com.raltavan.emoticon.view.EmoticonSpan;
import com.raltavan.emoticon.view.VerticalImageSpan;

public class EmoticonHelper {
	
	/**
	 * These delimiters must match the brackets around every QQ content string, or no lookup can
	 * succeed.
	 */
	public static final String FLAG_START = "[", FLAG_END = "]";
	
	public static EmoticonsKeyboardBuilder getBuilder(Context context) {
		return new EmoticonsKeyboardBuilder.Builder()
			.setEmoticonSetList(EmoticonsHolder.getEmoticonSets())
			.build();
	}

	public static int getEmoticonResId(String name){
		Integer res = EmoticonsHolder.getEmoticonResId(name);
		// Resource ids are positive, so -1 safely means no match; callers test for a value greater
		// than zero.
		return res != null ? res.intValue() : -1;
	}
	
	public static void addEmoticons(Context context, Spannable content) {
	    int bound = (int) context.getResources().getDimension(R.dimen.space_19);
		addEmoticons(context, content, bound, bound);
	}
	
	public static void addEmoticons(Context context, Spannable content, int emoticonSize, int textSize) {
		if (content == null)
			return;
		int contentLength = content.length();
		// Old image spans are removed first, so calling this again on the same text does not stack
		// duplicate images.
		VerticalImageSpan[] oldSpans = content.getSpans(0, contentLength, VerticalImageSpan.class);
		for (int i = 0; i < oldSpans.length; i++) {
			content.removeSpan(oldSpans[i]);
		}
		
		String str = content.toString();
		int begin = 0, end = 0;
		// Only positions where a "[" sits exactly at i are tried, and the text from there to the
		// next "]" is the key. For example, in "hi[OK]" i=2 gives key "[OK]" spanning 2 to 6.
		for (int i = 0; i < contentLength; i++) {
			begin = str.indexOf(FLAG_START, i);
			if (begin == i) {
				end = str.indexOf(FLAG_END, begin + 1);
				try {
					String key = str.substring(begin, end + FLAG_END.length());
					int resId = getEmoticonResId(key);
					if (resId > 0) {
						Drawable drawable = context.getResources().getDrawable(resId);
						drawable.setBounds(0, 0, emoticonSize, emoticonSize);
						VerticalImageSpan span = new VerticalImageSpan(drawable);
						content.setSpan(span, begin, end + FLAG_END.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);						
					}
				} catch (Exception e){
					continue;
				}
			}
		}
		
		addEmojis(context, content, emoticonSize, textSize);
	}

	public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize) {
		addEmojis(context, text, emojiSize, textSize, 0, -1, false);
	}

	public static void addEmojis(Context context, Spannable content, int emojiSize, int textSize, int index, int length, boolean useSystemDefault) {
		if (useSystemDefault) {
			return;
		}
		int textLength = content.length();
		int textLengthToProcess = textLength - index;
		// Works out the exclusive end of the range. For a text of length 10 with index 2: length 5
		// gives an end of 7, while length -1 (or anything of 8 or more) gives 10.
		if (length >= 0 && length < textLengthToProcess) {
			textLengthToProcess = length + index;
		} else {
			textLengthToProcess = textLength;
		}

		for (int i = index; i < textLengthToProcess;) {
			int unicode = 0;
			int skip = 0;
			int icon = 0;

			char c = content.charAt(i);
			// A SoftBank character is a single char, so a hit consumes exactly one position.
			if (EmojisHolder.isSoftBankEmoji(c)) {
				icon = EmojisHolder.getSoftbankEmojiResource(c);
				if (icon != 0) {
					skip++;
				}
			}

			if (icon == 0) {
				unicode = Character.codePointAt(content, i);
				skip = Character.charCount(unicode);

				// Code points up to 0xff are never looked up alone. This keeps ordinary Latin
				// text, digits and "#" from matching, and leaves them free to start a keycap
				// sequence.
				if (unicode > 0xff) {
					icon = EmojisHolder.getEmojiResource(unicode);
				}

				if (icon == 0 && i + skip < textLengthToProcess) {
					int followUnicode = Character.codePointAt(content, i + skip);

					// combining enclosing keycap
					if (followUnicode == 0x20E3) {
						skip += Character.charCount(followUnicode);
						switch (unicode) {
						case 0x30:
							icon = R.drawable.emoji_0030;
							break;
						case 0x31:
							icon = R.drawable.emoji_0031;
							break;
						case 0x32:
							icon = R.drawable.emoji_0032;
							break;
						case 0x33:
							icon = R.drawable.emoji_0033;
							break;
						case 0x34:
							icon = R.drawable.emoji_0034;
							break;
						case 0x35:
							icon = R.drawable.emoji_0035;
							break;
						case 0x36:
							icon = R.drawable.emoji_0036;
							break;
						case 0x37:
							icon = R.drawable.emoji_0037;
							break;
						case 0x38:
							icon = R.drawable.emoji_0038;
							break;
						case 0x39:
							icon = R.drawable.emoji_0039;
							break;
						case 0x23:
							icon = R.drawable.emoji_0023;
							break;
						default:
							skip -= Character.charCount(followUnicode);
							break;
						}
					} else {
						// A flag is a pair of regional indicator symbols, each two chars long, so
						// a matched pair spans four positions.
						skip += Character.charCount(followUnicode);
						switch (unicode) {
						case 0x1f1fa: // US
							if (followUnicode == 0x1f1f8) { // US
								icon = R.drawable.emoji_1f1fa_1f1f8;
							}
							break;
						case 0x1f1e8: // China
							if (followUnicode == 0x1f1f3) { // China
								icon = R.drawable.emoji_1f1e8_1f1f3;
							}
							break;
						case 0x1f1e9: // Germany
							if (followUnicode == 0x1f1ea) { // Germany
								icon = R.drawable.emoji_1f1e9_1f1ea;
							}
							break;
						case 0x1f1eb: // France
							if (followUnicode == 0x1f1f7) { // France
								icon = R.drawable.emoji_1f1eb_1f1f7;
							}
							break;
						case 0x1f1ea: // Spain
							if (followUnicode == 0x1f1f8) { // Spain
								icon = R.drawable.emoji_1f1ea_1f1f8;
							}
							break;
						case 0x1f1ee: // Italy
							if (followUnicode == 0x1f1f9) { // Italy
								icon = R.drawable.emoji_1f1ee_1f1f9;
							}
							break;
						case 0x1f1ec: // UK
							if (followUnicode == 0x1f1e7) { // UK
								icon = R.drawable.emoji_1f1ec_1f1e7;
							}
							break;
						case 0x1f1ef: // Japan
							if (followUnicode == 0x1f1f5) { // Japan
								icon = R.drawable.emoji_1f1ef_1f1f5;
							}
							break;
						case 0x1f1f0: // Korea
							if (followUnicode == 0x1f1f7) { // Korea
								icon = R.drawable.emoji_1f1f0_1f1f7;
							}
							break;
						case 0x1f1f7: // Russia
							if (followUnicode == 0x1f1fa) { // Russia
								icon = R.drawable.emoji_1f1f7_1f1fa;
							}
							break;
						default:
							skip -= Character.charCount(followUnicode);
							break;
						}
						// A known first letter with the wrong partner leaves the follower counted
						// in skip. This reset shrinks it back, so the second letter is examined on
						// its own in the next pass.
						if (icon == 0) {
							skip = Character.charCount(unicode);
						}
					}
				}
			}

			if (icon > 0) {
				content.setSpan(new EmoticonSpan(context, icon, emojiSize, textSize), i, i + skip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Advancing by skip keeps i on code point boundaries, so a surrogate pair is never
			// split.
			i += skip;
		}
	}
}
