/*
 * Declares GET endpoints for several music catalogs; each method returns an unexecuted Call that
 * the caller runs with execute or enqueue. Paths are relative, so a method works only on a proxy
 * whose base URL serves that path. Fixed parameters written into a path string are sent as
 * written, and Retrofit appends the URL-encoded @Query values after them. @Headers add a fixed
 * Referer header to the QQ and Xiami requests.
 */
package com.melratec.mp3musicfreedownloader;

import com.melratec.mp3musicfreedownloader.MusicBean.DatasetResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.PlayResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.QqSearchResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.SearchResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.ServerConfig;
import com.melratec.mp3musicfreedownloader.MusicBean.SoundCloudTrack;
import com.melratec.mp3musicfreedownloader.MusicBean.Track;
import com.melratec.mp3musicfreedownloader.MusicBean.XiamiResponse;
import com.melratec.mp3musicfreedownloader.MusicBean.jamendo.JamendoSearchResponse;

import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MusicApi {

    @retrofit2.http.GET("services/track/single/{trackid}.json") retrofit2.Call<Track> getTrack(
            @Path("trackid") String trackid, @Query("api_key") String api_key
    );

    /**
     * limit and page are ints, so they are always sent; for example limit 20, q "rock", page 2
     * yields "...&api_key=K&limit=20&q=rock&page=2" after the fixed commercial=true.
     */
    @retrofit2.http.GET("api/get/tracks.json?commercial=true") retrofit2.Call<DatasetResponse<Track>> searchTracks(
            @Query("api_key") String api_key, @Query("limit") int limit, @Query("q") String q, @Query("page") int page
    );

    /**
     * No paging value is exposed; every call repeats the same fixed query string with a different
     * w.
     */
    @retrofit2.http.Headers({"referer: http://m.y.qq.com"}) @retrofit2.http.GET(
            "soso/fcgi-bin/search_for_qq_cp?p=1&n=100&format=json"
    ) retrofit2.Call<QqSearchResponse> searchQq(
            @Query("w") String to_search
    );

    @retrofit2.http.GET("ting?method=baidu.ting.song.play") retrofit2.Call<PlayResponse> getSongPlayInfo(
            @Query("songid") String songId
    );

    @retrofit2.http.GET("ting?from=android&version=6.0.3.1&channel=xiaomi&operator=-1&method=baidu.ting.search.merge&format=json&page_no=1&page_size=100&type=-1&data_source=0&isNew=1&use_cluster=1") retrofit2.Call<SearchResponse> searchBaidu(
            @Query("query") String query
    );

    /**
     * Paging is by offset, not page: the second page of 20 results needs offset 20.
     */
    @retrofit2.http.GET("tracks?format=json&type=single+albumtrack&include=lyrics&audiodlformat=mp32&order=relevance") retrofit2.Call<JamendoSearchResponse> searchJamendo(
            @Query("client_id") String client_id, @Query("limit") int limit, @Query("search") String to_search, @Query("offset") int offset
    );

    @retrofit2.http.Headers({"referer: http://y.qq.com"}) @retrofit2.http.GET("fcgi-bin/fcg_musicexpress.fcg?json=3&guid=5150825366&format=json") retrofit2.Call<ServerConfig> getQqMusicExpress();

    /**
     * The reply is a bare JSON array, hence SoundCloudTrack[] rather than a wrapper object.
     */
    @retrofit2.http.GET("tracks?limit=50") retrofit2.Call<SoundCloudTrack[]> searchSoundCloud(
            @Query("client_id") String client_id, @Query("q") String to_search
    );

    /**
     * The "%2F" in the path is already percent-encoded and is sent exactly as written.
     */
    @retrofit2.http.Headers("referer: http://m.xiami.com") @retrofit2.http.GET(
            "web?v=2.0&app_key=1&r=search%2Fsongs&page=1&limit=100")
    retrofit2.Call<XiamiResponse> searchXiami(
            @Query("key") String to_search
    );
}
