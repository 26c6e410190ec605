package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

/**
 * Stand-in for the IM kit's message list: a ListView of one conversation's messages, loaded from
 * the store by setUri; while the view exists, messages the kit sends in it are added.
 */
public class MessageListFragment extends Fragment {
    private final MessageListAdapter mAdapter = new MessageListAdapter();
    private ListView mListView;
    private AbsListView.OnScrollListener mScrollListener;
    private View.OnTouchListener mTouchListener;
    private ConversationType mType;
    private String mTargetId;
    private boolean mNeedEvaluateForRobot;
    private boolean mRobotMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
        mListView.setOnTouchListener(mTouchListener);
        mListView.setOnItemClickListener((parent, view, position, id) -> onItem(view, position, false));
        mListView.setOnItemLongClickListener((parent, view, position, id) -> onItem(view, position, true));
        RongContext.getInstance().getEventBus().register(this);
        return mListView;
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        mListView = null;
        super.onDestroyView();
    }

    /** Hands a tap to the provider of the item's content. */
    @SuppressWarnings("unchecked")
    private boolean onItem(View view, int position, boolean longClick) {
        UIMessage m = mAdapter.getItem(position);
        MessageProvider p = RongContext.getInstance().getMessageTemplate(m.getContent().getClass());
        if (p != null && longClick) p.onItemLongClick(view, position, m.getContent(), m);
        else if (p != null) p.onItemClick(view, position, m.getContent(), m);
        return p != null;
    }

    /** Reads the type (last path segment) and targetId, and loads that conversation's stored messages. */
    public void setUri(Uri uri) {
        mType = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        mTargetId = uri.getQueryParameter("targetId");
        mAdapter.clear();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(mType, mTargetId)) {
            mAdapter.add(UIMessage.obtain(m));
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Event bus: a message the kit sent, added when it belongs to this conversation. */
    public void onEventMainThread(Message message) {
        if (message.getConversationType() == mType && message.getTargetId().equals(mTargetId)) {
            mAdapter.add(UIMessage.obtain(message));
            mAdapter.notifyDataSetChanged();
        }
    }

    public MessageListAdapter getAdapter() { return mAdapter; }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
        if (mListView != null) mListView.setOnScrollListener(listener);
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        mTouchListener = listener;
        if (mListView != null) mListView.setOnTouchListener(listener);
    }

    public void setNeedEvaluateForRobot(boolean need) { mNeedEvaluateForRobot = need; }

    public void setRobotMode(boolean robotMode) { mRobotMode = robotMode; }
}
