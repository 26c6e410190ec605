/*
 * Hands out the platform's shared LinkMovementMethod instance, which makes links in text
 * clickable.
 */
package com.lormedex.feizao.rongcloud.widget;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * 消息中链接的点击处理
 */
public class LinkMovementFactory {

    public static MovementMethod getInstance() {
        return LinkMovementMethod.getInstance();
    }
}
