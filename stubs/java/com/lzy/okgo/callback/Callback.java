// Stand-in for OkGo's callback type: see com.lzy.okgo.OkGo.
package com.lzy.okgo.callback;

import android.os.Handler;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);

    /** Runs on the worker thread; progress is posted through the main-thread handler. */
    T convertResponse(okhttp3.Response response, Handler main) throws Exception;
}
