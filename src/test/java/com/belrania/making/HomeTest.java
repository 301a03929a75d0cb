/*
 * Checks the home activity's options menu and its app-update check against the fake server's app
 * entry. The menu test gives onCreateOptionsMenu a real menu to inflate, then calls
 * onOptionsItemSelected for each item and expects a given fragment class after each settle. The
 * update tests change the version, strict flag or package the server reports, build home again,
 * and then inspect the update dialogs and the lastUpdateTime preference. That preference stays 0
 * until a check is postponed or finds the current version.
 */
package com.belrania.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.belrania.AppTestBase;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.making.Fragment.Fragment_About_US;
import com.belrania.making.Fragment.Fragment_Category_Product;
import com.belrania.making.Fragment.Fragment_Categorys;
import com.belrania.making.Fragment.Fragment_Contact_Us;
import com.belrania.making.Fragment.Fragment_Expense_Master;
import com.belrania.making.Fragment.Fragment_My_Profile;
import com.belrania.making.Fragment.Fragment_Pin_Location;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    /**
     * Collects each shown AlertDialog whose title is the update title, so other dialogs are not
     * counted.
     */
    private static List<AlertDialog> updateDialogs() {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "App Update Available".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found.add((AlertDialog) d);
            }
        }
        return found;
    }

    /**
     * Reads the time of the last recorded check, which is 0 when nothing has been stored.
     */
    private static long lastUpdateTime() {
        return app().getSharedPreferences("checkUpdate", Context.MODE_PRIVATE).getLong("lastUpdateTime", 0);
    }

    /**
     * Sets the version and strict flag that the fake server reports on the next check. A strict
     * value of "1" hides the postpone button.
     */
    private static void newVersion(String version, String strict) {
        server.state.getAsJsonObject("app").addProperty("latest_version", version);
        server.state.getAsJsonObject("app").addProperty("strict", strict);
    }

    @Test
    public void homeOpensOnTheCategoriesAndEachTopScreenFromItsMenu() {
        loggedIn("2", "Sunil Jadhav", "Employee");
        Act_Home home = home();
        Fragment categories = shown(home);
        assertTrue(categories instanceof Fragment_Categorys);
        assertEquals("Home", home.tvHeader.getText().toString());
        // Act_Home publishes its app bar through a static field on Class_Global.
        assertEquals(home.findViewById(R.id.ll_appbar), Class_Global.ll_appbar);

        int[] items = {R.id.menu_categories, R.id.menu_profile, R.id.menu_pin_location, R.id.menu_expenses,
                R.id.menu_contact_us, R.id.menu_about_us, R.id.menu_home};
        Class<?>[] screens = {Fragment_Category_Product.class, Fragment_My_Profile.class, Fragment_Pin_Location.class,
                Fragment_Expense_Master.class, Fragment_Contact_Us.class, Fragment_About_US.class, Fragment_Categorys.class};
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into, so findItem
        // returns the menu's items by id.
        Menu menu = new PopupMenu(home, home.tvHeader).getMenu();
        assertTrue(home.onCreateOptionsMenu(menu));
        for (int i = 0; i < items.length; i++) {
            assertTrue(home.onOptionsItemSelected(menu.findItem(items[i])));
            settle();
            assertEquals(screens[i], shown(home).getClass());
        }
        // Choosing Home last brings back the same categories fragment instance rather than a new
        // one.
        assertSame("Home shows the categories that were there", categories, shown(home));
        assertEquals("Home", home.tvHeader.getText().toString());

        home.onOptionsItemSelected(menu.findItem(R.id.menu_about_us));
        settle();
        assertEquals("About Us", home.tvHeader.getText().toString());
        // Back from a top screen returns to the categories and restores the Home header.
        home.onBackPressed();
        settle();
        assertSame(categories, shown(home));
        assertEquals("Home", home.tvHeader.getText().toString());
    }

    @Test
    public void updateDialogShowsForANewerVersionAndNotAgainWithinTheHourAfterNotNow() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        home();
        assertTrue(updateDialogs().isEmpty());
        // A matching version shows no dialog but still records the time of the check.
        assertTrue("same version saves the time", lastUpdateTime() > 0);

        // Clearing the stored time makes the next home run check again.
        app().getSharedPreferences("checkUpdate", Context.MODE_PRIVATE).edit().clear().commit();
        newVersion("2.0", "0");
        home();
        waitFor("update dialog", () -> !updateDialogs().isEmpty());
        AlertDialog dialog = updateDialogs().get(0);
        assertEquals("You are using 1.0 version\n2.0 version is available\nDo you want to download it?",
                shadowOf(dialog).getMessage().toString());
        assertEquals(0, lastUpdateTime());
        // Choosing Not now stores the current time, so the next home run shows no dialog.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(lastUpdateTime() > System.currentTimeMillis() - 60000);

        // ShadowDialog.reset forgets the earlier dialog, so any new one would be found.
        ShadowDialog.reset();
        home();
        settle();
        assertTrue(updateDialogs().isEmpty());
    }

    @Test
    public void strictUpdateOffersOnlyYesWhichOpensTheStoreAndClosesTheApp() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        newVersion("2.1", "1");
        Act_Home home = home();
        waitFor("update dialog", () -> !updateDialogs().isEmpty());
        AlertDialog dialog = updateDialogs().get(0);
        // With strict set, the negative button is hidden, leaving only Yes.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = nextStarted(home);
        assertEquals("market://details?id=com.belrania", store.getDataString());
        assertTrue(home.isFinishing());
        // Yes leaves the stored time at 0, so the check runs again on the next start.
        assertEquals("YES never postpones the next check", 0, lastUpdateTime());
    }

    @Test
    public void aReplyForAnotherPackageIsIgnoredAndCheckedAgain() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        // A reply naming another package shows no dialog and stores no time, so the check is not
        // postponed.
        server.state.getAsJsonObject("app").addProperty("package", "com.other");
        home();
        settle();
        assertTrue(updateDialogs().isEmpty());
        assertEquals(0, lastUpdateTime());
    }
}
