/*
 * Holds one Free Music Archive track in fields named after the service's snake_case keys, read
 * through getters that use the shorter names MusicTrack also has, such as getTitle and
 * getArtistName. There are no setters, so values are filled from outside the class, and a getter
 * returns null for any key never filled.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

/**
 * A Free Music Archive track, from the track list and from the single-track call.
 */
public class Track extends BaseBean {

    private String track_id;
    private String track_title;
    private String artist_name;
    private String track_duration;
    private String track_download_url;
    private String track_file_url;
    private String track_listen_url;
    private String track_image_file;

    public String getId() {
        return track_id;
    }

    public String getTitle() {
        return track_title;
    }

    public String getArtistName() {
        return artist_name;
    }

    public String getDuration() {
        return track_duration;
    }

    public String getDownloadUrl() {
        return track_download_url;
    }

    public String getFileUrl() {
        return track_file_url;
    }

    public String getListenUrl() {
        return track_listen_url;
    }

    public String getImage() {
        return track_image_file;
    }
}
