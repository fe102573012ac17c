package com.melratec.mp3musicfreedownloader.MusicBean;

/**
 * Element type of PlaylistBean.listSong.
 */
public class Song extends BaseBean {
}
