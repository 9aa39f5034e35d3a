/*
 * Relays each upload event to the upload callback of the JoinModelMatchRequest behind the handler,
 * and after the upload finishes also reports onFailed to that request's join listener. The
 * request's upload callback is read without a null check, so setUploadCallback must come first.
 */
package com.telralor.game.ui.main.ModelMatch;

import com.telralor.game.core.user.UploadTask;

class JoinModelMatchCallback implements UploadTask.UploadCallback {
    final JoinModelMatchRequest.JoinResultHandler handler;
    JoinModelMatchCallback(JoinModelMatchRequest.JoinResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isActive() {
        return handler.outer.uploadCallback.isActive();
    }

    @Override
    public void onBegin() {
        handler.outer.uploadCallback.onBegin();
    }

    @Override
    public boolean handleResult(int hashCode, String url, int type, boolean isMain, String result) {
        return handler.outer.uploadCallback.handleResult(hashCode, url, type, isMain, result);
    }

    @Override
    public void onFinish() {
        handler.outer.uploadCallback.onFinish();
        // onFailed follows every finished upload, whatever the earlier handleResult calls
        // returned; a missing or inactive listener is skipped.
        if (handler.outer.listener != null && handler.outer.listener.isActive()) {
            handler.outer.listener.onFailed();
        }
    }
}
