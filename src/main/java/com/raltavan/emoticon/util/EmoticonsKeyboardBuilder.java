/*
 * Carries the list of emoticon sets, given through Builder, that EmoticonKeyboard.setBuilder turns
 * into one tab and its pages each.
 */
package com.raltavan.emoticon.util;

import com.raltavan.emoticon.model.EmoticonSet;

import java.util.ArrayList;

/**
 * What an emoticon keyboard shows: its emoticon sets, one tab each.
 */
public class EmoticonsKeyboardBuilder {

	private final ArrayList<EmoticonSet> emoticonSetList;

	private EmoticonsKeyboardBuilder(Builder builder) {
		// The builder's list is kept, not copied, so later changes to it are seen here.
		emoticonSetList = builder.emoticonSetList;
	}

	public ArrayList<EmoticonSet> getEmoticonSetList() {
		return emoticonSetList;
	}

	public static class Builder {

		private ArrayList<EmoticonSet> emoticonSetList = new ArrayList<EmoticonSet>();

		public Builder setEmoticonSetList(ArrayList<EmoticonSet> emoticonSetList) {
			this.emoticonSetList = emoticonSetList;
			return this;
		}

		public EmoticonsKeyboardBuilder build() {
			return new EmoticonsKeyboardBuilder(this);
		}
	}
}
