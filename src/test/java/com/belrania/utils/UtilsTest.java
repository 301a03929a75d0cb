/*
 * Tests helpers in the utils package: the DBHelper crop and price tables, the SharedPref wrapper
 * over the "Krishiseva" preferences, the full-screen image pager adapter, a text view that reddens
 * a trailing star, an auto-complete view that filters on empty text and the file provider.
 */
package com.belrania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.belrania.AppTestBase;
import com.belrania.R;
import com.belrania.making.Adapter_FullScreenImageAdapter;
import com.belrania.model.Crop;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilsTest extends AppTestBase {

    @Test
    public void dbHelperStoresReadsAndUpdatesCropsAndPrices() {
        DBHelper db = new DBHelper(app());
        // Both insert methods report success with true; one crop row and one price row now exist.
        assertTrue(db.insertdata("Onion", "onion.png", "2026-12-01"));
        assertTrue(db.insertdataprice("rates.pdf", "2026-12-02"));
        List<Crop> crops = db.getCrop();
        assertEquals(1, crops.size());
        assertEquals("Onion", crops.get(0).getName());
        assertEquals("onion.png", crops.get(0).getAttachement());
        assertEquals("2026-12-01", crops.get(0).getUpdateddate());

        // Rows are updated by the id read back from getCrop; an id with no row makes the update
        // return false.
        assertTrue(db.updatedetails(crops.get(0).getId(), "Onion N-53", "onion2.png", "2026-12-03"));
        assertEquals("Onion N-53", db.getCrop().get(0).getName());
        assertFalse("no such row", db.updatedetails("99", "x", "y", "z"));

        Crop price = db.getPrice().get(0);
        // Price rows carry an attachment and a date but no name, so getName() comes back null.
        assertNull(price.getName());
        assertEquals("rates.pdf", price.getAttachement());
        assertTrue(db.updatedetailsprice(price.getId(), "rates2.pdf", "2026-12-04"));
        assertEquals("rates2.pdf", db.getPrice().get(0).getAttachement());
        // Updating the price leaves the crop table at one row.
        assertEquals(1, db.getCrop().size());
    }

    @Test
    public void sharedPrefKeepsStringsFloatsBooleansValuesAndModelsInKrishiseva() throws Exception {
        forgetSharedPref();
        SharedPref pref = SharedPref.getInstance(app());
        SharedPreferences file = app().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        pref.saveString(Constants.USER_NAME, "Ramesh");
        assertEquals("Ramesh", pref.getString(Constants.USER_NAME));
        // Constants.USER_NAME maps to the "user_name" key in the "Krishiseva" file, which is read
        // directly to check where the value lands.
        assertEquals("Ramesh", file.getString("user_name", null));
        // Missing keys come back as null, 0f and false.
        assertNull(pref.getString("missing"));
        pref.saveFloat(Constants.GPS_LAT, 20.5f);
        assertEquals(20.5f, pref.getFloat(Constants.GPS_LAT), 0);
        assertEquals(0f, pref.getFloat("missing"), 0);
        pref.saveBoolean(Constants.IS_LOGGED_IN, true);
        assertTrue(pref.getBoolean(Constants.IS_LOGGED_IN));
        assertFalse(pref.getBoolean("missing"));

        pref.saveValue("count", 7);
        pref.saveValue("text", "seven");
        pref.saveValue("long", 7L);
        assertEquals(7, file.getInt("count", 0));
        assertEquals("seven", file.getString("text", null));
        // saveValue writes Integer and String values; the Long is not stored at all.
        assertFalse("only String and Integer are stored", file.contains("long"));

        Crop crop = new Crop();
        crop.setName("Onion");
        pref.saveModel(crop);
        assertEquals("Onion", pref.getModel(Crop.class).getName());
        // Asking for a class that was never saved returns null.
        assertNull(pref.getModel(SharedPref.class));
    }

    @Test
    public void fullScreenImagePagerPagesThroughPicturesAndCloseEndsItsActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(R.id.pager);
        activity.setContentView(pager);
        // Two resource ids give two pages, and the pager builds both since the second sits within
        // its offscreen limit.
        pager.setAdapter(new Adapter_FullScreenImageAdapter(activity, new int[]{R.mipmap.logo512, R.mipmap.noimage}));
        settle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
        int[] shown = new int[2];
        for (int i = 0; i < 2; i++) {
            shown[i] = shadowOf(((ImageView) pager.getChildAt(i).findViewById(R.id.imgDisplay)).getDrawable()).getCreatedFromResId();
        }
        // Either child order is accepted, because a ViewPager's child order need not follow page
        // position.
        assertTrue(shown[0] == R.mipmap.logo512 && shown[1] == R.mipmap.noimage
                || shown[1] == R.mipmap.logo512 && shown[0] == R.mipmap.noimage);
        // The close button on a page finishes the hosting activity.
        pager.getChildAt(0).findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myTextViewColoursOnlyATrailingStarRedAndLoadsItsFont() {
        // The attribute set gives the text and a fontName; the view is expected to colour the last
        // character red and load a typeface other than the default.
        Class_MyTextView required = new Class_MyTextView(app(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Town Planned*").addAttribute(R.attr.fontName, "DejaVuSans.ttf").build());
        assertEquals("Town Planned*", required.getText().toString());
        Spanned text = (Spanned) required.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // The single span starts at the last character, so only the star is red.
        assertEquals(text.length() - 1, text.getSpanStart(spans[0]));
        assertNotEquals(Typeface.DEFAULT, required.getTypeface());

        Class_MyTextView inner = new Class_MyTextView(app(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Na*me").build());
        // A star inside the text gets no span, and the text stays a plain non-Spanned value.
        assertFalse(inner.getText() instanceof Spanned);
    }

    @Test
    public void myAutoCompleteTextViewFiltersWithNothingTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new My_AutoCompleteTextView(activity).enoughToFilter());
        // A stock AutoCompleteTextView with no text is not enough to filter, while
        // My_AutoCompleteTextView is.
        assertFalse(new AutoCompleteTextView(activity).enoughToFilter());
    }

    @Test
    public void genericFileProviderIsDeclaredAndSharesFiles() {
        // The provider is resolved by its authority from the manifest and must be
        // GenericFileProvider.
        assertEquals(GenericFileProvider.class.getName(),
                app().getPackageManager().resolveContentProvider("com.belrania.provider", 0).name);
        File file = new File(Environment.getExternalStorageDirectory(), "invoice.pdf");
        // A file under external storage maps to a content URI with the same authority.
        Uri uri = FileProvider.getUriForFile(app(), "com.belrania.provider", file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.belrania.provider", uri.getAuthority());
    }
}
