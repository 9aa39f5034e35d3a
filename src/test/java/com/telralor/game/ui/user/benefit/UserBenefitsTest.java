/*
 * Covers the player's red-packet screen: the shown total, claiming a packet, viewing a claimed
 * one, and a refused claim. `benefits` signs in and waits for the list, and `text` reads a
 * TextView located by its id name. Claims change both the stub's `benefits` records and the user's
 * balance.
 */
package com.telralor.game.ui.user.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.AppTestBase;

import mallstub.MallStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserBenefitsTest extends AppTestBase {
    private Activity benefits() throws Exception {
        signIn("player", "123456");
        Activity screen = openEntry("我的红包");
        assertTrue(waitFor(() -> shows(root(screen), "代练返利红包")));
        return screen;
    }

    private String text(Activity screen, String id) {
        return ((TextView) find(root(screen), id)).getText().toString();
    }

    @Test
    public void claimingShowsTheAmountAndTheListShowsItClaimed() throws Exception {
        Activity screen = benefits();
        // The total starts at 5.00. Claiming the 8.80 packet raises it to 13.80 (5.00 + 8.80), and
        // the balance goes from 100 to 108.8.
        assertEquals("5.00", text(screen, "total_benefits"));
        // This marker is shown while an unclaimed packet remains; once the packet is claimed, the
        // list no longer shows it.
        assertTrue(shows(root(screen), "?"));
        tap(root(screen), "代练返利红包");
        assertTrue(waitFor(() -> shows(root(screen), "感谢您的代练订单")));
        assertTrue(shows(root(screen), "O2001"));
        tap(root(screen), "benefit_btn");
        assertTrue(waitFor(() -> shows(root(screen), "8.80")));
        // After a claim, the detail page shows the amount in place of the claim button.
        assertNull(find(root(screen), "benefit_btn"));
        assertEquals(108.8, MallStubServer.find(server.users, "uuid", "u1001").getDouble("balance"), 0.001);
        tap(root(screen), "titlebar_back");
        // Going back reloads the list, so the total is polled until it updates.
        assertTrue(waitFor(() -> "13.80".equals(text(screen, "total_benefits"))));
        assertFalse(shows(root(screen), "?"));
        // refreshed, the list may be laid out anew (here a pixel shorter) before the reply comes
        tap(root(screen), "titlebar_right");
        View list = find(root(screen), "benefit_lv");
        // The layout call happens after the refresh request is sent but before the reply is
        // handled.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        assertTrue(waitFor(() -> shows(root(screen), "新人红包")));
    }

    @Test
    public void aClaimedPacketShowsItsAmountWithoutTheButton() throws Exception {
        Activity screen = benefits();
        tap(root(screen), "新人红包");
        assertTrue(waitFor(() -> shows(root(screen), "欢迎加入")));
        assertTrue(shows(root(screen), "5.00"));
        assertNull(find(root(screen), "benefit_btn"));
        // A claimed packet with no linked order also hides the order-number row.
        assertNull(find(root(screen), "benefit_orderno_ll"));
    }

    @Test
    public void aRefusedClaimShowsTheServersMessage() throws Exception {
        Activity screen = benefits();
        tap(root(screen), "代练返利红包");
        assertTrue(waitFor(() -> shows(root(screen), "感谢您的代练订单")));
        // The packet is marked claimed on the server after its detail page has loaded, so the
        // claim the app then sends is refused.
        MallStubServer.find(server.benefits, "benefit_no", "B5001").put("state", 1);
        tap(root(screen), "benefit_btn");
        assertTrue(waitFor(() -> "红包已领取".equals(ShadowToast.getTextOfLatestToast())));
        // A refused claim keeps the button, so the claim can be tried again.
        assertNotNull(find(root(screen), "benefit_btn"));
    }
}
