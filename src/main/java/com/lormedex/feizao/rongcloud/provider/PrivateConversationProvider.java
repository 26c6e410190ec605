/*
 * Binds rows of the private-conversation list from RongConversationModel objects. newView inflates
 * the row and caches its child views in a ConversationHolder stored as the view's tag.
 * bindConversation reads that tag back and sets the title, time, preview text, sex and level
 * icons, read-status icon and unread badge, setting visibility in each branch because the same
 * view can be rebound to another conversation. getTitle and getPortraitUri look a user id up in
 * RongUserInfoManager's cache.
 */
package com.lormedex.feizao.rongcloud.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.AppConstants;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.library.util.TimeFormatter;
import com.lormedex.feizao.rongcloud.model.RongConversationModel;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.AndroidEmoji;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
/**
 * 私人会话聊天
 */
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<RongConversationModel> {

	@Override
	public void bindView(View v, int position, RongConversationModel data) {
		bindConversation(v, position, data);
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// Every child view is looked up once here; bindConversation relies on all of them being
		// present in the holder.
		View result = LayoutInflater.from(context).inflate(R.layout.item_conversation_list_provider, null);
		ConversationHolder holder = new ConversationHolder();
		holder.titleView = result.findViewById(R.id.rc_conversation_title);
		holder.timeView = result.findViewById(R.id.rc_conversation_time);
		holder.contentView = result.findViewById(R.id.rc_conversation_content);
		holder.msgBlockIcon = result.findViewById(R.id.rc_conversation_msg_block);
		holder.statusIcon = result.findViewById(R.id.rc_conversation_status);
		holder.unreadCountView = result.findViewById(R.id.rc_unread_message);
		holder.unreadIcon = result.findViewById(R.id.rc_unread_message_icon);
		holder.sexIcon = result.findViewById(R.id.rc_conversation_sex);
		holder.levelIcon = result.findViewById(R.id.rc_conversation_level);
		result.setTag(holder);
		return result;
	}

	public void bindConversation(View v, int position, RongConversationModel data) {
		ConversationHolder holder = (ConversationHolder) v.getTag();
		// A null model blanks the three text views and hides the sex and level icons.
		if (data == null) {
			holder.titleView.setText(null);
			holder.timeView.setText(null);
			holder.contentView.setText(null);
			holder.sexIcon.setVisibility(View.GONE);
			holder.levelIcon.setVisibility(View.GONE);
		} else {
			// Sex and level icons appear only for conversation types other than entries 1, 2 and 3
			// of AppConstants.CONVERSATION_TYPES.
			if (data.getConversationType() != AppConstants.CONVERSATION_TYPES[1] &&
					data.getConversationType() != AppConstants.CONVERSATION_TYPES[3] &&
					data.getConversationType() != AppConstants.CONVERSATION_TYPES[2]) {
				//显示性别
				if (!TextUtils.isEmpty(data.getSex())) {
					// A sex of "1" shows the man icon and "2" the feman icon; any other number
					// hides the icon, as does an empty value.
					if (Integer.parseInt(data.getSex()) == 1) {
						holder.sexIcon.setVisibility(View.VISIBLE);
						holder.sexIcon.setImageResource(R.drawable.icon_my_info_man);
					} else if (Integer.parseInt(data.getSex()) == 2) {
						holder.sexIcon.setVisibility(View.VISIBLE);
						holder.sexIcon.setImageResource(R.drawable.icon_my_info_feman);
					} else {
						holder.sexIcon.setVisibility(View.GONE);
					}
				} else { holder.sexIcon.setVisibility(View.GONE); }

				holder.levelIcon.setVisibility(View.VISIBLE);
				// The level bitmap is looked up from the "userlevel_" prefix together with the
				// model's level.
				holder.levelIcon.setImageBitmap(Utils.getLevelBitmap("userlevel_", data.getLevel()));
			} else {
				holder.sexIcon.setVisibility(View.GONE);
				holder.levelIcon.setVisibility(View.GONE);
			}

			// This hard-coded target id gets its title from a string resource, and the model's own
			// title is overwritten too, so later readers of the model see the same title.
			if ("KEFU147428014535479".equals(data.getConversationTargetId())) {
				holder.titleView.setText(R.string.rongcloud_customer_title);
				data.setUIConversationTitle("官方客服");
			} else {
				holder.titleView.setText(data.getUIConversationTitle());
			}
			// The model's time is divided by 1000 before formatting. For example, 1,500,000
			// becomes 1,500.
			holder.timeView.setText(TimeFormatter.formatTime(data.getUIConversationTime() / 1000));
			// A non-empty draft takes precedence over the last message: the preview shows the
			// draft label in colour, a space and the draft text, and the status icon is hidden.
			if (!TextUtils.isEmpty(data.getDraft())) {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				SpannableString messageContent = new SpannableString(v.getContext()
						.getString(R.string.rc_message_content_draft));
				messageContent.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.a_text_color_f05e5e)), 0,
						messageContent.length(), 40);
				builder.append(messageContent).append(" ").append(data.getDraft());
				AndroidEmoji.ensure(builder);
				holder.contentView.setText(builder);
				holder.statusIcon.setVisibility(View.GONE);
			} else {

				// With read receipts enabled, the status icon is shown only when all three hold:
				// the message status is READ, the conversation is private, and the current user
				// sent the message.
				if (RongIMClient.getInstance().getReadReceipt()) {
					if (data.getSentStatus() != Message.SentStatus.READ ||
							!data.getConversationType().getName().equals(Conversation.ConversationType.PRIVATE.getName())
							|| !data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId())) {

						holder.statusIcon.setVisibility(View.GONE);
					} else {
						holder.statusIcon.setVisibility(View.VISIBLE);
					}
				}
				holder.contentView.setText(data.getConversationContent());
			}

			if (RongContext.getInstance() != null &&
					data.getMessageContent() != null) {
				RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());
			}
			// A positive unread count always shows the unread icon. Only the counting remind type
			// also shows the number; other types show just the remind icon.
			if (data.getUnReadMessageCount() > 0) {
				holder.unreadIcon.setVisibility(View.VISIBLE);
				if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
					// Counts above 99 show a fixed string resource instead of the number. For
					// example, 150 shows the resource text, while 7 shows "7".
					if (data.getUnReadMessageCount() > 99) {
						holder.unreadCountView.setText(R.string.rongcloud_message_unread_count);
					} else {
						holder.unreadCountView.setText(Integer.toString(data.getUnReadMessageCount()));
					}
					holder.unreadCountView.setVisibility(View.VISIBLE);
					holder.unreadIcon.setImageResource(R.drawable.rc_unread_count_bg);
				} else {
					holder.unreadCountView.setVisibility(View.GONE);
					holder.unreadIcon.setImageResource(R.drawable.rc_unread_remind_list_count);
				}
			} else {
				holder.unreadIcon.setVisibility(View.GONE);
				holder.unreadCountView.setVisibility(View.GONE);
			}

			ConversationKey key = ConversationKey.obtain(data.getConversationTargetId(), data.getConversationType());
			RongContext.getInstance().getConversationNotifyStatusFromCache(key);
		}
	}

	/**
	 * Always returns null, whatever the conversation.
	 */
	public Spannable buildSummary(UIConversation data) {
		return null;
	}
	@Override
	public String getTitle(String userId) {
		// Falls back to the raw user id when the cache has no entry for it. The cache is queried
		// twice, once for the check and once for the name.
		return RongUserInfoManager.getInstance().getUserInfo(userId) != null ? RongUserInfoManager.getInstance().getUserInfo(userId).getName() : userId;
	}

	@Override
	public Uri getPortraitUri(String userId) {
		// Returns null when the user is not in the cache.
		return RongUserInfoManager.getInstance().getUserInfo(userId) == null ? null : RongUserInfoManager.getInstance().getUserInfo(userId).getPortraitUri();
	}

	/**
	 * One instance per inflated row, created in newView and stored as the row view's tag.
	 */
	class ConversationHolder {
		TextView titleView;
		ImageView sexIcon;
		ImageView levelIcon;
		TextView timeView;
		TextView contentView;
		ImageView msgBlockIcon;
		ImageView statusIcon;
		ImageView unreadIcon;
		TextView unreadCountView;
	}
}
