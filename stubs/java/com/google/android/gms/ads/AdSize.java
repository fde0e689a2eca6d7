/*
 * Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (not served by any
 * registry here): an ad's width and height in dp; FULL_WIDTH as a width spans the container.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
