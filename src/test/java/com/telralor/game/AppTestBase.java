package com.telralor.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telralor.game.e.g.update.UpdateManager;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.pay.PayGoodsActivity;
import com.telralor.game.zb.R;

import mallstub.MallStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub mall server for a test and waits for the app's answers on the main thread.
 */
public abstract class AppTestBase {
    protected MallStubServer server;

    @Before
    public void startServer() throws Exception {
        server = MallStubServer.start(0);
        server.reset();
        // each test is a fresh start of the app: its files are new, so is the game data it holds
        Field updater = UpdateManager.class.getDeclaredField("instance");
        updater.setAccessible(true);
        updater.set(null, null);
    }

    /**
     * Taps the MainActivity entry and runs the screen that it starts.
     */
    protected static Activity openEntry(String label) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // as a user waits for the launcher's game list
        waitFor(() -> UpdateManager.getInstance().findById("lol") != null);
        tap(main.getWindow().getDecorView(), label);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static void type(Activity screen, String field, String text) {
        ((TextView) find(root(screen), field)).setText(text);
    }

    /**
     * The posted order with the number, as the stub server holds it.
     */
    protected JSONObject order(String pjno) {
        return MallStubServer.find(server.paodan, "pjno", pjno);
    }

    /**
     * Runs the payment screen of the intent (as JsonChecker.startPay makes it) once it shows the
     * balance.
     */
    protected static PayGoodsActivity openPay(Intent intent) throws InterruptedException {
        PayGoodsActivity pay = Robolectric.buildActivity(PayGoodsActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> pay.findViewById(R.id.pay_type_balance_ll).getVisibility() == View.VISIBLE));
        return pay;
    }

    /**
     * Pays by balance with the password, as a user taps it.
     */
    protected static PayGoodsActivity payByBalance(PayGoodsActivity pay, String password) throws InterruptedException {
        pay.findViewById(R.id.pay_type_balance_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.password_input)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> pay.isFinishing() || pay.findViewById(R.id.pay_success_hint) != null
                || ShadowToast.getLatestToast() != null);
        return pay;
    }

    /**
     * The next activity of the class that was started for a result, or null.
     */
    protected static Intent startedForResult(Activity opener, Class<?> activity) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(opener).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent().getClassName().equals(activity.getName())) {
                return started.intent;
            }
        }
        return null;
    }

    /**
     * Signs in through the sign-in screen.
     */
    protected static LoginActivity signIn(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText(account);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }


    /**
     * Runs the main looper until the condition holds, ten seconds at most.
     */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    protected long served(String path) {
        synchronized (server.requests) {
            return server.requests.stream().filter(path::equals).count();
        }
    }

    // finding and tapping views as a user does, shared with RunApp
    public static String name(View v) {
        // only the app's (0x7f) and android's (0x01) ids have names; others are made at run time
        int pkg = v.getId() >>> 24;
        return pkg == 0x7f || pkg == 0x01 ? v.getResources().getResourceEntryName(v.getId()) : "";
    }

    public static View find(View v, String id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (id.equals(name(v))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); ++i) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof AdapterView) {
            // the rows as the adapter makes them, laid out or not
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); ++i) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
            return false;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); ++i) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list's row on screen when it has laid it out, else the row as the adapter makes it.
     */
    public static View row(AdapterView<?> list, int i) {
        View shown = list.getChildAt(i - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(i, null, list);
    }

    public static boolean tap(View v, String target) {
        return tap(v, target, false);
    }

    /**
     * A long press reaches a list row through its list's OnItemLongClickListener, another view
     * through performLongClick.
     */
    public static boolean tap(View v, String target, boolean longPress) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); ++i) {
                View row = row(list, i);
                if (String.valueOf(list.getAdapter().getItem(i)).contains(target) || shows(row, target)) {
                    if (longPress) {
                        return list.getOnItemLongClickListener() != null
                                && list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
                    }
                    // a view in the row that takes the tap, else a row that handles its own taps, else the list's row
                    return tap(row, target) || (row.hasOnClickListeners() ? row.performClick() : list.performItemClick(row, i, i));
                }
            }
        }
        boolean named = target.equals(name(v))
                || v instanceof TextView && target.contentEquals(((TextView) v).getText());
        if (named && longPress && v.isLongClickable()) {
            return v.performLongClick();
        }
        if (named && !longPress && v.isClickable()) {
            // tapped, also when the view has no click listener of its own (a RadioButton)
            v.performClick();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); ++i) {
            if (tap(((ViewGroup) v).getChildAt(i), target, longPress)) {
                return true;
            }
        }
        return false;
    }
}
