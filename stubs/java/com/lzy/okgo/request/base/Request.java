// Stand-in for OkGo's request base: see com.lzy.okgo.OkGo. execute() calls onStart at once, then
// fetches the address on a worker thread and hands the body to the callback's convertResponse;
// progress, success and error reach the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {

    private final String url;
    private final OkHttpClient client;
    private Object tag;

    protected Request(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        new Thread(() -> {
            Response<T> response;
            try (okhttp3.Response raw = client.newCall(new okhttp3.Request.Builder().url(url).tag(tag).build()).execute()) {
                if (!raw.isSuccessful()) {
                    // OkGo reports a failed status as its HttpException; here it is a plain
                    // IOException.
                    throw new java.io.IOException("HTTP " + raw.code());
                }
                response = new Response<>(callback.convertResponse(raw, main), null);
            } catch (Exception e) {
                response = new Response<>(null, e);
            }
            final Response<T> result = response;
            main.post(() -> {
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            });
        }).start();
    }
}
