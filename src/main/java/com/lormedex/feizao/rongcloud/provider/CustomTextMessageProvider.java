/*
 * Renders RongCloud text messages as chat bubbles, builds their one-line list summaries, and turns
 * a tap into navigation driven by the JSON in the message's extra field. newView inflates the row
 * and stores the Context that bindContent and the jump code later use, so it must run before
 * either of them. The overridden provider callbacks only delegate to public methods, so a subclass
 * can replace the behaviour by overriding those. buildSummary and handleJump both parse the extra,
 * write its formatType key into the shared formatType field and branch on it; handleJump also
 * branches on a jumpKey to pick the target screen.
 */
package com.lormedex.feizao.rongcloud.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.FanDetailActivity;
import com.lormedex.feizao.activities.PersonTaskActivity;
import com.lormedex.feizao.activities.WebViewActivity;
import com.lormedex.feizao.navigation.launcher.ActivityLauncher;
import com.lormedex.feizao.common.AppConstants;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.emoji.EmojiTextConverter;
import com.lormedex.feizao.library.util.EmojiSizeHandler;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.library.util.MessageTextFormatter;
import com.lormedex.feizao.rongcloud.widget.LinkMovementFactory;
import com.lormedex.feizao.ui.listener.ItemListener;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.AndroidEmoji;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义聊天消息体
 */
@ProviderTag(messageContent = TextMessage.class)
public class CustomTextMessageProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
	public String TAG = getClass().getSimpleName();
	protected Context context;//上下文环境
	/**
	 * The short and long horizontal paddings are swapped between sent and received bubbles in
	 * bindContent, so the long side is the one nearer the bubble's edge.
	 */
	protected int bubbleShortPadding = Utils.dp2px(FeizaoApp.mConctext, 12);
	protected int bubbleLongPadding = Utils.dp2px(FeizaoApp.mConctext, 18);
	protected int bubbleVerticalPadding = Utils.dp2px(FeizaoApp.mConctext, 8);
	/**
	 * Widest emoji text area in pixels: screen width minus 84 dp. For example, a screen 1080 px
	 * wide at density 3 gives 1080 - 252 = 828.
	 */
	protected final int maxContentWidth = (int) (FeizaoApp.metrics.widthPixels - 84 * FeizaoApp.metrics.density);

	protected ItemListener uiHelper;

	/**
	 * Values of the extra's formatType key that buildSummary and handleJump recognise; any other
	 * value leaves the summary as the raw text and makes a tap do nothing.
	 */
	public static final String FORMAT_POST_FLOOR_REPLY = "postFloorReply";
	public static final String FORMAT_POST_LZL_REPLY = "postLzlReply";
	public static final String FORMAT_ATTENTION = "attention";
	public static final String FORMAT_POST_SUPPORT = "postSupport";
	public static final String FORMAT_PLAIN = "plain";


	/**
	 * Appended after the sender's nickname to form the list summary for reply, support and
	 * attention notices.
	 */
	public final String commentTip = FeizaoApp.mConctext.getResources().getString(R.string.message_comment_tip);
	public final String supportTip = FeizaoApp.mConctext.getResources().getString(R.string.message_support_tip);
	public final String focusTip = FeizaoApp.mConctext.getResources().getString(R.string.message_focus_tip);

	/**
	 * Overwritten on every parse in buildSummary and handleJump, so it holds the value from the
	 * most recent message handled, not from a particular row.
	 */
	protected String formatType;

	@Override
	public Spannable getContentSummary(TextMessage data) {
		return buildSummary(data);
	}

	@Override
	public void bindView(View v, int position, TextMessage data, UIMessage message) {
		bindContent(v, position, data, message);
	}

	@Override
	public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
		handleItemClick(view, position, content, message);
	}

	@Override
	public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
		handleItemLongClick(view, position, content, message);
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		Logger.debug(TAG, "newView i:");
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.item_customize_text_message, null);
		CustomTextHolder holder = new CustomTextHolder();
		holder.textView = view.findViewById(R.id.custom_content);
		// bindContent reads this holder back from the tag instead of searching the view again.
		view.setTag(holder);
		return view;
	}

	public void bindContent(View v, int position, TextMessage data, UIMessage message) {
		Logger.debug(TAG, this.toString() + " bindView i:" + message.getContent().getUserInfo());
		CustomTextHolder holder = (CustomTextHolder) v.getTag();
		// Sent messages get the right-pointing bubble with the long padding on the right. Received
		// messages mirror this, and both use the same text colour.
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
			holder.textView.setPadding(bubbleShortPadding, bubbleVerticalPadding, bubbleLongPadding, bubbleVerticalPadding);
			holder.textView.setTextColor(context.getResources().getColor(R.color.a_text_color_333333));
		} else {
			holder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
			holder.textView.setPadding(bubbleLongPadding, bubbleVerticalPadding, bubbleShortPadding, bubbleVerticalPadding);
			holder.textView.setTextColor(context.getResources().getColor(R.color.a_text_color_333333));
		}

		try {
			// Sizes emoji relative to the text view and the maxContentWidth limit. Any exception
			// in formatting or binding is only printed, so the view keeps whatever text it had
			// before.
			SpannableString spannableString = MessageTextFormatter.formatText(context, data.getContent(),
					new EmojiSizeHandler(holder.textView, maxContentWidth), null);
			AndroidEmoji.ensure(spannableString);
			holder.textView.setText(spannableString);
			// Needed for link spans in the formatted text to respond to touches.
			holder.textView.setMovementMethod(LinkMovementFactory.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null message; otherwise the text, or a nickname plus tip built from the
	 * extra, cut to at most 100 characters with emoji converted.
	 */
	public Spannable buildSummary(TextMessage data) {
		if (data == null) {
			return null;
		}
		String msg = data.getContent();
		try {
			// A malformed extra throws JSONException, which is caught, so msg keeps the plain
			// message content.
			if (!TextUtils.isEmpty(data.getExtra())) {
				JSONObject dataJson = new JSONObject(data.getExtra());
				formatType = dataJson.optString("formatType");
				// Floor and nested replies share the comment tip. optString returns an empty
				// string for a missing fromNickname, which leaves only a space before the tip.
				if (FORMAT_POST_FLOOR_REPLY.equals(formatType) || FORMAT_POST_LZL_REPLY.equals(formatType)) {
					msg = dataJson.optString("fromNickname") + " " + commentTip;
				} else if (FORMAT_POST_SUPPORT.equals(formatType)) {
					msg = dataJson.optString("fromNickname") + " " + supportTip;
				} else if (FORMAT_ATTENTION.equals(formatType)) {
					msg = dataJson.optString("fromNickname") + " " + focusTip;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Spannable spannable = null;
		if (msg != null) {
			// Truncation is by char count. For example, a 130-character message keeps characters 0
			// to 99.
			if (msg.length() > 100) {
				msg = msg.substring(0, 100);
			}
			spannable = new SpannableString(EmojiTextConverter.convert(msg));
			AndroidEmoji.ensure(spannable);
		}
		return spannable;
	}

	/**
	 * Taps only log and then navigate through handleJump; long presses only log.
	 */
	public void handleItemClick(View view, int position, TextMessage content, UIMessage message) {
		Logger.debug(TAG, "onItemClick i" + position);
		handleJump(content, message);
	}

	public void handleItemLongClick(View view, int position, TextMessage content, UIMessage message) {
		Logger.debug(TAG, "onItemLongClick i" + position);
	}

	private void openUserProfile(TextMessage content, UIMessage message) {
		/***
		 * 客服消息不能跳转用户个人资料页
		 */
		if ("KEFU147428014535479".equals(message.getTargetId())) {
			return;
		}
		try {
			if (!TextUtils.isEmpty(content.getExtra())) {
				JSONObject dataJson = new JSONObject(content.getExtra());
				formatType = dataJson.optString("formatType");
				if (FORMAT_PLAIN.equals(formatType)) {
					return;
				} else {
					Map<String, String> map = new HashMap<>();
					map.put("id", dataJson.getString("fromUid"));
					ActivityLauncher.startUserProfile(context, map, 0);
				}
			} else {
				if (message.getUserInfo() != null && message.getUserInfo().getUserId() != null) {
					Map<String, String> map = new HashMap<>();
					map.put("id", message.getUserInfo().getUserId());
					ActivityLauncher.startUserProfile(context, map, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据消息附加信息跳转
	 */
	private void handleJump(TextMessage data, UIMessage message) {
		// A null or unparsable extra, a missing required key, or a failed launch throws inside
		// this block and is caught and printed, so the tap simply does nothing.
		try {
			JSONObject dataJson = new JSONObject(data.getExtra());
			formatType = dataJson.optString("formatType");
			// Post replies open the post detail screen. If fReplyId is "0", the extra's id key is
			// passed as the reply to show; otherwise fReplyId is passed.
			if (FORMAT_POST_FLOOR_REPLY.equals(formatType) || FORMAT_POST_LZL_REPLY.equals(formatType)) {
				Map<String, String> map = new HashMap<>();
				map.put("id", dataJson.getString("postId"));
				if ("0".equals(dataJson.getString("fReplyId"))) {
					ActivityLauncher.startPostDetail(context, map, dataJson.getString("id"), 101);
				} else {
					ActivityLauncher.startPostDetail(context, map, dataJson.getString("fReplyId"), 101);
				}
			} else if (FORMAT_PLAIN.equals(formatType)) {
				// jumpKey is read with get, which throws when the key is absent, so a plain
				// message without jumpKey ends in the catch. A jumpKey that matches none of the
				// constants is ignored.
				if (AppConstants.JUMP_KEY_LIVE_ROOM.equals(dataJson.get("jumpKey"))) {
					Map<String, String> map = new HashMap<>();
					map.put("rid", dataJson.getString("rid"));
					map.put("videoPlayUrl", dataJson.optString("videoPlayUrl"));
					ActivityLauncher.startLiveRoom(context, map);
				} else if (AppConstants.JUMP_KEY_POST_DETAIL.equals(dataJson.get("jumpKey"))) {
					Map<String, String> map = new HashMap<>();
					map.put("id", dataJson.getString("postId"));
					ActivityLauncher.startPostDetail(context, map, null, 101);
				} else if (AppConstants.JUMP_KEY_WEB.equals(dataJson.get("jumpKey"))) {
					Map<String, String> map = new HashMap<>();
					map.put("url", dataJson.getString("url"));
					// The web and fan-detail screens receive their argument map as a Serializable
					// extra under the keys "webinfo" and "fanInfo".
					ActivityLauncher.startActivity(context, WebViewActivity.class,
							false, "webinfo", (Serializable) map);
				} else if (AppConstants.JUMP_KEY_TASK.equals(dataJson.get("jumpKey"))) {
					ActivityLauncher.startActivity(context, PersonTaskActivity.class,
							false, null, null);
				} else if (AppConstants.JUMP_KEY_USER_INFO.equals(dataJson.get("jumpKey"))) {
					Map<String, String> map = new HashMap<>();
					map.put("id", dataJson.getString("uid"));
					ActivityLauncher.startUserProfile(context, map, 0);
				} else if (AppConstants.JUMP_KEY_FAN_DETAIL.equals(dataJson.get("jumpKey"))) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", dataJson.getString("groupId"));
					ActivityLauncher.startActivity(context, FanDetailActivity.class,
							false, "fanInfo", (Serializable) map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the single content text view for one inflated row.
	 */
	class CustomTextHolder {
		TextView textView; // 消息内容
	}
}
