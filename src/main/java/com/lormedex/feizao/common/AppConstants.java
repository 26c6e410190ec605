/*
 * Holds values shared across the app: a login request code, the IM conversation types, the jumpKey
 * values found in message extras, and avatar display options for the image loader.
 */
package com.lormedex.feizao.common;

import com.lormedex.feizao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.rong.imlib.model.Conversation;

/**
 * 全局常量
 */
public class AppConstants {

    /** 未登录时打开登录页的请求码 */
    public static final int REQUEST_CODE_LOGIN = 0x1001;

    /** 会话类型，下标 1–3 为非个人会话 */
    public static final Conversation.ConversationType[] CONVERSATION_TYPES = {
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
            Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM};

    /** 消息附加信息 jumpKey 的取值 */
    public static final String JUMP_KEY_LIVE_ROOM = "room";
    public static final String JUMP_KEY_POST_DETAIL = "post";
    public static final String JUMP_KEY_WEB = "web";
    public static final String JUMP_KEY_TASK = "personTask";
    public static final String JUMP_KEY_USER_INFO = "personInfo";
    public static final String JUMP_KEY_FAN_DETAIL = "fanGroup";

    /**
     * Avatars with an empty URI or a failed load show the ic_avatar drawable; loaded images are
     * cached in memory and on disk.
     */
    public static final DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_avatar).showImageOnFail(R.drawable.ic_avatar)
            .cacheInMemory(true).cacheOnDisk(true).build();
}
