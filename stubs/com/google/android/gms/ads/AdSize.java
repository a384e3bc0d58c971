// Stand-in for the Google Mobile Ads SDK's banner size: the given width and a fixed banner height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
