/*
 * Runs the login screen. It offers third-party sign-in through the UMShareAPI OAuth flow, hands
 * phone login and registration to child screens, and opens the protocol and privacy pages. A
 * completed authorization reaches authListener, which sends it to the app server through a
 * MessageSender call. That call's static callback posts a numbered Message back through sendMsg,
 * and handleMessage drives the rest: a first-step reply (120, 122 or 124) records the logged flag
 * and uid and requests user info, and the user-info reply (130) stores the user and closes the
 * screen with RESULT_LOGIN. The progressDialog field is shared: showProgress opens it before a
 * server request and handleMessage dismisses it on every reply.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lormedex.feizao.core.net.AppUrls;
import cn.lormedex.feizao.core.net.callback.ApiCallback;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.appsflyer.AppsFlyerLib;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.base.BaseFragmentActivity;
import com.lormedex.feizao.navigation.launcher.ActivityLauncher;
import com.lormedex.feizao.common.MessageSender;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.ui.UpdateDialog;
import com.lonzh.lib.network.HttpSession;
import com.lonzh.lib.network.JSONParser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity {
    public static String TAG = "LoginActivity";

    /**
     * Result codes returned to the caller: RESULT_LOGIN comes from finishLogin after a completed
     * login, and RESULT_CANCEL comes from onBackPressed.
     */
    public static final int RESULT_LOGIN = 100;
    public static final int RESULT_CANCEL = 101;

    /**
     * Request codes for the phone login and registration screens. REQUEST_LOGIN has the same
     * number as RESULT_LOGIN, but request codes and result codes are compared separately in
     * onActivityResult.
     */
    public static final int REQUEST_LOGIN = 100;
    public static final int REQUEST_REGISTER = 103;

    public static final String REQUEST_CODE_LOGIN_KEY = "requeset_code_login";

    private LocationManager locationManager;
    private ImageView qqLoginIcon, weixinLoginIcon, weiboLoginIcon, phoneLoginIcon, facebookLoginIcon, insLoginIcon,
            twitterLoginIcon;
    private TextView agreeProtocolText, registerButton, privacyText, ampersandText;
    private UMShareAPI shareApi = null;// 分享与第三方授权操作的统一入口
    private RelativeLayout rootLayout;
    /**
     * Spinner shown while a server login request is pending. showProgress creates it and
     * handleMessage dismisses it.
     */
    private AlertDialog progressDialog;
    /**
     * Both are built in showUpdateDialog. The listener opens the store page for the packageName in
     * the sf_force_update config.
     */
    private UpdateDialog updateDialog;
    private UpdateDialog.OnUpdateClickListener updateDialogListener;

    /**
     * Besides returning a value, this switches the window to fullscreen as a side effect. The
     * returned int is whatever data resolveAttribute leaves in the TypedValue.
     */
    @Override
    public int getStatusBarColor() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        TypedValue attribute = new TypedValue();
        getTheme().resolveAttribute(android.R.color.transparent, attribute, true);
        return attribute.data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initShare() {
        shareApi = UMShareAPI.get(this);
    }

    /**
     * 登录成功之后的处理
     */
    private void finishLogin() {
        // Sets RESULT_LOGIN before finishing so the calling screen's onActivityResult sees the
        // login. It is reached from onActivityResult after a child screen succeeds and from the
        // 130 user-info reply.
        setResult(RESULT_LOGIN);
        ActivityLauncher.finishActivity(this);
    }

    @Override
    public void initViews() {
        qqLoginIcon = findViewById(R.id.login_ll_by_qq);
        weixinLoginIcon = findViewById(R.id.login_ll_by_weixin);
        weiboLoginIcon = findViewById(R.id.login_ll_by_weibo);
        phoneLoginIcon = findViewById(R.id.login_ll_by_phone);
        facebookLoginIcon = findViewById(R.id.login_ll_by_facebook);
        insLoginIcon = findViewById(R.id.login_ll_by_ins);
        twitterLoginIcon = findViewById(R.id.login_ll_by_twitter);
        agreeProtocolText = findViewById(R.id.login_agree_protocal);
        privacyText = findViewById(R.id.login_privacy);
        registerButton = findViewById(R.id.login_btn_register);
        ampersandText = findViewById(R.id.login_and_fuhao);
        rootLayout = findViewById(R.id.login_view);

        // Underlines the protocol and privacy texts. setFlags replaces all of the paint's existing
        // flags, which is why anti-aliasing is switched back on afterwards.
        Paint protocolPaint = agreeProtocolText.getPaint();
        Paint privacyPaint = privacyText.getPaint();
        privacyPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPaint.setAntiAlias(true);
        protocolPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolPaint.setAntiAlias(true);

    }

    @Override
    protected void initListeners() {

        // One shared listener serves every button, and ButtonClickListener.onClick branches on the
        // view id.
        ButtonClickListener clickListener = new ButtonClickListener();
        weixinLoginIcon.setOnClickListener(clickListener);
        qqLoginIcon.setOnClickListener(clickListener);
        weiboLoginIcon.setOnClickListener(clickListener);
        phoneLoginIcon.setOnClickListener(clickListener);
        twitterLoginIcon.setOnClickListener(clickListener);
        insLoginIcon.setOnClickListener(clickListener);
        facebookLoginIcon.setOnClickListener(clickListener);
        agreeProtocolText.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        privacyText.setOnClickListener(clickListener);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initLocation();
        ampersandText.setText("&");

        // Each call to initData re-reads the update config and may show the dialog again.
        showUpdateDialog();

    }

    private void showUpdateDialog() {

        // The keys type, message, title and packageName of this config map drive the dialog text,
        // its visibility and the store link.
        final Map<String, String> config = Utils.getCfgMap(this, "sf_force_update");
        updateDialogListener = new UpdateDialog.OnUpdateClickListener() {
            @Override
            public void onUpdateClick(View view) {
                openMarket(config);
            }
        };

        updateDialog = new UpdateDialog(mContext, updateDialogListener);
        Dialog dialog = updateDialog.getDialog();
        updateDialog.setMessage(config.get("message"));
        updateDialog.setButtonText("Download " + config.get("title"));

        // type "1" shows a dialog the user cannot cancel, and type "2" shows a cancelable one. Any
        // other value, or a missing type, builds the dialog but never shows it.
        if ("1".equals(config.get("type"))) {
            dialog.setCancelable(false);
            updateDialog.show();
        } else if ("2".equals(config.get("type"))) {

            dialog.setCancelable(true);
            updateDialog.show();
        }

    }

    private void openMarket(Map<String, String> config) {
        Uri uri = Uri.parse("market://details?id=" + config.get("packageName"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            // When that activity is absent, startActivity throws ActivityNotFoundException and the
            // same package page is opened as a web URL instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + config.get("packageName"))));
            anfe.printStackTrace();
        }
    }

    private void initLocation() {
        // Asks for the last fix from the network provider. The platform requires a location
        // permission for this call and throws SecurityException without it.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private void showProgress() {
        // A new spinner is opened only when none is showing, so a second authorization reply while
        // a request is pending does not stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {

        } else {
            progressDialog = Utils.showProgress(LoginActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCEL.
        setResult(RESULT_CANCEL);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both share SDK hooks run first on every result so the OAuth flow started by
        // doOauthVerify can deliver its outcome to authListener. QQ errors are routed to
        // authListener as well.
        shareApi.HandleQQError(this, requestCode, authListener);
        shareApi.onActivityResult(requestCode, resultCode, data);
        // An OK result from either child screen closes this screen with RESULT_LOGIN, and no
        // server call is made here.
        if ((requestCode == REQUEST_LOGIN || requestCode == REQUEST_REGISTER) && resultCode == Activity.RESULT_OK) {
            finishLogin();
        }
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Every reply, success or error, ends the pending request, so the spinner is dismissed
        // before dispatching on msg.what.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (msg.what) {
            case 120:// 微信/QQ/新浪登录第一步返回
                // The uid is read from the HttpSession cookie store, saved into cf_user as id and
                // used as the push alias before user info is requested. msg.obj is not read in
                // this case.
                Utils.setCfg(this, "logged", String.valueOf(true));
                String lsUid = HttpSession.getInstance(this).getCookie("uid");
                Utils.setCfg(this, "cf_user", "id", lsUid);
                // 极光推送
                JPushInterface.setAliasAndTags(this, lsUid, null, new TagAliasCallback() {

                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {

                    }
                });
                // Starts the user-info request; UserInfoCallback answers with 130 or 131.
                MessageSender.getUserInfo(this, new UserInfoCallback(this));
                System.out.println("lsUid..........." + lsUid);
                break;

            case 121:// 微信/QQ/新浪登录第一步错误提示
                showToast(String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                break;

            case 122:// facebook登录第一步返回
                // msg.obj is the parsed reply, or null when parseOne threw in FacebookCallback.
                if (msg.obj != null && "1".equals(((Map<String, String>) msg.obj).get("isNew"))) {
                    // Fires only when the server reply has isNew set to "1"; the login steps below
                    // run either way.
                    AppsFlyerLib.getInstance().trackEvent(FeizaoApp.mConctext, "LoginsuccessfullythroughFB", null);
                }
                Utils.setCfg(this, "logged", String.valueOf(true));
                lsUid = HttpSession.getInstance(this).getCookie("uid");
                Utils.setCfg(this, "cf_user", "id", lsUid);
                JPushInterface.setAliasAndTags(this, lsUid, null, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                    }
                });
                MessageSender.getUserInfo(this, new UserInfoCallback(this));
                break;

            case 123:// facebook登录第一步错误提示
                showToast(String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                break;

            case 124:// twitter登录第一步返回
                // Same null-guarded isNew check as case 122, with the Twitter event name.
                if (msg.obj != null && "1".equals(((Map<String, String>) msg.obj).get("isNew"))) {
                    AppsFlyerLib.getInstance().trackEvent(FeizaoApp.mConctext, "LoginsuccessfullythroughTW", null);
                }
                Utils.setCfg(this, "logged", String.valueOf(true));
                lsUid = HttpSession.getInstance(this).getCookie("uid");
                Utils.setCfg(this, "cf_user", "id", lsUid);
                JPushInterface.setAliasAndTags(this, lsUid, null, new TagAliasCallback() {

                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {

                    }
                });
                MessageSender.getUserInfo(this, new UserInfoCallback(this));
                break;

            case 125:// twitter登录第一步错误提示
                showToast(String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                break;


            // 130 is the second step: the full user info replaces cf_user, a broadcast tells other
            // screens the login state changed, and the screen closes with RESULT_LOGIN.
            case 130:// 获取用户信息返回
                Map<String, String> lmUserInfo = (Map<String, String>) msg.obj;
                Utils.setCfg(this, "cf_user", lmUserInfo);
                Log.e(TAG, "lmUserInfo111" + lmUserInfo);
                // The broadcast goes through the application context and carries only the action
                // string, with no extras.
                getApplicationContext().sendBroadcast(new Intent("login_status_change_action"));
                finishLogin();

                break;
            case 131:// 获取用户信息错误提示
                // Unlike the first-step errors, this message carries its text in the Bundle under
                // errorMsg, not in obj.
                showToast(msg.getData().getString("errorMsg"), Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * Login 返回
     *
     */

    private static class LoginCallback implements ApiCallback {

        /**
         * The activity is held weakly so a request still in flight after the screen closes does
         * not keep it alive; if the reference has been cleared, the reply is dropped. This
         * callback serves the WeChat, QQ and Sina requests and turns their reply into message 120
         * or 121.
         */
        private final WeakReference<BaseFragmentActivity> activityRef;

        public LoginCallback(BaseFragmentActivity activity) {
            super();
            activityRef = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void onCallback(boolean success, String errorCode, String errorMsg, Object obj) {

            Logger.debug("CallbackDataHandle", "UpdateUserCallbackData success " + success + " errorCode" + errorCode);
            Message message = new Message();
            if (success) {
                message.what = 120;
                try {

                    // parseOne converts the JSON reply into a map. If it throws, obj stays null
                    // but 120 is still sent, and case 120 does not read obj.
                    message.obj = JSONParser.parseOne((JSONObject) obj);

                } catch (Exception e) {
                }

                BaseFragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sendMsg(message);
                }

            } else {
                message.what = 121;
                // A null or empty server message is replaced with a fixed text, so the toast in
                // case 121 has something to show.
                message.obj = TextUtils.isEmpty(errorMsg) ? "Network unavailable" : errorMsg;

                BaseFragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sendMsg(message);
                }

            }
        }
    }

    /**
     * FaceBook返回
     *
     */

    private static class FacebookCallback implements ApiCallback {

        /**
         * Follows the LoginCallback pattern with codes 122 and 123 for the Facebook request. A
         * parse failure leaves obj null, which case 122 checks before reading isNew.
         */
        private final WeakReference<BaseFragmentActivity> activityRef;

        public FacebookCallback(BaseFragmentActivity activity) {
            super();
            activityRef = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void onCallback(boolean success, String errorCode, String errorMsg, Object obj) {

            Logger.debug("CallbackDataHandle", "UpdateUserCallbackData success " + success + " errorCode" + errorCode);
            Message message = new Message();
            if (success) {
                message.what = 122;
                try {

                    message.obj = JSONParser.parseOne((JSONObject) obj);

                } catch (Exception e) {
                }

                BaseFragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sendMsg(message);
                }
            } else {
                message.what = 123;
                message.obj = TextUtils.isEmpty(errorMsg) ? "Network unavailable" : errorMsg;

                BaseFragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sendMsg(message);
                }

            }
        }
    }

    /**
     * Twitter返回
     *
     */

    private static class TwitterCallback implements ApiCallback {

        /**
         * Twitter counterpart with codes 124 and 125; its flow matches FacebookCallback.
         */
        private final WeakReference<BaseFragmentActivity> activityRef;


        public TwitterCallback(BaseFragmentActivity activity) {
            super();
            activityRef = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void onCallback(boolean success, String errorCode, String errorMsg, Object obj) {

            Logger.debug("CallbackDataHandle", "UpdateUserCallbackData success " + success + " errorCode" + errorCode);
            Message message = new Message();
            if (success) {
                message.what = 124;
                try {

                    message.obj = JSONParser.parseOne((JSONObject) obj);

                } catch (Exception e) {
                }

                BaseFragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sendMsg(message);
                }
            } else {
                message.what = 125;
                message.obj = TextUtils.isEmpty(errorMsg) ? "Network unavailable" : errorMsg;

                BaseFragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sendMsg(message);
                }

            }

        }

    }

    /**
     * UserInfo返回
     *
     */
    private static class UserInfoCallback implements ApiCallback {

        /**
         * Answers the user-info request made after a first-step success. It sends 130 with the
         * parsed user map, or 131 with errorCode and errorMsg in a Bundle.
         */
        private final WeakReference<BaseFragmentActivity> activityRef;

        public UserInfoCallback(BaseFragmentActivity activity) {
            super();
            activityRef = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void onCallback(boolean success, String errorCode, String errorMsg, Object obj) {

            Logger.debug("CallbackDataHandle", "UserInfoCallbackData success " + success + " errorCode" + errorCode);
            Message message = new Message();
            if (success) {
                // Parsing and sending share one try block, so if parseOne throws, no message is
                // posted.
                try {
                    message.what = 130;
                    message.obj = JSONParser.parseOne((JSONObject) obj);

                    BaseFragmentActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.sendMsg(message);
                    }
                } catch (Exception e) {
                }

            } else {
                message.what = 131;
                Bundle bundle = new Bundle();
                bundle.putString("errorCode", errorCode);
                bundle.putString("errorMsg", TextUtils.isEmpty(errorMsg) ? "Network unavailable" : errorMsg);
                message.setData(bundle);

                BaseFragmentActivity activity = activityRef.get();
                if (activity != null) {
                    activity.sendMsg(message);
                }
            }
        }

    }

    /**
     * 调用第三方授权之后返回
     *
     */
    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancellation only shows a toast. No spinner is open at this point because
            // showProgress runs only in onComplete.
            Toast.makeText(LoginActivity.this, "Failed to get authorization\uff0cclick retry.",
                    Toast.LENGTH_SHORT
            ).show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            Logger.debug(TAG, "onComplete " + data.toString());
            // When the screen is already finishing, no spinner is shown and no login request is
            // sent.
            if (!isFinishing()) {
                Logger.debug(TAG, "showProgress");
                showProgress();

                final String openId;// 第三方合作的唯一id
                final String accessToken;
                final String expiresIn;

                // These three values are read for every platform. Twitter and Facebook use only
                // access_token of them, and Sina does not use openid.
                openId = data.get("openid");// 第三方合作的唯一id
                accessToken = data.get("access_token");
                expiresIn = data.get("expires_in");

                if (platform == SHARE_MEDIA.WEIXIN) {

                    String unionId, refreshToken;

                    // WeChat also sends unionid and refresh_token to the server.
                    unionId = data.get("unionid");// 第三方合作的唯一id
                    refreshToken = data.get("refresh_token");

                    MessageSender.weixinLogin(LoginActivity.this, accessToken, openId, refreshToken, unionId, expiresIn,
                            new LoginCallback(LoginActivity.this)
                    );

                } else if (platform == SHARE_MEDIA.QQ) {

                    MessageSender.qqLogin(LoginActivity.this, accessToken, openId, expiresIn, new LoginCallback(LoginActivity.this));

                } else if (platform == SHARE_MEDIA.SINA) {
                    String uid = data.get("uid");
                    String key = data.get("access_key");
                    String sinaToken;
                    // Sina prefers access_key and falls back to access_token when the key is null
                    // or empty. For example, data with no access_key and access_token t sends t.
                    if (TextUtils.isEmpty(key)) {
                        sinaToken = data.get("access_token");
                    } else {
                        sinaToken = key;
                    }

                    MessageSender.sinaLogin(LoginActivity.this, sinaToken, uid, expiresIn, new LoginCallback(LoginActivity.this));

                } else if (platform == SHARE_MEDIA.TWITTER) {
                    // Twitter sends the token secret along with the token, and its reply goes to
                    // TwitterCallback (codes 124 and 125).
                    String tokenSecret = data.get("access_token_secret");
                    MessageSender.twitterLogin(LoginActivity.this, accessToken, tokenSecret, new TwitterCallback(LoginActivity.this));
                } else if (platform == SHARE_MEDIA.FACEBOOK) {

                    // Facebook sends only the access token, and its reply goes to FacebookCallback
                    // (codes 122 and 123).
                    MessageSender.facebookLogin(LoginActivity.this, accessToken, new FacebookCallback(LoginActivity.this));
                } else {
                    // The app's server has no login for this platform (Instagram): no reply will close the spinner.
                    progressDialog.dismiss();
                }

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable err) {

            // Like onCancel, this only shows a toast; the user can tap a login button again.
            Toast.makeText(LoginActivity.this, "Authorization failed\uff0cserver busy, please try again later.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A non-static inner class, so it reads shareApi, authListener and mContext directly from the
     * activity.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Map<String, String> map;

            switch (v.getId()) {
                case R.id.login_ll_by_facebook:// facebook登录

                    // isFirstActivate works as a one-time flag. While it is null, the first-click
                    // event is tracked and the flag is then stored as an empty string, so later
                    // clicks skip that event. The Facebook, Twitter and register branches share
                    // the flag, so only the first of those clicks sends its first-click event.
                    if (Utils.getCfg(mContext, "isFirstActivate") == null) {
                        AppsFlyerLib.getInstance().trackEvent(FeizaoApp.mConctext, "ClickFbOnFirstLogin", null);
                        Utils.setCfg(mContext, "isFirstActivate", "");
                    }
                    AppsFlyerLib.getInstance().trackEvent(FeizaoApp.mConctext, "FacebookLogin", null);

                    // Facebook, Twitter, Instagram, WeChat and QQ start authorization only when
                    // isInstall reports the platform available, and otherwise show a toast. The
                    // Sina branch calls doOauthVerify without this check.
                    if (!shareApi.isInstall(LoginActivity.this, SHARE_MEDIA.FACEBOOK)) {
                        Toast.makeText(getApplicationContext(), R.string.uninstall_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.FACEBOOK, authListener);
                    }
                    break;

                case R.id.login_ll_by_weibo:// 新浪登录
                    MobclickAgent.onEvent(FeizaoApp.mConctext, "weiboLogin");
                    shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                    break;
                case R.id.login_ll_by_twitter:// twitter登录
                    if (Utils.getCfg(mContext, "isFirstActivate") == null) {
                        AppsFlyerLib.getInstance().trackEvent(FeizaoApp.mConctext, "ClickTWitterOnFirstLogin", null);
                        Utils.setCfg(mContext, "isFirstActivate", "");
                    }
                    AppsFlyerLib.getInstance().trackEvent(FeizaoApp.mConctext, "TwitterLogin", null);
                    if (!shareApi.isInstall(LoginActivity.this, SHARE_MEDIA.TWITTER)) {
                        Toast.makeText(getApplicationContext(), R.string.uninstall_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.TWITTER, authListener);
                    }
                    break;
                case R.id.login_ll_by_ins:// ins登录
                    if (!shareApi.isInstall(LoginActivity.this, SHARE_MEDIA.INSTAGRAM)) {
                        Toast.makeText(getApplicationContext(), R.string.uninstall_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.INSTAGRAM, authListener);
                    }
                    break;
                case R.id.login_ll_by_weixin:// 微信登录
                    MobclickAgent.onEvent(FeizaoApp.mConctext, "wechatLogin");
                    if (!shareApi.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                        Toast.makeText(getApplicationContext(), R.string.uninstall_weixin_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                    break;
                case R.id.login_ll_by_qq:// qq登录
                    MobclickAgent.onEvent(FeizaoApp.mConctext, "qqLogin");
                    if (!shareApi.isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                        Toast.makeText(getApplicationContext(), R.string.uninstall_qq_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    }
                    break;
                case R.id.login_ll_by_phone:// 手机登录
                    MobclickAgent.onEvent(FeizaoApp.mConctext, "phoneLogin");
                    // Phone login runs in Login2Activity, and its OK result is handled in
                    // onActivityResult under REQUEST_LOGIN.
                    ActivityLauncher.startActivityForResult(LoginActivity.this, Login2Activity.class, REQUEST_LOGIN, null, null);
                    break;
                case R.id.login_btn_register:// 注册
                    if (Utils.getCfg(mContext, "isFirstActivate") == null) {
                        AppsFlyerLib.getInstance().trackEvent(FeizaoApp.mConctext, "ClickSignUpOnFirstLogin", null);
                        Utils.setCfg(mContext, "isFirstActivate", "");
                    }
                    MobclickAgent.onEvent(FeizaoApp.mConctext, "register");
                    // Registration runs in Register1Activity, and its OK result closes this screen
                    // through onActivityResult under REQUEST_REGISTER.
                    ActivityLauncher.startActivityForResult(LoginActivity.this, Register1Activity.class, REQUEST_REGISTER, null, null);
                    break;
                case R.id.login_agree_protocal:// 协议
                    // The protocol and privacy branches both open WebViewActivity, passing under
                    // the key webinfo a map with the page url and isnotshare set to "true".
                    map = new HashMap<String, String>();
                    map.put("url", AppUrls.PROTOCOL_URL);
                    map.put("isnotshare", String.valueOf(true));
                    ActivityLauncher.startActivity(LoginActivity.this, WebViewActivity.class, false, "webinfo",
                            (Serializable) map
                    );
                    break;
                case R.id.login_privacy:// 隐私权
                    map = new HashMap<String, String>();
                    map.put("url", AppUrls.PRIVACY_URL);
                    map.put("isnotshare", String.valueOf(true));
                    ActivityLauncher.startActivity(LoginActivity.this, WebViewActivity.class, false, "webinfo",
                            (Serializable) map
                    );
                    break;
                default:
                    break;
            }
        }

    }


}
