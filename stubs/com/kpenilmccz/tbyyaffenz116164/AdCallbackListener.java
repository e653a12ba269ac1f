// Stand-in for the AirPlay ad SDK, which no registry here serves: the callbacks the app overrides.
package com.kpenilmccz.tbyyaffenz116164;

public interface AdCallbackListener {

    enum AdType {
        SMARTWALL
    }

    void onAdError(String message);

    void onAdCached(AdType adType);

    void onSmartWallAdShowing();

    void onSmartWallAdClosed();

    void onSDKIntegrationError(String message);

    void onVideoAdFinished();

    void onVideoAdShowing();
}
