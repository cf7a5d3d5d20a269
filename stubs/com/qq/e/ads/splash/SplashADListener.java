// Stand-in for the ad SDK's splash ad listener (the ad SDK is not served).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onADExposure();

    void onNoAD(AdError adError);
}
