/*
 * Tests the pin-location screen, where an employee sees outlets near a simulated GPS fix, searches
 * and refreshes them, adds remarks, and registers or edits dealers. All of this runs against the
 * fake server's outlets and remarks tables. gpsAt runs before pinLocation so that the screen has a
 * fix when it asks for nearby outlets, and changes to server.state are also made first. outlets
 * waits for a given row count before any row is read. Geocoder shadows chosen per test through
 * Config decide what address the forms record.
 */
package com.belrania.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belrania.AppTestBase;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.making.Fragment.Fragment_Add_Remark;
import com.belrania.making.Fragment.Fragment_Outlet_Details;
import com.belrania.making.Fragment.Fragment_Pin_Location;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class PinLocationTest extends AppTestBase {

    /** The field officer stands at this GPS position, near two of the seeded outlets. */
    private static void gpsAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider and feeds it one fix stamped with the current time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Logs in as an employee, builds home and opens the pin-location screen from its menu. Callers
     * set up GPS and server state before calling this.
     */
    private static Act_Home pinLocation() {
        loggedIn("2", "Sunil Jadhav", "Employee");
        Act_Home home = home();
        open(home, R.id.menu_pin_location);
        return home;
    }

    /**
     * Waits until the list holds exactly the expected number of rows, then returns it for row
     * lookups.
     */
    private static RecyclerView outlets(Act_Home home, int expected) {
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_pin_location);
        waitFor(expected + " outlets", () -> count(list) == expected);
        return list;
    }

    @Test
    public void nearbyOutletsAreListedNearestFirstSearchedAndRefreshed() {
        gpsAt(20.0059, 73.7897);
        Act_Home home = pinLocation();
        assertEquals("PIN LOCATION", home.tvHeader.getText().toString());
        // Rows come nearest first from the fix, so the closest outlet is at index 0 and the
        // farthest of the five at index 4.
        RecyclerView list = outlets(home, 5);
        assertEquals("Shree Krishi Seva Kendra", text(row(list, 0), R.id.tv_name));
        assertEquals("Vijay Deshmukh", text(row(list, 0), R.id.tv_owner));
        assertEquals("Sai Agro Agencies", text(row(list, 1), R.id.tv_name));
        assertEquals("Patel Krushi Bhandar", text(row(list, 4), R.id.tv_name));

        EditText search = shown(home).getView().findViewById(R.id.atv_dealer_name);
        // A term with no match shows a toast and empties the list.
        search.setText("zzz");
        waitFor("no dealer", () -> "No Dealer Found.!".equals(toast()));
        settle();
        assertEquals("no dealer's row is left", 0, list.getChildCount());
        // This search matches one outlet whose shown name does not contain the term, so matching
        // looks at more than the name.
        search.setText("PRAKASH");
        waitFor("search", () -> count(list) == 1);
        assertEquals("Sai Agro Agencies", text(row(list, 0), R.id.tv_name));
        // Clearing the search brings back all five outlets.
        search.setText("");
        waitFor("all again", () -> count(list) == 5);

        // Refresh asks the server again, so rows removed from its table disappear from the list.
        table("outlets").remove(4);
        click(shown(home).getView().findViewById(R.id.iv_refresh));
        waitFor("refreshed", () -> count(list) == 4);

        while (table("outlets").size() > 0) table("outlets").remove(0);
        // With the table emptied, refresh finds nothing near, shows the no-match toast and clears
        // the list.
        click(shown(home).getView().findViewById(R.id.iv_refresh));
        waitFor("none near", () -> "No Match Record Found".equals(toast()));
        settle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void remarksOpenOnlyWithinTheOutletsRadiusAndEditOpensTheOutlet() {
        gpsAt(20.0059, 73.7897);
        Act_Home home = pinLocation();
        RecyclerView list = outlets(home, 5);
        // Row 1 lies within its outlet's radius and row 2 does not, and that decides whether the
        // pin icon is shown.
        View near = row(list, 1), far = row(list, 2);
        assertEquals(View.VISIBLE, near.findViewById(R.id.imgPinLocation).getVisibility());
        assertEquals(View.GONE, far.findViewById(R.id.imgPinLocation).getVisibility());
        // performClick returns false when no click listener ran, so the far row's remark button
        // does nothing.
        assertFalse(far.findViewById(R.id.ll_add_remark).performClick());

        click(near.findViewById(R.id.ll_add_remark));
        assertTrue(shown(home) instanceof Fragment_Add_Remark);
        // The remark screen receives the outlet's id as an argument.
        assertEquals("2", shown(home).getArguments().getString("outlet_id"));
        home.onBackPressed();
        settle();

        // Edit opens the details form filled from the outlet. Its spinners load later and settle
        // on the outlet's saved state, district and taluka.
        click(row(outlets(home, 5), 0).findViewById(R.id.ll_edit));
        assertTrue(shown(home) instanceof Fragment_Outlet_Details);
        View form = shown(home).getView();
        assertEquals("Shree Krishi Seva Kendra", text(form, R.id.et_outlet_name));
        assertEquals("9822000002", text(form, R.id.et_mobile_no));
        Spinner taluka = form.findViewById(R.id.spinner_taluka_name);
        waitFor("saved taluka", () -> taluka.getSelectedItem() != null && taluka.getSelectedItem().toString().equals("Nashik"));
        assertEquals("Maharashtra", ((Spinner) form.findViewById(R.id.spinner_state_name)).getSelectedItem().toString());
        assertEquals("Nashik", ((Spinner) form.findViewById(R.id.spinner_dist_name)).getSelectedItem().toString());
    }

    @Test
    public void withoutAFixNothingIsFetchedAndAddingAnOutletNeedsGpsAndPermission() {
        Act_Home home = pinLocation();
        // Without a fix the screen shows a toast and fetches no outlets.
        assertEquals("Please check your Network or GPS connection, Restart your application and try again..!", toast());
        assertEquals(0, count(shown(home).getView().findViewById(R.id.rv_pin_location)));

        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Adding an outlet first checks that GPS is on and then that location permission is
        // granted. Each failure shows its own dialog, and the list stays shown.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(shown(home).getView().findViewById(R.id.tv_pin_location));
        assertEquals("Your GPS seems to be disabled, do you want to enable it?",
                shadowOf((AlertDialog) latestDialog()).getMessage().toString());
        assertTrue(shown(home) instanceof Fragment_Pin_Location);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((android.app.Application) app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        click(shown(home).getView().findViewById(R.id.tv_pin_location));
        assertEquals("Please allow location permission from setting and try again..!",
                shadowOf((AlertDialog) latestDialog()).getMessage().toString());

        // Fine location alone is enough to open the registration form.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(shown(home).getView().findViewById(R.id.tv_pin_location));
        assertTrue(shown(home) instanceof Fragment_Outlet_Details);
    }

    /** The platform's geocoder finding an address at any position. */
    @Implements(Geocoder.class)
    public static class GeocoderFindingCollegeRoad {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the position and the result limit and returns one address with a street line
            // and a town.
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "College Road, Nashik");
            address.setLocality("Nashik");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderFindingCollegeRoad.class)
    public void aDealerIsRegisteredAfterTheFormsChecksAndOnlyOnce() {
        gpsAt(20.0101, 73.7952);
        Act_Home home = pinLocation();
        outlets(home, 5);
        click(shown(home).getView().findViewById(R.id.tv_pin_location));
        assertEquals("DEALER REGISTRATION DETAILS", home.tvHeader.getText().toString());
        View form = shown(home).getView();
        Spinner state = form.findViewById(R.id.spinner_state_name), district = form.findViewById(R.id.spinner_dist_name),
                taluka = form.findViewById(R.id.spinner_taluka_name);
        // States load from the server, and the form is only driven once the spinner holds its
        // three entries.
        waitFor("states", () -> state.getCount() == 3);

        // A null field means submit without typing. Each message is the next check that fails, so
        // the rows follow the form's validation order. The alternate number is optional once it is
        // cleared.
        String[][] steps = {
                {null, null, "Please Enter Dealer Name"},
                {"et_outlet_name", "Om Agro Traders", "Please Enter Owner Name"},
                {"et_contact_person", "Rahul Gite", "Please Enter Valid Mobile No."},
                {"et_mobile_no", "9822000099", null},
                {"et_mobile_no2", "12345", "Please Enter Valid Alternate Mobile No."},
                {"et_mobile_no2", "", null},
                {"et_email", "om@", "Please Enter Valid Email Id.!"},
                {"et_email", "om@mail.example", "Please Enter Fertilizer Licence No."},
                {"et_fertilizer_licence", "FL/NSK/2026/0001", "Please Enter Address"},
                {"et_address", "College Road, Nashik", "Please Select State"}};
        for (String[] step : steps) {
            if (step[0] != null) type(form, form.getResources().getIdentifier(step[0], "id", "com.belrania"), step[1]);
            if (step[2] != null) {
                click(form.findViewById(R.id.btn_submit));
                assertEquals(step[2], toast());
            }
        }
        // Selecting a state loads its districts, and passing false skips the selection animation.
        state.setSelection(1, false);
        waitFor("districts", () -> district.getCount() == 3);
        click(form.findViewById(R.id.btn_submit));
        assertEquals("Please Select District", toast());
        // District and taluka are each required, and settle lets each selection's listener run
        // before submit.
        district.setSelection(1);
        settle();
        click(form.findViewById(R.id.btn_submit));
        assertEquals("Please Select Taluka", toast());
        taluka.setSelection(2);
        settle();

        click(form.findViewById(R.id.btn_submit));
        waitFor("registered", () -> table("outlets").size() == 6);
        // The new outlet stores taluka 2, the fix's latitude, the city and street line from the
        // geocoder shadow, and an empty device id field.
        JsonObject outlet = table("outlets").get(5).getAsJsonObject();
        assertEquals("Om Agro Traders", outlet.get("name").getAsString());
        assertEquals("2", outlet.get("taluka").getAsString());
        assertEquals(20.0101, outlet.get("latitude").getAsDouble(), 1e-9);
        assertEquals("Nashik", outlet.get("city").getAsString());
        assertEquals("College Road, Nashik", outlet.get("geo_address").getAsString());
        assertEquals("", outlet.get("mobile_imei").getAsString());
        waitFor("back to the list", () -> shown(home) instanceof Fragment_Pin_Location);
        assertEquals("Dealer Registration Successfully.!", toast());

        // Entering the same data again is refused by the server as a duplicate, and the table
        // stays at six rows.
        click(shown(home).getView().findViewById(R.id.tv_pin_location));
        View again = shown(home).getView();
        waitFor("states", () -> ((Spinner) again.findViewById(R.id.spinner_state_name)).getCount() == 3);
        for (String[] step : steps) {
            if (step[0] != null) type(again, again.getResources().getIdentifier(step[0], "id", "com.belrania"), step[1]);
        }
        ((Spinner) again.findViewById(R.id.spinner_state_name)).setSelection(1, false);
        waitFor("districts", () -> ((Spinner) again.findViewById(R.id.spinner_dist_name)).getCount() == 3);
        ((Spinner) again.findViewById(R.id.spinner_dist_name)).setSelection(1);
        settle();
        ((Spinner) again.findViewById(R.id.spinner_taluka_name)).setSelection(2);
        settle();
        click(again.findViewById(R.id.btn_submit));
        waitFor("duplicate", () -> "Dealer already exits.....!".equals(toast()));
        assertEquals(6, table("outlets").size());
    }

    /** The platform's geocoder finding a place with neither a street line nor a town. */
    @Implements(Geocoder.class)
    public static class GeocoderFindingNoStreetOrTown {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns one address with no lines and no locality.
            return Collections.singletonList(new Address(Locale.getDefault()));
        }
    }

    @Test
    @Config(shadows = GeocoderFindingNoStreetOrTown.class)
    public void anOutletIsUpdatedFromItsEditForm() {
        gpsAt(20.0059, 73.7897);
        Act_Home home = pinLocation();
        click(row(outlets(home, 5), 0).findViewById(R.id.ll_edit));
        View form = shown(home).getView();
        Spinner taluka = form.findViewById(R.id.spinner_taluka_name);
        waitFor("saved taluka", () -> taluka.getSelectedItem() != null && taluka.getSelectedItem().toString().equals("Nashik"));
        // Only the name and licence change. The saved taluka stays 1, and the empty geocoder
        // result stores an empty city.
        type(form, R.id.et_outlet_name, "Shree Krishi Seva Kendra Nashik");
        type(form, R.id.et_fertilizer_licence, "FL/NSK/2026/0412");
        click(form.findViewById(R.id.btn_submit));
        waitFor("back to the list", () -> shown(home) instanceof Fragment_Pin_Location);
        JsonObject outlet = row("outlets", "id", "1");
        assertEquals("Shree Krishi Seva Kendra Nashik", outlet.get("name").getAsString());
        assertEquals("FL/NSK/2026/0412", outlet.get("fertilizer_licence").getAsString());
        assertEquals("1", outlet.get("taluka").getAsString());
        assertEquals("", outlet.get("city").getAsString());
    }

    @Test
    @Config(shadows = GeocoderFindingNoStreetOrTown.class)
    public void remarksAreListedWithTheirDatesAndAddedWithoutAGeocodedAddress() {
        gpsAt(20.0059, 73.7897);
        // Blanking one remark's date on the server before the screen opens checks how a zero date
        // is shown.
        server.state.getAsJsonArray("remarks").get(1).getAsJsonObject().addProperty("date", "0000-00-00");
        Act_Home home = pinLocation();
        click(row(outlets(home, 5), 0).findViewById(R.id.ll_add_remark));
        View screen = shown(home).getView();
        RecyclerView remarks = screen.findViewById(R.id.rv_remark);
        waitFor("remarks", () -> count(remarks) == 2);
        assertEquals("Sunil Jadhav", text(row(remarks, 0), R.id.tv_emp_name));
        // Dates show as day-month-year with the time on a second line, and a zero date shows a
        // dash while keeping the time.
        assertEquals("10-06-2024\n11:20:00", text(row(remarks, 0), R.id.tv_date));
        assertEquals("-\n16:05:30", text(row(remarks, 1), R.id.tv_date));

        // An empty remark is refused before anything is sent.
        click(screen.findViewById(R.id.btn_submit));
        assertEquals("Please Enter Remark..!", toast());
        type(screen, R.id.et_remark, "Met the owner, stock is fine");
        click(screen.findViewById(R.id.btn_submit));
        // The stored remark carries the text, an empty geocoded address and the fix's latitude as
        // a string, and the screen then returns to the list.
        waitFor("remark stored", () -> table("remarks").size() == 3);
        JsonObject remark = table("remarks").get(2).getAsJsonObject();
        assertEquals("Met the owner, stock is fine", remark.get("remark").getAsString());
        assertEquals("", remark.get("geo_address").getAsString());
        assertEquals("20.0059", remark.get("latitude").getAsString());
        waitFor("back to the list", () -> shown(home) instanceof Fragment_Pin_Location);
        assertEquals("Record Submitted Successfully.!", toast());

        // Submitting and leaving at once checks that the remark is still stored after the screen
        // has gone.
        click(row(outlets(home, 5), 0).findViewById(R.id.ll_add_remark));
        type(shown(home).getView(), R.id.et_remark, "Left before the answer");
        shown(home).getView().findViewById(R.id.btn_submit).performClick();
        home.getSupportFragmentManager().popBackStackImmediate();
        waitFor("stored after leaving", () -> table("remarks").size() == 4);
        settle();
    }
}
