/*
 * Drives the expense, profile, contact and about screens of the home activity by typing into their
 * fields, clicking their buttons and reading back toasts, snackbars and the fake server's tables.
 * Each test logs a user in with loggedIn before building the home activity with home(), then opens
 * a screen by its menu id with open, and that order is kept throughout. Validation messages are
 * checked one at a time in the order each screen tests its fields. A stored record is only looked
 * for after every earlier check has passed. Replies that arrive later are awaited with waitFor
 * rather than asserted at once.
 */
package com.belrania.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrania.AppTestBase;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.making.Fragment.Fragment_My_Profile;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class FormsTest extends AppTestBase {

    /**
     * Calls settle before the lookup so that a snackbar shown by the preceding click is in the
     * window, then reads its text through the Material library's snackbar_text id.
     */
    private static String snackbar(Act_Home home) {
        settle();
        return ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void dailyExpensesKeepARoundedTotalAndAreSubmittedAfterTheChecks() {
        loggedIn("2", "Sunil Jadhav", "Employee");
        Act_Home home = home();
        View form = open(home, R.id.menu_expenses);
        // The date field starts at today's date in day-month-year form, which is also the pattern
        // the stored expense keeps.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(form, R.id.tv_expenses_date));

        type(form, R.id.et_traveling_amount, "12.4");
        type(form, R.id.et_other_expenses, "3.3");
        // Amounts are summed and rounded to a whole number, so 12.4 + 3.3 = 15.7 is shown as 16.
        assertEquals("16", text(form, R.id.tv_total_amount));
        type(form, R.id.et_xerox, "0.2");
        // Adding 0.2 makes 15.9, which still rounds to 16, so the total text does not change.
        assertEquals("16", text(form, R.id.tv_total_amount));
        // A value with two points does not parse as a number, so a toast is shown and the value is
        // not added to the total of 16.
        type(form, R.id.et_courier, "1.2.3");
        assertEquals("please enter number \\n\" +\n                    \"Please try again..!", toast());
        assertEquals("the bad number is left out", "16", text(form, R.id.tv_total_amount));

        // Submit checks the planned town first and the visited town second, so each field is
        // filled just after its own message has been seen.
        click(form.findViewById(R.id.bt_submit));
        assertEquals("Please Enter Town Planned..!", toast());
        type(form, R.id.et_taluka_visited, "Niphad");
        click(form.findViewById(R.id.bt_submit));
        assertEquals("Please Enter Town visited!", toast());
        type(form, R.id.et_traveling_kilometer, "Ozar");
        click(form.findViewById(R.id.bt_submit));
        // Both towns are now filled, but the courier field still holds the bad number, so nothing
        // reaches the server.
        settle();
        assertEquals("a bad amount sends nothing", 0, table("expenses").size());

        // Clearing the bad courier value lets the next submission through, and the stored courier
        // then reads 0.
        type(form, R.id.et_courier, "");
        click(form.findViewById(R.id.tv_expenses_date));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // The picker's month is zero-based, so index 11 appears as month 12 in the date field.
        picker.updateDate(2026, 11, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("05-12-2026", text(form, R.id.tv_expenses_date));

        click(form.findViewById(R.id.bt_submit));
        // The stored record keeps the picked date, the amounts as typed, 0 for the cleared
        // courier, the rounded total and the logged-in user's id.
        waitFor("stored", () -> table("expenses").size() == 1);
        JsonObject expense = table("expenses").get(0).getAsJsonObject();
        assertEquals("05-12-2026", expense.get("expenses_date").getAsString());
        assertEquals("12.4", expense.get("traveling_amount").getAsString());
        assertEquals("0", expense.get("courier").getAsString());
        assertEquals("0.2", expense.get("xerox").getAsString());
        assertEquals("16", expense.get("total_amount").getAsString());
        assertEquals("2", expense.get("user_id").getAsString());
        // On success the current home activity finishes, a new Act_Home is started and the success
        // toast is shown.
        waitFor("home again", () -> home.isFinishing());
        assertEquals(Act_Home.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("Expense Details Added Successfully..!", toast());
    }

    @Test
    public void aZeroTotalIsRefused() {
        loggedIn("2", "Sunil Jadhav", "Employee");
        Act_Home home = home();
        View form = open(home, R.id.menu_expenses);
        type(form, R.id.et_taluka_visited, "Niphad");
        type(form, R.id.et_traveling_kilometer, "Ozar");
        // With every amount left blank the total is 0, and submit refuses it only after both town
        // checks have passed.
        click(form.findViewById(R.id.bt_submit));
        assertEquals("Total Amount should be greter than 0  ....!", toast());
        assertEquals("blank amounts become 0", "0", text(form, R.id.et_other_expenses));
    }

    @Test
    public void myProfileLoadsIsCheckedAndUpdated() {
        loggedIn("2", "Sunil Jadhav", "Employee");
        Act_Home home = home();
        View profile = open(home, R.id.menu_profile);
        // Profile values arrive from the server later, and the fields start disabled, so they stay
        // read-only until edit mode is entered.
        waitFor("profile", () -> text(profile, R.id.tvName).equals("Sunil Jadhav"));
        assertEquals("9822000001", text(profile, R.id.tvMobile));
        assertFalse(profile.findViewById(R.id.tvName).isEnabled());

        // The first click enters edit mode, relabelling the button Submit and enabling the fields.
        // Later clicks validate the fields and send them.
        click(profile.findViewById(R.id.tvUpdateProfile));
        assertEquals("Submit", text(profile, R.id.tvUpdateProfile));
        assertTrue(profile.findViewById(R.id.tvName).isEnabled());
        // Eleven digits fail the length check and an empty number fails the presence check. Only a
        // valid number lets the email format be checked.
        type(profile, R.id.tvMobile, "98220000011");
        click(profile.findViewById(R.id.tvUpdateProfile));
        assertEquals("Enter Correct Mobile No.", toast());
        type(profile, R.id.tvMobile, "");
        click(profile.findViewById(R.id.tvUpdateProfile));
        assertEquals("Enter Mobile No.", toast());
        type(profile, R.id.tvMobile, "9822000001");
        type(profile, R.id.tvEmail, "sunil@");
        click(profile.findViewById(R.id.tvUpdateProfile));
        assertEquals("Please Enter Valid Email Id...!", toast());

        type(profile, R.id.tvEmail, "sunil.jadhav@mail.example");
        type(profile, R.id.tvName, "Sunil R. Jadhav");
        click(profile.findViewById(R.id.tvUpdateProfile));
        // A successful update writes the name and email to the server's users row and replaces the
        // screen with a new profile fragment that loads again from the server.
        waitFor("updated", () -> "Profile updated successfully".equals(toast()));
        assertEquals("Sunil R. Jadhav", row("users", "id", "2").get("name").getAsString());
        assertEquals("sunil.jadhav@mail.example", row("users", "id", "2").get("email").getAsString());
        settle();
        assertTrue(shown(home) instanceof Fragment_My_Profile);
        assertTrue("a fresh screen", shown(home).getView() != profile);
        waitFor("reloaded", () -> text(shown(home).getView(), R.id.tvName).equals("Sunil R. Jadhav"));

        View again = shown(home).getView();
        // Submitting and then popping the fragment at once checks that the request still completes
        // and updates the server after the screen has gone.
        click(again.findViewById(R.id.tvUpdateProfile));
        type(again, R.id.tvName, "Sunil Jadhav");
        again.findViewById(R.id.tvUpdateProfile).performClick();
        home.getSupportFragmentManager().popBackStackImmediate();
        waitFor("updated after leaving", () -> row("users", "id", "2").get("name").getAsString().equals("Sunil Jadhav"));
        settle();
    }

    @Test
    public void contactUsShowsTheOfficeAndSendsAnEnquiryAfterItsChecks() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        View contact = open(home, R.id.menu_contact_us);
        // Office details load from the server. Tapping the number starts a call whose number has
        // had the spaces removed.
        waitFor("details", () -> text(contact, R.id.tvMobile).equals("+91 9822012345"));
        assertEquals("Plot 12, MIDC Ambad, Nashik, Maharashtra 422010", text(contact, R.id.tvAddress));
        assertEquals("contact@mail.example", text(contact, R.id.tvEmail));
        click(contact.findViewById(R.id.tvMobile));
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919822012345", call.getDataString());
        // Once the call permission is denied, the same tap falls back to opening the dialer.
        shadowOf((Application) app()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(contact.findViewById(R.id.tvMobile));
        assertEquals(Intent.ACTION_DIAL, nextStarted(home).getAction());
        click(contact.findViewById(R.id.tvEmail));
        // The email tap starts a chooser, so the mail intent is read from its EXTRA_INTENT, and
        // its first recipient is the office address.
        Intent mail = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Name, mobile and message problems are reported by snackbar, while a bad email is
        // reported by toast. The five-digit number fails the mobile check.
        click(contact.findViewById(R.id.btn_submit));
        assertEquals("Please Enter Full Name..!", snackbar(home));
        type(contact, R.id.et_full_name, "Ramesh Patil");
        type(contact, R.id.et_mobile_no, "98765");
        click(contact.findViewById(R.id.btn_submit));
        assertEquals("Please Enter Valid Mobile No..!", snackbar(home));
        type(contact, R.id.et_mobile_no, "9876543210");
        click(contact.findViewById(R.id.btn_submit));
        assertEquals("Please Enter Message..!", snackbar(home));
        type(contact, R.id.et_message, "Need 10 bags of DAP");
        type(contact, R.id.et_email, "ramesh@");
        click(contact.findViewById(R.id.btn_submit));
        assertEquals("Please Enter Valid Email..!", toast());
        assertEquals(0, table("enquiries").size());

        // An empty email is accepted, so the enquiry is stored with the message and the logged-in
        // user's id.
        type(contact, R.id.et_email, "");
        click(contact.findViewById(R.id.btn_submit));
        waitFor("sent", () -> table("enquiries").size() == 1);
        JsonObject enquiry = table("enquiries").get(0).getAsJsonObject();
        assertEquals("Need 10 bags of DAP", enquiry.get("message").getAsString());
        assertEquals("1", enquiry.get("user_id").getAsString());
        waitFor("home again", () -> home.isFinishing());
        assertEquals("Your Enquiry Sent Successfully..!", toast());
    }

    @Test
    public void contactUsDialsNothingWhileItsDetailsAreMissing() {
        // With no contact entry on the server, tapping the number starts no activity.
        server.state.remove("contact");
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        View contact = open(home, R.id.menu_contact_us);
        click(contact.findViewById(R.id.tvMobile));
        assertNull(nextStarted(home));
    }

    @Test
    public void aboutUsTellsWhatTheAppIs() {
        loggedIn("1", "Ramesh Patil", "Farmer");
        Act_Home home = home();
        View about = open(home, R.id.menu_about_us);
        assertTrue(about.isShown());
        assertEquals("About Us", home.tvHeader.getText().toString());
    }
}
