/*
 * Robolectric tests that drive LoginActivity through its layout, a forced-update dialog read from
 * stored preferences, third-party authorization round trips, the phone and register screens, the
 * policy links and back navigation. Helpers open a fully set-up activity, click a view and return
 * what it started for result, seed the update preference, and fake an installed platform app
 * together with its authorization reply. A successful login is observed by waiting until the
 * activity finishes, then reading the stored config, the push alias and the IM user.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.lormedex.feizao.core.net.AppUrls;
import com.lormedex.feizao.R;
import com.lormedex.feizao.TestSupport;
import com.lormedex.feizao.common.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // This must run before anything reads the API base address; TestSupport starts the server
        // only on the first call of a run.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() drives create, start, resume and visible, so views are laid out and clickable.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Returns null when the click started nothing for result, which the missing-app test relies
     * on.
     */
    private static IntentForResult click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * The preference file is cleared first so that a type from an earlier loop pass cannot leak;
     * commit writes synchronously before the activity reads it.
     */
    private void update(String type) {
        app.getSharedPreferences("sf_force_update", 0).edit().clear().putString("type", type)
                .putString("message", "New version").putString("packageName", "com.example.game").commit();
    }

    /** Installs the platform app, clicks its icon and hands back the authorization result. */
    private LoginActivity authorize(SHARE_MEDIA media, int icon, int result, String... extras) {
        // Registering a package under the platform's package name makes the app look installed, so
        // the click issues an authorization intent instead of showing the missing-app tip.
        PackageInfo info = new PackageInfo();
        info.packageName = media.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        LoginActivity a = open();
        IntentForResult started = click(a, icon);
        assertEquals(UMShareAPI.ACTION_AUTHORIZE, started.intent.getAction());
        assertEquals(media.getPackageName(), started.intent.getPackage());
        Intent data = new Intent();
        // Extras come as name, value pairs, and an odd count throws ArrayIndexOutOfBoundsException
        // on the last name. The WeChat call, for example, passes three pairs.
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(a).receiveResult(started.intent, result, data);
        return a;
    }

    @Test
    public void opensFullScreenWithUnderlinedLinksAndIcons() {
        LoginActivity a = open();
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        for (int id : new int[]{R.id.login_agree_protocal, R.id.login_privacy}) {
            assertNotEquals(0, ((TextView) a.findViewById(id)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        }
        assertEquals("&", ((TextView) a.findViewById(R.id.login_and_fuhao)).getText().toString());
        // isShown needs the view and every ancestor to be visible, so this also checks that no
        // icon container is hidden.
        for (int id : new int[]{R.id.login_ll_by_qq, R.id.login_ll_by_weixin, R.id.login_ll_by_weibo,
                R.id.login_ll_by_phone, R.id.login_ll_by_facebook, R.id.login_ll_by_ins, R.id.login_ll_by_twitter}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    @Test
    public void forceUpdateDialogFollowsStoredType() {
        // Type 3 must show nothing, while types 1 and 2 show the dialog and only type 2 lets the
        // user cancel it. Each pass rewrites the preference and opens a fresh activity.
        for (String type : new String[]{"3", "1", "2"}) {
            update(type);
            open();
            // Robolectric resets the latest dialog between tests, and type 3 runs first, so null
            // here means no dialog was shown.
            Dialog d = ShadowDialog.getLatestDialog();
            if (type.equals("3")) {
                assertNull(d);
            } else {
                assertTrue(d.isShowing());
                assertEquals(type.equals("2"), shadowOf(d).isCancelable());
                assertEquals("New version", ((TextView) d.findViewById(R.id.update_message)).getText().toString());
            }
        }
    }

    @Test
    public void updateButtonOpensStoreAppElseWebPage() {
        update("1");
        LoginActivity a = open();
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.update_button);
        button.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.vending.AssetBrowserActivity", store.getComponent().getClassName());
        assertEquals("market://details?id=com.example.game", store.getDataString());
        // From here on, startActivity throws ActivityNotFoundException for any intent nothing
        // resolves, as on a device without a store app. The registered browser matches only the
        // https VIEW intent, so the second click has to end on the web page.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        button.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingPlatformAppShowsItsTip() {
        LoginActivity a = open();
        // Each pair maps a login icon to the tip shown when its app is missing: WeChat and QQ have
        // their own tips, and the other three share one.
        int[][] cases = {{R.id.login_ll_by_weixin, R.string.uninstall_weixin_tip},
                {R.id.login_ll_by_qq, R.string.uninstall_qq_tip}, {R.id.login_ll_by_facebook, R.string.uninstall_tip},
                {R.id.login_ll_by_twitter, R.string.uninstall_tip}, {R.id.login_ll_by_ins, R.string.uninstall_tip}};
        for (int[] c : cases) {
            ShadowToast.reset();
            // No activity started for result means no authorization was attempted without the app.
            assertNull(click(a, c[0]));
            assertEquals(app.getString(c[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wechatLoginStoresUserAndConnectsIm() throws Exception {
        LoginActivity a = authorize(SHARE_MEDIA.WEIXIN, R.id.login_ll_by_weixin, Activity.RESULT_OK,
                "access_token", "wx-token", "openid", "wx-open", "unionid", "wx-union-login");
        // Login completes through a background request, so the main looper is pumped until the
        // activity finishes.
        TestSupport.waitFor(a::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(a).getResultCode());
        String uid = Utils.getCfg(app, "cf_user", "id");
        assertEquals("true", Utils.getCfg(app, "logged"));
        // The expected nickname is the platform prefix joined to the stored id; an id of 5 would
        // give weixin_5.
        assertEquals("weixin_" + uid, Utils.getCfg(app, "cf_user", "nickname"));
        assertEquals(uid, JPushInterface.getAlias());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "login_status_change_action".equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uid, RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void otherPlatformsLogInThroughTheirOwnCalls() throws Exception {
        // Each row holds the platform, the icon, the expected nickname prefix and the reply
        // extras. Facebook has a single pair, and Twitter adds a token secret.
        Object[][] rows = {{SHARE_MEDIA.QQ, R.id.login_ll_by_qq, "qq_", new String[]{"access_token", "q", "openid", "qq-login"}},
                {SHARE_MEDIA.SINA, R.id.login_ll_by_weibo, "sina_", new String[]{"access_key", "s", "uid", "sina-login"}},
                {SHARE_MEDIA.FACEBOOK, R.id.login_ll_by_facebook, "facebook_", new String[]{"access_token", "fb-login"}},
                {SHARE_MEDIA.TWITTER, R.id.login_ll_by_twitter, "twitter_",
                        new String[]{"access_token", "tw-login", "access_token_secret", "x"}}};
        for (Object[] r : rows) {
            LoginActivity a = authorize((SHARE_MEDIA) r[0], (int) r[1], Activity.RESULT_OK, (String[]) r[3]);
            TestSupport.waitFor(a::isFinishing);
            // This is checked after every login, so the cf_user id belongs to the account just
            // logged in.
            assertEquals(r[2] + Utils.getCfg(app, "cf_user", "id"), Utils.getCfg(app, "cf_user", "nickname"));
        }
        // Instagram is not followed to a login here; the test only checks that the latest dialog
        // is no longer showing after its reply.
        LoginActivity a = authorize(SHARE_MEDIA.INSTAGRAM, R.id.login_ll_by_ins, Activity.RESULT_OK, "access_token", "ig");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (int what : new int[]{122, 124}) { // Facebook or Twitter reply whose data could not be parsed
            // Messages are handed to sendMsg directly, without any network reply; the loop passes
            // if handling them raises nothing.
            Message m = Message.obtain();
            m.what = what;
            a.sendMsg(m);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refusedLoginOrUnreachableUserInfoShowsMessageAndStaysOpen() throws Exception {
        // The Twitter reply lacks a token secret, so the login is refused and its error text
        // reaches a toast.
        LoginActivity a = authorize(SHARE_MEDIA.TWITTER, R.id.login_ll_by_twitter, Activity.RESULT_OK,
                "access_token", "tw-refused");
        TestSupport.waitFor(() -> "Missing token secret".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Utils.getCfg(app, "logged"));
        // Only requests to /user/info go through a dead proxy, so other calls are untouched while
        // the user-info fetch fails.
        Runnable restore = TestSupport.cutOff("/user/info");
        try {
            a = authorize(SHARE_MEDIA.QQ, R.id.login_ll_by_qq, Activity.RESULT_OK,
                    "access_token", "q", "openid", "qq-no-info");
            TestSupport.waitFor(() -> "Network unavailable".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring in finally stops the dead proxy from breaking later tests if the wait
            // times out.
            restore.run();
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void cancelledOrFailedAuthorizationShowsToast() {
        // RESULT_CANCELED keeps the screen open with the "Failed to get authorization" toast, and
        // RESULT_FIRST_USER gives the "Authorization failed" toast.
        assertFalse(authorize(SHARE_MEDIA.QQ, R.id.login_ll_by_qq, Activity.RESULT_CANCELED).isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to get authorization"));
        authorize(SHARE_MEDIA.QQ, R.id.login_ll_by_qq, Activity.RESULT_FIRST_USER);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Authorization failed"));
    }

    @Test
    public void phoneLoginOkClosesAndCancelledRegisterStaysOpen() {
        LoginActivity a = open();
        IntentForResult reg = click(a, R.id.login_btn_register);
        assertEquals(Register1Activity.class.getName(), reg.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(reg.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        IntentForResult phone = click(a, R.id.login_ll_by_phone);
        assertEquals(Login2Activity.class.getName(), phone.intent.getComponent().getClassName());
        // Phone login is started with REQUEST_LOGIN, and a RESULT_OK from it makes login finish
        // with RESULT_LOGIN.
        assertEquals(LoginActivity.REQUEST_LOGIN, phone.requestCode);
        shadowOf(a).receiveResult(phone.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(a).getResultCode());
    }

    @Test
    public void protocolAndPrivacyLinksOpenWebView() {
        LoginActivity a = open();
        // Each link must open WebViewActivity with a webinfo extra equal to a map holding exactly
        // url and isnotshare set to the string true.
        Object[][] rows = {{R.id.login_agree_protocal, AppUrls.PROTOCOL_URL}, {R.id.login_privacy, AppUrls.PRIVACY_URL}};
        for (Object[] r : rows) {
            a.findViewById((int) r[0]).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(Map.of("url", r[1], "isnotshare", "true"), web.getSerializableExtra("webinfo"));
        }
    }

    @Test
    public void backCancelsAndFirstClicksStoreOneTimeFlag() {
        // Each of these three clicks is expected to store isFirstActivate; cf_default is cleared
        // before every open.
        for (int id : new int[]{R.id.login_ll_by_facebook, R.id.login_ll_by_twitter, R.id.login_btn_register}) {
            app.getSharedPreferences("cf_default", 0).edit().clear().commit();
            open().findViewById(id).performClick();
            assertNotNull(Utils.getCfg(app, "isFirstActivate"));
        }
        LoginActivity a = open();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.RESULT_CANCEL, shadowOf(a).getResultCode());
    }
}
