package com.lormedex.feizao.rongcloud.fragment;

import io.rong.imkit.fragment.MessageListFragment;

/**
 * 会话界面中的消息列表
 */
public class RongCloudMessageListFragment extends MessageListFragment {
}
