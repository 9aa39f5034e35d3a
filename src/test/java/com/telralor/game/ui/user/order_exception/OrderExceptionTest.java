/*
 * Covers the seller's exception screens for taken order O2001: quick exception items, a counted
 * free-text report, the exception handler, and the exception history. `open` signs in as the
 * seller, lists taken orders, taps the O2001 row, picks an action from the dialog, and waits until
 * the list view is replaced. `records` reads the `exceptions` array the stub keeps on O2001; it is
 * null until something is recorded. Tests break the record or change its `seller` to make the
 * server refuse or fail, then restore it.
 */
package com.telralor.game.ui.user.order_exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.telralor.game.AppTestBase;

import mallstub.MallStubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderExceptionTest extends AppTestBase {
    /**
     * The row text is the title, a newline, then the order number and amount.
     */
    private static final String ROW = "英雄联盟代练 钻石段位\nO2001  88.00元";

    /** The seller's screen for their taken order O2001. */
    private Activity open(String action) throws Exception {
        signIn("seller", "654321");
        Activity screen = openEntry("我接的订单");
        assertTrue(waitFor(() -> shows(root(screen), ROW)));
        tap(root(screen), ROW);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
        // The list view being gone means the chosen action's page has replaced it.
        assertTrue(waitFor(() -> find(root(screen), "list") == null));
        return screen;
    }

    private JSONArray records() {
        return MallStubServer.find(server.playerOrders, "orderno", "O2001").optJSONArray("exceptions");
    }

    @Test
    public void eachItemDoesItsPart() throws Exception {
        Activity screen = open("订单异常");
        tap(root(screen), "游戏维护");
        assertTrue(waitFor(() -> "已提交".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("游戏维护", records().getJSONObject(0).getString("type"));
        // A plain item sends the screen back to the order list, so each later item is reached
        // again through the row and the dialog.
        assertTrue(waitFor(() -> shows(root(screen), ROW)));

        tap(root(screen), ROW);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单异常");
        assertTrue(waitFor(() -> shows(root(screen), "账号密码错误")));
        tap(root(screen), "账号密码错误");
        assertTrue(waitFor(() -> "玩家密码错误已通知玩家，请耐心等待玩家处理".equals(ShadowToast.getTextOfLatestToast())));
        // The second record, at index 1, is the account error, stored with its own `kind`.
        assertEquals("account_error", records().getJSONObject(1).getString("kind"));

        tap(root(screen), ROW);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单异常");
        assertTrue(waitFor(() -> shows(root(screen), "要求加价")));
        tap(root(screen), "要求加价");
        assertTrue(waitFor(() -> find(root(screen), "add_money_btn") != null));
        type(screen, "add_money_amount", "12");
        tap(root(screen), "add_money_btn");
        // After the markup is submitted, the screen returns to the item list, and the amount is
        // stored with two decimals: 12 becomes "12.00".
        assertTrue(waitFor(() -> shows(root(screen), "账号密码错误") && "已提交".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("12.00", records().getJSONObject(2).getString("amount"));
    }

    @Test
    public void theReportCountsDownAndIsPosted() throws Exception {
        Activity screen = open("订单异常");
        tap(root(screen), "exception_report_btn");
        assertTrue(waitFor(() -> find(root(screen), "report_btn") != null));
        type(screen, "report_text", "玩家账号不存在");
        // Seven characters leave 53, which gives a limit of 60: 60 - 7 = 53.
        assertEquals("可以输入53个字", ((TextView) find(root(screen), "report_counter")).getText().toString());
        type(screen, "report_text", new String(new char[70]).replace('\0', '字'));
        // Typing 70 characters leaves the counter at 0, not a negative number.
        assertEquals("可以输入0个字", ((TextView) find(root(screen), "report_counter")).getText().toString());
        // a refused report stays to be sent again
        MallStubServer.find(server.playerOrders, "orderno", "O2001").put("seller", "u1003");
        tap(root(screen), "report_btn");
        assertTrue(waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(find(root(screen), "report_btn") != null);
        MallStubServer.find(server.playerOrders, "orderno", "O2001").put("seller", "u1002");
        tap(root(screen), "report_btn");
        // The accepted report is recorded as the first entry, and the report page closes.
        assertTrue(waitFor(() -> records() != null && find(root(screen), "report_btn") == null));
        assertEquals("report", records().getJSONObject(0).getString("kind"));
    }

    @Test
    public void theHandlerNotifiesOnceAndGivesTheOrderBack() throws Exception {
        Activity screen = open("异常处理");
        // refused, then failed (a broken record makes the server answer HTTP 500): each may be sent again
        JSONObject order = MallStubServer.find(server.playerOrders, "orderno", "O2001").put("seller", "u1003");
        tap(root(screen), "btn_ok");
        assertTrue(waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The seller is restored but `exceptions` becomes a string, the broken record that the
        // comment above describes.
        order.put("seller", "u1002").put("exceptions", "");
        // The failure's message is not fixed, so the test only counts toasts.
        int toasts = ShadowToast.shownToastCount();
        tap(root(screen), "btn_ok");
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
        // A failed send leaves `btn_ok` enabled so it can be retried.
        assertTrue(find(root(screen), "btn_ok").isEnabled());
        order.remove("exceptions");
        tap(root(screen), "btn_ok");
        // The third send ends with the duplicate-submission toast, and `btn_ok` is disabled
        // afterwards.
        assertTrue(waitFor(() -> "请不要重复提交".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(find(root(screen), "btn_ok").isEnabled());
        // Cancelling returns to the taken-order list, drops O2001 from it, and clears its `seller`
        // on the server.
        tap(root(screen), "btn_cancel_order");
        assertTrue(waitFor(() -> shows(root(screen), "我接的订单")));
        assertTrue(waitFor(() -> find(root(screen), "list") != null && !shows(root(screen), ROW)));
        assertFalse(MallStubServer.find(server.playerOrders, "orderno", "O2001").has("seller"));
    }

    @Test
    public void theHistoryEntersARecordsOrder() throws Exception {
        // Seeds one exception record directly on the stub, so the history has a row before the app
        // sends anything.
        JSONObject order = MallStubServer.find(server.playerOrders, "orderno", "O2001");
        order.put("exceptions", new JSONArray().put(new JSONObject().put("kind", "exception").put("type", "账号被锁")
                .put("uuid", "u1002").put("orderno", "O2001").put("createdate", "2026-12-12 10:00:00")));
        signIn("seller", "654321");
        Activity screen = openEntry("异常记录");
        // A history row is the exception type, two spaces, then the order title.
        assertTrue(waitFor(() -> shows(root(screen), "账号被锁  英雄联盟代练 钻石段位")));
        tap(root(screen), "账号被锁  英雄联盟代练 钻石段位");
        assertTrue(waitFor(() -> shows(root(screen), "英雄联盟代练 钻石段位\nO2001")));
        tap(root(screen), "btn_refund");
        assertTrue(waitFor(() -> find(root(screen), "refund_btn") != null));
        // A refund started from the history has its reason preset and no indemnity choice.
        assertEquals("玩家角色不满足代练要求", ((TextView) find(root(screen), "refund_reason_info")).getText().toString());
        assertTrue(find(root(screen), "refund_indemnity_rg") == null);
    }
}
