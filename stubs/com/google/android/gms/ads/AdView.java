// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view that stays
// empty, so it takes no room, and logs each load it is asked for. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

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

    public void loadAd(AdRequest adRequest) {
        // Only logs; the real loadAd fetches and shows a banner.
        Log.i(TAG, "loadAd " + adSize + " " + adUnitId);
    }
}
