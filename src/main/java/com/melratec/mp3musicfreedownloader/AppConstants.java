package com.melratec.mp3musicfreedownloader;

/**
 * Keys for the music APIs and SDKs. MainActivity replaces qqVkey with the key from the QQ express
 * call.
 */
public class AppConstants {
    /**
     * Starts empty. MainActivityTest waits for it to become non-empty as the sign the key call
     * finished.
     */
    public static String qqVkey = "";
    public static String soundCloudClientId = "soundcloud-client-id";
    public static String jamendoClientId = "jamendo-client-id";
    public static String freeMusicArchiveApiKey = "fma-api-key";
    public static String umengAppKey = "umeng-app-key";
    public static String bmobAppId = "bmob-application-id";
}
