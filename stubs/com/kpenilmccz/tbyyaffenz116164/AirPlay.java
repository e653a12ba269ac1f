// Stand-in for the AirPlay ad SDK, which no registry here serves: it shows no ad and only logs each
// smart wall it is asked for. No network.
package com.kpenilmccz.tbyyaffenz116164;

import android.app.Activity;
import android.util.Log;

public class AirPlay {

    private static final String TAG = "AirPlay";

    public AirPlay(Activity activity, AdCallbackListener listener, boolean caching) {
    }

    public void startSmartWallAd() {
        Log.i(TAG, "startSmartWallAd");
    }
}
