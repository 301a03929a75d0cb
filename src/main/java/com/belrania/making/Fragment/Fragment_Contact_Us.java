/*
 * A contact screen that fetches the organisation's address, phone and email from the "contact_us"
 * endpoint and shows them. Tapping the phone dials it and tapping the email opens a mail chooser.
 * An enquiry form is validated and posted to "add_enquiry_message", and on success the app returns
 * to Act_Home. An embedded MapView shows a fixed marker, and this fragment forwards its lifecycle
 * callbacks to it. Both requests share the dialog field for their progress display.
 */
package com.belrania.making.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.utils.Class_ConnectionDetector;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Contact_Us extends Fragment implements OnMapReadyCallback {

    /**
     * ButterKnife.bind is called with the activity, so this field is looked up among the
     * activity's views, not in myview.
     */
    @BindView(R.id.iv_email)
    ImageView iv_email;
    ImageView iv_phone_contact;
    LinearLayout ll_header;

    /**
     * All three stay null until a contact_us reply with status "success" fills them. The phone and
     * email handlers read them at tap time.
     */
    String fld_org_address, fld_org_contact, fld_email;
    View myview;
    MapView mapView;
    private GoogleMap mMap;
    private Button btn_submit;
    private FrameLayout xml_contact_us;
    private String user_id;
    private Class_ConnectionDetector cd;
    private EditText et_full_name, et_mobile, et_email, et_address, et_message;
    /**
     * Both getContactUs and submit_message assign this field, and their listeners dismiss whatever
     * dialog the field holds when the reply arrives.
     */
    private ProgressDialog dialog;
    MapView mMapView;
    TextView tvAddress, tvMobile, tvEmail, tv_marketing, tv_purchase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_contact_us, container, false);
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        SharedPreferences sp = getActivity().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        cd = new Class_ConnectionDetector(getActivity());

        // Binds against the activity rather than the inflated view, so only @BindView fields whose
        // ids exist in the activity's layout are filled.
        ButterKnife.bind(getActivity());
        xml_contact_us = myview.findViewById(R.id.xml_contact_us);
        tvAddress = myview.findViewById(R.id.tvAddress);
        tvMobile = myview.findViewById(R.id.tvMobile);
        tvEmail = myview.findViewById(R.id.tvEmail);
        btn_submit = myview.findViewById(R.id.btn_submit);

        et_full_name = myview.findViewById(R.id.et_full_name);
        et_mobile = myview.findViewById(R.id.et_mobile_no);
        et_email = myview.findViewById(R.id.et_email);
        et_address = myview.findViewById(R.id.et_address);
        et_message = myview.findViewById(R.id.et_message);

        // The hints use HTML to draw a red asterisk, marking full name, mobile and message as
        // required. The email and address fields get no marker.
        et_full_name.setHint(Html.fromHtml("<font color=#A1A1A1>Full Name</font> <font color=#FF0000> * </font>"));
        et_mobile.setHint(Html.fromHtml("<font color=#A1A1A1>Mobile No.</font> <font color=#FF0000>  * </font>"));
        et_message.setHint(Html.fromHtml("<font color=#A1A1A1>Message</font> <font color=#FF0000>  * </font>"));


        mapView = (MapView) myview.findViewById(R.id.mapView);
        // MapView needs onCreate forwarded with the saved state before getMapAsync. The later
        // lifecycle overrides keep forwarding to it.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);


        iv_phone_contact = (ImageView) myview.findViewById(R.id.iv_phone_contact);

        // Runs on every view creation, so returning to this screen fetches the contact details
        // again.
        getContactUs();

        tvMobile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // fld_org_contact holds a value only after a successful getContactUs response; until
                // then there is no number to dial.
                if (fld_org_contact == null) return;
                // ACTION_CALL needs the CALL_PHONE permission; without it the dialer opens with the
                // number filled in. The "+91" prefix is added here because the stored number has
                // none.
                Intent call = new Intent(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                // The stored number is dialled with "+91" and no space, while the text view shows
                // "+91 " with a space.
                call.setData(Uri.parse("tel:" + "+91" + fld_org_contact));
                startActivity(call);
            }
        });
        tvEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // fld_email is still null if this is tapped before the contact reply arrives.
                final String[] TO = {fld_email};
                String[] cc = new String[]{"contact@mail.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailTo:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, cc);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Email Subject");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Email Message goes here...");
                try {
                    // The catch shows a toast when starting the chooser fails.
                    startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order, and only the first failing field gets a
                // snackbar.
                if (et_full_name.getText().toString().trim().length() < 1) {
                    Snackbar snackbar = Snackbar.make(xml_contact_us, "Please Enter Full Name..!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (et_mobile.getText().toString().trim().length() < 10) {
                    Snackbar snackbar = Snackbar.make(xml_contact_us, "Please Enter Valid Mobile No..!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (et_message.getText().toString().trim().length() < 1) {
                    Snackbar snackbar = Snackbar.make(xml_contact_us, "Please Enter Message..!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    String str_email = et_email.getText().toString().trim();
                    // Email is optional. Any value given must match Class_Global.regEx.
                    if (str_email.length() > 0) {
                        Pattern pattern = Pattern.compile(Class_Global.regEx);
                        Matcher matcher = pattern.matcher(str_email);
                        if (matcher.matches()) {
                            // When offline, nothing is sent and no message is shown. The same
                            // holds in the no-email branch below.
                            if (cd.isConnectingToInternet()) {
                                submit_message();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Enter Valid Email..!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (cd.isConnectingToInternet()) {
                            submit_message();
                        }
                    }
                }
            }
        });
        return myview;
    }

    /**
     * On status "success", fills the three fields and their text views. Any other status, or
     * malformed JSON, shows a toast and leaves them blank.
     */
    private void getContactUs() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "contact_us",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when "status" is missing, and the
                            // catch below handles it.
                            if (jsonObject.getString("status").equals("success")) {
                                fld_org_address = jsonObject.getString("org_address");
                                fld_org_contact = jsonObject.getString("org_contact");
                                fld_email = jsonObject.getString("org_mail");

                                tvAddress.setText(fld_org_address);
                                tvMobile.setText("+91 " + fld_org_contact);
                                tvEmail.setText(fld_email);

                            } else {
                                Toast.makeText(getActivity(), "Something Went Wrong...!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something Went Wrong...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures close the dialog and leave address, phone and email blank.
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt may take up to 25 seconds before Volley retries, using its default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                25 * 1000, // 25 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(getActivity()).add(request);
    }




    /**
     * The dialog here never has setCancelable called, so it stays at its default and the user can
     * dismiss it before the reply arrives.
     */
    private void submit_message() {

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_enquiry_message",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // On "success", starts Act_Home and finishes the current activity. Any
                            // status other than "success" or "error" produces no message at all.
                            if (status.equals("success")) {
                                Toast.makeText(getActivity(), "Your Enquiry Sent Successfully..!", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getActivity(), Act_Home.class);
                                startActivity(intent);
                                getActivity().finish();
                                try {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // getCurrentFocus can return null, and the surrounding try
                                    // absorbs the resulting exception so the success path still
                                    // completes.
                                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (status.equals("error")) {
                                Toast.makeText(getActivity(), "Enquiry Not Sent Successfully..!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something Went Wrong...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            // The form values are read, trimmed, when Volley builds the request body, so they
            // reflect the fields at send time. Empty email and address are sent as empty strings.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("full_name", et_full_name.getText().toString().trim());
                params.put("mobile_no", et_mobile.getText().toString().trim());
                params.put("email", et_email.getText().toString().trim());
                params.put("address", et_address.getText().toString().trim());
                params.put("message", et_message.getText().toString().trim());

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                25 * 1000, // 25 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        Volley.newRequestQueue(getActivity()).add(request);

    }

    /**
     * Places a titled marker at fixed coordinates, opens its info window, centres the camera
     * there, then animates to zoom level 13.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng office = new LatLng(20.172067, 73.989251);
        mMap.addMarker(new MarkerOptions().position(office).title("Example Office")).showInfoWindow();
        mMap.moveCamera(CameraUpdateFactory.newLatLng(office));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
    }

    @Override
    public void onResume() {
        // The MapView resumes before the fragment's own super call. onPause below reverses that
        // order, pausing it after super.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the map's resources with the fragment. onLowMemory below is forwarded the
        // same way.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

}
