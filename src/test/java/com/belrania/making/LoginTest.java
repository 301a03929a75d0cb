/*
 * Exercises the sign-in flow from the splash screen through login, OTP verification, forgotten
 * password and farmer registration, against the fake server and the SMS messages it records.
 * Activities are built with Robolectric and forms are filled through the decor view or a
 * fragment's view. Outcomes are read from toasts, the next started activity, the shown fragment
 * and the server's users rows. The OTP tests take the real code from server.lastSms and derive a
 * wrong one that cannot equal it. A successful login is checked through the user_id, user_type and
 * is_login keys of a private preferences file.
 */
package com.belrania.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.belrania.AppTestBase;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.making.Activity.Act_Login;
import com.belrania.making.Activity.Act_Otp;
import com.belrania.making.Activity.Act_Splash;
import com.belrania.making.Fragment.Fragment_Farmer_Registration;
import com.belrania.making.Fragment.Fragment_ForgetPassword;
import com.belrania.making.Fragment.Fragment_OTP;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestBase {

    /**
     * Builds and fully starts a login activity, then settles so that its start-up work has run
     * before any field is typed.
     */
    private static Act_Login loginScreen() {
        Act_Login login = Robolectric.buildActivity(Act_Login.class).setup().get();
        settle();
        return login;
    }

    /**
     * Types both fields through the window's decor view and clicks the button with id btn_sign_up.
     * Callers wait for any server reply themselves.
     */
    private static void signIn(Act_Login login, String username, String password) {
        type(login.getWindow().getDecorView(), R.id.et_username, username);
        type(login.getWindow().getDecorView(), R.id.et_password, password);
        click(login.findViewById(R.id.btn_sign_up));
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
    }

    @Test
    public void splashOpensLoginThenHomeOnceLoggedIn() {
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        // Nothing has started after 1.9 s but Act_Login has by 2.1 s, which pins the splash delay
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Act_Login.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With a stored login the splash goes straight to home instead.
        loggedIn("1", "Ramesh Patil", "Farmer");
        splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Act_Home.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loginChecksFieldsAndFollowsEachAnswer() {
        Act_Login login = loginScreen();
        signIn(login, "", "x");
        // Username is checked before password, each empty field with its own toast, before
        // anything is sent.
        assertEquals("Please Enter Username", toast());
        signIn(login, "9876543210", "");
        assertEquals("Please Enter Password", toast());

        signIn(login, "9876543210", "wrong");
        waitFor("invalid toast", () -> "Invalid Username or password".equals(toast()));
        // A deactivated account only gets a toast and starts no activity.
        signIn(login, "9000000002", "old123");
        waitFor("deactivated toast", () -> "Please contact to admin ....!".equals(toast()));
        assertNull(nextStarted(login));

        // An unverified user is sent to Act_Otp with the mobile number and the code as an int
        // extra, and that code equals the one the server texted.
        signIn(login, "9000000001", "new123");
        waitFor("OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent otp = nextStarted(login);
        assertEquals(Act_Otp.class.getName(), otp.getComponent().getClassName());
        assertEquals("9000000001", otp.getStringExtra("mobile_no"));
        assertEquals(server.lastSms("9000000001"), String.valueOf(otp.getIntExtra("OTP", 0)));

        // Valid credentials start home and store the user's id, type and logged-in flag.
        signIn(login, "9876543210", "farmer123");
        waitFor("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Act_Home.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1", prefs().getString("user_id", ""));
        assertEquals("Farmer", prefs().getString("user_type", ""));
        assertTrue(prefs().getBoolean("is_login", false));
    }

    @Test
    public void backOnTheLoginFormAsksBeforeLeaving() {
        Act_Login login = loginScreen();
        // On the form itself Back shows a confirm dialog and keeps the activity open.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(login.isFinishing());

        // Once the forgot-password screen is open over the form, Back only removes that fragment.
        click(login.findViewById(R.id.tvForgotPass));
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertNull("Back closes the screen over the form", shown(login));
    }

    @Test
    public void otpAfterLoginMustMatchTheCodeSent() {
        Act_Login login = loginScreen();
        signIn(login, "9000000001", "new123");
        waitFor("OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Act_Otp otp = Robolectric.buildActivity(Act_Otp.class, nextStarted(login)).setup().get();
        String code = server.lastSms("9000000001");
        EditText otpView = otp.findViewById(R.id.otpView);

        // Picks a code that cannot equal the real one: 1111, or 2222 when the real code is 1111.
        // The activity rejects it locally and the user stays unverified.
        otpView.setText(code.equals("1111") ? "2222" : "1111");
        click(otp.findViewById(R.id.btnVerify));
        assertEquals("Please Enter Valid OTP...!", toast());
        assertFalse(row("users", "mobile", "9000000001").get("verified").getAsBoolean());

        click(otp.findViewById(R.id.btnResend));
        waitFor("resend", () -> "OTP Send Successfully...!".equals(toast()));

        // The forged activity's extra holds the same code that is typed, so it passes the local
        // check, but the server still refuses it because it never sent that code.
        String other = code.equals("1234") ? "4321" : "1234";
        Act_Otp forged = Robolectric.buildActivity(Act_Otp.class, new Intent(app(), Act_Otp.class)
                .putExtra("OTP", Integer.parseInt(other)).putExtra("mobile_no", "9000000001")).setup().get();
        type(forged.getWindow().getDecorView(), R.id.otpView, other);
        click(forged.findViewById(R.id.btnVerify));
        waitFor("server refuses a code it never sent", () -> "Not able to verify otp...!".equals(toast()));
        assertFalse(row("users", "mobile", "9000000001").get("verified").getAsBoolean());

        // The real code verifies the user on the server, starts home and stores user id 4 as
        // logged in.
        otpView.setText(code);
        click(otp.findViewById(R.id.btnVerify));
        waitFor("home", () -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(Act_Home.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertTrue(row("users", "mobile", "9000000001").get("verified").getAsBoolean());
        assertEquals("4", prefs().getString("user_id", ""));
        assertTrue(prefs().getBoolean("is_login", false));
    }

    @Test
    public void forgotPasswordShowsTheServersMessageAndReturnsToTheForm() {
        Act_Login login = loginScreen();
        click(login.findViewById(R.id.tvForgotPass));
        assertTrue(shown(login) instanceof Fragment_ForgetPassword);
        EditText username = shown(login).getView().findViewById(R.id.et_username);

        // An empty username is refused before any request is made.
        click(shown(login).getView().findViewById(R.id.btnSubmit));
        assertEquals("Please Enter Username", toast());

        username.setText("1234512345");
        click(shown(login).getView().findViewById(R.id.btnSubmit));
        // An unknown user gets the server's message and the form stays shown.
        waitFor("unknown user", () -> "User not found".equals(toast()));
        assertTrue(shown(login) instanceof Fragment_ForgetPassword);

        // The trailing space does not stop the reset. Afterwards the fragment is removed, and the
        // texted password equals the stored one.
        username.setText("9876543210 ");
        click(shown(login).getView().findViewById(R.id.btnSubmit));
        waitFor("reset", () -> "New password sent to your registered mobile number".equals(toast()));
        settle();
        assertNull(shown(login));
        String password = server.lastSms("9876543210");
        assertEquals(password, row("users", "mobile", "9876543210").get("password").getAsString());
    }

    @Test
    public void aCodeResentJustBeforeARotationIsStillSent() {
        // An OTP fragment is added with the code and number in its arguments. Clicking resend just
        // before recreate checks that the request survives the activity being torn down and that
        // the fragment is restored.
        ActivityController<Act_Login> controller = Robolectric.buildActivity(Act_Login.class).setup();
        Fragment_OTP otp = new Fragment_OTP();
        Bundle arguments = new Bundle();
        arguments.putString("OTP", "4321");
        arguments.putString("mobile_no", "9000000001");
        otp.setArguments(arguments);
        controller.get().addFragment(otp);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        otp.getView().findViewById(R.id.btnResend).performClick();
        controller.recreate();
        // The resent SMS carries the code taken from the arguments.
        waitFor("code sent", () -> "4321".equals(server.lastSms("9000000001")));
        settle();
        assertTrue(shown(controller.get()) instanceof Fragment_OTP);
    }

    @Test
    public void farmerRegistersVerifiesTheCodeAndLogsIn() {
        Act_Login login = loginScreen();
        click(login.findViewById(R.id.tvRegisterNewUser));
        assertTrue(shown(login) instanceof Fragment_Farmer_Registration);
        android.view.View form = shown(login).getView();
        click(form.findViewById(R.id.btn_submit));
        assertEquals("Please Enter Name", toast());

        // Each step types a field and then, if a message is given, submits and expects that toast.
        // A null message means the next step's field is needed before the following check can be
        // reached.
        String[][] steps = {
                {"et_name", "Sita Jadhav", "Please Enter Valid Mobile No."},
                {"et_mobile_no", "9876543210", null},
                {"et_email", "sita@", "Please Enter Valid Email Id.!"},
                {"et_email", "sita@mail.example", "Please Enter Password"},
                {"et_password", "sita123", null}};
        for (String[] step : steps) {
            // The view id is looked up at runtime from the field name in the step table.
            type(form, form.getResources().getIdentifier(step[0], "id", "com.belrania"), step[1]);
            if (step[2] != null) {
                click(form.findViewById(R.id.btn_submit));
                assertEquals(step[2], toast());
            }
        }
        // This mobile number belongs to an existing user, so the server refuses it.
        click(form.findViewById(R.id.btn_submit));
        waitFor("registered number", () -> "Mobile No. already registered..!".equals(toast()));

        type(form, R.id.et_mobile_no, "9123456780");
        click(form.findViewById(R.id.btn_submit));
        waitFor("OTP screen", () -> shown(login) instanceof Fragment_OTP);
        android.view.View otpScreen = shown(login).getView();
        String code = server.lastSms("9123456780");

        // The wrong code is chosen as above. The refusal shows a generic toast and starts no
        // activity.
        type(otpScreen, R.id.otpView, code.equals("1111") ? "2222" : "1111");
        click(otpScreen.findViewById(R.id.btnVerify));
        waitFor("refused", () -> "Something went wrong \nPlease try again..".equals(toast()));
        assertNull(nextStarted(login));

        // The right code returns to a new login screen, where the new farmer's credentials reach
        // home.
        type(otpScreen, R.id.otpView, code);
        click(otpScreen.findViewById(R.id.btnVerify));
        waitFor("login screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Act_Login.class.getName(), nextStarted(login).getComponent().getClassName());

        Act_Login again = loginScreen();
        signIn(again, "9123456780", "sita123");
        waitFor("home", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(Act_Home.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
