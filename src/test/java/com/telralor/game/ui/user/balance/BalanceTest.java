/*
 * Covers three screens reached from the account menu: deposit records, recharging, and the bank
 * card picker. Recharge buttons start PayGoodsActivity for result. Most tests only read the
 * PayInfo in that intent, and one runs the payment screen to see how the server answers. The bank
 * tests use the picker fragment's popup to make a card the default or delete it, and check the
 * stub's `banks` collection.
 */
package com.telralor.game.ui.user.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.zb.R;

import mallstub.MallStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest extends AppTestBase {
    @Test
    public void depositRecordsAreListedAndTheButtonRechargesTheDeposit() throws Exception {
        signIn("seller", "654321");
        Activity screen = openEntry("保证金明细");
        // A deposit record row shows its time, its signed amount and its reason, separated by two
        // spaces.
        assertTrue(waitFor(() -> shows(root(screen), "2026-12-06 10:00:00  -15.00元  保证金退回")));
        tap(root(screen), "deposit_btn");
        // The deposit button opens a recharge form inside the same activity; the form's button
        // shows that it is ready.
        assertTrue(waitFor(() -> find(root(screen), "recharge_btn") != null));
        ((TextView) find(root(screen), "recharge_amount")).setText("20");
        tap(root(screen), "recharge_btn");
        // `startedForResult` gives the intent of the PayGoodsActivity start that the button
        // requested.
        PayInfo payInfo = (PayInfo) startedForResult(screen, PayGoodsActivity.class).getSerializableExtra(PayGoodsActivity.PAY_DATA_KEY);
        assertEquals(PayInfo.PayMode.ENPayMode_Recharge, payInfo.payMode);
        // A recharge started from the deposit page targets the commodity deposit; a plain recharge
        // (below) has no target.
        assertEquals(PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit, payInfo.rechargeTarget);
        assertEquals(20f, payInfo.amount, 0.001f);
    }

    @Test
    public void noDepositRecordsShowSo() throws Exception {
        signIn("player", "123456");
        Activity screen = openEntry("保证金明细");
        assertTrue(waitFor(() -> shows(root(screen), "暂无保证金记录")));
    }

    @Test
    public void aRechargeBelowTenIsRefusedAndTheServersAmountDecides() throws Exception {
        signIn("player", "123456");
        Activity screen = openEntry("充值");
        // Both an empty amount and 9 fall below the minimum of ten, so neither starts a payment.
        for (String amount : new String[]{"", "9"}) {
            ((TextView) find(root(screen), "recharge_amount")).setText(amount);
            tap(root(screen), "recharge_btn");
            assertEquals("", ShadowToast.getTextOfLatestToast());
            assertNull(startedForResult(screen, PayGoodsActivity.class));
        }
        ((TextView) find(root(screen), "recharge_amount")).setText("10");
        tap(root(screen), "recharge_btn");
        Intent pay = startedForResult(screen, PayGoodsActivity.class);
        PayInfo payInfo = (PayInfo) pay.getSerializableExtra(PayGoodsActivity.PAY_DATA_KEY);
        assertNull(payInfo.rechargeTarget);
        // the amount travels hidden, so the server can't price it and the app refuses its answer
        PayGoodsActivity paying = Robolectric.buildActivity(PayGoodsActivity.class, pay).setup().get();
        paying.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitFor(() -> "支付金额不正确".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Waits until the default card's row is shown, which marks the card list as loaded, and
     * returns the list view.
     */
    private ListView banks(FragmentActivity screen) throws Exception {
        assertTrue(waitFor(() -> shows(root(screen), "工商银行 6222****0001 (默认)")));
        return (ListView) find(root(screen), "bank_list");
    }

    @Test
    public void aTappedCardGoesBackToTheOpener() throws Exception {
        signIn("player", "123456");
        FragmentActivity screen = (FragmentActivity) openEntry("银行卡");
        ListView list = banks(screen);
        // A plain tap selects a card: the picker finishes with RESULT_OK and that card's `bank_id`
        // (K2) under `BANK_ID_KEY`.
        assertTrue(tap(list, "建设银行"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("K2", shadowOf(screen).getResultIntent().getStringExtra(SelectBankFgt.BANK_ID_KEY));
    }

    @Test
    public void aLongPressMakesACardTheDefaultOrDeletesIt() throws Exception {
        signIn("player", "123456");
        FragmentActivity screen = (FragmentActivity) openEntry("银行卡");
        ListView list = banks(screen);
        SelectBankFgt fragment = (SelectBankFgt) screen.getSupportFragmentManager().findFragmentById(R.id.titlebar_content);
        // Passing true makes this a long press, which opens the fragment's popup instead of
        // selecting the card.
        assertTrue(tap(list, "建设银行", true));
        assertTrue(fragment.popupWindow.isShowing());
        fragment.popupView.findViewById(R.id.bank_default).performClick();
        assertFalse(fragment.popupWindow.isShowing());
        // The default marker moves to the chosen card, and the former default loses it.
        assertTrue(waitFor(() -> shows(root(screen), "建设银行 6217****0002 (默认)")));
        assertTrue(shows(root(screen), "工商银行 6222****0001"));

        assertTrue(tap(list, "工商银行", true));
        fragment.popupView.findViewById(R.id.bank_delete).performClick();
        assertTrue(waitFor(() -> !shows(root(screen), "工商银行 6222****0001")));
        // Deleting removes K1 from the server as well as from the list.
        assertNull(MallStubServer.find(server.banks, "bank_id", "K1"));

        assertTrue(tap(list, "建设银行", true));
        // Tapping the popup's root view only dismisses it.
        fragment.popupView.findViewById(R.id.bankpopwnd).performClick();
        assertFalse(fragment.popupWindow.isShowing());
    }
}
