package com.my.game.sdk.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.my.game.sdk.model.InputBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One POST of an InputBuilder's form to a server, off the main thread. The reply is read by the
 * parser and answered on the main thread: onSuccess with the model, or onFail with the HTTP
 * status or the error the reply reports (-1 when no reply came), its message and the reply body.
 */
public class ApiRequest<T> {

    /**
     * A reply that reports an error, or that can't be read.
     */
    public static class ApiException extends Exception {
        final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Reads a JSON reply into its model.
     */
    public static class Parser {
        public <M> M parse(String body, Class<M> clazz) throws ApiException {
            try {
                M data = new Gson().fromJson(body, clazz);
                if (data == null) {
                    throw new ApiException(-1, "empty reply");
                }
                return data;
            } catch (JsonParseException e) {
                throw new ApiException(-1, "bad reply: " + e.getMessage());
            }
        }
    }

    /**
     * Reads WeChat's token reply; its error replies carry errcode and errmsg instead.
     */
    public static class WXTokenParser extends Parser {
        @Override
        public <M> M parse(String body, Class<M> clazz) throws ApiException {
            try {
                JSONObject json = new JSONObject(body);
                if (json.optInt("errcode", 0) != 0) {
                    throw new ApiException(json.optInt("errcode"), json.optString("errmsg"));
                }
            } catch (JSONException e) {
                throw new ApiException(-1, "bad reply: " + e.getMessage());
            }
            return super.parse(body, clazz);
        }
    }

    private final Handler mMainHandler;
    private final Parser mParser;

    public ApiRequest(Context context, Parser parser) {
        mMainHandler = new Handler(context.getMainLooper());
        mParser = parser;
    }

    public void callApi(final String url, final InputBuilder input, final Class<T> clazz) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url, input, clazz);
            }
        }).start();
    }

    private void request(String url, InputBuilder input, Class<T> clazz) {
        int code = -1;
        String message;
        String body = null;
        AndroidHttpClient client = AndroidHttpClient.newInstance(null);
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(input.buildEntity());
            HttpResponse response = client.execute(post);
            code = response.getStatusLine().getStatusCode();
            body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "utf-8");
            if (code == 200) {
                final T data = mParser.parse(body, clazz);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(data);
                    }
                });
                return;
            }
            message = response.getStatusLine().getReasonPhrase();
        } catch (ApiException e) {
            code = e.code;
            message = e.getMessage();
        } catch (Exception e) {
            message = String.valueOf(e);
        } finally {
            client.close();
        }
        final int failCode = code;
        final String failMessage = message;
        final String failBody = body;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFail(failCode, failMessage, failBody);
            }
        });
    }

    protected void onSuccess(T data) {
    }

    protected void onFail(int code, String errorMessage, String detailErrorMessage) {
    }
}
