package io.rong.imlib.model;

/** Stand-in for the IM kit's message content base: carries the sender's user info. */
public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
}
