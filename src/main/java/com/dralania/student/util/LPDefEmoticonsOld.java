/*
 * Maps sixteen bracketed text codes to emoji_ names in a public static HashMap, filled once when
 * the class loads. Lookups need the exact code string, brackets included, and any caller can still
 * change the map.
 */
package com.dralania.student.util;

import java.util.HashMap;

public class LPDefEmoticonsOld {
	public final static HashMap<String, String> sXhsEmoticonHashMap = new HashMap<String, String>();
	static {
		// Each key here is unique; putting a repeated key would replace the earlier value.
		sXhsEmoticonHashMap.put("[wx]", "emoji_smile");
		sXhsEmoticonHashMap.put("[hk]", "emoji_exhausted");
		sXhsEmoticonHashMap.put("[dy]", "emoji_proud");
		sXhsEmoticonHashMap.put("[pz]", "emoji_embarrassed");
		sXhsEmoticonHashMap.put("[hx]", "emoji_giggle");
		sXhsEmoticonHashMap.put("[dk]", "emoji_cry");
		sXhsEmoticonHashMap.put("[tp]", "emoji_naughty");
		sXhsEmoticonHashMap.put("[yw]", "emoji_doubt");
		sXhsEmoticonHashMap.put("[jy]", "emoji_surprise");
		sXhsEmoticonHashMap.put("[lh]", "emoji_powerful");
		sXhsEmoticonHashMap.put("[cb]", "emoji_worship");
		sXhsEmoticonHashMap.put("[fz]", "emoji_struggle");
		sXhsEmoticonHashMap.put("[yu]", "emoji_weighs");
		sXhsEmoticonHashMap.put("[se]", "emoji_appearance");
		sXhsEmoticonHashMap.put("[wy]", "emoji_speechless");
		sXhsEmoticonHashMap.put("[sh]", "emoji_heartstopper");
	}
}
