/*
 * Supplies images for Html.fromHtml by treating each img source as a drawable name, scaled to the
 * text height and capped at maxWidth.
 */
package com.lormedex.feizao.library.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * 消息中的图片（drawable 名）按文字大小显示，宽度不超过 maxWidth
 */
public class EmojiSizeHandler implements Html.ImageGetter {

    private final TextView textView;
    private final int maxWidth;

    public EmojiSizeHandler(TextView textView, int maxWidth) {
        this.textView = textView;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        Context context = textView.getContext();
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getDrawable(id);
        int height = (int) textView.getTextSize();
        // Keeps the aspect ratio at text height: a 64 by 32 image at text size 40 gets width 80;
        // Math.max avoids dividing by zero or by a negative intrinsic height.
        int width = drawable.getIntrinsicWidth() * height / Math.max(1, drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, Math.min(width, maxWidth), height);
        return drawable;
    }
}
