package io.rong.imlib.model;

import android.net.Uri;

/** Stand-in for the IM kit's public-service profile: only its portrait. */
public class PublicServiceProfile {
    private Uri portraitUri;

    /**
     * Nothing in this stub sets portraitUri, so this always gives null, unlike the IM kit's
     * profile, which carries the portrait the service sends.
     */
    public Uri getPortraitUri() { return portraitUri; }
}
