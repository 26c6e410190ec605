/*
 * Builds every server endpoint by appending a fixed path to one base URL, read once from the
 * system property feizao.api.base, with a default of the loopback address on port 8080.
 */
package cn.lormedex.feizao.core.net;

/** The app's server URLs, all on the base named by the system property feizao.api.base. */
public final class AppUrls {
    /**
     * Read only when the class initializes, so the property must be set before anything touches
     * these constants.
     */
    private static final String BASE = System.getProperty("feizao.api.base", "http://127.0.0.1:8080");

    public static final String PROTOCOL_URL = BASE + "/protocol.html";
    public static final String PRIVACY_URL = BASE + "/privacy.html";
    public static final String WEIXIN_LOGIN = BASE + "/user/weixinLogin";
    public static final String QQ_LOGIN = BASE + "/user/qqLogin";
    public static final String SINA_LOGIN = BASE + "/user/sinaLogin";
    public static final String TWITTER_LOGIN = BASE + "/user/twitterLogin";
    public static final String FACEBOOK_LOGIN = BASE + "/user/facebookLogin";
    public static final String USER_INFO = BASE + "/user/info";
    public static final String SEND_PRIVATE_MESSAGE = BASE + "/message/sendPrivate";
}
