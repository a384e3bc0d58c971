// Stand-in for the Google Mobile Ads SDK, which no served package provides: ads are not rebuilt
// here. Initialization completes at once and no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() { });
    }
}
