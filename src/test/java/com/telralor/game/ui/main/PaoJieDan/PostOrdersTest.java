/*
 * Covers posting orders for the lol game through the UI against the stub server. It lists posted
 * orders with their states and checks the publish form rule by rule, then pays. It also covers
 * signing in partway through publishing, revoking an order for a refund, turning a bought order
 * into a posted one, and paying to open order taking. Tests change the stub's records through
 * order() before a screen loads, then drive the screen with type and tap. They read the stub's
 * records back to see what was sent. Payment and sign-in start for a result and are answered by
 * hand with receiveResult.
 */
package com.telralor.game.ui.main.PaoJieDan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.zb.R;

import mallstub.MallStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostOrdersTest extends AppTestBase {
    /** The user's posted orders of "lol", reached from MainActivity. */
    private Activity myOrders() throws Exception {
        // Waits for the game list, taps the lol game, then waits for the publish text, so the
        // user's posted orders are on screen.
        Activity screen = openEntry("我的抛单");
        assertTrue(waitFor(() -> shows(root(screen), "英雄联盟")));
        tap(root(screen), "英雄联盟");
        assertTrue(waitFor(() -> shows(root(screen), "发布抛单")));
        return screen;
    }

    private void openForm(Activity screen, String row) throws Exception {
        // the rows come after the add button: tapped once they are there
        assertTrue(waitFor(() -> tap(root(screen), row)));
        // The publish button being found shows the form is open.
        assertTrue(waitFor(() -> find(root(screen), "publish_dan_btn") != null));
    }

    @Test
    public void myOrdersShowTheirStates() throws Exception {
        signIn("player", "123456");
        // States set on the stub records before the list loads decide which state texts the rows
        // show.
        order("PJ3001").put("state", 2);
        order("PJ3004").put("state", 0);
        // an order without a deposit in the reply shows none
        order("PJ3004").remove("deposit_ddsafe");
        Activity screen = myOrders();
        assertTrue(waitFor(() -> shows(root(screen), "未付款")));
        assertTrue(shows(root(screen), "已被接单, 等待对方付押金"));
        assertTrue(shows(root(screen), "安全保证金：0.00元"));
        // Opens the form of the taken order, which shows the edit title.
        openForm(screen, "黄金升铂金");
        assertTrue(shows(root(screen), "修改抛单"));
        // a taken order is locked
        assertFalse(find(root(screen), "publish_dan_btn").isEnabled());
        // given back, it may be edited again in the row that showed it taken
        order("PJ3001").put("state", 1);
        // Back returns to the list. The title bar's right button then loads it again, so the
        // changed state is fetched.
        screen.onBackPressed();
        tap(root(screen), "titlebar_right");
        assertTrue(waitFor(() -> !shows(root(screen), "已被接单, 等待对方付押金")));
        ListView list = (ListView) find(root(screen), "jie_dan_pull_list");
        // row() prefers the laid-out row, so this is the remove button's visibility as shown on
        // screen.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dan_remove).getVisibility());
    }

    @Test
    public void publishingChecksEveryRuleThenPays() throws Exception {
        signIn("player", "123456");
        Activity screen = myOrders();
        // The add button opens an empty form.
        openForm(screen, "paodan_bt");
        // The region field gets its adapter only after the role data arrives, so the checks below
        // wait for it.
        assertTrue(waitFor(() -> ((AutoCompleteTextView) find(root(screen), "role_game_region")).getAdapter() != null));
        assertEquals("疾风剑豪", ((TextView) find(root(screen), "role_game_role")).getText().toString());
        assertEquals(2, ((AutoCompleteTextView) find(root(screen), "role_game_region")).getAdapter().getCount());
        // The prefilled role is cleared so that its own check fails when its turn comes.
        type(screen, "role_game_role", "");
        // Each row types one field and taps publish, then expects the toast of the rule that still
        // fails. The rows therefore follow the order in which the form checks its fields, and the
        // assertion message names the field just typed.
        String[][] steps = {
                {"dan_title", "", "标题不能为空"}, {"dan_title", "代练单", "价格不能为0元"},
                {"dailian_price", "20", "游戏信息错误"}, {"role_game_role", "疾风剑豪", "账号不能为空"},
                {"buy_user_game_acc", "acc", "完成时间为空"}, {"buy_user_game_password", "", "密码不能为空"},
                {"buy_user_game_password", "pw", "完成时间为空"}, {"dailian_need_time_et", "24", "效率保证金不能低于1元"},
                {"deposit_complete_et", "2", "安全保证金不能低于1元"}, {"deposit_ddsafe_et", "3", "内容不能为空"},
                {"jiedan_exprie_time", "2020-01-01 23:59:59", "内容不能为空"}, {"dan_content", "打到钻石", "接单截止日期错误"}};
        for (String[] step : steps) {
            type(screen, step[0], step[1]);
            tap(root(screen), "publish_dan_btn");
            assertEquals(step[0], step[2], ShadowToast.getTextOfLatestToast());
        }
        // Once the four content characters are typed, the counter under the content reads 96.
        assertEquals("内容:\n(96)", ((TextView) find(root(screen), "dan_content_hints")).getText().toString());
        // A future deadline meets the last rule, so publishing posts the order and starts payment.
        type(screen, "jiedan_exprie_time", "2099-01-01 23:59:59");
        tap(root(screen), "publish_dan_btn");
        Intent[] pay = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found.
        assertTrue(waitFor(() -> (pay[0] = startedForResult(screen, PayGoodsActivity.class)) != null));
        PayInfo payInfo = (PayInfo) pay[0].getSerializableExtra(PayGoodsActivity.PAY_DATA_KEY);
        // The amount to pay equals the price of 20 typed above.
        assertEquals(20f, payInfo.amount, 0.001f);
        JSONObject posted = order(payInfo.orderNo);
        assertEquals(0, posted.getInt("state"));
        // The account is sent Base64-encoded; decoding with flag 0 (DEFAULT) gives back the typed
        // acc.
        assertEquals("acc", new String(android.util.Base64.decode(posted.getString("game_account"), 0)));
        // an unpaid order stays, in edit mode
        shadowOf(screen).receiveResult(pay[0], Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> shows(root(screen), "修改单子并支付")));
    }

    @Test
    public void aPastDateIsRefusedAndATemporaryAccountMayNotPublish() throws Exception {
        signIn("guest", "000000");
        Activity screen = myOrders();
        openForm(screen, "paodan_bt");
        // The deadline shown before the picker opens; a past date must leave it unchanged.
        String expiry = ((TextView) find(root(screen), "jiedan_exprie_time")).getText().toString();
        tap(root(screen), "jiedan_exprie_time");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from zero, so month 0 is January.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals(expiry, ((TextView) find(root(screen), "jiedan_exprie_time")).getText().toString());
        // The guest account is refused at publish time with the temporary-account toast.
        tap(root(screen), "publish_dan_btn");
        assertEquals("您当前账号为临时帐号，不能发布单子!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInGoesOnWithThePublishing() throws Exception {
        // Nobody has signed in yet, so publishing has to ask for sign-in first.
        Activity screen = myOrders();
        openForm(screen, "paodan_bt");
        // Every field the checks need is filled; no password is typed, and the deadline keeps its
        // shown value.
        String[][] form = {{"dan_title", "代练单"}, {"dailian_price", "20"}, {"role_game_region", "艾欧尼亚"},
                {"role_game_server", "电信一区"}, {"role_game_role", "疾风剑豪"}, {"buy_user_game_acc", "acc"},
                {"dailian_need_time_et", "24"}, {"deposit_complete_et", "2"}, {"deposit_ddsafe_et", "3"},
                {"dan_content", "打到钻石"}};
        for (String[] field : form) {
            type(screen, field[0], field[1]);
        }
        tap(root(screen), "publish_dan_btn");
        // Publishing while signed out starts LoginActivity for a result instead of posting.
        Intent login = startedForResult(screen, LoginActivity.class);
        assertNotNull(login);
        LoginActivity signIn = signIn("player", "123456");
        // The sign-in screen's own result code answers the login request, and the form then
        // carries on to payment.
        shadowOf(screen).receiveResult(login, shadowOf(signIn).getResultCode(), null);
        assertTrue(waitFor(() -> startedForResult(screen, PayGoodsActivity.class) != null));
    }

    @Test
    public void revokingAnOpenOrderRefundsItAndClosesIt() throws Exception {
        signIn("player", "123456");
        Activity screen = myOrders();
        openForm(screen, "大师冲王者");
        // The delete button asks for confirmation in an alert; its positive button confirms.
        tap(root(screen), "del_dan_btn");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stub drops PJ3004 once it is revoked, and the screen goes back to the list.
        assertTrue(waitFor(() -> order("PJ3004") == null && shows(root(screen), "发布抛单")));
        // The refund leaves the player's balance on the stub at 180.
        assertEquals(180.0, MallStubServer.find(server.users, "uuid", "u1001").getDouble("balance"), 0.001);
        assertTrue(waitFor(() -> !shows(root(screen), "大师冲王者")));
    }

    @Test
    public void aPlayersOrderIsPostedOnFromTheOrderList() throws Exception {
        signIn("player", "123456");
        Activity orders = openEntry("我的订单");
        // A row's text is the title, a newline, then the order number and price.
        assertTrue(waitFor(() -> shows(root(orders), "英雄联盟代练 钻石段位\nO2001  88.00元")));
        tap(root(orders), "英雄联盟代练 钻石段位\nO2001  88.00元");
        // Tapping the row opens a dialog, so its option is looked for in the dialog's own window,
        // not the activity's.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "转为抛单");
        assertTrue(waitFor(() -> shows(root(orders), "订单转抛单") && shows(root(orders), "O2001")));
        // A converted order asks for no game account or password.
        assertFalse(shows(root(orders), "游戏账号") || shows(root(orders), "游戏密码"));
        type(orders, "dailian_price", "60");
        type(orders, "deposit_complete_et", "5");
        type(orders, "deposit_ddsafe_et", "5");
        type(orders, "dan_content", "钻石段位");
        tap(root(orders), "publish_dan_btn");
        // The posted record is looked up by the original order number it keeps.
        assertTrue(waitFor(() -> MallStubServer.find(server.paodan, "orderno", "O2001") != null));
        // The record has source type 1 and the buyer's region, which was never typed in this form.
        assertEquals(1, MallStubServer.find(server.paodan, "orderno", "O2001").getInt("source_type"));
        assertEquals("艾欧尼亚", MallStubServer.find(server.paodan, "orderno", "O2001").getString("buyer_region"));
    }

    @Test
    public void openingOrderTakingIsPaidAndVerifiesTheUser() throws Exception {
        signIn("player", "123456");
        Activity screen = openEntry("开通接单功能");
        // The fee text appears once the screen has loaded its price.
        assertTrue(waitFor(() -> shows(root(screen), "开通接单功能需支付20.00元")));
        assertTrue(find(root(screen), "open_worker_btn").isEnabled());
        tap(root(screen), "open_worker_btn");
        // Opening starts payment for a result, which is paid by balance with the account password.
        Intent pay = startedForResult(screen, PayGoodsActivity.class);
        PayGoodsActivity paid = payByBalance(openPay(pay), "123456");
        // The payment screen's result code is handed back. The screen then shows a success toast,
        // finishes with RESULT_OK, and the account later turns into a worker.
        shadowOf(screen).receiveResult(pay, shadowOf(paid).getResultCode(), null);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(waitFor(() -> GameApp.getUserManager(null).getAccount().isWorker));
    }
}
