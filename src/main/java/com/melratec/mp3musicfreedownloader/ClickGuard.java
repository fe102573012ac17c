package com.melratec.mp3musicfreedownloader;

public class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /**
     * True when called again within MIN_INTERVAL_MS of the last accepted click.
     */
    public static synchronized boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // A rejected click leaves lastClickTime unchanged. The very first call is always accepted.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
