package com.telralor.game.chongnengbase;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonChecker;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Posts a form to the mall server and hands the answer on as a NetResult.
 */
public class ServerAPI {
    public interface RequestListener<T> {
        void onRequestComplete(NetResult<T> result);
    }

    public void post(String url, List<NameValuePair> params, boolean auth, final ServerConfig.RequestCallback callback) {
        post(url, params, auth, new RequestListener<String>() {
            @Override
            public void onRequestComplete(NetResult<String> result) {
                boolean ok = result.code == 0 && JsonChecker.isSuccess(null, result.data);
                callback.onResult(ok ? 1 : 0, JsonChecker.getMessage(null, result.data, ""));
            }
        });
    }

    public void post(String url, List<NameValuePair> params, boolean auth, final RequestListener<String> listener) {
        HttpRequest request = new HttpRequest(url, auth, 1);
        for (int i = 0; params != null && i < params.size(); ++i) {
            request.addParam(params.get(i).getName(), params.get(i).getValue());
        }
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                listener.onRequestComplete(new NetResult<>(success ? 0 : -1, text));
            }
        });
        request.send();
    }
}
