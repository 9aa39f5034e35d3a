/*
 * Drives the order-taking flow against the stub server in `server`. Each test signs in, opens the
 * take-orders entry, picks a game, then checks one path: listing, pull and title-bar refresh, back
 * navigation, the empty state, a failed game load, the user's own order, an unverified user, or
 * the deposit payment round trip. Tests steer what the app sees next by editing `server.paodan`
 * records through `order(...)`. An order's `state` is 1 while it is listed for taking, 2 once it
 * is taken, and 3 after the deposit is paid; a cancelled payment puts it back to 1.
 */
package com.telralor.game.ui.main.PaoJieDan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.telralor.game.AppTestBase;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.zb.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakeOrdersTest extends AppTestBase {
    /** The take-orders list of "lol", reached from MainActivity. */
    private Activity takeList(String account, String password) throws Exception {
        signIn(account, password);
        Activity screen = openEntry("接单");
        // The game list loads asynchronously, so the test polls for it before tapping.
        assertTrue(waitFor(() -> shows(root(screen), "英雄联盟")));
        tap(root(screen), "英雄联盟");
        // This title appears only once the open-order list for the picked game has loaded.
        assertTrue(waitFor(() -> shows(root(screen), "铂金升钻石")));
        return screen;
    }

    @Test
    public void listsOpenOrdersTakenOnesAndPulledNewOnes() throws Exception {
        Activity screen = takeList("seller", "654321");
        assertTrue(shows(root(screen), "区服：黑色玫瑰/电信二区/英雄联盟"));
        assertTrue(shows(root(screen), "效率保证金：10.00元"));
        assertTrue(shows(root(screen), "完成时间(小时)：72"));
        // This title is in the stub data but must not appear among the open orders.
        assertFalse(shows(root(screen), "黄金升铂金"));

        // Round-tripping PJ3003 through `toString` makes an independent copy, so the new `pjno`
        // and title do not alter PJ3003 itself. They give the refreshed list a row that the first
        // load could not have shown.
        server.paodan.add(new JSONObject(order("PJ3003").toString()).put("pjno", "PJ3999").put("title", "新抛单"));
        View list = find(root(screen), "jie_dan_pull_list");
        // DOWN at y 0, MOVE to 400, UP at 800 on the same x forms one downward drag. The new row
        // appearing afterwards proves that the drag re-fetched the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 800, 0));
        assertTrue(waitFor(() -> shows(root(screen), "新抛单")));

        // Switches to the tab of taken orders, which has its own rows.
        tap(root(screen), "已被接单");
        assertTrue(waitFor(() -> shows(root(screen), "白银升黄金")));
    }

    @Test
    public void refreshAsksAgainAndBackGoesOnePageAtATime() throws Exception {
        Activity screen = takeList("seller", "654321");
        // Snapshots the request count so the refresh is proven by a later increase, not by the
        // first load.
        long asked = served("/mall/index.php/Paojiedan/list_all_dan");
        // Moving PJ3004 to state 2 should make the refreshed list drop the title that the wait
        // below expects to disappear.
        order("PJ3004").put("state", 2);
        tap(root(screen), "titlebar_right");
        assertTrue(waitFor(() -> served("/mall/index.php/Paojiedan/list_all_dan") > asked
                && shows(root(screen), "铂金升钻石") && !shows(root(screen), "大师冲王者")));

        tap(root(screen), "铂金升钻石");
        assertTrue(waitFor(() -> shows(root(screen), "商品信息")));
        // Each back press leaves exactly one page: detail to list, then list to game picker. A
        // third press, after the loop, finishes the activity.
        for (String back : new String[] {"接单区", "选择游戏"}) {
            tap(root(screen), "titlebar_back");
            assertTrue(waitFor(() -> shows(root(screen), back)));
        }
        tap(root(screen), "titlebar_back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyListShowsItsText() throws Exception {
        // Removes every state-1 order except PJ3003, then closes PJ3003 too, so no order is left
        // for the list to show.
        server.paodan.removeIf(order -> order.optInt("state") == 1 && !order.optString("pjno").equals("PJ3003"));
        order("PJ3003").put("state", 0);
        signIn("seller", "654321");
        Activity screen = openEntry("接单");
        assertTrue(waitFor(() -> shows(root(screen), "英雄联盟")));
        tap(root(screen), "英雄联盟");
        assertTrue(waitFor(() -> shows(root(screen), "暂时没有待接的单子")));
    }

    @Test
    public void pickerCancelsAndAFailedLoadStays() throws Exception {
        // No sign-in is needed, because the test never leaves the game picker.
        FragmentActivity screen = (FragmentActivity) openEntry("接单");
        assertTrue(waitFor(() -> shows(root(screen), "英雄联盟")));
        ((SelectGameForPaojieDanFrag) screen.getSupportFragmentManager().findFragmentById(R.id.titlebar_content))
                .onLoaded("lol", false);
        // Calling `onLoaded("lol", false)` directly stands in for a failed load: the fragment
        // toasts and stays on the picker instead of moving on.
        assertEquals("数据出错了", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(root(screen), "英雄联盟"));
        tap(root(screen), "titlebar_back");
        assertTrue(screen.isFinishing());
        // Leaving the picker without a choice reports RESULT_CANCELED to the opener.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void theUsersOwnOrderCannotBeTaken() throws Exception {
        // The player account is used because the list holds one of its own orders; its detail page
        // must block taking it.
        Activity screen = takeList("player", "123456");
        tap(root(screen), "大师冲王者");
        assertTrue(waitFor(() -> shows(root(screen), "自己的抛单")));
        assertFalse(find(root(screen), "pay_btn").isEnabled());
    }

    @Test
    public void anUnverifiedUserIsSentToOpenOrderTaking() throws Exception {
        Activity screen = takeList("player", "123456");
        tap(root(screen), "铂金升钻石");
        assertTrue(waitFor(() -> shows(root(screen), "接单")));
        tap(root(screen), "接单");
        assertTrue(waitFor(() -> shows(root(screen), "开通接单功能需支付20.00元")));
        // The unverified user is only offered the opening fee, so PJ3003 stays in state 1 and is
        // not taken.
        assertEquals(1, order("PJ3003").getInt("state"));
    }

    /** A verified seller takes PJ3003: the order is accepted and the deposits are to be paid. */
    private Intent take(Activity screen) throws Exception {
        tap(root(screen), "铂金升钻石");
        assertTrue(waitFor(() -> shows(root(screen), "接单")));
        tap(root(screen), "接单");
        // A one-element array lets the lambda store the captured intent, since a local variable
        // used inside a lambda must be effectively final.
        Intent[] pay = new Intent[1];
        assertTrue(waitFor(() -> (pay[0] = startedForResult(screen, PayGoodsActivity.class)) != null));
        PayInfo payInfo = (PayInfo) pay[0].getSerializableExtra(PayGoodsActivity.PAY_DATA_KEY);
        assertEquals(PayInfo.PayMode.ENPayMode_JieDan, payInfo.payMode);
        // The deposit to pay for taking PJ3003 is 15.
        assertEquals(15f, payInfo.amount, 0.001f);
        // Taking moves the order to state 2 before any payment is made.
        assertEquals(2, order("PJ3003").getInt("state"));
        return pay[0];
    }

    @Test
    public void aPaidDepositClosesTheDetailAndTheListDropsTheOrder() throws Exception {
        Activity screen = takeList("seller", "654321");
        Intent pay = take(screen);
        // The paid screen's result code is fed back to the list screen, as the system would return
        // it to the activity that started the payment.
        PayGoodsActivity paid = payByBalance(openPay(pay), "654321");
        shadowOf(screen).receiveResult(pay, shadowOf(paid).getResultCode(), null);
        // After the payment returns, the list reloads without PJ3003 while other orders remain,
        // and the server holds PJ3003 in state 3.
        assertTrue(waitFor(() -> shows(root(screen), "大师冲王者") && !shows(root(screen), "铂金升钻石")));
        assertEquals(3, order("PJ3003").getInt("state"));
    }

    @Test
    public void anUnpaidDepositCancelsTheTaking() throws Exception {
        Activity screen = takeList("seller", "654321");
        // A cancelled deposit payment makes the app give the order back; the server then returns
        // PJ3003 to state 1 asynchronously.
        shadowOf(screen).receiveResult(take(screen), Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> order("PJ3003").optInt("state") == 1));
    }
}
