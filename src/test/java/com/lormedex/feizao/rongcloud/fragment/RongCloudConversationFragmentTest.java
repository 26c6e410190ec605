package com.lormedex.feizao.rongcloud.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.TestSupport;
import com.lormedex.feizao.activities.ConversationActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.common.AppConstants;
import com.lormedex.feizao.common.MessageSender;
import com.lormedex.feizao.common.Utils;
import com.lonzh.lib.network.HttpSession;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Draft;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.ICustomServiceListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.message.ImageMessage;
import io.rong.message.PublicServiceCommandMessage;
import io.rong.message.TextMessage;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static io.rong.imlib.model.Conversation.ConversationType.PUBLIC_SERVICE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lormedex.feizao.rongcloud.fragment")
public class RongCloudConversationFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Draft texts that the event bus delivered to onEvent, in arrival order; it is filled only in
     * the test that registers this object.
     */
    private final List<String> drafts = new ArrayList<>();
    private ActivityController<ConversationActivity> ctl;
    private ConversationActivity act;
    private RongCloudConversationFragment f;
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Called by the event bus for each Draft event once this instance is registered.
     */
    public void onEvent(Draft d) {
        drafts.add(d.getContent());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RongIMClient im() {
        return RongIMClient.getInstance();
    }

    /**
     * Each call logs in a new id made unique with nanoTime and waits until the session holds a uid
     * cookie. The logged flag, the user id and the login broadcast then make the app treat the
     * user as signed in.
     */
    private void login() throws Exception {
        MessageSender.facebookLogin(app, "fb-chat-" + System.nanoTime(), (ok, code, msg, r) -> { });
        TestSupport.waitFor(() -> HttpSession.getInstance(app).getCookie("uid") != null);
        uid = HttpSession.getInstance(app).getCookie("uid");
        Utils.setCfg(app, "logged", "true");
        Utils.setCfg(app, "cf_user", "id", uid);
        app.sendBroadcast(new Intent("login_status_change_action"));
        idle();
    }

    private void open(String type, String target, Boolean create) {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.lormedex.feizao/conversation/" + type + "?targetId=" + target));
        if (create != null) {
            i.putExtra("createIfNotExist", create);
        }
        ctl = Robolectric.buildActivity(ConversationActivity.class, i).setup();
        act = ctl.get();
        idle();
        // The fragment is looked up in the content container after the looper has run, so its
        // views exist.
        f = (RongCloudConversationFragment) act.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private <T extends View> T v(int id) {
        return f.getView().findViewById(id);
    }

    private EditText input() {
        return v(R.id.playing_et_msg_content);
    }

    private String text() {
        return input().getText().toString();
    }

    private void send(String text) {
        input().setText(text);
        v(R.id.playing_btn_send_msg).performClick();
        idle();
    }

    /**
     * The count comes from the embedded message list's adapter, the same rows the list view shows.
     */
    private int count() {
        return f.mListFragment.getAdapter().getCount();
    }

    /**
     * The index is -1 on an empty list, so call this only after a message exists.
     */
    private UIMessage last() {
        return f.mListFragment.getAdapter().getItem(count() - 1);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Starting from the sentinel "none" separates a callback that never ran from a null draft;
     * idle lets a callback posted to the main looper fire.
     */
    private String draft(String target) {
        String[] out = {"none"};
        RongIM.getInstance().getTextMessageDraft(PRIVATE, target, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                out[0] = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        idle();
        return out[0];
    }

    /** Live image worker threads, one per chat screen not yet destroyed. */
    private static long workers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("RongImageWorker")).count();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String warning() {
        return ((TextView) dialog().findViewById(R.id.rc_cs_msg)).getText().toString();
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void openingFillsDraftAndListsStoredMessages() {
        // One message and one draft are stored before opening, so both must be loaded during
        // setup.
        im().insertMessage(PRIVATE, "u-7", "u-7", TextMessage.obtain("hello there"), null);
        RongIM.getInstance().saveTextMessageDraft(PRIVATE, "u-7", "my draft", null);
        open("private", "u-7", null);
        assertEquals("my draft", text());
        assertEquals(View.VISIBLE, v(R.id.playing_ll_chat).getVisibility());
        ListView list = (ListView) f.mListFragment.getView();
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getChildAt(0).findViewById(R.id.custom_content);
        assertEquals("hello there", row.getText().toString());
        // System and discussion conversations hide the chat input bar.
        for (String type : new String[]{"system", "discussion"}) {
            open(type, "s-1", null);
            assertEquals(View.GONE, v(R.id.playing_ll_chat).getVisibility());
        }
    }

    @Test
    public void chatRoomIsJoinedOnOpeningAndQuitOnLeaving() throws Exception {
        // The baseline is taken before opening because earlier screens in this run may still hold
        // workers.
        long workers = workers();
        open("chatroom", "room-1", null);
        assertTrue(im().getJoinedChatRooms().contains("room-1"));
        assertEquals(workers + 1, workers());
        // Destroying the screen must quit the room and stop its image worker, and the loop is
        // waited on rather than checked once.
        ctl.pause().stop().destroy();
        TestSupport.waitFor(() -> im().getJoinedChatRooms().isEmpty() && workers() == workers);
        // With createIfNotExist false, room-1, which was joined before, can be joined again, while
        // room-2 is refused with the join-failure toast.
        open("chatroom", "room-1", false);
        assertTrue(im().getJoinedChatRooms().contains("room-1"));
        open("chatroom", "room-2", false);
        assertFalse(im().getJoinedChatRooms().contains("room-2"));
        assertEquals(app.getString(R.string.rc_join_chatroom_failure), toast());
    }

    @Test
    public void publicServiceSendsEntryCommand() {
        open("public_service", "ps-1", null);
        // Opening a public service sends exactly one entry command, and it stays out of the
        // visible list.
        List<Message> sent = im().getHistoryMessages(PUBLIC_SERVICE, "ps-1");
        assertEquals(1, sent.size());
        assertEquals("entry", ((PublicServiceCommandMessage) sent.get(0).getContent()).getCommand());
        assertEquals(0, count());
    }

    @Test
    public void customerServiceStartsOnOpeningAndStopsOnLeaving() {
        open("customer_service", "cs-1", null);
        // The fragment's own listener is registered under the target id on open and removed on
        // destroy.
        assertSame(f.customServiceListener, im().getCustomServiceListener("cs-1"));
        ctl.pause().stop().destroy();
        assertNull(im().getCustomServiceListener("cs-1"));
    }

    @Test
    public void blankAndBannedSendsAreRefused() {
        open("private", "t-8", null);
        // Whitespace-only text counts as blank.
        send("   ");
        assertEquals("You can not send a blank message.", toast());
        // A banLeftTime of -1 gives the permanent-ban tip, while 93780 seconds (86400 + 7200 +
        // 180) is shown as 1d 2h 3m.
        Utils.setCfg(app, "cf_user", "isBan", "true");
        Utils.setCfg(app, "cf_user", "banLeftTime", "-1");
        send("hi");
        assertEquals(app.getString(R.string.rongcloud_user_foreve_ban_tip), toast());
        Utils.setCfg(app, "cf_user", "banLeftTime", "93780");
        send("hi");
        assertEquals(app.getString(R.string.rongcloud_user_ban_tip, "1d 2h 3m"), toast());
        // None of the refused sends reached the list or opened the login screen.
        assertEquals(0, count());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void notLoggedInOpensLoginWhoseResultSetsUpAgain() {
        open("private", "t-9", null);
        // Without the logged flag, a send shows a toast and starts LoginActivity for result
        // instead of sending.
        send("hi");
        assertEquals("You are not logged in yet", toast());
        IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The code is masked to its low 16 bits because a request started from a fragment carries
        // the fragment index in the upper bits.
        assertEquals(AppConstants.REQUEST_CODE_LOGIN, login.requestCode & 0xffff);
        assertEquals(0, count());
        // A draft saved before the login result must be loaded into the input afterwards, which
        // shows the screen was set up again.
        RongIM.getInstance().saveTextMessageDraft(PRIVATE, "t-9", "again", null);
        shadowOf(act).receiveResult(login.intent, LoginActivity.RESULT_LOGIN, null);
        idle();
        assertEquals("again", text());
    }

    @Test
    public void privateTextBecomesSentOrFailed() throws Exception {
        login();
        open("private", "t-10", null);
        input().setText(" hello ");
        v(R.id.playing_btn_send_msg).performClick();
        // A single task is enough to show the row as SENDING, with trimmed text and an emptied
        // input, before any reply arrives.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(SentStatus.SENDING, last().getSentStatus());
        assertEquals("hello", ((TextMessage) last().getContent()).getContent());
        assertEquals("", text());
        TestSupport.waitFor(() -> last().getSentStatus() == SentStatus.SENT);
        // Sending to one's own uid fails: the row ends as FAILED and the Invalid target toast
        // appears.
        open("private", uid, null);
        send("me");
        TestSupport.waitFor(() -> count() == 1 && last().getSentStatus() == SentStatus.FAILED);
        assertEquals("Invalid target", toast());
        // A network failure marks the row FAILED but adds no toast, which comparing the toast
        // counts proves.
        int toasts = ShadowToast.shownToastCount();
        Runnable restore = TestSupport.cutOff("/message/sendPrivate");
        try {
            open("private", "t-17", null);
            send("lost");
            TestSupport.waitFor(() -> last().getSentStatus() == SentStatus.FAILED);
        } finally {
            restore.run();
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Once disconnected, the send is already FAILED after a single idle.
        im().disconnect();
        open("private", "t-11", null);
        send("offline");
        assertEquals(SentStatus.FAILED, last().getSentStatus());
    }

    @Test
    public void groupTextGoesThroughTheImKit() throws Exception {
        login();
        // Thirty stored messages fill more than one screen, so the list opens scrolled to the last
        // one, at index 29.
        for (int i = 0; i < 30; i++) {
            im().insertMessage(GROUP, "g-1", "g-1", TextMessage.obtain("old " + i), null);
        }
        open("group", "g-1", null);
        ListView list = (ListView) f.mListFragment.getView();
        assertEquals(29, list.getLastVisiblePosition());
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The group send is stored as the 31st message (index 30), and the list follows it to the
        // bottom.
        send("yo");
        List<Message> stored = im().getHistoryMessages(GROUP, "g-1");
        assertEquals("yo", ((TextMessage) stored.get(30).getContent()).getContent());
        assertEquals(31, count());
        assertEquals(30, list.getLastVisiblePosition());
    }

    @Test
    public void pictureFromGalleryIsUploaded() throws Exception {
        login();
        open("private", "t-12", null);
        v(R.id.playing_iv_picture).performClick();
        // The picture icon opens the action sheet, and its second item is the gallery.
        ViewGroup items = dialog().findViewById(R.id.sheet_items);
        assertEquals("Take a photo", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("Choose from gallery", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The request code is compared after masking off the fragment bits, as with the login
        // request.
        assertEquals(4113, pick.requestCode & 0xffff);
        File img = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A real 4x4 PNG gives the decoder and the upload valid data.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        TestSupport.waitFor(() -> count() == 1 && last().getSentStatus() == SentStatus.SENT);
        assertEquals(img.getPath(), ((ImageMessage) last().getContent()).getLocalUri().getPath());
        idle();
        ViewGroup row = (ViewGroup) ((ListView) f.mListFragment.getView()).getChildAt(0);
        ImageView picture = (ImageView) row.getChildAt(0);
        assertNotNull(picture.getDrawable());
        assertTrue(picture.getLeft() > 0); // sent: at the end of the row
        assertTrue(picture.getHeight() < row.getWidth() / 4); // its own size, not stretched to 160dp
    }

    @Test
    public void emojiPanelInsertsDeletesAndCollapses() {
        open("private", "t-13", null);
        List<Object> heard = new ArrayList<>();
        // The listener records the expanded height and then a collapsed marker, so the final list
        // proves both the order and that each fired once.
        f.setEmotionBroadListener(new RongCloudConversationFragment.EmotionBroadListener() {
            @Override
            public void onBoardExpanded(int value) {
                heard.add(value);
            }

            @Override
            public void onBoardCollapsed() {
                heard.add("collapsed");
            }
        });
        View panel = v(R.id.playing_gv_eomotions);
        v(R.id.playing_iv_emotion).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView grid = (GridView) ((ViewGroup) panel).getChildAt(0);
        // The last grid cell is the delete key.
        int del = grid.getAdapter().getCount() - 1;
        // With the cursor after "a", the first emoji is inserted there as [smile], giving
        // a[smile]b[smile].
        input().setText("ab[smile]");
        input().setSelection(1);
        grid.performItemClick(null, 0, 0);
        assertEquals("a[smile]b[smile]", text());
        // Delete removes what sits just before the cursor: first the whole [smile] token, then the
        // single "a", which leaves b[smile]. With the cursor at 8, the end, the next delete
        // removes the trailing [smile] as one unit.
        grid.performItemClick(null, del, del);
        assertEquals("ab[smile]", text());
        grid.performItemClick(null, del, del);
        assertEquals("b[smile]", text());
        input().setSelection(8);
        grid.performItemClick(null, del, del);
        assertEquals("b", text());
        // A touch on the message list collapses the panel and fires onBoardCollapsed.
        f.mListFragment.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, panel.getVisibility());
        int height = (int) app.getResources().getDimension(R.dimen.post_input_emotion_layout_heigth);
        assertEquals(Arrays.asList(height, "collapsed"), heard);
    }

    @Test
    public void clearIconHidesItselfAndResetsHint() {
        open("private", "t-14", null);
        input().setHint("other");
        v(R.id.playing_iv_clear_msg_content).performClick();
        assertEquals(View.GONE, v(R.id.playing_iv_clear_msg_content).getVisibility());
        assertEquals(app.getString(R.string.click_to_chat_with_player), input().getHint().toString());
    }

    @Test
    public void backClosesPanelThenSavesOrClearsDraft() {
        // Registers this test so that onEvent collects every Draft event.
        RongContext.getInstance().getEventBus().register(this);
        open("private", "t-15", null);
        v(R.id.playing_iv_emotion).performClick();
        input().setText("  later  ");
        // The first back only closes the open emoji panel and reports it as handled; the next
        // back, through the activity, finishes and saves the trimmed draft.
        assertTrue(f.onBackPressed());
        assertEquals(View.GONE, v(R.id.playing_gv_eomotions).getVisibility());
        act.onBackPressed();
        idle();
        assertTrue(act.isFinishing());
        assertEquals("later", draft("t-15"));
        input().setText(" ");
        // With blank input, back is not consumed and the stored draft is cleared.
        assertFalse(f.onBackPressed());
        idle();
        assertNull(draft("t-15"));
        input().setText("soon");
        // onQuit saves non-empty text and clears the draft when the text is empty.
        f.onQuit();
        idle();
        assertEquals("soon", draft("t-15"));
        input().setText("");
        f.onQuit();
        idle();
        assertNull(draft("t-15"));
        // Cleared drafts arrive as empty strings, one event per save or clear.
        assertEquals(Arrays.asList("later", "", "soon", ""), drafts);
    }

    @Test
    public void customerServiceWarningsLeaveOrLeadToEvaluation() {
        open("customer_service", "cs-2", null);
        ICustomServiceListener service = f.customServiceListener;
        // A config marked as blacklisted shows the blacklist prompt, and its OK button finishes
        // the activity.
        CustomServiceConfig config = new CustomServiceConfig();
        config.isBlack = true;
        service.onSuccess(config);
        assertEquals(app.getString(R.string.rc_blacklist_prompt), warning());
        click(R.id.rc_btn_ok);
        assertTrue(act.isFinishing());
        service.onError(7, "service down");
        assertEquals("service down", warning());
        service.onQuit("bye");
        assertEquals("bye", warning());
        // Right after a quit prompt, OK shows no new dialog; once the looper has advanced 61
        // seconds, a second quit's OK opens the evaluation dialog.
        Dialog quit = dialog();
        click(R.id.rc_btn_ok);
        assertSame(quit, dialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        service.onQuit("bye");
        click(R.id.rc_btn_ok);
        assertNotNull(dialog().findViewById(R.id.rc_cs_yes_no));
        // Cancel closes the evaluation, yet back on the fragment still reports it handled and
        // shows the evaluation again.
        click(R.id.rc_btn_cancel);
        assertTrue(f.onBackPressed());
        assertNotNull(dialog().findViewById(R.id.rc_cs_yes_no));
    }

    @Test
    public void customerServiceEvaluationsAreSent() {
        open("customer_service", "cs-3", null);
        ICustomServiceListener service = im().getCustomServiceListener("cs-3");
        // Outside human mode the evaluation is a yes/no choice with yes preselected; choosing no
        // and pressing OK records resolved=false and finishes.
        service.onPullEvaluation("d1");
        ViewGroup answers = dialog().findViewById(R.id.rc_cs_yes_no);
        assertTrue(answers.getChildAt(0).isSelected());
        answers.getChildAt(1).performClick();
        assertFalse(answers.getChildAt(0).isSelected());
        click(R.id.rc_btn_ok);
        assertEquals(Arrays.asList("resolved=false"), im().getEvaluations("cs-3"));
        assertTrue(act.isFinishing());
        // In human mode the evaluation offers five stars, and tapping the third selects stars one
        // to three and records stars=3.
        service.onModeChanged(CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN);
        service.onPullEvaluation("d2");
        ViewGroup stars = dialog().findViewById(R.id.rc_cs_stars);
        assertEquals(5, stars.getChildCount());
        stars.getChildAt(2).performClick();
        assertTrue(stars.getChildAt(0).isSelected() && stars.getChildAt(2).isSelected());
        assertFalse(stars.getChildAt(3).isSelected());
        click(R.id.rc_btn_ok);
        assertEquals(Arrays.asList("resolved=false", "stars=3"), im().getEvaluations("cs-3"));
    }

    @Test
    @Config(shadows = ShadowMobclickAgent.class)
    public void liveFlagSendsTheLiveRoomEvent() {
        open("private", "t-16", null);
        // The same blank send is tracked under a different analytics event once the live flag is
        // set.
        send("");
        f.setOpenLiveFlag(true);
        send("");
        assertEquals(Arrays.asList("clickSendButtonInPrivateMessagePanelOfMessageCenter",
                "clickSendButtonInPrivateMessagePanelOfLivingRoom"), ShadowMobclickAgent.events);
    }

    /** Records the analytics events the app sends. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * A static list shared by every call of the shadowed static method.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String eventId) {
            events.add(eventId);
        }
    }
}
