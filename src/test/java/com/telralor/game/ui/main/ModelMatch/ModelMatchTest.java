/*
 * Exercises the model-match screen reached from MainActivity. Signing in as different stub
 * accounts makes the server accept or refuse likes and entries. An accepted like raises both the
 * shown count and the stub's like_count by one, and a second tap adds nothing. A refused like
 * leaves the fragment's liked set and count as they were. Joining picks a picture through the
 * content picker, answered by hand with receiveResult; a refused entry uploads nothing.
 */
package com.telralor.game.ui.main.ModelMatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.zb.R;

import mallstub.MallStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModelMatchTest extends AppTestBase {
    /**
     * Waits until the first entry's text is shown, so the list is loaded before any tap.
     */
    private Activity matches(String account, String password) throws Exception {
        signIn(account, password);
        Activity screen = openEntry("模特大赛");
        assertTrue(waitFor(() -> shows(root(screen), "寒冰射手  最美射手")));
        return screen;
    }

    /**
     * Looks up an entry in the stub server's match list by its mmno.
     */
    private JSONObject entry(String mmno) {
        return MallStubServer.find(server.matches, "mmno", mmno);
    }

    @Test
    public void aLikeCountsAtOnceAndIsKept() throws Exception {
        Activity screen = matches("player", "123456");
        // Taps the like button by its label, which shows the entry's current count of 3.
        tap(root(screen), "赞(3)");
        assertTrue(waitFor(() -> "赞成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shows(root(screen), "赞(4)"));
        assertEquals(4, entry("MM1").getInt("like_count"));
        // Tapping the button that now shows 4 leaves the stub's count at 4.
        tap(root(screen), "赞(4)");
        assertEquals(4, entry("MM1").getInt("like_count"));
    }

    @Test
    public void aRefusedLikeIsTakenBack() throws Exception {
        // Signed in as seller, whose like the stub refuses, so the failure toast is awaited.
        Activity screen = matches("seller", "654321");
        tap(root(screen), "赞(3)");
        assertTrue(waitFor(() -> "赞失败了，请稍后再试！".equals(ShadowToast.getTextOfLatestToast())));
        // The fragment is looked up in its container so its liked set and list can be checked
        // directly.
        ModelMatchFgt fragment = (ModelMatchFgt) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.titlebar_content);
        // After the refusal MM1 is not marked liked, and its count is back to 3 locally and on the
        // server.
        assertFalse(fragment.likedSet.contains("MM1"));
        assertEquals(3, fragment.matches.get(0).likeCount);
        assertEquals(3, entry("MM1").getInt("like_count"));
    }

    /** Joins with a picture, picked as the phone's picker would hand it back. */
    private void join(Activity screen) throws Exception {
        ((TextView) find(root(screen), "match_explain")).setText("我最帅");
        tap(root(screen), "match_join_btn");
        Intent pick = null;
        // Drains every request started for a result and keeps the last ACTION_GET_CONTENT one as
        // the picker request.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            pick = Intent.ACTION_GET_CONTENT.equals(started.intent.getAction()) ? started.intent : pick;
        }
        // Three bytes are enough; the upload is checked only by the picture count on the server.
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Answering the picker's request with a file Uri carries the join on.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void joiningUploadsThePictureUnderTheEntry() throws Exception {
        Activity screen = matches("player", "123456");
        join(screen);
        assertTrue(waitFor(() -> shows(root(screen), "疾风剑豪  我最帅") && shows(root(screen), "照片1张")));
        // The new entry is found by the signed-in user's id, since its mmno is not known in
        // advance.
        JSONObject joined = MallStubServer.find(server.matches, "owner", "u1001");
        assertEquals("13800000001", joined.getString("phone"));
        assertEquals(1, joined.getJSONArray("pictures").length());
    }

    @Test
    public void aRefusedJoinUploadsNothing() throws Exception {
        Activity screen = matches("guest", "000000");
        // Counted before joining, so the final check shows the refused join added no upload
        // request.
        long uploads = served("/mall/index.php/Modelmatch/upload");
        join(screen);
        assertTrue(waitFor(() -> "参赛失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, entry("MM1").getJSONArray("pictures").length());
        assertEquals(uploads, served("/mall/index.php/Modelmatch/upload"));
    }
}
