/*
 * Renders the app's custom chat message type in the RongCloud conversation list and handles taps
 * on it. The framework calls newView to build a row, then bindView for each message, which reads
 * JSON from the message extra to choose a reply, like, follow or plain layout. buildSummary turns
 * the same extra into a short conversation-list preview. Taps go through handleItemClick to
 * jumpByKey, which opens a screen chosen by the format type and jump key. The context stored by
 * newView and the formatType field are instance state shared by all later methods, and each of
 * them overwrites formatType.
 */
package com.lormedex.feizao.rongcloud.provider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.navigation.launcher.ActivityLauncher;
import com.lormedex.feizao.activities.FanDetailActivity;
import com.lormedex.feizao.activities.PersonTaskActivity;
import com.lormedex.feizao.activities.WebViewActivity;
import com.lormedex.feizao.common.AppConstants;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.library.util.EmojiSizeHandler;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.library.util.MessageTextFormatter;
import com.lormedex.feizao.rongcloud.model.CustomizeMessage;
import com.lormedex.feizao.ui.listener.ItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息展示
 */
@ProviderTag(messageContent = CustomizeMessage.class, showPortrait = false)
public class CustomizeMessageProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    public String logTag = getClass().getSimpleName();
    /**
     * Holds the context from the most recent newView call; bindView, buildSummary and the
     * navigation helpers all use it.
     */
    protected Context context;
    protected ItemListener listener;
    // 气泡 - 内容边缘距离_大,小,弱
    protected int bubbleLargePadding = Utils.dp2px(FeizaoApp.mConctext, 18);
    protected int bubbleSmallPadding = Utils.dp2px(FeizaoApp.mConctext, 12);
    /**
     * The vertical padding is the same for both directions, while bindView swaps the large and
     * small horizontal paddings between left and right.
     */
    protected int bubbleVerticalPadding = Utils.dp2px(FeizaoApp.mConctext, 8);
    /**
     * Screen width minus 84dp in pixels. On a 1080px-wide screen at density 3 this is 1080 - 252 =
     * 828px, which is passed to EmojiSizeHandler as the width limit.
     */
    protected final int maxContentWidth = (int) (FeizaoApp.metrics.widthPixels - 84 * FeizaoApp.metrics.density);
    //评论标识
    public final String commentTip = FeizaoApp.mConctext.getResources().getString(R.string.message_comment_tip);
    //点赞标识
    public final String supportTip = FeizaoApp.mConctext.getResources().getString(R.string.message_support_tip);
    //关注标识
    public final String focusTip = FeizaoApp.mConctext.getResources().getString(R.string.message_focus_tip);


    //文字格式
    protected String formatType;

    /**
     * These are compared with the formatType key of the extra. When binding, any other value is
     * rendered like plain text, including the empty string optString returns for a missing key.
     */
    public static final String formatPlain = "plain";//普通文本消息
    public static final String formatAttention = "attention";//关注
    public static final String formatPostSupport = "postSupport";//帖子点赞
    public static final String formatPostFloorReply = "postFloorReply";//帖子回复
    public static final String formatPostLzlReply = "postLzlReply";//楼中楼回复


    /**
     * Holds the four child views looked up once in newView, so bindView reaches them through the
     * view tag.
     */
    class ViewHolder {
        TextView content;
        TextView title;
        ImageView leftPhoto;//左侧头像
        ImageView rightPhoto;//右侧头像
    }


    /**
     * 设定显示的View
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        Logger.debug(logTag, "newView i:");
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);
        ViewHolder holder = new ViewHolder();
        holder.title = view.findViewById(R.id.custom_title);
        holder.content = view.findViewById(R.id.custom_content);
        holder.leftPhoto = view.findViewById(R.id.item_photo_left);
        holder.rightPhoto = view.findViewById(R.id.item_photo_right);
        // bindView casts this tag back to ViewHolder, so every row it binds must come from this
        // method.
        view.setTag(holder);
        return view;
    }

    /**
     * 概括内容
     */
    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        // Delegates to the public buildSummary so the preview can also be built outside this
        // framework callback.
        return buildSummary(data);
    }

    /**
     * 当点击消息时执行.
     */
    @Override
    public void onItemClick(View view, int position, final CustomizeMessage data, final UIMessage message) {
        // Routed through handleItemClick so a subclass can change tap behaviour by overriding that
        // public method.
        handleItemClick(view, position, data, message);
    }

    /**
     * 当长按消息时执行.
     */
    @Override
    public void onItemLongClick(View view, int position, CustomizeMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    /**
     * 数据与view绑定.
     */
    @Override
    public void bindView(View view, int position, final CustomizeMessage data, final UIMessage message) {

        Logger.debug(this.logTag, toString() + " bindView i:" + position + "direction:" + message.getMessageDirection().getValue());

        ViewHolder holder = (ViewHolder) view.getTag();

        // Rows are recycled, so each bind resets background, padding, text color, avatar
        // visibility and avatar listener. Sent messages show the right avatar, and received ones
        // show the left.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.content.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.content.setPadding(bubbleSmallPadding, bubbleVerticalPadding, bubbleLargePadding, bubbleVerticalPadding);
            holder.content.setTextColor(context.getResources().getColor(R.color.a_text_color_ffffff));
            holder.leftPhoto.setVisibility(View.GONE);
            holder.rightPhoto.setVisibility(View.VISIBLE);
            // A new listener captures this row's data and message, replacing the one left from the
            // previously bound message.
            holder.rightPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(data, message);
                }
            });
        } else {
            holder.content.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.content.setPadding(bubbleLargePadding, bubbleVerticalPadding, bubbleSmallPadding, bubbleVerticalPadding);
            holder.content.setTextColor(context.getResources().getColor(R.color.a_text_color_333333));
            holder.leftPhoto.setVisibility(View.VISIBLE);
            holder.rightPhoto.setVisibility(View.GONE);
            holder.leftPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(data, message);
                }
            });
        }

        try{
            // A null or empty extra skips parsing and takes the plain rendering in the outer else.
            if (!TextUtils.isEmpty(data.getExtra())) {
                JSONObject jsonObject = new JSONObject(data.getExtra());
                // A missing key gives an empty string, which matches no constant and takes the
                // final else branch.
                formatType = jsonObject.optString("formatType");
                // Both reply formats share one layout: the sender nickname as title, then the
                // comment label followed by the reply text in one tint.
                if (formatPostFloorReply.equals(formatType) || formatPostLzlReply.equals(formatType)) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(jsonObject.optString("fromNickname"));

                    // The span covers the formatted text after emoji processing, from 0 to its own
                    // length rather than the raw content length.
                    SpannableString se = MessageTextFormatter.formatText(context,data.getContent(), new EmojiSizeHandler(holder.content, maxContentWidth), null);
                    se.setSpan(new ForegroundColorSpan(Color.parseColor("#da500e")), 0, se.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // setText clears text left from a recycled row before append adds the tinted
                    // reply.
                    holder.content.setText(commentTip + "：");
                    holder.content.append(se);
                    // As in the like and follow branches, the picture from fromHeadPic goes into
                    // leftPhoto whatever the direction, and loadAvatar is not called.
                    ImageLoader.getInstance().displayImage(jsonObject.optString("fromHeadPic"), holder.leftPhoto, AppConstants.avatarImageOptions);
                } else if (formatPostSupport.equals(formatType)) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(jsonObject.optString("fromNickname"));

                    // A like shows only the tinted like label; the message content itself is not
                    // displayed.
                    SpannableString se = new SpannableString(supportTip);
                    se.setSpan(new ForegroundColorSpan(Color.parseColor("#da500e")), 0, se.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(se);
                    ImageLoader.getInstance().displayImage(jsonObject.optString("fromHeadPic"), holder.leftPhoto, AppConstants.avatarImageOptions);
                } else if (formatAttention.equals(formatType)) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(jsonObject.optString("fromNickname"));
                    holder.content.setText(focusTip);
                    ImageLoader.getInstance().displayImage(jsonObject.optString("fromHeadPic"), holder.leftPhoto, AppConstants.avatarImageOptions);
                } else { // plain, or a format type this version does not know
                    // Plain and unknown formats hide the title and show the formatted content,
                    // with avatars resolved by loadAvatar rather than from the extra.
                    holder.title.setVisibility(View.GONE);
                    holder.content.setText(MessageTextFormatter.formatText(context,data.getContent(), new EmojiSizeHandler(holder.content, maxContentWidth), null));
                    // This overrides the direction color set above. Text gets the dark color when
                    // the extra has no url key and the link color when it has one, for both
                    // directions.
                    if(jsonObject.optString("url", null) == null) {
                        holder.content.setTextColor(context.getResources().getColor(R.color.a_text_color_333333));
                    } else {
                        holder.content.setTextColor(context.getResources().getColor(R.color.a_text_color_007aff));
                    }
                    loadAvatar(holder, message);
                }
            } else {
                holder.title.setVisibility(View.GONE);
                holder.content.setText(MessageTextFormatter.formatText(context,data.getContent(), new EmojiSizeHandler(holder.content, maxContentWidth), null));
                loadAvatar(holder, message);
            }
        } catch (JSONException e) {
           // A malformed extra stops binding here, after the direction styling was applied but
           // before text and title are set for this message.
           e.printStackTrace();
        }

    }

    /**
     * 概括内容
     *
     * @param data 消息实体类
     * @return 对应的概括字符串
     */
    public Spannable buildSummary(CustomizeMessage data) {
        SpannableString spannable = null;
        String summaryText = "";
        // A null message gives a null summary before any parsing.
        if (data == null) return null;
        // The raw content stays as the preview for plain, unknown or missing formats and when the
        // extra fails to parse.
        summaryText = data.getContent();
        try{
            if (!TextUtils.isEmpty(data.getExtra())) {
                JSONObject jsonObject = new JSONObject(data.getExtra());
                formatType = jsonObject.optString("formatType");
                if (formatPostFloorReply.equals(formatType) || formatPostLzlReply.equals(formatType)) {
                    // A reply whose fromNickname is N becomes N, a space, then the comment label.
                    // A missing nickname leaves a leading space before the label.
                    summaryText = jsonObject.optString("fromNickname") + " " +commentTip;
                } else if (formatPostSupport.equals(formatType)) {
                    summaryText = jsonObject.optString("fromNickname") + " " +supportTip;
                } else if (formatAttention.equals(formatType)) {
                    summaryText = jsonObject.optString("fromNickname") + " "+focusTip;
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        // No size handler is passed, since the preview is not bound to a TextView. A null result
        // makes the method return null.
        CharSequence filteredText = MessageTextFormatter.formatText(context, summaryText, null, null);
        if (filteredText != null) {
            // A 150-character formatted text keeps indices 0 to 99 and drops the remaining 50.
            if (filteredText.length() > 100) {
                filteredText = filteredText.subSequence(0, 100);
            }
            spannable = new SpannableString(filteredText);
        }
        return spannable;
    }

    public void handleItemClick(View view, int position, CustomizeMessage content, UIMessage message) {
        jumpByKey(content, message);
    }

    public void handleItemLongClick(View view, int position, CustomizeMessage content, UIMessage message) {
        // 默认长按操作
    }

    /**
     * 加载头像
     */
    private void loadAvatar(ViewHolder holder, UIMessage message) {
        // The avatar filled depends on the visibility bindView just set, so this must run after
        // the direction branch.
        if (holder.rightPhoto.getVisibility() == View.VISIBLE) {
            // Both special cases require a received message, and this branch is reached only for
            // sent ones. Sent messages therefore fall through to the cached sender lookup.
            if (message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && message.getUserInfo() != null && message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                Uri head = message.getUserInfo().getPortraitUri();
                if (head != null) {
                    ImageLoader.getInstance().displayImage(head.toString(), holder.rightPhoto, AppConstants.avatarImageOptions);
                }
            } else if ((message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE) || message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) && message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                UserInfo userInfo = message.getUserInfo();
                if (userInfo != null) {
                    Uri head = userInfo.getPortraitUri();
                    if (head != null) {
                        ImageLoader.getInstance().displayImage(head.toString(), holder.leftPhoto, AppConstants.avatarImageOptions);
                    }
                } else {
                    ConversationKey key = ConversationKey.obtain(message.getTargetId(), message.getConversationType());
                    PublicServiceProfile info = RongContext.getInstance().getPublicServiceInfoFromCache(key.getKey());
                    Uri uri = info.getPortraitUri();
                    if (uri != null) {
                        ImageLoader.getInstance().displayImage(uri.toString(), holder.rightPhoto, AppConstants.avatarImageOptions);
                    }
                }

            } else {
                // Nothing is loaded when the sender id is empty or no portrait is cached for that
                // sender.
                if (!TextUtils.isEmpty(message.getSenderUserId())) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                    if (userInfo != null && userInfo.getPortraitUri() != null) {
                        ImageLoader.getInstance().displayImage(userInfo.getPortraitUri().toString(), holder.rightPhoto, AppConstants.avatarImageOptions);
                    }
                }
            }
        } else {
            // For received messages, customer service uses the message's own user info. Public
            // service uses the message user info, else the cached public service profile. Anything
            // else uses the cached sender info.
            if (holder.leftPhoto.getVisibility() == View.VISIBLE) {
                if (message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && message.getUserInfo() != null && message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    Uri head = message.getUserInfo().getPortraitUri();
                    if (head != null) {
                        ImageLoader.getInstance().displayImage(head.toString(), holder.leftPhoto, AppConstants.avatarImageOptions);
                    }
                } else if ((message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE) || message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) && message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {

                    UserInfo userInfo = message.getUserInfo();
                    if (userInfo != null) {
                        Uri head = userInfo.getPortraitUri();
                        if (head != null) {
                            ImageLoader.getInstance().displayImage(head.toString(), holder.leftPhoto, AppConstants.avatarImageOptions);
                        }
                    } else {
                        // The cache key combines target id and conversation type; no avatar is
                        // loaded when the cache has no profile.
                        ConversationKey key = ConversationKey.obtain(message.getTargetId(), message.getConversationType());
                        PublicServiceProfile info = RongContext.getInstance().getPublicServiceInfoFromCache(key.getKey());
                        if (info != null) {
                            Uri uri = info.getPortraitUri();
                            if (uri != null) {
                                ImageLoader.getInstance().displayImage(uri.toString(), holder.leftPhoto, AppConstants.avatarImageOptions);
                            }
                        }

                    }

                } else {
                    if (!TextUtils.isEmpty(message.getSenderUserId())) {
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                        if (userInfo != null && userInfo.getPortraitUri() != null) {
                            ImageLoader.getInstance().displayImage(userInfo.getPortraitUri().toString(), holder.leftPhoto, AppConstants.avatarImageOptions);
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开点击用户的资料信息
     */
    private void openUserProfile(CustomizeMessage content, UIMessage message) {
        // No profile opens for the one hardcoded target id or for discussion conversations.
        if (!"KEFU147428014535479".equals(message.getTargetId()) && !Conversation.ConversationType.DISCUSSION.equals(message.getConversationType())) {
            try {
                if(!TextUtils.isEmpty(content.getExtra())) {
                    JSONObject jsonObject = new JSONObject(content.getExtra());
                    formatType = jsonObject.optString("formatType");
                    // Any non-plain format, including an extra with no formatType, opens the
                    // fromUid profile. getString throws when fromUid is absent, and the catch
                    // below leaves the tap with no effect.
                    if (!formatPlain.equals(formatType)) {
                        Map<String, String> intentMaps = new HashMap<String, String>();
                        intentMaps.put("id", jsonObject.getString("fromUid"));
                        ActivityLauncher.startUserProfile(context, intentMaps, 0);
                    }
                } else {
                    // Without an extra, the profile comes from the message's attached user info,
                    // but only if it carries a user id.
                    if (message.getUserInfo() != null && message.getUserInfo().getUserId() != null) {
                        Map<String, String> intentMaps = new HashMap<String, String>();
                        intentMaps.put("id", message.getUserInfo().getUserId());
                        ActivityLauncher.startUserProfile(context, intentMaps, 0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击进行对应跳转
     */
    private void jumpByKey(CustomizeMessage content, UIMessage message){
        try{
            // A null or unparsable extra throws here and ends in the final catch, so the tap does
            // nothing.
            JSONObject jsonObject = new JSONObject(content.getExtra());
            formatType = jsonObject.optString("formatType");
            if(formatPostLzlReply.equals(formatType)||formatPostFloorReply.equals(formatType)) {
                Map<String, String> intentMaps = new HashMap<String, String>();
                intentMaps.put("id", jsonObject.getString("postId"));
                // Post detail always opens under postId. The anchor is the reply's own id when
                // fReplyId is the string 0, and fReplyId otherwise.
                if ("0".equals(jsonObject.getString("fReplyId"))) {
                    ActivityLauncher.startPostDetail(context, intentMaps, jsonObject.getString("id"),
                            101);
                } else {
                    ActivityLauncher.startPostDetail(context, intentMaps, jsonObject.getString("fReplyId"),
                            101);
                }
            } else if (formatPlain.equals(formatType)) {
                // get throws when jumpKey is missing. A jumpKey matching no constant opens
                // nothing, and like and follow formats open nothing either.
                if (AppConstants.JUMP_KEY_LIVE_ROOM.equals(jsonObject.get("jumpKey"))) { // 跳转到房间页
                    Map<String, String> intentMaps = new HashMap<String, String>();
                    intentMaps.put("rid", jsonObject.getString("rid"));
                    intentMaps.put("videoPlayUrl", jsonObject.optString("videoPlayUrl"));
                    ActivityLauncher.startLiveRoom(context, intentMaps);
                } else if (AppConstants.JUMP_KEY_POST_DETAIL.equals(jsonObject.get("jumpKey"))) {
                    Map<String, String> intentMaps = new HashMap<String, String>();
                    intentMaps.put("id", jsonObject.getString("postId"));
                    ActivityLauncher.startPostDetail(context, intentMaps, null, 101);
                } else if (AppConstants.JUMP_KEY_WEB.equals(jsonObject.get("jumpKey"))) { // 跳转到Web（打开URL）
                    Map<String, String> intentMaps = new HashMap<String, String>();
                    intentMaps.put("url", jsonObject.getString("url"));
                    // The map travels as a Serializable extra under webinfo; the cast holds
                    // because HashMap is Serializable.
                    ActivityLauncher.startActivity(context, WebViewActivity.class, false, "webinfo", (Serializable) intentMaps);
                } else if (AppConstants.JUMP_KEY_TASK.equals(jsonObject.get("jumpKey"))) { // 跳转到个人任务页
                    ActivityLauncher.startActivity(context, PersonTaskActivity.class, false, null, null);
                } else if (AppConstants.JUMP_KEY_USER_INFO.equals(jsonObject.get("jumpKey"))) { // 跳转到Uid指定页
                    Map<String, String> intentMaps = new HashMap<String, String>();
                    intentMaps.put("id", jsonObject.getString("uid"));
                    ActivityLauncher.startUserProfile(context, intentMaps, 0);
                } else if (AppConstants.JUMP_KEY_FAN_DETAIL.equals(jsonObject.get("jumpKey"))) { // 跳转到粉丝团页
                    Map<String, String> intentMaps = new HashMap<String, String>();
                    intentMaps.put("id", jsonObject.getString("groupId"));
                    ActivityLauncher.startActivity(context, FanDetailActivity.class, false, "fanInfo", (Serializable)intentMaps);
                }
            }
        }catch (Exception e){
            // Each parsing or launch failure above is only printed, and the tap then has no
            // further effect.
            e.printStackTrace();
        }
    }
}
