/*
 * Fills a container with a seven-column grid of emoji labels followed by one delete cell, and
 * reports taps to a listener. A tap on an emoji hands over its tag text; a tap on the last cell
 * calls onFaceDeleted.
 */
package com.lormedex.feizao.emoji;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情盘：在容器中列出表情，最后一格为删除
 */
public class EmojiPanel {

    private OnFaceOprateListener mListener;

    public EmojiPanel(Activity activity, LinearLayout container) {
        // Keys and values come from the same LinkedHashMap, so both lists share its order and
        // position i pairs tag i with label i.
        final List<String> tags = new ArrayList<String>(EmojiTextConverter.EMOJIS.keySet());
        List<String> labels = new ArrayList<String>(EmojiTextConverter.EMOJIS.values());
        labels.add("\u232B");
        GridView grid = new GridView(activity);
        // With 13 emojis plus the delete cell, the grid fills two full rows.
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before a listener is set are ignored; the listener is read at tap time, so
                // it can be set after construction.
                if (mListener == null) {
                    return;
                }
                if (position < tags.size()) {
                    // Hands over the tag text, such as [smile], not the emoji itself.
                    mListener.onFaceSelected(new SpannableString(tags.get(position)));
                } else {
                    mListener.onFaceDeleted();
                }
            }
        });
        container.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setOnFaceOprateListener(OnFaceOprateListener listener) {
        mListener = listener;
    }

    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spannableString);

        void onFaceDeleted();
    }
}
