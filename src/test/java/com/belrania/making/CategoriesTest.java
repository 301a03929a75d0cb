/*
 * Drives the home screen's categories, product strips, search, dealer dialog and category grid
 * under Robolectric against the test server, logging in through the preferences first. Each test
 * builds Act_Home, idles the looper until replies fill the lists, then checks texts, the fragment
 * shown in content_frame and the server's tables. The user type decides whether visits are
 * recorded.
 */
package com.belrania.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrania.AppTestBase;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.making.Fragment.Fragment_Categorys;
import com.belrania.making.Fragment.Fragment_Product;
import com.belrania.making.Fragment.Fragment_ProductPager;
import com.google.gson.JsonArray;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CategoriesTest extends AppTestBase {

    /**
     * Waits until the categories list has three rows, the count every test here expects the server
     * to serve.
     */
    private static RecyclerView categories(Act_Home home) {
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_category);
        waitFor("categories", () -> count(list) == 3);
        return list;
    }

    @Test
    public void categoriesShowTheirProductStripsAndABannerOpensTheProducts() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        RecyclerView list = categories(home);
        View fertilizers = row(list, 0);
        assertEquals("खते( Fertilizers )", text(fertilizers, R.id.tvProductCategory));
        RecyclerView strip = fertilizers.findViewById(R.id.rvProduct);
        // Each category row holds its own horizontal product list; the first category's has three
        // products.
        assertEquals(3, count(strip));
        View urea = row(strip, 0);
        assertEquals("Urea 46% N", text(urea, R.id.tvProductName));
        assertEquals("Rs. 266 /-", text(urea, R.id.tvAmount));
        assertEquals("Shree Krishi Seva Kendra", text(urea, R.id.tvDelarName));

        click(fertilizers.findViewById(R.id.imgCategoryBanner));
        assertTrue(shown(home) instanceof Fragment_Product);
        // The visit is posted after the products open, so the test waits for the row instead of
        // reading it at once.
        waitFor("visit recorded", () -> table("visits").size() == 1);
        assertEquals("1", table("visits").get(0).getAsJsonObject().get("category_id").getAsString());
        assertEquals("1", table("visits").get(0).getAsJsonObject().get("farmer_id").getAsString());

        home.onBackPressed();
        settle();
        // Back returns to the same categories view, so the list found earlier is still the one
        // shown.
        click(row(list, 2).findViewById(R.id.tvViewAllProducts));
        assertTrue("View More opens as the banner: one product, the pager", shown(home) instanceof Fragment_ProductPager);
    }

    @Test
    public void onlyFarmersVisitsAreRecorded() {
        // User type "Employee" instead of "Farmer": the products still open, but no visit row may
        // appear.
        loggedIn("2", "Sunil Jadhav", "Employee");
        Act_Home home = home();
        click(row(categories(home), 0).findViewById(R.id.imgCategoryBanner));
        assertTrue(shown(home) instanceof Fragment_Product);
        settle();
        assertEquals(0, table("visits").size());
    }

    @Test
    public void aVisitTheServerFailsToRecordIsReported() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        // An element that is not an object in the visits table is expected to make the server's
        // recording of the next visit fail; the toast shows and the products stay open.
        table("visits").add("not a visit");
        click(row(categories(home), 0).findViewById(R.id.imgCategoryBanner));
        waitFor("failure shown", () -> "Something went wrong \nPlease try again..".equals(toast()));
        assertTrue(shown(home) instanceof Fragment_Product);
    }

    @Test
    public void typingThreeLettersSearchesTheProducts() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        RecyclerView list = categories(home);
        EditText search = shown(home).getView().findViewById(R.id.atvSearch);
        search.setText("ne");
        // Sixty idles pass 2.4 seconds on the looper clock, yet "ne" has only two letters and the
        // list still shows the three categories.
        for (int i = 0; i < 60; i++) idle();
        assertEquals(3, count(list));

        search.setText("NEEM");
        waitFor("search results", () -> count(list) == 1);
        assertEquals("Neem Oil 1500 ppm", text(row(list, 0), R.id.tv_product_name));
        assertEquals("Rs. 380 /-", text(row(list, 0), R.id.tvAmount));
        click(row(list, 0));
        // The pager's first page shows other name and packing texts than the search row did.
        View neem = ((ViewPager) shown(home).getView()).getChildAt(0);
        assertEquals("निंबोळी तेल १५०० पीपीएम", text(neem, R.id.tv_product_name));
        assertEquals("पॅकिंग : 1 litre", text(neem, R.id.tvPacking));

        home.onBackPressed();
        settle();
        search.setText("xyz");
        waitFor("no match", () -> "No Match Record Found".equals(toast()));

        // The default uncaught-exception handler is swapped so an exception thrown by the pending
        // "urea" search after its fragment is removed is captured rather than lost; finally
        // restores it even when the wait is interrupted.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            search.setText("urea");
            home.getSupportFragmentManager().beginTransaction().remove(shown(home)).commitNow();
            // 2.5 seconds of real time, then looper time, give the delayed search its chance to
            // run.
            Thread.sleep(2500);
            settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull("the search timer after leaving", crash.get());
    }

    @Test
    public void dealerNameOpensADialogToDialOrMailTheDealer() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        View urea = row(row(categories(home), 0).findViewById(R.id.rvProduct), 0);
        click(urea.findViewById(R.id.tvDelarName));
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.findViewById(R.id.btnok).getRootView();
        assertEquals("Shree Krishi Seva Kendra", text(content, R.id.tvDelearName));
        assertEquals("9822100001", text(content, R.id.tvMobileNo));

        click(content.findViewById(R.id.ivMobile));
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9822100001", dial.getDataString());

        click(content.findViewById(R.id.ivEmail));
        // The mail goes through a chooser, so the mail intent is the EXTRA_INTENT inside the one
        // started.
        Intent mail = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("shreeksk@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(content.findViewById(R.id.btnok));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void categoryGridOpensACategorysProductsAndASingleCategoryDirectly() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        RecyclerView grid = open(home, R.id.menu_categories).findViewById(R.id.rv_category);
        waitFor("grid", () -> count(grid) == 3);
        assertEquals("Pesticides", text(row(grid, 1), R.id.tv_category_name));
        click(row(grid, 1).findViewById(R.id.llCategory));
        assertTrue(shown(home) instanceof Fragment_Product);
        RecyclerView products = shown(home).getView().findViewById(R.id.rv_product);
        // Opening the second grid cell loads four products, those of Pesticides.
        waitFor("pesticides", () -> count(products) == 4);

        // a company with one category: the grid is skipped
        JsonArray categories = table("categories"), all = table("products");
        // Index 2 goes before index 1 so that the first removal doesn't shift the second; the
        // product loop runs backwards for the same reason, keeping only category 1's products.
        categories.remove(2);
        categories.remove(1);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!all.get(i).getAsJsonObject().get("category_id").getAsString().equals("1")) all.remove(i);
        }
        Fragment pesticides = shown(home);
        open(home, R.id.menu_categories);
        // A new Fragment_Product must replace the earlier one: with a single category the menu
        // goes straight to its products.
        waitFor("products directly", () -> shown(home) instanceof Fragment_Product && shown(home) != pesticides);
        RecyclerView only = shown(home).getView().findViewById(R.id.rv_product);
        waitFor("fertilizers", () -> count(only) == 3);

        // the reply comes while the app is in the background
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        settle();
        menu(controller.get(), R.id.menu_categories);
        // The state is saved and the activity stopped before the reply arrives, so the fragment
        // change it triggers comes after onSaveInstanceState; the products must still show after
        // the restart.
        controller.pause().saveInstanceState(new Bundle()).stop();
        settle();
        controller.start().resume();
        settle();
        assertTrue(shown(controller.get()) instanceof Fragment_Product);
    }

    @Test
    public void aCategoryReplyAfterTheGridIsLeftIsDropped() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        menu(home, R.id.menu_categories);
        // Leaves the grid before its reply; when the reply comes it must not change the screen,
        // which stays on the categories.
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertTrue(shown(home) instanceof Fragment_Categorys);
    }
}
