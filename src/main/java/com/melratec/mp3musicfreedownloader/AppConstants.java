package com.melratec.mp3musicfreedownloader;

/**
 * Keys for the music APIs and SDKs. defaultQuery is the QQ vkey; MainActivity replaces it with
 * the key from the QQ express call.
 */
public class AppConstants {
    public static String defaultQuery = "";
    // SoundCloud client id
    public static String apiHash = "soundcloud-client-id";
    // Jamendo client id
    public static String appCode = "jamendo-client-id";
    // Free Music Archive key
    public static String apiKey = "fma-api-key";
    // Umeng key
    public static String adAppToken = "umeng-app-key";
    public static String bmobAppId = "bmob-application-id";
}
