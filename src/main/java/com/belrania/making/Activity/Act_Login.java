/*
 * Shows the sign-in screen and posts the entered username, password, a four-digit code and the
 * stored user type to the server's user_login_new endpoint, then acts on the returned status. On
 * "success" it saves the user in the "Krishiseva" preferences and opens Act_Home. On "verify_otp"
 * it passes the same code and the username to Act_Otp. When preferences already mark the user as
 * logged in, onCreate goes straight to Act_Home. Registration and forgot-password screens are
 * stacked as one fragment in content_frame, and the back key either pops that fragment or asks
 * before exiting.
 */
package com.belrania.making.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Fragment.Fragment_Farmer_Registration;
import com.belrania.making.Fragment.Fragment_ForgetPassword;
import com.belrania.utils.Class_ConnectionDetector;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Login extends AppCompatActivity {

    /**
     * Filled and trimmed by sign_up; getParams reads them again when Volley builds the request
     * body, so they must hold the submitted values until the request is sent.
     */
    String str_username, str_password;
    @BindView(R.id.btn_sign_up)
    Button tv_sign_up;
    @BindView(R.id.et_username)
    TextInputEditText et_username;
    @BindView(R.id.et_password)
    TextInputEditText et_password;
    @BindView(R.id.tvRegisterNewUser)
    TextView tvRegisterNewUser;
    @BindView(R.id.tvForgotPass)
    TextView tvForgotPass;
    LinearLayout xml_login;
    Class_ConnectionDetector cd;
    ProgressDialog dialog;
    ArrayList<HashMap<String, Object>> MyArrList_Login;
    boolean is_login;
    /**
     * Loaded from preferences in onCreate; on a fresh install user_type is the empty string, and
     * that is what LoginUser sends as "user_type".
     */
    String user_name, user_type, user_id;
    public Boolean isfromlogin = false;
    /**
     * generateRandomNumber draws length digits, each from 0 to range - 1, so with 10 and 4 the
     * code lies between 1000 and 9999.
     */
    int range = 10;
    int length = 4;
    /**
     * Drawn once per activity instance, so every login attempt from this screen sends the same
     * value, and Act_Otp receives that value too.
     */
    int otp = 0;
    /**
     * Request code handed to requestPermissions so a permission result can be matched to this
     * request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_login);
        // Drawn before any login can start, so the first request and a following "verify_otp"
        // hand-off carry the same number.
        otp = generateRandomNumber();
        // Fills the @BindView fields and wires sign_up and registerFarmer; tvForgotPass is used
        // just below, so binding has to come first.
        ButterKnife.bind(this);
        cd = new Class_ConnectionDetector(this);
        // Missing keys fall back to empty strings and false, so a first launch stays on this
        // screen.
        SharedPreferences prefs = getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        is_login = prefs.getBoolean("is_login", false);
        user_type = prefs.getString("user_type", "");
        MyArrList_Login = new ArrayList<>();
        xml_login = (LinearLayout) findViewById(R.id.xml_login);
        // Runs on every create, including when the user is about to be forwarded to Act_Home.
        AllowPermissions();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The forgot-password link has no @OnClick binding, so its listener is set here by hand.
        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isfromlogin = true;
                addFragment(new Fragment_ForgetPassword());

            }
        });
        // finish() takes this screen off the task, so pressing back in Act_Home does not return to
        // the login form.
        if (is_login) {
            Intent intent = new Intent(Act_Login.this, Act_Home.class);
            startActivity(intent);

            finish();
        }


    }


    @OnClick(R.id.tvRegisterNewUser)
    public void registerFarmer() {
        isfromlogin = true;
        addFragment(new Fragment_Farmer_Registration());
    }

    /**
     * The username is checked first, then the password, and each failure shows its own toast; when
     * cd reports no connection, nothing further happens and no message is shown.
     */
    @OnClick(R.id.btn_sign_up)
    public void sign_up() {
        str_username = et_username.getText().toString().trim();
        str_password = et_password.getText().toString().trim();
        if (str_username.length() == 0) {
            Toast.makeText(Act_Login.this, "Please Enter Username", Toast.LENGTH_SHORT).show();
        } else if (str_password.length() == 0) {
            Toast.makeText(Act_Login.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
        } else {
            if (cd.isConnectingToInternet()) {
                LoginUser();
            }
        }
    }

    private void LoginUser() {
        // Kept in a field so both the success and the error listener can dismiss it.
        dialog = new ProgressDialog(Act_Login.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "user_login_new", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    // A body that is not JSON, or one lacking any key read below, throws
                    // JSONException; it is only printed, so after the dialog closes the user sees
                    // no message.
                    JSONObject jObj = new JSONObject(response);
                    String user_status = jObj.getString("status");
                    if (user_status.equals("success")) {
                        // These locals shadow the fields of the same names; the fields keep the
                        // values loaded in onCreate.
                        String user_id = jObj.getString("user_id");
                        String user_name = jObj.getString("user_name");
                        String user_type = jObj.getString("user_type");
                        SharedPreferences prefs = getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("user_id", user_id);
                        editor.putString("user_name", user_name);
                        editor.putString("user_type", user_type);
                        editor.putBoolean("is_login", true);
                        // commit() writes synchronously, so the values are on disk before Act_Home
                        // and Act_Splash read them.
                        editor.commit();

                        Intent intent = new Intent(Act_Login.this, Act_Home.class);
                        startActivity(intent);
                        finish();
                    } else if (user_status.equals("invalid_user")) {
                        Toast.makeText(Act_Login.this, "Invalid Username or password", Toast.LENGTH_SHORT).show();
                    } else if (user_status.equals("verify_otp")) {
                        Intent intent = new Intent(Act_Login.this, Act_Otp.class);
                        intent.putExtra("OTP", otp);
                        intent.putExtra("mobile_no", str_username);
                        intent.putExtra("user_name", str_username);
                        startActivity(intent);
                    } else if (user_status.equals("deactive_user")) {
                        Toast.makeText(Act_Login.this, "Please contact to admin ....!", Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(Act_Login.this, "Internal server error \n please try again...!", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", str_username);
                params.put("password", str_password);
                params.put("otp", String.valueOf(otp));
                params.put("user_type", user_type);
                return params;
            }
        };
        // Each attempt waits up to 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each login attempt.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Checks six permissions and collects only those not yet granted; they are requested together
     * in one call, and nothing is requested when all are already granted.
     */
    private void AllowPermissions() {
        int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readSmsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (readSmsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {

            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Returning true consumes the back key, so the activity is never closed by the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogOnBackPress();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    protected void dialogOnBackPress() {

        // addFragment leaves at most one entry on the back stack, so a count of one means a
        // fragment is showing and is popped; with no entry, the exit dialog is shown.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")

                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // finishAffinity closes the activities of this task, and the
                                    // process is then ended outright.
                                    finishAffinity();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                }
                            })
                    .setNegativeButton("No", null).show();
        }
    }

    public void addFragment(Fragment fragment) {
        FragmentManager myFragmentManager = getSupportFragmentManager();
        // Clears every back-stack entry first, so at most one fragment is stacked. For example,
        // opening registration and then forgot-password pops registration and adds
        // forgot-password, which leaves a count of one.
        myFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
        // add rather than replace keeps the login layout in place beneath the fragment in
        // content_frame.
        myFragmentTransaction.add(R.id.content_frame, fragment);
        myFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        myFragmentTransaction.addToBackStack(null);
        myFragmentTransaction.commit();
    }

    /**
     * Builds the number one digit at a time. Drawing 0, 7, 0, 3, 9 rejects the leading 0 (i--
     * followed by the loop's i++ retries position 0) and then appends 7, 0, 3 and 9, giving 7039.
     * The result always has exactly length digits.
     */
    public int generateRandomNumber() {
        String randomStr = "";
        SecureRandom rnd = new SecureRandom();
        for (int i = 0; i < length; i++) {
            int digit = rnd.nextInt(range);
            // the first digit may not be zero; retry that position
            if (digit == 0 && i == 0) i--;
            else randomStr = randomStr + digit;
        }
        // length must stay at nine or fewer, because a ten-digit string can exceed int and make
        // parseInt throw NumberFormatException.
        return Integer.parseInt(randomStr);
    }

}
