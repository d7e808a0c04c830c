// Stand-in for the Google Mobile Ads SDK: a banner view; every load reports loaded, showing no ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdManagerAdView extends View {
    private AdListener adListener;

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener is read when the result is delivered, so one set after this call hears it. */
    public void loadAd(AdManagerAdRequest request) {
        // Always reports loaded, never failed, and draws nothing, unlike the SDK banner.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
