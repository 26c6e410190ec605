/*
 * Keeps an ordered table of text tags and their emoji characters, used both to list the panel's
 * emojis and to replace tags in text.
 */
package com.lormedex.feizao.emoji;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情：文字标签 [tag] 与 Unicode 表情的对照
 */
public class EmojiTextConverter {

    public static final Map<String, String> EMOJIS = new LinkedHashMap<String, String>();

    static {
        String[] table = {"[smile]", "\uD83D\uDE04", "[laugh]", "\uD83D\uDE02", "[wink]", "\uD83D\uDE09",
                "[love]", "\uD83D\uDE0D", "[kiss]", "\uD83D\uDE18", "[cool]", "\uD83D\uDE0E", "[cry]", "\uD83D\uDE22",
                "[angry]", "\uD83D\uDE20", "[shock]", "\uD83D\uDE31", "[sleep]", "\uD83D\uDE34", "[like]", "\uD83D\uDC4D",
                "[heart]", "\u2764", "[rose]", "\uD83C\uDF39"};
        // The table alternates tag and emoji, so it is read in steps of two and must keep an even
        // length.
        for (int i = 0; i < table.length; i += 2) {
            EMOJIS.put(table[i], table[i + 1]);
        }
    }

    /**
     * 把文本中的 [tag] 换成对应的 Unicode 表情，未知标签保持原样
     */
    public static String convert(String text) {
        for (Map.Entry<String, String> entry : EMOJIS.entrySet()) {
            // Every occurrence of each tag is replaced in table order, so for example hi
            // [smile][smile] gets two emojis; text must be non-null.
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }
}
