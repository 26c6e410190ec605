package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** Stand-in for the IM kit's list item: a copy of a Message plus its content's user info. */
public class UIMessage extends Message {

    public static UIMessage obtain(Message m) {
        UIMessage u = new UIMessage();
        u.setMessageId(m.getMessageId());
        u.setConversationType(m.getConversationType());
        u.setTargetId(m.getTargetId());
        u.setSenderUserId(m.getSenderUserId());
        u.setContent(m.getContent());
        u.setSentStatus(m.getSentStatus());
        u.setMessageDirection(m.getMessageDirection());
        return u;
    }

    public UserInfo getUserInfo() { return getContent() == null ? null : getContent().getUserInfo(); }
}
