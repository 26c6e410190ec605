package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

/**
 * Stand-in for the IM kit's message list: a ListView of one conversation's messages, loaded from
 * the store by setUri; while the view exists, messages the kit sends in it are added. It opens at
 * the newest message and keeps the newest in view. The touch listener sees every touch before the
 * list handles it.
 */
public class MessageListFragment extends Fragment {
    private final MessageListAdapter mAdapter = new MessageListAdapter();
    private ListView mListView;
    private AbsListView.OnScrollListener mScrollListener;
    private View.OnTouchListener mTouchListener;
    private ConversationType mType;
    private String mTargetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (mTouchListener != null) mTouchListener.onTouch(this, event);
                return super.dispatchTouchEvent(event);
            }
        };
        mListView.setStackFromBottom(true);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
        RongContext.getInstance().getEventBus().register(this);
        return mListView;
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        mListView = null;
        super.onDestroyView();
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

    public void setOnTouchListener(View.OnTouchListener listener) { mTouchListener = listener; }

    public void setNeedEvaluateForRobot(boolean need) { }

    public void setRobotMode(boolean robotMode) { }
}
