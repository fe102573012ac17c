/*
 * Gson model of a song search reply nested as data.song.list, where any level can be null if
 * missing from the JSON. Each QqSong holds album and song ids and names plus a singer list, and
 * builds URLs from its fields. getImage uses albummid; the three download methods use songmid plus
 * AppConstants.qqVkey, which is read on each call, so the key has to be set first or the URL
 * carries the text "null".
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import com.melratec.mp3musicfreedownloader.AppConstants;

import java.io.Serializable;
import java.util.List;

public class QqSearchResponse extends BaseBean {
    public int code;
    public QqSongWrapper data;

    public static class QqSongList extends BaseBean implements Serializable {
        public List<QqSong> list;
    }

    public static class QqSongWrapper extends BaseBean implements Serializable {
        public QqSongList song;
    }

    public static class QqSinger extends BaseBean implements Serializable {
        public String name;
        public int id;
    }

    public static class QqSong extends BaseBean implements Serializable {

        public String albummid;
        public String albumname;
        public int albumid;
        public String path;
        public List<QqSinger> singer;
        public String songmid;
        public String songname;
        public int songid;

        /**
         * albummid is concatenated unescaped; a null albummid puts "null" into the URL.
         */
        public String getImage() {
            return "http://y.gtimg.cn/music/photo_new/T002R300x300M000" + albummid + ".jpg";
        }

        /**
         * The three download URLs differ only in the prefix before songmid and in the extension
         * (.m4a here, .mp3 for the other two).
         */
        public String download1() {
            return "http://dl.stream.qqmusic.qq.com/C400" + songmid + ".m4a?vkey=" + AppConstants.qqVkey + "&guid=5150825366&fromtag=1";
        }

        /**
         * Same as download1 apart from the prefix and the .mp3 extension.
         */
        public String download2() {
            return "http://dl.stream.qqmusic.qq.com/M500" + songmid + ".mp3?vkey=" + AppConstants.qqVkey + "&guid=5150825366&fromtag=1";
        }

        public String download3() {
            return "http://dl.stream.qqmusic.qq.com/M800" + songmid + ".mp3?vkey=" + AppConstants.qqVkey + "&guid=5150825366&fromtag=1";
        }
    }
}
