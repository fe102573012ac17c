/*
 * Runs once per process before any activity. It stores the application context in a static field,
 * starts ToastUtil and Bmob with the app id from AppConstants, and creates one interstitial ad and
 * starts loading it. The update object stays null until a caller sets it, so readers such as
 * RateDialogs need one set first, and these statics are shared by every screen.
 */
package com.melratec.mp3musicfreedownloader;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melratec.mp3musicfreedownloader.MusicBean.MusicUpdate;

/**
 * Starts the toasts, the Bmob backend and the interstitial ad, and keeps the update object.
 */
public class MyApplication extends Application {

    public static Context appContext;
    private static MusicUpdate musicUpdate;
    private static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ToastUtil.init(this);
        Bmob.initialize(this, AppConstants.bmobAppId);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static MusicUpdate getMusicUpdate() {
        return musicUpdate;
    }

    public static void setMusicUpdate(MusicUpdate update) {
        musicUpdate = update;
    }

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
