/*
 * Builds one fixed emoticon set at class load from every QQ constant, in declaration order, and
 * serves it to callers. It also answers lookups from bracketed text codes to drawable ids through
 * a map that is filled on first use.
 */
package com.raltavan.emoticon.data;

import com.raltavan.emoticon.R;
import com.raltavan.emoticon.model.Emoticon;
import com.raltavan.emoticon.model.EmoticonSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmoticonsHolder {

	private static ArrayList<EmoticonSet> emoticonSets = new ArrayList<EmoticonSet>();
	private static Map<String, Integer> mEmoticonsMap = new HashMap<>();

	static {
		ArrayList<Emoticon> qqArray = new ArrayList<Emoticon>(QQ.values().length);
		for (QQ data : QQ.values()) {
			qqArray.add(new Emoticon(0L, data.getResId(), data.getContent()));
		}
		
		EmoticonSet qqEmoticonSet = new EmoticonSet("qq", 3, 7);
		qqEmoticonSet.setIconRes(R.drawable.smiley_0);
		qqEmoticonSet.setItemPadding(20);
		qqEmoticonSet.setVerticalSpacing(10);
		qqEmoticonSet.setShowDelBtn(false);
		qqEmoticonSet.setEmoticonList(qqArray);
		emoticonSets.add(qqEmoticonSet);
	}

	public static ArrayList<EmoticonSet> getEmoticonSets() {
		return emoticonSets;
	}
	
	public static Integer getEmoticonResId(String content){
		// The map is filled lazily, only on the first lookup; later calls reuse it. If two
		// emoticons share a content string, the later one's icon wins. An unknown code returns
		// null.
		if(mEmoticonsMap.isEmpty()){
			for (EmoticonSet set: emoticonSets) {
				for (Emoticon data : set.getEmoticonList()) {
					mEmoticonsMap.put(data.getContent(), data.getIconRes());
				}
			}
		}
		return mEmoticonsMap.get(content);
	}
}
