package com.google.android.gms.ads;

/** Stand-in for an ad request. */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * This builder offers only build(), unlike the ads library's, which also takes keywords, test
     * devices and other targeting.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
