/*
 * Reads the registration form, checks it field by field and, when the device is online, posts it
 * with a code from the host activity to the server's farmer_registration path. The click handler
 * copies the trimmed fields and the code into fields that the request's getParams reads when
 * Volley builds the body, so they must be set before the request is queued. The reply's status
 * decides between handing the code and number to Fragment_OTP and a toast.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Activity.Act_Login;
import com.belrania.utils.Class_ConnectionDetector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new farmer over the login form. The server sends the one-time code to the mobile
 * number, and Fragment_OTP takes its place to verify it.
 */
public class Fragment_Farmer_Registration extends Fragment {

    View rootview;
    EditText et_name, et_mobile_no, et_email, et_address, et_password;
    Button btn_submit;
    Class_ConnectionDetector cd;
    String str_name, str_mobile_no, str_email, str_address, str_password;
    /**
     * Kept from the click so the same value goes into the request's otp parameter and, on success,
     * into Fragment_OTP's "OTP" argument.
     */
    int otp;
    ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_farmer_registration, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        et_name = (EditText) rootview.findViewById(R.id.et_name);
        et_mobile_no = (EditText) rootview.findViewById(R.id.et_mobile_no);
        et_email = (EditText) rootview.findViewById(R.id.et_email);
        et_address = (EditText) rootview.findViewById(R.id.et_address);
        et_password = (EditText) rootview.findViewById(R.id.et_password);
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_name = et_name.getText().toString().trim();
                str_mobile_no = et_mobile_no.getText().toString().trim();
                str_email = et_email.getText().toString().trim();
                str_address = et_address.getText().toString().trim();
                str_password = et_password.getText().toString().trim();
                // Checks run in order and only the first failure is reported. The e-mail is
                // optional, but if present it must match Class_Global.regEx.
                if (str_name.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (str_mobile_no.length() < 10) {
                    // Only the length counts here: "98221" lands in this branch, while any ten or
                    // more characters, digits or not, pass on.
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (str_email.length() > 0 && !str_email.matches(Class_Global.regEx)) {
                    Toast.makeText(getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_SHORT).show();
                } else if (str_password.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    // Reached only when online; offline, the click ends with neither a request nor
                    // a message. The cast needs Act_Login as the host, or a ClassCastException is
                    // thrown.
                    otp = ((Act_Login) getActivity()).generateRandomNumber();
                    register_farmer();
                }
            }
        });
        return rootview;
    }

    private void register_farmer() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        // Not cancelable, so the form can't be submitted again while a request is pending; each
        // listener dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // POST to Base_Url + "farmer_registration"; Volley form-encodes the body from getParams.
        StringRequest str = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "farmer_registration", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    // A reply that isn't JSON or lacks "status" throws JSONException, which is
                    // only printed, so after the dialog closes the user sees nothing.
                    String status = new JSONObject(response).getString("status");
                    if (status.equals("success")) {
                        // The code travels as text, e.g. otp 4821 becomes "4821", next to the
                        // mobile number typed.
                        Bundle bundle = new Bundle();
                        bundle.putString("OTP", String.valueOf(otp));
                        bundle.putString("mobile_no", str_mobile_no);
                        Fragment_OTP fragment_otp = new Fragment_OTP();
                        fragment_otp.setArguments(bundle);
                        // The host swaps this screen for the code screen; Back returns to the login
                        // form.
                        ((Act_Login) getActivity()).addFragment(fragment_otp);
                    } else if (status.equals("already_exists")) {
                        Toast.makeText(getActivity(), "Mobile No. already registered..!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Registration failed, please try again..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Volley calls this on the main thread once its tries are used up or for an error
                // status.
                Toast.makeText(getActivity(), "Internal server error...!\n please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley writes the body, from the values the click stored; the email
                // key is sent even when empty.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", str_name);
                params.put("mobile_no", str_mobile_no);
                params.put("email", str_email);
                params.put("address", str_address);
                params.put("password", str_password);
                params.put("otp", String.valueOf(otp));
                return params;
            }
        };
        // Each try may wait 25 seconds; Volley's default retry count and backoff multiplier decide
        // how many more tries follow.
        str.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for every submit.
        Volley.newRequestQueue(getActivity()).add(str);
    }
}
