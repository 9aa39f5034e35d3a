/*
 * Signs in through LoginActivity against the stub server's accounts and checks both outcomes. The
 * right password finishes the screen with RESULT_SIGNED_IN and fills UserManager with the
 * account's phone and its first lol role. A wrong password leaves the screen open, shows the
 * server's message as a toast and leaves the user signed out.
 */
package com.telralor.game.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {
    @Test
    public void rightPasswordSignsInAndReturnsResultOne() throws Exception {
        LoginActivity login = signIn("player", "123456");
        assertTrue(login.isFinishing());
        // The result code callers get back when they start sign-in for a result; PostOrdersTest
        // hands it on in the same way.
        assertEquals(LoginActivity.RESULT_SIGNED_IN, shadowOf(login).getResultCode());
        UserManager user = GameApp.getUserManager(null);
        assertTrue(user.isLoggedIn());
        assertEquals("13800000001", user.getAccount().getPhone());
        assertEquals("疾风剑豪", user.getRoleInfo("lol", 0).roleName);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = signIn("player", "wrong");
        assertFalse(login.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(GameApp.getUserManager(null).isLoggedIn());
    }
}
