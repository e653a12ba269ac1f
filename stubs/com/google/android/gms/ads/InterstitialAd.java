// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an interstitial that counts
// as loaded once asked to load, and logs each load and show. No network, nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "loadAd " + adUnitId);
        // Loaded at once here; in the SDK isLoaded turns true only after an ad arrives.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i(TAG, "show " + adUnitId);
    }
}
