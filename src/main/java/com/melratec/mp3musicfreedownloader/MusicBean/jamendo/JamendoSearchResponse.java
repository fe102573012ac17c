/*
 * Mirrors Jamendo's search reply: a Headers object whose code is read through getCode, and a list
 * of Result rows with public fields. Result.duration is whole seconds, the unit
 * DurationFormatter.format takes.
 */
package com.melratec.mp3musicfreedownloader.MusicBean.jamendo;

import java.util.List;

/**
 * Jamendo's track search: headers.code 0 means success; duration is in seconds.
 */
public class JamendoSearchResponse {

    public Headers headers;
    public List<Result> results;

    public static class Headers {
        private int code;

        public int getCode() {
            return code;
        }
    }

    public static class Result {
        public String id;
        public String name;
        public String artist_name;
        public int duration;
        public String audio;
        public String audiodownload;
        public String image;
    }
}
