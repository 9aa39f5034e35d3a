/*
 * Covers player-side order screens: the refund form's checks and posting, viewing a card key, and
 * picking two professions. `open` signs in, opens a list entry, waits for the order row, taps it,
 * and picks an action from the dialog that appears. Refund data is checked on the stub's
 * `playerOrders` record after posting.
 */
package com.telralor.game.ui.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.util.AccountCrypto;
import com.telralor.game.zb.R;

import mallstub.MallStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerOrderScreensTest extends AppTestBase {
    /** Opens the order's screen from the player's order list. */
    private Activity open(String entry, String order, String action) throws Exception {
        signIn("player", "123456");
        Activity screen = openEntry(entry);
        assertTrue(waitFor(() -> shows(root(screen), order)));
        tap(root(screen), order);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
        return screen;
    }

    @Test
    public void aRefundIsCheckedPostedAndClosed() throws Exception {
        Activity screen = open("我的订单", "英雄联盟代练 钻石段位\nO2001  88.00元", "申请退款");
        assertTrue(waitFor(() -> find(root(screen), "refund_btn") != null));
        // The phone field is prefilled with the player's number.
        assertEquals("13800000001", ((TextView) find(root(screen), "phone")).getText().toString());
        // Each step gives a field, the text typed into it, and the toast expected after pressing
        // the button, or null when the toast is not checked. Input carries over between steps, so
        // each step fixes the previous complaint and exposes the next.
        String[][] steps = {{"refund_reason_info", "角色不对", ""}, {"refund_reason_info", "角色段位不对啊", "请选择赔付要求"},
                {"phone", "1380000", null}, {"qq", "123", null}, {"weixin", "ab", ""}};
        for (String[] step : steps) {
            type(screen, step[0], step[1]);
            if (step[0].equals("phone")) {
                // The indemnity choice is made once, right after the phone step; this answers the
                // earlier complaint about missing indemnity.
                tap(root(screen), "refund_indemnity_yes");
            }
            tap(root(screen), "refund_btn");
            if (step[2] != null) {
                assertEquals(step[1], step[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // The final reason of seven characters leaves 53 of 60.
        assertEquals("可以输入53个字", ((TextView) find(root(screen), "input_tip")).getText().toString());
        JSONObject order = MallStubServer.find(server.playerOrders, "orderno", "O2001");
        // None of the refused attempts reached the server.
        assertFalse(order.has("refund"));
        type(screen, "qq", "12345");
        tap(root(screen), "refund_btn");
        assertTrue(waitFor(() -> "退款申请已提交".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject refund = order.getJSONObject("refund");
        // The QQ number is sent encrypted; `AccountCrypto.decrypt` recovers the typed value. "1"
        // records the yes choice.
        assertEquals("12345", AccountCrypto.decrypt(refund.getString("buyer_qq")));
        assertEquals("1", refund.getString("require_indemnity"));
        assertTrue(waitFor(() -> find(root(screen), "refund_btn") == null));
    }

    @Test
    public void aCdkeyOrderShowsItsKeyOrNone() throws Exception {
        Activity screen = open("点卡订单", "英雄联盟点卡 100元\nO2003  90.00元", "查看点卡");
        assertTrue(waitFor(() -> shows(root(screen), "LOL-5000-ABCD")));
        assertTrue(shows(root(screen), "O2003"));
        tap(root(screen), "titlebar_back");
        // Back leaves the key page; the cdkey view is gone when the list returns.
        assertTrue(waitFor(() -> find(root(screen), "cdkey_text") == null));
        tap(root(screen), "英雄联盟点卡 50元\nO2002  45.00元");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看点卡");
        assertTrue(waitFor(() -> shows(root(screen), "O2002")));
        // O2002 has no key, so the key text is empty.
        assertEquals("", ((TextView) find(root(screen), "cdkey_text")).getText().toString());
    }

    @Test
    public void twoProfessionsArePicked() throws Exception {
        FragmentActivity screen = (FragmentActivity) openEntry("选择专业");
        ListView list = (ListView) find(root(screen), "role_zhuanye_lv");
        // Tapping the same profession twice keeps it picked once, and a third distinct profession
        // is not taken. The first pick is stored as `selectedZhuanye` and the second as
        // `chosenZhuanye`.
        for (String zhuanye : new String[]{"战士", "战士", "法师", "刺客"}) {
            tap(root(screen), zhuanye);
        }
        AddZhuanYeFragment fragment = (AddZhuanYeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.titlebar_content);
        assertEquals("战士", fragment.selectedZhuanye);
        assertEquals("法师", fragment.chosenZhuanye);
        assertEquals("选择两个专业", ((TextView) find(root(screen), "titlebar_title")).getText().toString());
        // Only two rows end up activated; the third row stays inactive.
        assertTrue(list.getChildAt(0).isActivated());
        assertTrue(list.getChildAt(1).isActivated());
        assertFalse(list.getChildAt(2).isActivated());
    }
}
