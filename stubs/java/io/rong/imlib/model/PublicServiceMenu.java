package io.rong.imlib.model;

/** Stand-in for the IM kit's public-service menu: only the Entry command. */
public class PublicServiceMenu {

    public enum PublicServiceMenuItemType {
        Entry("entry");
        private final String mMessage;
        PublicServiceMenuItemType(String message) { mMessage = message; }
        /** The command name sent for this item. */
        public String getMessage() { return mMessage; }
    }
}
