/*
 * Converts emoji tags, then parses the text as HTML with the given image getter and tag handler.
 */
package com.lormedex.feizao.library.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;

import com.lormedex.feizao.emoji.EmojiTextConverter;

/**
 * 消息文本格式化：表情标签换成表情，HTML 标记（链接、图片）转成对应的样式
 */
public class MessageTextFormatter {

    public static SpannableString formatText(Context context, String text, Html.ImageGetter imageGetter,
                                             Html.TagHandler tagHandler) {
        // Newlines must become br before parsing, since HTML parsing folds raw newlines into
        // spaces.
        String html = EmojiTextConverter.convert(text).replace("\n", "<br>");
        return new SpannableString(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler));
    }
}
