/*
 * Holds app-wide ad state: onCreate starts the AdManager load, and one InterstitialController plus
 * a request counter live here, so both outlast any single activity.
 */
package com.norsadex.footballfanclubs;

import android.app.Application;

import loveplayer.ads.core.AdManager;
import loveplayer.ads.core.InterstitialController;

public class MainApplication extends Application {
    private final InterstitialController interstitialController = new InterstitialController();
    private int interstitialRequests;

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.getInstance(this).load();
    }

    public void setAdListener(InterstitialController.Listener listener) {
        interstitialController.setListener(listener);
    }

    public void showInterstitial() {
        interstitialController.show();
    }

    // shows the interstitial on every n-th request
    public void requestInterstitial(int n) {
        // The counter is never reset, so with n = 2 requests 1 to 4 show the ad on 2 and 4 only; n
        // = 0 throws ArithmeticException from the modulo.
        interstitialRequests++;
        if (interstitialRequests % n == 0) {
            showInterstitial();
        }
    }

    // whether a rewarded video is loaded
    public boolean getRewardInfo() {
        return AdManager.getInstance(this).isLoaded();
    }
}
