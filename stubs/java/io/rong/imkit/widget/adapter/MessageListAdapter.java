package io.rong.imkit.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's message adapter: each UIMessage is drawn by the provider registered
 * for its content class; content without one shows its class name.
 */
public class MessageListAdapter extends BaseAdapter {
    private final List<UIMessage> mMessages = new ArrayList<>();

    public void add(UIMessage message) { mMessages.add(message); }

    public void clear() { mMessages.clear(); }

    @Override
    public int getCount() { return mMessages.size(); }

    @Override
    public UIMessage getItem(int position) { return mMessages.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    /** Each row is a FrameLayout tagged with its provider, holding the provider's own view. */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage message = mMessages.get(position);
        MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        if (provider == null) {
            TextView text = new TextView(parent.getContext());
            text.setText(message.getContent().getClass().getSimpleName());
            return text;
        }
        FrameLayout row;
        if (convertView != null && convertView.getTag() == provider) {
            row = (FrameLayout) convertView;
        } else {
            row = new FrameLayout(parent.getContext());
            row.setTag(provider);
            row.addView(provider.newView(parent.getContext(), row));
        }
        provider.bindView(row.getChildAt(0), position, message.getContent(), message);
        return row;
    }
}
