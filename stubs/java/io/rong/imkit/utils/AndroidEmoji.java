package io.rong.imkit.utils;

import android.text.Spannable;

/** Stand-in for the IM kit's emoji renderer: no emoji art here, so the text is left as it is. */
public class AndroidEmoji {

    /**
     * Empty here, whereas the kit's version swaps emoji characters for image spans.
     */
    public static void ensure(Spannable text) {
    }
}
