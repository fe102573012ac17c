/*
 * sip is a raw ArrayList, so Gson fills it with Strings, Doubles or maps, depending on the JSON.
 */
package com.melratec.mp3musicfreedownloader.MusicBean;

import java.util.ArrayList;

public class ServerConfig extends BaseBean {
    public long code;
    public String testfilewifi;
    public String testfile2g;
    public String key;
    public ArrayList sip;
}
