package io.rong.imkit.userInfoCache;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the IM kit's user-info cache, fed by the user info that messages carry. */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> mCache = new HashMap<>();

    public static RongUserInfoManager getInstance() { return INSTANCE; }

    public synchronized UserInfo getUserInfo(String userId) { return mCache.get(userId); }

    public synchronized void setUserInfo(UserInfo userInfo) { mCache.put(userInfo.getUserId(), userInfo); }
}
