/*
 * Sends an order to the server as one of three request types. submit picks the endpoint from the
 * type, serializes the task's order into a JSON parameter through PaoDanPostData, and attaches a
 * PaoDanCallback that parses the reply. The parsed string becomes responseText, readable through
 * getResponse. The outcome goes to the PaoDanListener, but only while that listener reports
 * active. PaoDanOrder holds an order read from server JSON and has static helpers to cancel an
 * order by number through a confirm dialog, or to accept one. setListener and setOrder must be
 * called before submit, because the callback and fillParams dereference both.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.content.Context;
import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.request.result.ResultCallback;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 提交“跑单”信息
public class PaoDanOrderTask extends HttpRequest {
    public static final int TYPE_ADD = 0; // 添加跑单
    public static final int TYPE_EDIT = 1; // 跑单编辑
    /**
     * Third request type; it posts the same order JSON as add and edit, but to its own endpoint.
     */
    public static final int TYPE_ORDER = 2;
    /**
     * The order that fillParams serializes on submit; it is set through setOrder.
     */
    private PaoDanOrder order = null;

    /**
     * Per-request callback that remembers the request type it was created for, so the listener
     * learns which kind of submission finished.
     */
    class PaoDanCallback implements HttpCallback {
        private int type = TYPE_ADD;

        public void setType(int _type) {
            type = _type;
        }

        @Override
        public boolean isActive() {
            // Active only while the task's listener is, so replies arriving after the listener
            // goes inactive can be dropped.
            return listener.isActive();
        }

        @Override
        public void onResult(Object _req, String _json_text, boolean _json_tip_opt) {
            // A failed request is reported as a failure at once; a delivered reply still fails if
            // parseResponse rejects it, so success needs both.
            boolean isSuccess = _json_tip_opt;

            if (_json_tip_opt) {
                isSuccess = parseResponse(_json_text);
            }
            // The raw JSON text is forwarded whatever the outcome, so the listener can read the
            // server's message on failure.
            notifyResult(type, _json_text, isSuccess);
        }
    }

    public interface PaoDanListener {
        boolean isActive();

        void onResult(int _type, boolean success, String jsonResult);
    }

    /**
     * String taken from the last accepted reply. Each sendRequest resets it to empty, and its
     * current value is the fallback when the key is read.
     */
    protected String responseText = "";

    /**
     * Returns true only when the text parses as JSON and JsonChecker accepts it; malformed JSON is
     * logged and counted as a failure.
     */
    protected boolean parseResponse(String _json_text) {
        try {
            JSONObject jsonObject = new JSONObject(_json_text);
            // 是否有错误， true表示没有错误
            if (JsonChecker.isSuccess(jsonObject, _json_text) == false) {
                return false;
            }

            responseText = JsonReader.getString(jsonObject, "", responseText);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Mutable order model filled from server JSON. Fields default to empty strings and zeros, so a
     * fresh instance is usable before any load.
     */
    public static class PaoDanOrder {

        public static final int STATE_UNFINISHED = 0;
        public static final int STATE_FINISHED = 1;
        public String pjNo = "";
        public String orderNo = "";
        /**
         * CancelResultCallback compares this against 1 to choose its message.
         */
        public int sourceType = 0;
        public int state = STATE_UNFINISHED;
        public String game = "";
        public String category = "";
        public String title = "";
        public String webName = "";
        public String buyerUuid = "";
        public String buyerRole = "";
        public String buyerRegion = "";
        public String buyerServer = "";
        public float price = 0f;
        public int finish = 0;
        public String gameAccount = "";
        public String gamePassword = "";
        public float depositComplete = 0f;
        public float depositDdsafe = 0f;
        public String content = "";
        public String require = "";
        public String createDate = "";
        public String expireDate = "";
        public String endTime = "";

        /**
         * Overwrites the fields of the supplied order in place and always returns true; the caller
         * creates and owns the target object.
         */
        public static boolean parseOrder(PaoDanOrder _order, JSONObject _data) {
            _order.pjNo = JsonReader.getString(_data, "");
            _order.orderNo = JsonReader.getString(_data, "orderno");
            // Only source_type is read with an explicit default, 0.
            _order.sourceType = JsonReader.getInt(_data, "source_type", 0);
            _order.state = JsonReader.getInt(_data, "state");
            _order.game = JsonReader.getString(_data, "game");
            _order.category = JsonReader.getString(_data, "category");
            _order.title = JsonReader.getString(_data, "title");
            _order.webName = JsonReader.getString(_data, "webname");
            _order.buyerUuid = JsonReader.getString(_data, "buyer_uuid");
            _order.buyerRole = JsonReader.getString(_data, "buyer_role");
            _order.buyerRegion = JsonReader.getString(_data, "buyer_region");
            _order.buyerServer = JsonReader.getString(_data, "buyer_server");
            _order.price = JsonReader.getFloat(_data, "price");
            _order.finish = JsonReader.getInt(_data, "finish");
            _order.gameAccount = JsonReader.getString(_data, "game_account");
            _order.gamePassword = JsonReader.getString(_data, "game_password");
            _order.depositComplete = JsonReader.getFloat(_data, "deposit_complete");
            _order.depositDdsafe = JsonReader.getFloat(_data, "deposit_ddsafe");
            _order.content = JsonReader.getString(_data, "content");
            _order.require = JsonReader.getString(_data, "require");
            _order.createDate = JsonReader.getString(_data, "create_date");
            _order.expireDate = JsonReader.getString(_data, "expire_date");
            _order.endTime = JsonReader.getString(_data, "end_time");

            return true;
        }

        /**
         * Builds the confirm dialog and shows it with the given view; the removal request is sent
         * only after the user confirms, and cb gets its reply.
         */
        public static void showCancelConfirm(Context ctx, View v, String pjno, ServerConfig.RequestCallback cb) {
            ConfirmDialog cancelConfirm = new ConfirmDialog(ctx, "确定要撤销单子？", new CancelConfirmListener(pjno, ctx, cb));
            cancelConfirm.show(v);
        }

        /**
         * Posts the order number to the take-order endpoint at once, with no confirmation step; cb
         * receives the result.
         */
        public static void acceptOrder(Context ctx, View v, String pjno, ServerConfig.RequestCallback cb) {
            String url = ServerConfig.SERVER_URL + "/mall/index.php/Paojiedan/jie_dan/";
            List<NameValuePair> listParams = new ArrayList<NameValuePair>();
            listParams.add(new BasicNameValuePair("", pjno));
            GameApp.getServerApi(ctx).post(url, listParams, true, cb);
        }
    };

    /**
     * Gson-serialized request body for all three request types; the SerializedName annotations fix
     * the JSON keys the server reads.
     */
    public static class PaoDanPostData {
        @SerializedName("pjno")
        public String pjNo = "";

        @SerializedName("orderno")
        public String orderNo = "";

        @SerializedName("game")
        public String game = "";

        @SerializedName("category")
        public String category = "";

        @SerializedName("title")
        public String title = "";

        @SerializedName("buyer_uuid")
        public String buyerUuid = "";

        @SerializedName("buyer_role")
        public String buyerRole = "";

        @SerializedName("buyer_region")
        public String buyerRegion = "";

        @SerializedName("buyer_server")
        public String buyerServer = "";

        @SerializedName("price")
        public float price = 0f;

        @SerializedName("finish")
        public int finish = 0;

        @SerializedName("game_account")
        public String gameAccount = "";

        @SerializedName("game_password")
        public String gamePassword = "";

        @SerializedName("deposit_complete")
        public float depositComplete = 0f;

        @SerializedName("deposit_ddsafe")
        public float depositDdsafe = 0f;

        @SerializedName("content")
        public String content = "";

        @SerializedName("require")
        public String require = "";

        @SerializedName("expire_date")
        public String expireDate = "";

        @SerializedName("end_time")
        public String endTime = "";

        /**
         * Copies every posted field from the order; sourceType, state, webName and createDate have
         * no counterpart here, so this path never sends them.
         */
        public static PaoDanPostData fromOrder(PaoDanOrder _order) {
            PaoDanPostData res = new PaoDanPostData();
            res.pjNo = _order.pjNo;
            res.orderNo = _order.orderNo;
            res.game = _order.game;
            res.category = _order.category;
            res.title = _order.title;
            res.buyerUuid = _order.buyerUuid;
            res.buyerRole = _order.buyerRole;
            res.buyerRegion = _order.buyerRegion;
            res.buyerServer = _order.buyerServer;
            res.price = _order.price;
            res.finish = _order.finish;
            res.gameAccount = _order.gameAccount;
            res.gamePassword = _order.gamePassword;
            res.depositComplete = _order.depositComplete;
            res.depositDdsafe = _order.depositDdsafe;
            res.content = _order.content;
            res.require = _order.require;
            res.expireDate = _order.expireDate;
            res.endTime = _order.endTime;
            return res;
        }
    }

    /**
     * Receives results through notifyResult and decides through isActive whether replies are
     * delivered.
     */
    PaoDanListener listener;
    ResultCallback callback;

    public PaoDanOrderTask(Context ctx) {
    }

    public void setListener(PaoDanListener _listener) {
        listener = _listener;
    }

    public void setResultCallback(ResultCallback cb) {
        callback = cb;
    }

    public void setOrder(PaoDanOrder order) {
        this.order = order;
    }

    /**
     * Each of the three known types adds the same two parameters: the order as JSON and the JSON
     * format version. An unknown type adds none.
     */
    private void fillParams(int _type) {
        if (_type == TYPE_ADD || _type == TYPE_EDIT || _type == TYPE_ORDER) {
            addParam("jsondata", JsonReader.toJson(PaoDanPostData.fromOrder(order)));
            addParam("jsonver", "" + JsonChecker.JSON_VERSION);
        }
    }

    /**
     * Maps the type to its endpoint under SERVER_URL; an unknown type leaves the URL empty.
     */
    private String buildUrl(int _type) {
        String res = "";
        if (_type == TYPE_ADD) {
            res = String.format("%s/mall/index.php/Paojiedan/add", ServerConfig.SERVER_URL);
        } else if (_type == TYPE_EDIT) {
            res = String.format("%s/mall/index.php/Paojiedan/edit", ServerConfig.SERVER_URL);
        } else if (_type == TYPE_ORDER) {
            res = String.format("%s/mall/index.php/Paojiedan/order2add", ServerConfig.SERVER_URL);
        }
        return res;
    }

    private void notifyResult(int _type, String _jsonText, boolean _jsonTipOpt) {
        // Results reaching an inactive listener are dropped silently.
        if (listener.isActive()) {
            listener.onResult(_type, _jsonTipOpt, _jsonText);
        }
    }

    /**
     * A new callback for each request keeps every reply tied to the type it was sent with.
     */
    HttpCallback createCallback(int _type) {
        PaoDanCallback callback = new PaoDanCallback();

        callback.setType(_type);
        return callback;
    }

    /**
     * Public entry point; it starts the request with no carried-over response text.
     */
    public void submit(int order_type) {
        sendRequest(null, order_type);
    }

    private void sendRequest(String _responseText, int _type) {

        // Clearing first means a failed request leaves getResponse returning empty instead of an
        // earlier reply's value.
        responseText = (_responseText == null) ? "" : _responseText;

        // The URL, handler and method are set before the parameters are filled, and send comes
        // last, after the request is fully configured.
        setUrl(buildUrl(_type));
        setHandler(createCallback(_type));
        setMethod(1);
        fillParams(_type);
        send();
    }

    /**
     * Meaningful only after a successful reply; PaoDanSubmitListener reads it as the new order
     * number after an add.
     */
    public String getResponse() {
        return responseText;
    }
}
