/*
 * Gson model of a song search reply with the list at data.songs; state defaults to 0 when absent,
 * and the artist and album ids are longs while song_id is a String.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import java.io.Serializable;
import java.util.List;

public class XiamiResponse extends BaseBean {
    public XiamiSongList data;
    public int state;

    public static class XiamiSongList extends BaseBean implements Serializable {
        public List<XiamiSong> songs;
    }

    public static class XiamiSong extends BaseBean implements Serializable {
        public String artist_logo;
        public String album_logo;
        public String lyric;
        public String listen_file;
        public long artist_id;
        public String artist_name;
        public long album_id;
        public String album_name;
        public String song_id;
        public String song_name;
    }
}
