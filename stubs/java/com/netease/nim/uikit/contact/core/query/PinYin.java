// Stand-in for the NetEase IM UIKit: the index letter of a name (first letter of its pinyin, through pinyin4j).
package com.netease.nim.uikit.contact.core.query;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYin {
    public static void init(Context context) {
    }

    /** Checks once that the pinyin table answers. */
    public static boolean validate() {
        return "W".equals(letterOf("王"));
    }

    /** A to Z, or "?" for a name that starts with anything else. */
    public static String letterOf(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "?";
        }
        char c = name.trim().charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "?";
    }
}
