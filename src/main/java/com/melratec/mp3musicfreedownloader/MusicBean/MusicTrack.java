package com.melratec.mp3musicfreedownloader.MusicBean;

/**
 * One search result row. channel tags the source API; downloadUrl1..3 are the QQ qualities.
 */
public class MusicTrack extends BaseBean {

    public String id;
    public int channel;
    public String downloadUrl1;
    public String downloadUrl2;
    public String downloadUrl3;

    private String title;
    private String artistName;
    private String duration;
    /**
     * SearchFragment stores a local file path here, so this field may hold a path instead of a
     * URL.
     */
    private String downloadUrl;
    private String listenUrl;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The download's file name: the title with characters that file systems refuse made
     * underscores, ending in .mp3. For example "AC/DC: Live?" gives "AC_DC_ Live_.mp3".
     */
    public String getValidFileName() {
        // Characters are replaced before trimming, so a null or all-blank title gives "music.mp3".
        // "Night/Day" gives "Night_Day.mp3".
        String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        // An all-underscore result such as "__" is kept as it is.
        return (name.isEmpty() ? "music" : name) + ".mp3";
    }
}
