/*
 * Derives pinyin initials from song names, for sorting and for building the SideBar's letter
 * index, using pinyin4j.
 */
package com.valletra.pinyinindex;

import com.valletra.bean.Music;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pinyin initials of song names, for sorting and for the SideBar letters.
 */
public class PingYinUtil {

	/**
	 * Each Chinese character becomes the first letter of its pinyin (lower case); every other
	 * character stays as it is. "你好abc" gives "nhabc".
	 */
	public static String getFirstPingYin(String name) {
		StringBuilder head = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// pinyin4j gives null for characters that are not Chinese; for a character with
			// several readings the first is used.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				head.append(pinyin[0].charAt(0));
			} else {
				head.append(c);
			}
		}
		return head.toString();
	}

	/**
	 * The distinct upper-case initials of the songs' names, A to Z; names that start with no letter
	 * add none. With no letters it gives just '#', so the SideBar always has one letter.
	 */
	public static List<Character> haveCharlistIndex(List<Music> musiclist) {
		List<Character> letters = new ArrayList<Character>();
		for (int i = 0; i < musiclist.size(); i++) {
			String head = getFirstPingYin(musiclist.get(i).getName()).toUpperCase();
			// Only A to Z count, so names starting with a digit or symbol add no letter: "你好",
			// "abc", "1x" give A and N.
			if (head.length() > 0 && head.charAt(0) >= 'A' && head.charAt(0) <= 'Z') {
				if (!letters.contains(head.charAt(0))) {
					letters.add(head.charAt(0));
				}
			}
		}
		Collections.sort(letters);
		// The '#' is added after sorting so it never mixes with real letters.
		if (letters.size() == 0) {
			letters.add('#');
		}
		return letters;
	}
}
