package io.rong.imkit.model;

/** Stand-in for the IM kit's draft event, posted on the event bus when a draft changes. */
public class Draft {
    private final String mContent;

    public Draft(String id, Integer type, String content, String extra) {
        mContent = content;
    }

    public String getContent() { return mContent; }
}
