/*
 * Drives the app from the command line for inspection. run starts the stub server, launches the
 * app's launcher activity and prints the screen. It then applies each step from the tap property
 * and prints again. show lets the main looper run and calls follow, which mirrors the phone's
 * activity stack: it starts newly launched activities, answers any started intent without a
 * component with a picture, and pops finished activities while delivering their results. The
 * current activity, dialog and popup that show finds decide where the next step looks for views.
 */
import static com.telralor.game.AppTestBase.find;
import static com.telralor.game.AppTestBase.name;
import static com.telralor.game.AppTestBase.row;
import static com.telralor.game.AppTestBase.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import mallstub.MallStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * The start: runs the stub mall server and the app's launcher activity under Robolectric and prints
 * what each screen shows. -Dtap=a,b,... taps views by id or text in order (a list row by its text),
 * a showing popup window's first; long:a presses a view or a list row long; id=text types the text
 * into that field. The phone's picture picker hands back a small picture.
 * Run: mvn -q test -Dtest=RunApp [-Dtap=...] [-Dport=18080]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    // the open activities with the intents that started them, the top last
    private final ArrayList<Activity> stack = new ArrayList<>();
    private final ArrayList<Intent> intents = new ArrayList<>();
    private Activity activity;
    private Dialog dialog;
    private PopupWindow popup;
    private CharSequence toast;

    @Test
    public void run() throws Exception {
        MallStubServer.start(Integer.getInteger("port", 18080));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        show();
        // Without the property, split gives one empty step, which is skipped.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            // A showing dialog takes the steps instead of the activity beneath it.
            View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            int eq = tap.indexOf('=');
            // Only an equals sign after at least one character makes a typing step; "=x" is
            // treated as a tap.
            if (eq > 0) {
                View field = find(root, tap.substring(0, eq));
                System.out.println("> type " + tap + (field instanceof TextView ? "" : ": not found"));
                if (field instanceof TextView) {
                    ((TextView) field).setText(tap.substring(eq + 1));
                }
            } else {
                boolean longPress = tap.startsWith("long:");
                String target = longPress ? tap.substring(5) : tap;
                // A showing popup is searched first; the activity or dialog is tried only when the
                // popup has no match.
                boolean tapped = popup != null && tap(popup.getContentView(), target, longPress) || tap(root, target, longPress);
                System.out.println("> tap " + tap + (tapped ? "" : ": not found"));
            }
            show();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // setup takes the activity through create, start and resume, so its views exist before
        // anything is printed.
        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        stack.add(activity);
        intents.add(intent);
    }

    /**
     * Opens what the top activity started and closes what has finished, handing its result to
     * the activity below, as the phone would.
     */
    private void follow() throws ClassNotFoundException, IOException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A started intent with no component names no activity class, so it is treated as the
        // picker.
        if (next != null && next.getComponent() == null) {
            // the phone's picker (ACTION_GET_CONTENT): it hands back a small picture
            File picture = File.createTempFile("picture", ".png");
            // Copied so that the app gets a file of its own, which is removed when the JVM exits.
            Files.copy(Paths.get("stubs/data/phonegame/icon/lol.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
            picture.deleteOnExit();
            System.out.println("== picked " + picture);
            shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } else if (next != null) {
            open(next);
        }
        // The first activity is never popped, so activity always stays set; several finished
        // activities in a row are popped one after another.
        while (stack.size() > 1 && activity.isFinishing()) {
            Activity done = stack.remove(stack.size() - 1);
            Intent started = intents.remove(intents.size() - 1);
            activity = stack.get(stack.size() - 1);
            try {
                // The result goes back with the intent that started the finished activity, so the
                // receiver can match it.
                shadowOf(activity).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a result
            }
        }
    }

    private void show() throws Exception {
        // Forty rounds of idling and 25 ms sleeps, about one second, let replies from the stub
        // server and the work they post arrive before printing.
        for (int i = 0; i < 40; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(25);
        }
        System.out.println("== screen " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is kept; a dismissed one would otherwise take the
        // next steps.
        dialog = latest != null && latest.isShowing() ? latest : null;
        if (dialog != null) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup = popup != null && popup.isShowing() ? popup : null;
        if (popup != null) {
            System.out.println("== popup");
            print(popup.getContentView(), "  ");
        }
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Compared with the toast seen last, so a toast is printed once and not after every later
        // step.
        if (text != null && text != toast) {
            System.out.println("== toast " + text);
        }
        toast = text;
    }

    /** " (activated)" or " (checked)" for a row that is so. */
    private static String mark(View v) {
        // Activated is checked first, so a row that is both activated and checked shows only
        // activated.
        return v.isActivated() ? " (activated)" : v instanceof Checkable && ((Checkable) v).isChecked() ? " (checked)" : "";
    }

    private static void print(View v, String indent) {
        // A hidden view ends the walk for its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (!name(v).isEmpty() || !text.isEmpty()) {
            System.out.println(indent + name(v) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        // Lists print their adapter rows through row, each with its index and mark, instead of
        // walking their current child views.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); ++i) {
                View row = row(list, i);
                System.out.println(indent + "  [" + i + "]" + mark(row));
                print(row, indent + "    ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

}
