/*
 * Stand-in for com.google.android.gms.ads.NativeExpressAdView of the Google Mobile Ads SDK (not
 * served by any registry here): an ad view that never loads an ad, so it stays empty and takes no
 * room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class NativeExpressAdView extends View {

    private String adUnitId;
    private AdSize adSize;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
