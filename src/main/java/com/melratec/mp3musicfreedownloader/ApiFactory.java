/*
 * Builds Retrofit service proxies, one factory method per remote music host, each with its own
 * OkHttpClient using 30-second connect, read and write timeouts and a Gson converter, then hands
 * the caller's interface class to Retrofit.create. Some of the methods add an interceptor that
 * rebuilds every outgoing request with a User-Agent made from the device brand, model and OS
 * release. Nothing is cached: each call builds a new Retrofit and a new client, so repeated calls
 * give proxies that share no connection pool. The interface passed in must use paths relative to
 * the base URL chosen here.
 */
package com.melratec.mp3musicfreedownloader;

import android.os.Build;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiFactory {

    // Each interceptor sends the device description as User-Agent.
    static class UserAgentInterceptor1 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            // header() replaces any User-Agent already on the request rather than adding a second
            // value; the original method and body are re-applied, so the rebuilt request differs
            // only in this header.
            Request requestWithUserAgent = request.newBuilder()
                    .header("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            // proceed hands the rewritten request down the chain, and its response is returned
            // untouched.
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Same body as UserAgentInterceptor1; this one is attached by createXiamiService.
     */
    static class UserAgentInterceptor2 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            Request requestWithUserAgent = request.newBuilder()
                    .header("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Same body again; attached by createQqMusicService.
     */
    static class UserAgentInterceptor3 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            Request requestWithUserAgent = request.newBuilder()
                    .header("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Same body again; attached by createMusicService.
     */
    static class UserAgentInterceptor4 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            Request requestWithUserAgent = request.newBuilder()
                    .header("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Recomputes the string on every call, so every intercepted request asks android.os.Build
     * again; for brand B, model M and release 12 it returns "B/M/12".
     */
    static String getUserAgent() {
        return buildUserAgent();
    }


    /**
     * The three Build values are joined with slashes as they are, with no escaping or trimming.
     */
    private static String buildUserAgent() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }


    /**
     * Uses a lenient Gson, which also accepts JSON that is not strictly well formed, and adds
     * UserAgentInterceptor4.
     */
    public static <S> S createMusicService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("http://base.music.qq.com/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new com.google.gson.GsonBuilder().setLenient().create()))
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(new UserAgentInterceptor4())
                        .build())
                .build().create(serviceClass);
    }

    /**
     * Parses leniently like createMusicService but adds no interceptor, so requests carry OkHttp's
     * default User-Agent.
     */
    public static <S> S createFreeMusicArchiveService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("https://freemusicarchive.org/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new com.google.gson.GsonBuilder().setLenient().create()))
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build())
                .build().create(serviceClass);
    }

    /**
     * Uses a Gson built without setLenient, unlike the two methods above, and adds no interceptor.
     */
    public static <S> S createSoundCloudService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("http://api.soundcloud.com/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build())
                .build().create(serviceClass);
    }

    /**
     * The base URL ends with a slash after its version segment; Retrofit requires that, and a
     * relative path such as "tracks?..." then resolves beneath the version segment instead of
     * replacing it.
     */
    public static <S> S createJamendoService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("https://api.jamendo.com/v3.0/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build())
                .build().create(serviceClass);
    }

    /**
     * Default Gson plus UserAgentInterceptor3.
     */
    public static <S> S createQqMusicService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("http://c.y.qq.com/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(new UserAgentInterceptor3())
                        .build())
                .build().create(serviceClass);
    }

    /**
     * Default Gson plus UserAgentInterceptor2.
     */
    public static <S> S createXiamiService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("http://api.xiami.com/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(new UserAgentInterceptor2())
                        .build())
                .build().create(serviceClass);
    }

    /**
     * The base URL's path ends at "restserver/", so a relative endpoint like "ting?..." resolves
     * beneath it.
     */
    public static <S> S createBaiduService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("http://tingapi.ting.baidu.com/v1/restserver/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(new UserAgentInterceptor1())
                        .build())
                .build().create(serviceClass);
    }
}
