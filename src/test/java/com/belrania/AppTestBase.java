package com.belrania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrania.making.Activity.Act_Home;
import com.belrania.stub.CompanyServer;
import com.belrania.utils.SharedPref;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the company-server stand-in, started once for the JVM
 * the way the launcher starts it, and reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static CompanyServer server;

    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = CompanyServer.start(Integer.getInteger("http.proxyPort", 18080));
        }
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A logged-in user in the "Krishiseva" preferences, as a successful login leaves it. */
    protected static void loggedIn(String userId, String userName, String userType) {
        app().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("user_name", userName)
                .putString("user_type", userType).putBoolean("is_login", true).commit();
    }

    protected static Act_Home home() {
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        settle();
        return home;
    }

    /** Opens a top screen from Act_Home's options menu and returns its view. */
    protected static View open(Act_Home home, int item) {
        menu(home, item);
        settle();
        return shown(home).getView();
    }

    /** Chooses a top screen from the menu and creates it, with no reply let in yet. */
    protected static void menu(Act_Home home, int item) {
        Menu menu = new PopupMenu(home, home.tvHeader).getMenu();
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(item));
        home.getSupportFragmentManager().executePendingTransactions();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** SharedPref keeps the preferences of the first application it saw; each test has a new one. */
    protected static void forgetSharedPref() throws ReflectiveOperationException {
        for (String name : new String[]{"instance", "mMyPreferences"}) {
            Field field = SharedPref.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Passes the main looper's time while the server's replies come in. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    /** Lets 40 ms pass on the main looper's clock and in real time, frames included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static void click(View view) {
        assertTrue(view + " clickable", view.performClick());
        settle();
    }

    /** The row at that position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragment now shown in content_frame. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static JsonArray table(String name) {
        return server.state.getAsJsonArray(name);
    }

    protected static JsonObject row(String table, String key, String value) {
        for (int i = 0; i < table(table).size(); i++) {
            JsonObject row = table(table).get(i).getAsJsonObject();
            if (row.has(key) && row.get(key).getAsString().equals(value)) return row;
        }
        return null;
    }
}
