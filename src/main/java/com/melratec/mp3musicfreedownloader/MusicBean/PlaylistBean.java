/*
 * Both lists start empty rather than null, and index starts at 0, so callers can add items without
 * a null check.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import java.util.ArrayList;

public class PlaylistBean extends BaseBean {

    public int index = 0;
    public ArrayList<MusicTrack> list = new ArrayList<>();
    public ArrayList<Song> listSong = new ArrayList<>();
}
