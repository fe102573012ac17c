// Stand-in for the AdMob SDK: see com.google.android.gms.ads.AdView.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
