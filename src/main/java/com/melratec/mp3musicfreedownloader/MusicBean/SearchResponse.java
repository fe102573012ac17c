/*
 * Gson model of a search reply whose list sits at result.song_info.song_list; error_code defaults
 * to 0 when absent, and SearchSong has the same four fields as PlayResponse.SongInfo.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import java.io.Serializable;
import java.util.List;

public class SearchResponse extends BaseBean implements Serializable {
    public int error_code;
    public SearchData result;

    public static class SearchData extends BaseBean implements Serializable {
        public SearchResult song_info;
    }

    public static class SearchResult extends BaseBean implements Serializable {
        public List<SearchSong> song_list;
    }

    public static class SearchSong extends BaseBean implements Serializable {
        public String song_id;
        public String title;
        public String author;
        public String pic_small;
    }
}
