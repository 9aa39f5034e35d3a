/*
 * Sends a join request for a model match and, once the server accepts it, uploads the attached
 * files through an UploadTask. join, joinWithNo and joinWithCode all go through startJoin, which
 * stores the code in matchNo, puts joinInfo into the form and sends an authenticated request. The
 * reply lands in JoinResultHandler, which parses it and reports the result to the listener. It
 * then either starts the upload with a JoinModelMatchCallback or reports onFailed. setJoinInfo and
 * setCallback must be called before any join method, and the upload starts only if an upload task
 * exists and isRunning reports true when the reply arrives.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.content.Context;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.user.UploadPart;
import com.telralor.game.core.user.UploadTask;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加模特比赛请求
 *
 */
public class JoinModelMatchRequest extends HttpRequest {
    private static final int MODE_PLAIN = 0;
    private static final int MODE_WITH_CODE = 1;
    private static final int MODE_WITH_NO = 2;

    /**
     * Holds the code given to the last join call (null for join) until a successful reply replaces
     * it with the server's "mmno" value; submit passes it on to the upload.
     */
    String matchNo = "";

    public static class JoinInfo {
        @SerializedName("game")
        public String gameName = "";
        @SerializedName("category")
        public String categoryName = "";
        @SerializedName("role_name")
        public String roleName = "";
        @SerializedName("phone")
        public String phoneNumber = "";
        @SerializedName("qq")
        public String qqNumber = "";
        @SerializedName("explain")
        public String explanation = "";
    }

    /**
     * Must be set before a join call: buildParams serializes it, and submit reads its gameName and
     * categoryName.
     */
    private JoinInfo joinInfo = null;

    public interface JoinModelMatchListener {
        void onJoinResult(boolean success, String matchNo);
        boolean isActive();
        void onFailed();
    }
    JoinModelMatchListener listener;
    /**
     * Created on first use by addPart or addFiles, so both add to the same task; while it is null,
     * isRunning is false and no upload starts.
     */
    UploadTask m_uploadMgr;
    /**
     * Receives every upload event relayed by JoinModelMatchCallback, so it must be set before an
     * upload runs.
     */
    UploadTask.UploadCallback uploadCallback;

    public void setCallback(JoinModelMatchListener listener) {
        this.listener = listener;
    }

    public void setUploadCallback(UploadTask.UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public void addPart(UploadPart part) {
        if (m_uploadMgr == null) {
            m_uploadMgr = new UploadTask();
        }

        m_uploadMgr.addPart(part);
    }

    public JoinModelMatchRequest(Context context) {
    }

    /**
     * Returns false when the reply can't be read or JsonChecker.isSuccess rejects it; otherwise
     * matchNo takes "mmno", with "" as the default.
     */
    protected boolean parseResponse(String jsonString) {
        try {
            JSONObject joinObj = new JSONObject(jsonString);
            if (!JsonChecker.isSuccess(joinObj, jsonString)) {
                return false;
            }
            matchNo = JsonReader.getString(joinObj, "mmno", "");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setJoinInfo(JoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }

    private void buildParams() {
        String data = JsonReader.toJson(joinInfo);
        addParam("jsondata", data);
        addParam("jsonver", "" + JsonChecker.JSON_VERSION);
    }

    public void addFiles(String[] mFiles) {
        if (m_uploadMgr == null) {
            m_uploadMgr = new UploadTask();
        }

        m_uploadMgr.addFiles(0, mFiles);
    }

    private String buildUrl(int mode) {
        return String.format("%s/mall/index.php/Modelmatch/join_model_match", ServerConfig.SERVER_URL);
    }

    private void submit(UploadTask.UploadCallback callback) {
        // Only reached from onResult after isRunning returned true, which also means m_uploadMgr
        // is non-null here.
        m_uploadMgr.start(joinInfo.gameName, joinInfo.categoryName, matchNo, callback);
    }

    public boolean isRunning() {
        return m_uploadMgr == null ? false : m_uploadMgr.isRunning();
    }

    /**
     * setCallback must come before join; this method and isActive call the listener without a null
     * check.
     */
    private void notifyResult(String matchNo, boolean bSuccess) {
        if (listener.isActive()) {
            listener.onJoinResult(bSuccess, matchNo);
        }
    }

    class JoinResultHandler implements HttpCallback {
        // 供上传回调访问外部请求
        final JoinModelMatchRequest outer = JoinModelMatchRequest.this;

        @Override
        public boolean isActive() {
            return listener.isActive();
        }

        @Override
        public void onResult(Object arg, String jsonString, boolean bLogicSuccess) {
            // A transport-level success still has to pass parseResponse; a malformed reply, or one
            // that JsonChecker rejects, turns it into a failure.
            if (bLogicSuccess) {
                bLogicSuccess = parseResponse(jsonString);
            }

            // The listener hears the result before any upload starts; on failure matchNo is still
            // the code given to startJoin, e.g. null after join().
            notifyResult(matchNo, bLogicSuccess);
            // A successful join with no running upload task also takes the else branch, so the
            // listener then gets onJoinResult(true, ...) followed by onFailed.
            if (bLogicSuccess && isRunning()) {
                submit(new JoinModelMatchCallback(this));
            } else {
                if (listener != null && listener.isActive()) {
                    listener.onFailed();
                }
            }
        }
    }

    HttpCallback createCallback() {
        return new JoinResultHandler();
    }

    public void join() {
        startJoin(null, MODE_PLAIN);
    }

    public void joinWithNo(String code) {
        startJoin(code, MODE_WITH_NO);
    }

    public void joinWithCode(String code) {
        startJoin(code, MODE_WITH_CODE);
    }

    private void startJoin(String code, int mode) {
        // Resets matchNo on every attempt, so a value from an earlier reply is not carried into
        // this one.
        matchNo = code;
        setUrl(buildUrl(mode));
        // Each attempt gets a new JoinResultHandler, bound to this request through its outer
        // field.
        setHandler(createCallback());
        setAuthRequired(true);
        buildParams();
        setMethod(1);
        send();
    }
}
