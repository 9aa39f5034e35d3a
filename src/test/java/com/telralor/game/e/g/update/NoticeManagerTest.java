/*
 * Checks how notices from the stub server's list reach the app. When MainActivity starts, a single
 * scope-1 notice is shown in a dialog. When scope 1 holds two notices, onNotice is never called
 * but loading still finishes. An empty reply also ends with onFinished. The shared callback
 * appends each notice text, and then a "finished" marker, to one list, so a test can check both
 * which notices were announced and in what order.
 */
package com.telralor.game.e.g.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest extends AppTestBase {
    /**
     * Holds onNotice texts and the "finished" marker in call order. JUnit makes a new test
     * instance per method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private final NoticeManager.NoticeCallback callback = new NoticeManager.NoticeCallback() {
        @Override
        public void onNotice(String title, String text) {
            // Only the text is kept; no test here checks titles through the callback.
            heard.add(text);
        }

        @Override
        public void onFinished() {
            // The marker that waitFor polls for, so a test can tell loading is over even when
            // nothing was announced.
            heard.add("finished");
        }
    };

    @Test
    public void mainActivityShowsTheSingleScopeOneNotice() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the notice reply is handled on the main looper, so a
        // single check right after setup could miss it.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公告", shadowOf(dialog).getTitle().toString());
        // the scope-1 item without msg_id is skipped, so one scope-1 notice is left
        assertEquals("欢迎来到商城", shadowOf(dialog).getMessage().toString());
        // Scope-2 notices are kept in their own group, which here holds exactly one title.
        assertEquals(List.of("活动"), NoticeManager.getInstance().getGroup(NoticeManager.SCOPE_2).getTitles());
    }

    @Test
    public void twoScopeOneNoticesShowNone() throws Exception {
        // A second scope-1 item that does have a msg_id, so the reply carries two scope-1 notices.
        JSONObject second = new JSONObject("{\"msg_id\":\"9\",\"scope\":1,\"title\":\"t\",\"message\":\"m\"}");
        server.notices.add(second);
        NoticeManager.getInstance().loadMessages(callback);
        assertTrue(waitFor(() -> heard.contains("finished")));
        // Equality with a one-element list proves onNotice never ran, while onFinished still did.
        assertEquals(List.of("finished"), heard);
        // Both notices are still stored in the scope-1 group; only the announcement is withheld.
        assertEquals(2, NoticeManager.getInstance().getGroup(NoticeManager.SCOPE_1).count());
    }

    @Test
    public void finishedComesWhenTheReplyHasNoItems() throws Exception {
        // With the stub's list emptied, the reply has no items; onFinished must still come within
        // waitFor's ten seconds.
        server.notices.clear();
        NoticeManager.getInstance().loadMessages(callback);
        assertTrue(waitFor(() -> heard.contains("finished")));
    }
}
