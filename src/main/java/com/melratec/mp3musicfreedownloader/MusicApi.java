package com.melratec.mp3musicfreedownloader;

import com.melratec.mp3musicfreedownloader.MusicBean.DatasetResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.PlayResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.QqSearchResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.SearchResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.ServerConfig;
import com.melratec.mp3musicfreedownloader.MusicBean.SoundCloudTrack;
import com.melratec.mp3musicfreedownloader.MusicBean.Track;
import com.melratec.mp3musicfreedownloader.MusicBean.XiamiResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.jamendo.JamendoResponse;

import d.b.s;
import d.b.t;

public interface MusicApi {

    @d.b.f(a = "services/track/single/{trackid}.json") d.b_2<Track> getTrack(
            @s(a = "trackid") String trackid, @t(a = "api_key") String api_key
    );

    /**
     * The fixed query already holds commercial=true, so callers pass only key, page size, text and
     * page number.
     */
    @d.b.f(a = "api/get/tracks.json?commercial=true") d.b_2<DatasetResponse<Track>> searchTracks(
            @t(a = "api_key") String api_key, @t(a = "limit") int limit, @t(a = "q") String q, @t(a = "page") int page
    );

    /**
     * Sends a fixed referer header; the page size is fixed at 100 in the path.
     */
    @d.b.k(a = {"referer: http://m.y.qq.com"}) @d.b.f(
            a = "soso/fcgi-bin/search_for_qq_cp?p=1&n=100&format=json"
    ) d.b_2<QqSearchResponse> searchQq(
            @t(a = "w") String to_search
    );

    @d.b.f(a = "ting?method=baidu.ting.song.play") d.b_2<PlayResponse> getSongPlayInfo(
            @t(a = "songid") String songId
    );

    /**
     * Every search option except the query text is fixed in the path, so all callers get the first
     * page of up to 100 results.
     */
    @d.b.f(a = "ting?from=android&version=6.0.3.1&channel=xiaomi&operator=-1&method=baidu.ting.search.merge&format=json&page_no=1&page_size=100&type=-1&data_source=0&isNew=1&use_cluster=1") d.b_2<SearchResponse> searchBaidu(
            @t(a = "query") String query
    );

    /**
     * Paged by offset rather than page number; limit and offset come from the caller.
     */
    @d.b.f(a = "tracks?format=json&type=single+albumtrack&include=lyrics&audiodlformat=mp32&order=relevance") d.b_2<JamendoResponse> searchJamendo(
            @t(a = "client_id") String client_id, @t(a = "limit") int limit, @t(a = "search") String to_search, @t(a = "offset") int offset
    );

    /**
     * Takes no parameters; the response carries a key and server list used elsewhere.
     */
    @d.b.k(a = {"referer: http://y.qq.com"}) @d.b.f(a = "fcgi-bin/fcg_musicexpress.fcg?json=3&guid=5150825366&format=json") d.b_2<ServerConfig> getQqMusicExpress();

    /**
     * Returns a bare JSON array, so the result type is an array rather than a wrapper object.
     */
    @d.b.f(a = "tracks?limit=50") d.b_2<SoundCloudTrack[]> searchSoundCloud(
            @t(a = "client_id") String client_id, @t(a = "q") String to_search
    );

    /**
     * Always asks for page 1 with up to 100 songs.
     */
    @d.b.k(a = "referer: http://m.xiami.com") @d.b.f(
            a = "web?v=2.0&app_key=1&r=search%2Fsongs&page=1&limit=100")
    d.b_2<XiamiResponse> searchXiami(
            @t(a = "key") String to_search
    );
}
