/*
 * Sends one GET or JSON-bodied POST through the shared HttpManager client and turns the reply into
 * an EntityBase subtype with Gson. Transport failures, non-2xx statuses, unparsable or empty
 * bodies all go to Error; a parsed reply goes to Success or CodeError by its isSuccess flag. Every
 * callback is posted to the main thread, and only a successful reply is kept for getData.
 */
package com.talratix.man.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import zuo.biao.library.interfaces.OnHttpCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * 单个请求：GET 或带 JSON 请求体的 POST。回复解析为 T，保存在 {@link #getData()}，再在主线程
 * 交给回调的 Success / CodeError / Error。
 */
public class HttpModel<T extends EntityBase> {
    /**
     * Sent as the Content-Type of every POST body.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread instead of OkHttp's
     * worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Needed because T is erased at run time, so Gson is told the concrete class to build.
     */
    private final Class<T> clazz;
    /**
     * Written only on the main thread and only on success; an Error or CodeError leaves the
     * previous reply in place.
     */
    private T data;

    public HttpModel(Class<T> clazz, Context context) {
        this.clazz = clazz;
    }

    public T getData() {
        return data;
    }

    public void get(String url, int requestCode, OnHttpCallBack listener) {
        send(new Request.Builder().url(url).get().build(), url, requestCode, listener);
    }

    public void post(String body, String url, int requestCode, OnHttpCallBack listener) {
        // The body string is sent as given; nothing checks that it is valid JSON.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body)).build(), url, requestCode, listener);
    }

    private void send(Request request, final String url, final int requestCode, final OnHttpCallBack listener) {
        // enqueue returns at once; the callback methods below run later on an OkHttp thread.
        HttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Covers failures before any response exists, such as no connection or a
                        // timeout.
                        listener.Error(url, requestCode, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                T entity = null;
                Exception error = null;
                try {
                    // The body is read before the status check; string() consumes it, so it cannot
                    // be read again.
                    String json = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an error even if its body held valid JSON; for
                        // example status 500 reaches Error with message "HTTP 500".
                        throw new IOException("HTTP " + response.code());
                    }
                    // Malformed JSON makes Gson throw, which the catch below turns into an Error
                    // callback.
                    entity = GsonUtil.getGson().fromJson(json, clazz);
                    if (entity == null) {
                        // Gson returns null for an empty body, reported as "empty reply".
                        throw new IOException("empty reply");
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    // Runs on every path, so the connection is released even when reading or
                    // parsing throws.
                    response.close();
                }
                // Copied into final locals so the posted Runnable can capture them.
                final T result = entity;
                final Exception failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked first, so result is never dereferenced while null: it is only
                        // non-null when failure is null.
                        if (failure != null) {
                            listener.Error(url, requestCode, failure);
                        } else if (result.isSuccess()) {
                            data = result;
                            listener.Success(url, requestCode, result);
                        } else {
                            listener.CodeError(url, requestCode, result);
                        }
                    }
                });
            }
        });
    }
}
