package com.melratec.mp3musicfreedownloader;

import java.util.Locale;

public class DurationFormatter {

    /**
     * Seconds as m:ss, for example 215 gives "3:35".
     */
    public static String format(int seconds) {
        // Minutes aren't capped at 59, so 3725 gives "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
