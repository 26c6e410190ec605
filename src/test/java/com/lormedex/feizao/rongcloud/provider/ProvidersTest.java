package com.lormedex.feizao.rongcloud.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lormedex.feizao.R;
import com.lormedex.feizao.TestSupport;
import com.lormedex.feizao.activities.*;
import com.lormedex.feizao.rongcloud.model.*;

import io.rong.imkit.*;
import io.rong.imkit.model.UIConversation.UnreadRemindType;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider.*;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.*;
import io.rong.message.TextMessage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Map;

import static io.rong.imlib.model.Conversation.ConversationType.*;
import static io.rong.imlib.model.Message.MessageDirection.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ProvidersTest {
    /**
     * Activity the providers inflate into and whose started intents assertJump pops; chat() swaps
     * it for the conversation activity.
     */
    private Activity act;
    /**
     * Item view the id helpers (tv, str, vis, icon) search, so it must be set by prov, newView or
     * a list child before they run.
     */
    private View v;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Looks the provider up by content class and inflates a fresh view with no parent into v; an
     * unregistered class gives a null provider and so a NullPointerException on newView.
     */
    private MessageProvider prov(Class<?> c) {
        MessageProvider p = RongContext.getInstance().getMessageTemplate(c);
        v = p.newView(act, null);
        return p;
    }

    private static TextMessage txt(String s, String extra) {
        TextMessage m = TextMessage.obtain(s);
        // Extras are written with single quotes to fit in Java literals and turned into JSON
        // quotes here, e.g. {'id':'71'} becomes {"id":"71"}; a null extra stays null, meaning no
        // extra at all.
        m.setExtra(extra == null ? null : extra.replace('\'', '"'));
        return m;
    }

    private static CustomizeMessage cm(String s, String extra) {
        // Unlike txt there is no null check, so extra must be given.
        return new CustomizeMessage(s, extra.replace('\'', '"'));
    }

    private static UIMessage ui(MessageContent c, String id, Conversation.ConversationType t,
                                Message.MessageDirection d) {
        // The id is used as the conversation's target id; the direction is set by hand because the
        // providers pick the bubble side and click handling from it.
        Message m = Message.obtain(id, t, c);
        m.setMessageDirection(d);
        return UIMessage.obtain(m);
    }

    private void jump(MessageProvider p, MessageContent c, Class<?> cls, String key, Object value) {
        // Every click here is on a received private message from 30002, at position 0 with no
        // view, so only the content decides where it jumps.
        p.onItemClick(null, 0, c, ui(c, "30002", PRIVATE, RECEIVE));
        assertJump(cls, key, value);
    }

    private void assertJump(Class<?> cls, String key, Object value) {
        // getNextStartedActivity pops the intent, so each call checks a new start; if nothing
        // started it is null and the next line fails.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // A null key checks only the target activity, e.g. personTask, whose intent carries no
        // extra.
        if (key != null) {
            // Map.of compares equal to any Map with the same entries, so the extra may be any
            // serializable map such as a HashMap.
            assertEquals(value, i.getSerializableExtra(key));
        }
    }

    /** Opens the private chat with target as the app does and returns its message list. */
    private ListView chat(String target) {
        // The URI supplies the private type and target id; setup() runs the full
        // create-start-resume lifecycle.
        act = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.lormedex.feizao/conversation/private?targetId=" + target))).setup().get();
        // Runs tasks queued on the main looper during startup so the list has its rows before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return act.findViewById(R.id.fragment_message_list);
    }

    /** A finger tap on the middle of target, through the list. */
    private static void tap(ListView list, View target) {
        int[] l = new int[2], t = new int[2];
        list.getLocationInWindow(l);
        target.getLocationInWindow(t);
        // Touch coordinates are local to the list, so the window positions are subtracted: list at
        // (0,100), target at (40,300) sized 200x60 gives x = 40 + 100 = 140, y = 200 + 30 = 230.
        float x = t[0] - l[0] + target.getWidth() / 2f, y = t[1] - l[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, well under the long-press timeout,
        // so the list sees a click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // ListView posts its item click, so the looper is drained before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sum(MessageProvider p, MessageContent c) {
        // The summary may be a Spanned; toString drops any spans so plain text can be compared.
        return p.getContentSummary(c).toString();
    }

    private TextView tv(int id) {
        return (TextView) v.findViewById(id);
    }

    private String str(int id) {
        return tv(id).getText().toString();
    }

    private int vis(int id) {
        return v.findViewById(id).getVisibility();
    }

    private int icon(int id) {
        // Gives the resource id the ImageView's drawable was loaded from; the view must be an
        // ImageView holding a drawable.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int dp(int n) {
        // Converts dp to pixels the way layouts do: at density 1.5, dp(12) is 18; at 1.0 it is 12.
        return Math.round(n * act.getResources().getDisplayMetrics().density);
    }

    @Test
    public void conversationRowShowsPersonIconsDraftAndUnreadCount() {
        ConversationProvider<RongConversationModel> p = RongContext.getInstance().getConversationTemplate("private");
        RongConversationModel row = new RongConversationModel();
        row.setConversationType(PRIVATE);
        row.setConversationTargetId("10002");
        row.setUIConversationTitle("Anna");
        row.setSex("1");
        row.setLevel("3");
        row.setDraft("see you");
        // 120 unread is over 99, so the count is expected to show as "99+".
        row.setUnReadMessageCount(120);
        v = p.newView(act, null);
        p.bindView(v, 0, row);
        assertEquals("Anna", str(R.id.rc_conversation_title));
        assertEquals(View.VISIBLE, vis(R.id.rc_conversation_sex));
        assertEquals(R.drawable.icon_my_info_man, icon(R.id.rc_conversation_sex));
        assertEquals(View.VISIBLE, vis(R.id.rc_conversation_level));
        // A draft must come back as styled text, not a plain String, or the cast fails.
        Spanned draft = (Spanned) tv(R.id.rc_conversation_content).getText();
        assertEquals("[Draft] see you", draft.toString());
        // Reads the spans touching the first character; the red one must cover the start of the
        // "[Draft] " prefix.
        ForegroundColorSpan[] red = draft.getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(act.getColor(R.color.a_text_color_f05e5e), red[0].getForegroundColor());
        assertEquals("99+", str(R.id.rc_unread_message));

        row.setSex("2");
        row.setDraft(null);
        // REMIND_ONLY swaps the number for the plain unread icon, hiding the count view.
        row.setUnReadType(UnreadRemindType.REMIND_ONLY);
        p.bindView(v, 0, row);
        assertEquals(R.drawable.icon_my_info_feman, icon(R.id.rc_conversation_sex));
        assertEquals(View.VISIBLE, vis(R.id.rc_unread_message_icon));
        assertEquals(View.GONE, vis(R.id.rc_unread_message));
        // Without a sex value the sex icon is hidden rather than left from the previous bind.
        row.setSex(null);
        p.bindView(v, 0, row);
        assertEquals(View.GONE, vis(R.id.rc_conversation_sex));

        // Type and target id change together, so the customer title and the hidden sex and level
        // icons are checked as one case.
        row.setConversationType(GROUP);
        row.setConversationTargetId("KEFU147428014535479");
        p.bindView(v, 0, row);
        assertEquals(View.GONE, vis(R.id.rc_conversation_sex));
        assertEquals(View.GONE, vis(R.id.rc_conversation_level));
        assertEquals(act.getString(R.string.rongcloud_customer_title), str(R.id.rc_conversation_title));

        Uri pic = Uri.parse("http://127.0.0.1/b.png");
        // getTitle and getPortraitUri read the user-info cache; an unknown id such as 10099 falls
        // back to the id itself as title and a null portrait.
        RongUserInfoManager.getInstance().setUserInfo(new UserInfo("10003", "Bob", pic));
        assertEquals("Bob", p.getTitle("10003"));
        assertEquals(pic, p.getPortraitUri("10003"));
        assertEquals("10099", p.getTitle("10099"));
        assertNull(p.getPortraitUri("10099"));
    }

    @Test
    public void textMessagesAreDrawnInTheChatListByDirectionAndTapped() {
        // Connecting as 20001 makes the first inserted message, whose sender is 20001, a sent one;
        // the one from 20002 is received.
        RongIMClient.getInstance().connect("20001", null);
        RongIM rong = RongIM.getInstance();
        // Messages are inserted before the chat opens, so its list shows them in insert order: row
        // 0 sent, row 1 received.
        rong.insertMessage(PRIVATE, "20002", "20001", txt("hi [smile]", null), null);
        rong.insertMessage(PRIVATE, "20002", "20002", txt("new reply",
                "{'formatType':'postFloorReply','postId':'7','fReplyId':'0','id':'71'}"), null);
        ListView list = chat("20002");
        v = list.getChildAt(0);
        TextView sent = tv(R.id.custom_content);
        v = list.getChildAt(1);
        TextView got = tv(R.id.custom_content);
        // The [smile] tag in the sent text is drawn as an emoji character.
        assertEquals("hi \uD83D\uDE04", sent.getText().toString());
        assertEquals("new reply", got.getText().toString());
        assertEquals(R.drawable.rc_ic_bubble_right, shadowOf(sent.getBackground()).getCreatedFromResId());
        // Sent and received bubbles differ in left padding, 12 dp against 18 dp.
        assertEquals(dp(12), sent.getPaddingLeft());
        assertEquals(dp(18), got.getPaddingLeft());
        // The sent row's container is pushed away from the left edge while the received one starts
        // at 0.
        assertTrue(((View) sent.getParent()).getLeft() > 0);
        assertEquals(0, ((View) got.getParent()).getLeft());
        tap(list, got);
        // fReplyId is "0", so the reply id falls back to the message id 71; compare the last jump
        // below, where fReplyId 72 wins over id 73.
        assertJump(PostDetailActivity.class, "replyId", "71");
    }

    @Test
    public void textMessageTapJumpsByJumpKey() {
        MessageProvider p = prov(TextMessage.class);
        // Every extra here is plain, and jumpKey picks the activity; its fields land in a map
        // extra, e.g. postId 8 becomes {id=8}.
        String plain = "{'formatType':'plain','jumpKey':'";
        jump(p, txt("", plain + "room','rid':'5','videoPlayUrl':'v'}"), LiveRoomActivity.class, "roomInfo",
                Map.of("rid", "5", "videoPlayUrl", "v"));
        jump(p, txt("", plain + "post','postId':'8'}"), PostDetailActivity.class, "postInfo", Map.of("id", "8"));
        jump(p, txt("", plain + "web','url':'http://w'}"), WebViewActivity.class, "webinfo", Map.of("url", "http://w"));
        jump(p, txt("", plain + "personTask'}"), PersonTaskActivity.class, null, null);
        jump(p, txt("", plain + "personInfo','uid':'9'}"), PersonInfoActivity.class, "personInfo", Map.of("id", "9"));
        jump(p, txt("", plain + "fanGroup','groupId':'4'}"), FanDetailActivity.class, "fanInfo", Map.of("id", "4"));
        jump(p, txt("", "{'formatType':'postFloorReply','postId':'7','fReplyId':'72','id':'73'}"),
                PostDetailActivity.class, "replyId", "72");
    }

    @Test
    public void summariesFollowFormatType() {
        MessageProvider t = prov(TextMessage.class), c = prov(CustomizeMessage.class);
        String from = "{'fromNickname':'Bob','formatType':'";
        // With a formatType the summary is built from fromNickname and a phrase for that type
        // instead of the text.
        assertEquals("Bob commented on your post", sum(t, txt("x", from + "postFloorReply'}")));
        assertEquals("Bob liked your post", sum(t, txt("x", from + "postSupport'}")));
        assertEquals("Bob followed you", sum(t, txt("x", from + "attention'}")));
        String text = "0123456789".repeat(12);
        // A 120-character text with no extra is summarised as its first 100 characters.
        assertEquals(text.substring(0, 100), sum(t, txt(text, null)));
        assertEquals("Bob liked your post", sum(c, cm("x", from + "postSupport'}")));
        assertEquals("Bob followed you", sum(c, cm("x", from + "attention'}")));
    }

    @Test
    public void customizeMessageShowsTitleUrlColourAndAvatarSide() {
        MessageProvider p = prov(CustomizeMessage.class);
        CustomizeMessage reply = cm("nice", "{'formatType':'postFloorReply','fromNickname':'Bob'}");
        p.bindView(v, 0, reply, ui(reply, "40002", PRIVATE, RECEIVE));
        assertEquals("Bob", str(R.id.custom_title));
        // The nickname moves to the title and the content becomes the action phrase, a full-width
        // colon and the body.
        assertEquals("commented on your post\uFF1Anice", str(R.id.custom_content));
        CustomizeMessage untyped = cm("hello", "{'fromNickname':'Ann'}");
        p.bindView(v, 0, untyped, ui(untyped, "40002", PRIVATE, RECEIVE));
        // With no formatType the title view is hidden and the body is shown alone.
        assertEquals(View.GONE, vis(R.id.custom_title));
        assertEquals("hello", str(R.id.custom_content));
        CustomizeMessage link = cm("open", "{'formatType':'plain','url':'http://w'}");
        p.bindView(v, 0, link, ui(link, "40002", PRIVATE, SEND));
        // A plain message with a url is drawn in the link colour; as a sent message only the right
        // avatar is visible.
        assertEquals(act.getColor(R.color.a_text_color_007aff), tv(R.id.custom_content).getCurrentTextColor());
        assertEquals(View.VISIBLE, vis(R.id.item_photo_right));
        assertEquals(View.GONE, vis(R.id.item_photo_left));
        CustomizeMessage plain = cm("read", "{'formatType':'plain'}");
        p.bindView(v, 0, plain, ui(plain, "40002", PRIVATE, SEND));
        // Rebinding the same view with no url must reset the colour to the normal text colour.
        assertEquals(act.getColor(R.color.a_text_color_333333), tv(R.id.custom_content).getCurrentTextColor());
    }

    @Test
    public void customizeMessageAvatarOpensProfileAndTapJumps() {
        MessageProvider p = prov(CustomizeMessage.class);
        CustomizeMessage follow = cm("", "{'formatType':'attention','fromUid':'50003'}");
        p.bindView(v, 0, follow, ui(follow, "50002", PRIVATE, RECEIVE));
        v.findViewById(R.id.item_photo_left).performClick();
        // The left avatar opens the profile of fromUid 50003, not of the conversation target
        // 50002.
        assertJump(PersonInfoActivity.class, "personInfo", Map.of("id", "50003"));
        for (UIMessage m : new UIMessage[]{ui(follow, "KEFU147428014535479", PRIVATE, RECEIVE),
                ui(follow, "50004", DISCUSSION, RECEIVE)}) {
            p.bindView(v, 0, follow, m);
            v.findViewById(R.id.item_photo_left).performClick();
            // For the customer-service target and for a discussion, tapping the avatar starts
            // nothing.
            assertNull(shadowOf(act).getNextStartedActivity());
        }
        RongIM.getInstance().insertMessage(PRIVATE, "50005", "50005",
                cm("", "{'formatType':'plain','jumpKey':'fanGroup','groupId':'6'}"), null);
        ((ViewGroup) chat("50005").getChildAt(0)).getChildAt(0).performClick();
        assertJump(FanDetailActivity.class, "fanInfo", Map.of("id", "6"));
        jump(p, cm("", "{'formatType':'plain','jumpKey':'personInfo','uid':'9'}"), PersonInfoActivity.class,
                "personInfo", Map.of("id", "9"));
        // postLzlReply with fReplyId 0 falls back to the message id, as postFloorReply does.
        jump(p, cm("", "{'formatType':'postLzlReply','postId':'7','fReplyId':'0','id':'74'}"),
                PostDetailActivity.class, "replyId", "74");
    }
}
