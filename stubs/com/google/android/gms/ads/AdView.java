// Stand-in for the Google Mobile Ads SDK's banner view: an empty view group that shows no ad and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No ad server is reached, so nothing is loaded or shown. */
    public void loadAd(AdRequest adRequest) {
    }
}
