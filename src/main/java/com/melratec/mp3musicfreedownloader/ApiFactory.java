package com.melratec.mp3musicfreedownloader;

import android.os.Build;

import d.s;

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
            Request requestWithUserAgent = request.newBuilder()
                    .b("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    static class UserAgentInterceptor2 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            Request requestWithUserAgent = request.newBuilder()
                    .b("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    static class UserAgentInterceptor3 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            Request requestWithUserAgent = request.newBuilder()
                    .b("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    static class UserAgentInterceptor4 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            Request requestWithUserAgent = request.newBuilder()
                    .b("User-Agent", getUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * The same value is sent by all four interceptors.
     */
    static String getUserAgent() {
        return buildUserAgent();
    }


    /**
     * Built from device fields, for example "brand/model/release".
     */
    private static String buildUserAgent() {
        return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }


    /**
     * Every factory uses 30 second timeouts; only some add a User-Agent interceptor.
     */
    public static <S> S createMusicService(Class<S> serviceClass) {
        S service = new s.a_2()
                .a("http://base.music.qq.com/")
                .a(d.a.a.a_2.a(new com.google.a.g().a().b()))
                .a(new OkHttpClient.Builder()
                        .a(30, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .c(30, TimeUnit.SECONDS)
                        .a(new UserAgentInterceptor4())
                        .build())
                .a().a(serviceClass);
        return service;
    }

    /**
     * No User-Agent interceptor is attached here, so the client default is sent.
     */
    public static <S> S createFreeMusicArchiveService(Class<S> serviceClass) {
        S service = new s.a_2()
                .a("https://freemusicarchive.org/")
                .a(d.a.a.a_2.a(new com.google.a.g().a().b()))
                .a(new OkHttpClient.Builder()
                        .a(30, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .c(30, TimeUnit.SECONDS)
                        .build())
                .a().a(serviceClass);
        return service;
    }

    /**
     * Built with the converter's default settings, unlike the two factories above that pass a
     * configured instance.
     */
    public static <S> S createSoundCloudService(Class<S> serviceClass) {
        S service = new s.a_2()
                .a("http://api.soundcloud.com/")
                .a(d.a.a.a_2.a())
                .a(new OkHttpClient.Builder()
                        .a(30, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .c(30, TimeUnit.SECONDS)
                        .build())
                .a().a(serviceClass);
        return service;
    }

    public static <S> S createJamendoService(Class<S> serviceClass) {
        S service = new s.a_2()
                .a("https://api.jamendo.com/v3.0/")
                .a(d.a.a.a_2.a())
                .a(new OkHttpClient.Builder()
                        .a(30, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .c(30, TimeUnit.SECONDS)
                        .build())
                .a().a(serviceClass);
        return service;
    }

    /**
     * A new client and service are built on every call; nothing is cached.
     */
    public static <S> S createQqMusicService(Class<S> serviceClass) {
        S service = new s.a_2()
                .a("http://c.y.qq.com/")
                .a(d.a.a.a_2.a())
                .a(new OkHttpClient.Builder()
                        .a(30, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .c(30, TimeUnit.SECONDS)
                        .a(new UserAgentInterceptor3())
                        .build())
                .a().a(serviceClass);
        return service;
    }

    public static <S> S createXiamiService(Class<S> serviceClass) {
        S service = new s.a_2()
                .a("http://api.xiami.com/")
                .a(d.a.a.a_2.a())
                .a(new OkHttpClient.Builder()
                        .a(30, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .c(30, TimeUnit.SECONDS)
                        .a(new UserAgentInterceptor2())
                        .build())
                .a().a(serviceClass);
        return service;
    }

    public static <S> S createBaiduService(Class<S> serviceClass) {
        S service = new s.a_2()
                .a("http://tingapi.ting.baidu.com/v1/restserver/")
                .a(d.a.a.a_2.a())
                .a(new OkHttpClient.Builder()
                        .a(30, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .c(30, TimeUnit.SECONDS)
                        .a(new UserAgentInterceptor1())
                        .build())
                .a().a(serviceClass);
        return service;
    }
}
