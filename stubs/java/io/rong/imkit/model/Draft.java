package io.rong.imkit.model;

/** Stand-in for the IM kit's draft event, posted on the event bus when a draft changes. */
public class Draft {
    private final String mId;
    private final Integer mType;
    private final String mContent;

    public Draft(String id, Integer type, String content, String extra) {
        mId = id;
        mType = type;
        mContent = content;
    }

    public String getId() { return mId; }
    public Integer getType() { return mType; }
    public String getContent() { return mContent; }
}
