/*
 * Gson model of a song play reply: songinfo holds the id, title, author and small picture, bitrate
 * holds file_link, and either object is null if its key is missing. The public fields are matched
 * to JSON keys by name, so renaming one breaks the mapping.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import java.io.Serializable;

public class PlayResponse extends BaseBean implements Serializable {

    public SongInfo songinfo;
    public BitrateInfo bitrate;

    public static class SongInfo extends BaseBean implements Serializable {
        public String song_id;
        public String title;
        public String author;
        public String pic_small;
    }

    public static class BitrateInfo extends BaseBean implements Serializable {
        public String file_link;
    }
}
