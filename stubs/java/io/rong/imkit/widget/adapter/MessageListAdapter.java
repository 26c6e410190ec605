package io.rong.imkit.widget.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;
import io.rong.imlib.model.Message.MessageDirection;
import io.rong.message.ImageMessage;
import io.rong.message.PublicServiceCommandMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's message adapter: each UIMessage is drawn by the provider registered
 * for its content class, sent ones at the end of the row and received ones at the start; an
 * ImageMessage shows its picture (a local file), and command messages are not listed.
 */
public class MessageListAdapter extends BaseAdapter {
    private final List<UIMessage> mMessages = new ArrayList<>();

    public void add(UIMessage message) {
        if (!(message.getContent() instanceof PublicServiceCommandMessage)) mMessages.add(message);
    }

    public void clear() { mMessages.clear(); }

    @Override
    public int getCount() { return mMessages.size(); }

    @Override
    public UIMessage getItem(int position) { return mMessages.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    /**
     * Each row is a FrameLayout tagged with its provider (ImageMessage.class for a picture), holding
     * the provider's own view or the picture at its own size, on the message's side.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage message = mMessages.get(position);
        MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        Object kind = provider != null ? provider : ImageMessage.class;
        FrameLayout row;
        if (convertView != null && convertView.getTag() == kind) {
            row = (FrameLayout) convertView;
        } else {
            row = new FrameLayout(parent.getContext());
            row.setTag(kind);
            View content;
            if (provider != null) {
                content = provider.newView(parent.getContext(), row);
            } else {
                ImageView picture = new ImageView(parent.getContext());
                picture.setAdjustViewBounds(true);
                picture.setMaxHeight((int) (160 * parent.getResources().getDisplayMetrics().density));
                content = picture;
            }
            row.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View view = row.getChildAt(0);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity =
                message.getMessageDirection() == MessageDirection.SEND ? Gravity.END : Gravity.START;
        view.requestLayout(); // a reused row is laid out again on its new side
        if (provider == null) {
            ImageMessage image = (ImageMessage) message.getContent();
            Uri uri = image.getThumUri() != null ? image.getThumUri() : image.getLocalUri();
            if (!uri.equals(view.getTag())) { // a row that already shows this picture is not decoded again
                view.setTag(uri);
                ((ImageView) view).setImageDrawable(Drawable.createFromPath(uri.getPath()));
            }
            return row;
        }
        provider.bindView(view, position, message.getContent(), message);
        forwardTaps(view, true, (AdapterView<?>) parent);
        return row;
    }

    /**
     * Hands taps and long taps on the provider's view, and on its parts made clickable without a
     * listener of their own (a text bubble with links), to the provider of the tapped row.
     */
    private void forwardTaps(View view, boolean root, AdapterView<?> list) {
        if (root || view.isClickable() && !view.hasOnClickListeners()) {
            view.setOnClickListener(v -> onTap(list, v, false));
            view.setOnLongClickListener(v -> onTap(list, v, true));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forwardTaps(((ViewGroup) view).getChildAt(i), false, list);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean onTap(AdapterView<?> list, View view, boolean longTap) {
        int position = list.getPositionForView(view);
        UIMessage m = mMessages.get(position);
        MessageProvider p = RongContext.getInstance().getMessageTemplate(m.getContent().getClass());
        if (longTap) p.onItemLongClick(view, position, m.getContent(), m);
        else p.onItemClick(view, position, m.getContent(), m);
        return true;
    }
}
