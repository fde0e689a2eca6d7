/*
 * Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (not served by
 * any registry here): an empty request made by AdRequest.Builder, and the error code the
 * stand-in ads report because they never have an ad to show.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /* The ad server had no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
