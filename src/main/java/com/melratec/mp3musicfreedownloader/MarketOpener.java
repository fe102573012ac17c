/*
 * Opens the platform's market details page for a package id taken from the app's MusicUpdate
 * record when it has one, otherwise for a fixed package id.
 */
package com.melratec.mp3musicfreedownloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketOpener {

    /**
     * 跳转至Google Play市场。
     */
    public static void openMarket(Context context) {
        Uri marketUri;
        // Both null checks are needed because either the record or its vip_id can be absent;
        // getMusicUpdate is called up to three times here.
        if (MyApplication.getMusicUpdate()!=null&&MyApplication.getMusicUpdate().getVip_id()!=null){
            marketUri = Uri.parse("market://details?id="+MyApplication.getMusicUpdate().getVip_id());
        }else {
             marketUri = Uri.parse("market://details?id="+"com.music.freedownloada.mp3vip");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // If no installed app handles market: URIs, startActivity throws ActivityNotFoundException
        // to the caller.
        context.startActivity(intent);
    }
}
