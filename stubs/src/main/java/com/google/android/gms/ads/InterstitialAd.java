// Stand-in for the Google Mobile Ads SDK: an interstitial; a load answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(listener);
    }

    /** Nothing ever loads here, so this never opens. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
