/*
 * Gson model of one track from the array reply, adding helpers that derive a duration, a date
 * string, a download URL and an artist name from the raw fields.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import android.text.TextUtils;

import com.melratec.mp3musicfreedownloader.AppConstants;

public class SoundCloudTrack extends BaseBean {
    private int duration;
    public String id;
    public String stream_url;
    public String title;
    public String artwork_url;

    public int reposts_count;
    public int download_count;

    private String permalink;
    public String last_modified;

    /**
     * Integer division by 1000 drops the remainder: a stored 215999 returns 215.
     */
    public int getDuration() {
        return duration / 1000;
    }

    // Keeps the date part of last_modified, with dashes instead of slashes.
    public String getReleaseDate() {
        // Requires at least ten characters; a null or shorter last_modified throws.
        return last_modified.substring(0, 10).replace("/", "-");
    }

    public String getDownloadurl() {
        // client_id is appended after "?", so this assumes stream_url carries no query string of
        // its own.
        return stream_url + "?client_id=" + AppConstants.soundCloudClientId;
    }

    public String getArtist() {
        // permalink stands in for the artist; both null and empty become "".
        return TextUtils.isEmpty(permalink) ? "" : permalink;
    }
}
