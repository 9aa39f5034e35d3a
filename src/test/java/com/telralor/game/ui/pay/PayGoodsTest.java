/*
 * Checks the payment screen, which is built from a PayInfo passed as an intent extra. The tests
 * cover balance payments in each pay mode, the result code each mode finishes with, and what the
 * stub server then records. They also cover a wrong password, a balance too short for the amount,
 * the card-payment route returning unpaid, and an amount that differs from the server's price.
 * `open` builds the intent and hands it to `openPay`, which the method's comment says returns once
 * the balance is shown. `payByBalance` then pays with a password, and balances and order states
 * are read back from the server's collections.
 */
package com.telralor.game.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.ui.user.player.PlayerOrderActivity;
import com.telralor.game.zb.R;
import com.unionpay.uppay.PayActivity;

import mallstub.MallStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayGoodsTest extends AppTestBase {
    /** Opens the payment as JsonChecker.startPay does, once the balance is shown. */
    private PayGoodsActivity open(PayInfo.PayMode mode, String orderNo, float amount) throws Exception {
        // Only mode, order number and amount are set; any other PayInfo field keeps its default.
        PayInfo payInfo = new PayInfo();
        payInfo.payMode = mode;
        payInfo.orderNo = orderNo;
        payInfo.amount = amount;
        return openPay(new Intent(RuntimeEnvironment.getApplication(), PayGoodsActivity.class)
                .putExtra(PayGoodsActivity.PAY_DATA_KEY, payInfo));
    }

    /**
     * Opens and pays by balance in one call, for tests that need no setup between the two steps.
     */
    private PayGoodsActivity payByBalance(PayInfo.PayMode mode, String orderNo, float amount, String password) throws Exception {
        return payByBalance(open(mode, orderNo, amount), password);
    }

    /**
     * Returns the stub user record whose `uuid` matches.
     */
    private JSONObject user(String uuid) {
        return MallStubServer.find(server.users, "uuid", uuid);
    }

    @Test
    public void balancePaysThePostedOrderAndFinishesWithItsResultCode() throws Exception {
        signIn("player", "123456");
        // Pays 30 from a balance of 100, so 70 remains (checked below), and PJ3001 ends in state
        // 1.
        PayGoodsActivity pay = payByBalance(PayInfo.PayMode.ENPayMode_PaoDan, "PJ3001", 30f, "123456");
        String shown = ((TextView) pay.findViewById(R.id.pay_user_balance)).getText().toString();
        assertEquals("您账号可用余额：100.00元", shown);
        assertTrue(pay.isFinishing());
        // The PaoDan mode closes the screen with RESULT_PAO_DAN instead of showing a success page.
        assertEquals(PayGoodsFragment.RESULT_PAO_DAN, shadowOf(pay).getResultCode());
        assertEquals(70.0, user("u1001").getDouble("balance"), 0.001);
        assertEquals(1, MallStubServer.find(server.paodan, "pjno", "PJ3001").getInt("state"));
    }

    @Test
    public void takenOrderAndOpenWorkerFinishWithTheirResultCodes() throws Exception {
        signIn("seller", "654321");
        // The seller pays 15 to take PJ3002, which moves it to state 3.
        assertEquals(PayGoodsFragment.RESULT_JIE_DAN,
                shadowOf(payByBalance(PayInfo.PayMode.ENPayMode_JieDan, "PJ3002", 15f, "654321")).getResultCode());
        assertEquals(3, MallStubServer.find(server.paodan, "pjno", "PJ3002").getInt("state"));
        // Opening worker mode carries an empty order number. Starting from 50, the balance is 50 -
        // 15 - 20 = 15, as asserted below.
        assertEquals(PayGoodsFragment.RESULT_OPEN_WORKER,
                shadowOf(payByBalance(PayInfo.PayMode.ENPayMode_OpenWorker, "", 20f, "654321")).getResultCode());
        assertEquals(15.0, user("u1002").getDouble("balance"), 0.001);
    }

    @Test
    public void wrongPasswordPaysNothing() throws Exception {
        signIn("player", "123456");
        PayGoodsActivity pay = payByBalance(PayInfo.PayMode.ENPayMode_PaoDan, "PJ3001", 30f, "wrong");
        // A wrong password leaves the screen open and moves no money.
        assertFalse(pay.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, user("u1001").getDouble("balance"), 0.001);
    }

    @Test
    public void otherModesShowPaySuccessWhoseButtonOpensThePlayersOrders() throws Exception {
        signIn("player", "123456");
        // BuyPay mode does not finish the activity; it stays on a success page with a button to
        // the order list.
        PayGoodsActivity pay = payByBalance(PayInfo.PayMode.ENPayMode_BuyPay, "O2002", 45f, "123456");
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.toOrderPage).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        // The success button opens the player's orders with `pagetype` 1.
        assertEquals(1, next.getIntExtra("pagetype", 0));
        PlayerOrderActivity orders = Robolectric.buildActivity(PlayerOrderActivity.class, next).setup().get();
        ListView list = (ListView) orders.findViewById(android.R.id.list);
        // The order list loads asynchronously, so the test waits for all three rows. It then
        // checks that the second row carries O2002 and its amount.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertTrue(list.getAdapter().getItem(1).toString().contains("O2002  45.00元"));
        assertTrue(MallStubServer.find(server.playerOrders, "orderno", "O2002").getBoolean("paid"));
    }

    @Test
    public void shortBalanceIsRefused() throws Exception {
        signIn("player", "123456");
        // 145 is more than the player's balance of 100.
        PayGoodsActivity pay = open(PayInfo.PayMode.ENPayMode_BuyPay, "O2002", 145f);
        pay.findViewById(R.id.pay_type_balance_ll).performClick();
        assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // The balance option is refused before any request, and its checkbox stays unchecked.
        assertFalse(((CheckBox) pay.findViewById(R.id.pay_balance_cb)).isChecked());
    }

    @Test
    public void unionPayAnswersUnpaidTakesNoMoneyAndTheTakenOrderIsGivenBack() throws Exception {
        signIn("seller", "654321");
        PayGoodsActivity pay = open(PayInfo.PayMode.ENPayMode_JieDan, "PJ3002", 15f);
        // With no balance option chosen, the pay button starts an activity for result.
        pay.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The card-payment activity is built from the captured intent. Its own result code and
        // data are passed back, so the test exercises whatever that activity answers.
        PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        shadowOf(pay).receiveResult(started, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        // The unpaid answer makes the app give PJ3002 back (state 1) while the screen stays open.
        assertTrue(waitFor(() -> MallStubServer.find(server.paodan, "pjno", "PJ3002").optInt("state") == 1));
        assertFalse(pay.isFinishing());
        assertTrue(ShadowToast.shownToastCount() > 0);
        // The seller's balance of 50 is untouched, because no balance payment was made.
        assertEquals(50.0, user("u1002").getDouble("balance"), 0.001);
    }

    @Test
    public void anAmountOtherThanTheServersIsRefused() throws Exception {
        signIn("player", "123456");
        // PJ3001 is priced at 30 (see the balance test above), so an amount of 300 is refused.
        PayGoodsActivity pay = open(PayInfo.PayMode.ENPayMode_PaoDan, "PJ3001", 300f);
        pay.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitFor(() -> "支付金额不正确".equals(ShadowToast.getTextOfLatestToast())));
        // Nothing is started for result once the server's price disagrees.
        assertNull(shadowOf(pay).getNextStartedActivityForResult());
    }
}
