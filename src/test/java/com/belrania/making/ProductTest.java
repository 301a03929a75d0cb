/*
 * Robolectric tests that walk Act_Home from a category row into the product list and the product
 * pager, checking what each screen shows and what clicks, spinners, arrows, swipes, language tabs
 * and back presses do. They read and edit the JSON held in server.state and table("products")
 * before the screens load it. The private helpers fetch a category row, pick a spinner entry, find
 * a built pager page by its product name and tell whether Picasso has delivered a picture into an
 * ImageView.
 */
package com.belrania.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrania.AppTestBase;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.making.Fragment.Fragment_Categorys;
import com.belrania.making.Fragment.Fragment_Product;
import com.belrania.making.Fragment.Fragment_ProductImageZoom;
import com.belrania.making.Fragment.Fragment_ProductPager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProductTest extends AppTestBase {

    /** The row of a category on the home screen, once the categories are in. */
    private static View category(Act_Home home, int position) {
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_category);
        // The row is taken only once the category list holds its three rows, so a list still being
        // filled does not hand back a missing child.
        waitFor("categories", () -> count(list) == 3);
        return row(list, position);
    }

    private static void select(Spinner spinner, int position) {
        // Passing false skips the selection animation; settle() follows so work the new selection
        // sets off, such as refilling the next spinner, has its chance to run before the caller
        // reads it.
        spinner.setSelection(position, false);
        settle();
    }

    /** The pager's page that shows this product name. */
    private static View page(ViewPager pager, String name) {
        // Only pages the pager has built are its children, and their child order need not match
        // adapter order, so pages are found by the name they show rather than by position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The match is exact, so after an English tab click the English name has to be passed,
            // as the third test does with "Urea 46% N".
            if (text(pager.getChildAt(i), R.id.tv_product_name).equals(name)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + name);
    }

    private static boolean loaded(ImageView image) {
        // A PicassoDrawable appears once Picasso has delivered an image, unlike a placeholder set
        // by resource; the class is matched by its simple name rather than by type.
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void productListShowsACategorysProductsAndSearchesThemByNameAndPlace() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        // Product 2 gets a picture path that cannot load, and this happens before home() so the
        // list reads the changed data; its row must then fall back to R.mipmap.noimage.
        server.state.getAsJsonArray("products").get(2).getAsJsonObject().addProperty("path", "missing.png");
        Act_Home home = home();
        click(category(home, 0).findViewById(R.id.imgCategoryBanner));
        View screen = shown(home).getView();
        RecyclerView list = screen.findViewById(R.id.rv_product);
        waitFor("products", () -> count(list) == 3);
        assertEquals("PRODUCTS", home.tvHeader.getText().toString());
        View urea = row(list, 0);
        // The list row joins both names as "Marathi( English )", while the pager page below is
        // found by the Marathi part alone.
        assertEquals("युरिया( Urea 46% N )", text(urea, R.id.tv_product_name));
        assertEquals("266", text(urea, R.id.tvAmount));
        assertEquals("45 kg", text(urea, R.id.tvPaking));
        assertEquals("Shree Krishi Seva Kendra", text(urea, R.id.tvDealerName));
        waitFor("picture", () -> loaded(urea.findViewById(R.id.iv_product)));
        ImageView missing = row(list, 2).findViewById(R.id.iv_product);
        // getCreatedFromResId tells which resource the drawable came from, so the fallback is
        // checked as R.mipmap.noimage and not just as some non-null image.
        waitFor("placeholder", () -> missing.getDrawable() != null && shadowOf(missing.getDrawable()).getCreatedFromResId() == R.mipmap.noimage);
        click(urea);
        // Clicking the row replaces the list with a pager, whose root view is the ViewPager
        // itself.
        View ureaPage = page((ViewPager) shown(home).getView(), "युरिया");
        assertEquals("विक्रत्याचे मोबाइल नं : 9822100001", text(ureaPage, R.id.tvDealerMobile));
        assertEquals("विक्रत्याचे पत्ता : Shop 4, Dwarka Circle, Nashik", text(ureaPage, R.id.tvDealerAddress));
        // Back returns to the product list, where the place spinners are used from here on.
        home.onBackPressed();
        settle();

        Spinner state = screen.findViewById(R.id.spinner_state_name), district = screen.findViewById(R.id.spinner_dist_name),
                taluka = screen.findViewById(R.id.spinner_taluka_name);
        waitFor("states", () -> state.getCount() == 3);
        select(state, 1);
        waitFor("districts", () -> district.getCount() == 3);
        assertEquals("Nashik", district.getItemAtPosition(1).toString());
        select(district, 1);
        // The taluka count is read without waitFor, so the talukas must already be present once
        // select() returns: three names plus the placeholder at position 0.
        assertEquals(4, taluka.getCount());
        assertEquals("Select Taluka *", taluka.getSelectedItem().toString());

        // state and district chosen, taluka left on its placeholder: it is sent empty
        type(screen, R.id.atvSearch, "dap");
        click(screen.findViewById(R.id.btnSearch));
        waitFor("by name", () -> count(list) == 1);
        assertEquals("डीएपी १८:४६:००( DAP 18:46:00 )", text(row(list, 0), R.id.tv_product_name));

        // The name field is cleared so that this search depends on the place alone; with Dindori
        // chosen no product matches and a toast says so.
        type(screen, R.id.atvSearch, "");
        select(taluka, 3);
        click(screen.findViewById(R.id.btnSearch));
        waitFor("none in Dindori", () -> count(list) == 0);
        assertEquals("No Match Record Found", toast());

        // The taluka goes back to its placeholder and the village is set, giving three matches;
        // changing only the state to Gujarat then leaves none.
        select(taluka, 0);
        type(screen, R.id.atvVillage, "Nashik");
        click(screen.findViewById(R.id.btnSearch));
        waitFor("by village", () -> count(list) == 3);
        select(state, 2);
        click(screen.findViewById(R.id.btnSearch));
        waitFor("none in Gujarat", () -> count(list) == 0);

        // Choosing the state placeholder shrinks both lower spinners to their single placeholder
        // entry; with the village still "Nashik" the search again finds all three products.
        select(state, 0);
        assertEquals(1, district.getCount());
        assertEquals(1, taluka.getCount());
        click(screen.findViewById(R.id.btnSearch));
        waitFor("any state", () -> count(list) == 3);

        // The clicked row's position carries over: row 1 opens the pager at item 1.
        click(row(list, 1));
        assertTrue(shown(home) instanceof Fragment_ProductPager);
        assertEquals(1, ((ViewPager) shown(home).getView()).getCurrentItem());
    }

    @Test
    public void productPagerShowsLanguagesTheDealersProductsAndTheZoomedPicture() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        // For this category the banner opens the pager directly, with the PRODUCT DETAILS header,
        // and no list comes first.
        click(category(home, 2).findViewById(R.id.imgCategoryBanner));
        assertTrue(shown(home) instanceof Fragment_ProductPager);
        assertEquals("PRODUCT DETAILS", home.tvHeader.getText().toString());
        View onion = page((ViewPager) shown(home).getView(), "कांदा बियाणे एन-५३");
        assertEquals("पॅकिंग : 1 kg", text(onion, R.id.tvPacking));
        assertEquals("किंमत : 1800", text(onion, R.id.tvAmount));
        RecyclerView dealers = onion.findViewById(R.id.rvProductDelar);
        waitFor("dealer's products", () -> count(dealers) == 2);

        // The English tab switches the name, the labels, the dealer heading and the rows of the
        // dealer's product list, and turns its own text white.
        click(onion.findViewById(R.id.tvEnglish));
        assertEquals("Onion Seed N-53", text(onion, R.id.tv_product_name));
        assertEquals("Packing : 1 kg", text(onion, R.id.tvPacking));
        assertEquals("Dealer Name : Sai Agro Agencies", text(onion, R.id.tvDelearName));
        assertEquals("More Products From Sai Agro Agencies", text(onion, R.id.tvProductCategory));
        assertEquals("DAP 18:46:00", text(row(dealers, 0), R.id.tvProductName));
        int white = home.getColor(R.color.white);
        assertEquals(white, ((TextView) onion.findViewById(R.id.tvEnglish)).getCurrentTextColor());
        // A row of the dealer's product list opens that product in a new pager, shown in Marathi
        // again, and back returns to the onion page.
        click(row(dealers, 0));
        assertEquals("पॅकिंग : 50 kg", text(page((ViewPager) shown(home).getView(), "डीएपी १८:४६:००"), R.id.tvPacking));
        home.onBackPressed();
        settle();

        click(onion.findViewById(R.id.tvHindi));
        assertEquals(white, ((TextView) onion.findViewById(R.id.tvHindi)).getCurrentTextColor());
        // After English, the Hindi tab turns white yet leaves the English name, as the assertion
        // message says.
        assertEquals("the Hindi tab changes the description only", "Onion Seed N-53", text(onion, R.id.tv_product_name));

        // The product picture opens the zoom screen and passes its path in the "imagePath"
        // argument.
        click(onion.findViewById(R.id.productImage));
        assertTrue(shown(home) instanceof Fragment_ProductImageZoom);
        assertEquals("disease/blight.png", shown(home).getArguments().getString("imagePath"));
        ImageView zoomed = shown(home).getView().findViewById(R.id.ivZoom);
        waitFor("zoomed picture", () -> loaded(zoomed));
        home.onBackPressed();
        settle();
        assertTrue(shown(home) instanceof Fragment_ProductPager);
    }

    @Test
    public void pagerPagesKeepTheirDealersLanguageAndFirstPictureThroughArrowsAndSwipes() throws Exception {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        // Each category row holds its own strip of products; clicking the third one opens the
        // pager at item 2.
        RecyclerView strip = category(home, 0).findViewById(R.id.rvProduct);
        click(row(strip, 2).findViewById(R.id.ivProduct));
        ViewPager pager = (ViewPager) shown(home).getView();
        assertEquals(2, pager.getCurrentItem());
        View npk = page(pager, "एनपीके १९:१९:१९"), dap = page(pager, "डीएपी १८:४६:००");
        RecyclerView npkDealer = npk.findViewById(R.id.rvProductDelar), dapDealer = dap.findViewById(R.id.rvProductDelar);
        // The two pages expect different counts, 3 and 2, so a page showing the other page's
        // dealer list would fail here.
        waitFor("each page's own dealer's products", () -> count(npkDealer) == 3 && count(dapDealer) == 2);

        RecyclerView diseases = npk.findViewById(R.id.rvProduct);
        assertEquals(2, count(diseases));
        // Choosing the second picture in the strip changes which picture the zoom screen gets,
        // leaf_spot instead of the first one.
        click(row(diseases, 1));
        click(npk.findViewById(R.id.productImage));
        assertEquals("disease/leaf_spot.png", shown(home).getArguments().getString("imagePath"));
        home.onBackPressed();
        settle();

        // a swipe starts the next page from its first picture, as the arrows do
        pager.setCurrentItem(1, true);
        settle();
        click(dap.findViewById(R.id.productImage));
        assertEquals("disease/yellowing.png", shown(home).getArguments().getString("imagePath"));
        home.onBackPressed();
        settle();

        // The forward arrow moves one page on; on the last page it leaves the current item at 2.
        click(dap.findViewById(R.id.forward));
        assertEquals(2, pager.getCurrentItem());
        click(npk.findViewById(R.id.forward));
        assertEquals("the last page stays", 2, pager.getCurrentItem());

        // English on the NPK page also turns the dealer list rows to English names; Hindi is
        // clicked next so that the page built later shows the state left by both clicks.
        click(npk.findViewById(R.id.tvEnglish));
        assertEquals("Urea 46% N", text(row(npkDealer, 0), R.id.tvProductName));
        click(npk.findViewById(R.id.tvHindi));
        // Going back twice reaches item 0, whose page is built only now and must still show the
        // English name and "Packing" label chosen on another page.
        click(npk.findViewById(R.id.backward));
        click(dap.findViewById(R.id.backward));
        assertEquals(0, pager.getCurrentItem());
        View urea = page(pager, "Urea 46% N");
        assertEquals("a page built on Hindi shows the language chosen before it", "Packing : 45 kg", text(urea, R.id.tvPacking));
        assertEquals(home.getColor(R.color.white), ((TextView) urea.findViewById(R.id.tvHindi)).getCurrentTextColor());

        // The pager's private listener list is read by reflection; the test expects its size to
        // equal the number of built pages, so a page must take its listener off when it is
        // destroyed.
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        assertEquals("one listener per live page", pager.getChildCount(), ((List<?>) listeners.get(pager)).size());
    }

    @Test
    public void aPagerRecreatedByTheSystemShowsNoPage() {
        loggedIn("2", "Sunil Jadhav", "Employee");
        // The activity is built through a controller instead of home() so that it can be recreated
        // below.
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        settle();
        click(category(controller.get(), 2).findViewById(R.id.imgCategoryBanner));
        // recreate() destroys the activity and rebuilds it from saved state, as the system does;
        // the restored pager is expected to hold no page.
        controller.recreate();
        settle();
        assertEquals(0, ((ViewPager) shown(controller.get()).getView()).getChildCount());
    }

    @Test
    public void aDealersReplyAfterThePagerIsLeftIsDropped() {
        loggedIn("2", "Sunil Jadhav", "Employee");
        Act_Home home = home();
        View banner = category(home, 2).findViewById(R.id.imgCategoryBanner);
        while (table("products").size() > 0) table("products").remove(0);
        banner.performClick();
        // Pending fragment transactions are run directly rather than through settle(), so the
        // dealer request the page sends is still unanswered.
        home.getSupportFragmentManager().executePendingTransactions();
        View pager = shown(home).getView();
        // Measuring the ViewPager makes it populate, which builds its first page and starts that
        // page's dealer request.
        pager.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        assertEquals("the page is built and asks for its dealer's products", 1, ((ViewPager) pager).getChildCount());
        // The pager is left at once; settle() then lets the late reply arrive, and the category
        // screen must still be the one shown.
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertTrue(shown(home) instanceof Fragment_Categorys);
    }
}
