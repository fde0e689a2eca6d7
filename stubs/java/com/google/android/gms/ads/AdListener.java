/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (not served by
 * any registry here): the callbacks an ad reports to, each doing nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
