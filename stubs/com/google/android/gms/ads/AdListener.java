// Stand-in for the ad service's AdListener: the callbacks an interstitial may call.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
