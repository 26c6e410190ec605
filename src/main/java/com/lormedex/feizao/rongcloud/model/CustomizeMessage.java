/*
 * Message content carrying a text body and an extra string, both set once in the constructor and
 * only read afterwards.
 */
package com.lormedex.feizao.rongcloud.model;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义消息：内容与 JSON 附加信息（formatType、jumpKey 等）
 */
public class CustomizeMessage extends MessageContent {

    private final String content;
    private final String extra;

    public CustomizeMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
