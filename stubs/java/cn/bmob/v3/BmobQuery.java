// Stand-in for Bmob's query: see cn.bmob.v3.Bmob. getObject fetches the object through OkHttp,
// parses it with Gson into the listener's type and answers on the main thread.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BmobQuery<T> {

    private static final OkHttpClient client = new OkHttpClient();

    public void getObject(final String objectId, final QueryListener<T> listener) {
        final Class<?> type = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            T object = null;
            BmobException error = null;
            Request request = new Request.Builder()
                    .url(Bmob.HOST + "1/classes/" + type.getSimpleName() + "/" + objectId)
                    .header("X-Bmob-Application-Id", String.valueOf(Bmob.applicationId))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    @SuppressWarnings("unchecked")
                    T parsed = (T) new Gson().fromJson(response.body().string(), type);
                    object = parsed;
                } else {
                    error = new BmobException(response.code(), response.message());
                }
            } catch (Exception e) {
                error = new BmobException(9016, e.toString());
            }
            final T result = object;
            final BmobException exception = error;
            main.post(() -> listener.done(result, exception));
        }).start();
    }
}
