/*
 * Conversation list entry that adds two mutable string fields, sex and level, to UIConversation;
 * both stay null until their setters run.
 */
package com.lormedex.feizao.rongcloud.model;

import io.rong.imkit.model.UIConversation;

/**
 * 会话列表项，附带对方的性别（1 男，2 女）与等级
 */
public class RongConversationModel extends UIConversation {

    private String sex;
    private String level;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
