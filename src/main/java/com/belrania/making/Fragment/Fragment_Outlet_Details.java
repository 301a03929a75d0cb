/*
 * Shows a dealer registration form that either creates a new dealer record or edits an existing
 * one, depending on whether the fragment arguments carry is_update set to "yes". The state,
 * district and taluka spinners cascade. States load from the server, and choosing one fetches that
 * state's districts, each holding its own taluka list. Choosing a district copies its talukas into
 * the taluka spinner. In edit mode each stage selects the saved id, and that selection fires the
 * next stage. The chosen ids live in the str_state, str_district and str_taluka fields, which the
 * listeners write and the request bodies read. On submit the form is checked one rule at a time,
 * the current position is refreshed and reverse-geocoded, and the data is posted to the create or
 * update endpoint. Success pops this fragment off the back stack.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.model.Model_Spinner_District;
import com.belrania.model.Model_Spinner_State;
import com.belrania.model.Model_Spinner_Taluka;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.GPSTracker;
import com.belrania.utils.GetLocationUsingGoogleApi;
import com.belrania.utils.My_AutoCompleteTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form values are copied into fields when submit is clicked. Each Volley request's getParams reads
 * them back when the request is sent, so a value must be stored before the request is queued.
 */
public class Fragment_Outlet_Details extends Fragment {

    View rootview;
    FrameLayout xml_outlet_details;
    ProgressBar progressBar, progressBar_ajax;
    List<ProgressBar> progressBar_Array = new ArrayList<>();
    TelephonyManager telephonyManager;
    LinearLayout ll_menu, ll_back, ll_logo;
    EditText et_address, et_remark, et_outlet_name, et_contact_person, et_fertilizer_licence, et_pesticides_licence, et_mobile_no, et_mobile_no2, et_email;
    My_AutoCompleteTextView atv_dist_name, atv_taluka_name;
    Button btn_submit;

    /**
     * Filled from the text boxes, trimmed, on each submit click, and sent by both
     * submit_new_outlet_details and update_outlet_details.
     */
    String str_outlet_name, str_contact_person, str_fertilizer_licence, str_mobile_no, str_mobile_no2, str_pesticides_licence, str_address, str_remark;
    Geocoder geocoder;
    List<Address> addresses;
    /**
     * Parts of the device description built by getMobileInfo. Each starts empty, so a part whose
     * lookup throws adds nothing to the joined mobile_info string.
     */
    String mobile_info = "";
    String model = "";
    String apk_version = "";
    String api_version = "";
    String sdk_version = "";
    String imei = "";

    /**
     * These lists are shared with the adapters below, so the code clears or fills a list and then
     * notifies or re-installs the adapter. District entries carry their own taluka lists, which
     * are copied into talukaList when a district is chosen.
     */
    private ArrayList<Model_Spinner_District> districtList = new ArrayList<>();
    private ArrayList<Model_Spinner_Taluka> talukaList = new ArrayList<>();
    private ArrayList<Model_Spinner_State> stateList = new ArrayList<>();
    private ArrayAdapter<Model_Spinner_District> arrayadapter_district;
    private ArrayAdapter<Model_Spinner_State> arrayadapter_state;
    private ArrayAdapter<Model_Spinner_Taluka> arrayadapter_taluka;

    Spinner spinner_dist_name, spinner_taluka_name, spinner_state_name;
    Class_ConnectionDetector cd;
    /**
     * Selected ids that are sent to the server. In edit mode they start as the saved ids;
     * otherwise they start empty until a spinner listener sets them.
     */
    String str_district = "";
    String str_taluka = "";
    String str_email = "";
    String str_state = "";
    /**
     * Stays empty when there are no arguments, which puts the form in new-registration mode. Only
     * "yes" switches it to edit mode.
     */
    String is_update = "";
    /**
     * Sent as user_id in every request. It is "0" unless the saved login flag is true, and then it
     * is replaced by the stored user_id, or by "" if that key is missing.
     */
    String user_id = "0", user_name;
    /**
     * Values of the record being edited, read from the fragment arguments. The state, district and
     * taluka ids here are also matched against the loaded lists to restore the selections.
     */
    String fld_outlet_id, fld_outlet_name, fld_outlet_person, fld_outletper_mobile;
    String fld_outlet_mobile, fld_outletper_email, fld_outletper_emailid, fld_fertilizer_licence, fld_pesticides_licence, fld_outlet_address;
    String fld_outlet_state, fld_outlet_district, fld_outlet_taluka, fld_outlet_city, fld_remark, fld_latitude, fld_longitude, fld_dist_name, fld_name;

    /**
     * 0.0 in either coordinate counts as "no fix" throughout this class. A real position on the
     * equator or the prime meridian is therefore treated the same way.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Reverse-geocoding results taken at submit time and sent as city and geo_address. They stay
     * "" if the lookup fails or returns nothing.
     */
    String cityname = "", address = "";
    int dist_flag = 0;
    /**
     * Shared by the submit and update requests. getState and get_district_taluka each create their
     * own local dialog instead.
     */
    ProgressDialog dialog;

    /**
     * Builds the form, restores the login and location state, seeds each spinner with a
     * placeholder whose id is "0", and reads edit-mode arguments. It then wires the submit button
     * and the three cascading spinner listeners and starts the state download. Every network call
     * here only queues a request. Responses arrive on the main thread after this method returns,
     * so the listeners registered further down are already in place when a response selects
     * something.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_outlet_details, container, false);

        ((Act_Home) getActivity()).tvHeader.setText("DEALER REGISTRATION DETAILS");
        // The app bar is a static view held in Class_Global, so this screen turns it back on for
        // the whole activity.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        cd = new Class_ConnectionDetector(getActivity());
        Bundle bundle = this.getArguments();
        // Takes an early fix, so latitude and longitude may already be set before the
        // connected-only lookup below.
        getLocation();
        // Only a true is_login flag replaces the defaults; otherwise user_id keeps "0".
        SharedPreferences pref = getActivity().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        boolean isLogin = pref.getBoolean("is_login", false);
        if (isLogin) {
            user_id = pref.getString("user_id", "");
            user_name = pref.getString("user_name", "");
        }
        xml_outlet_details = (FrameLayout) rootview.findViewById(R.id.xml_outlet_details);
        et_outlet_name = (EditText)rootview.findViewById(R.id.et_outlet_name);
        et_contact_person = (EditText)rootview.findViewById(R.id.et_contact_person);
        et_fertilizer_licence = (EditText)rootview.findViewById(R.id.et_fertilizer_licence);
        et_mobile_no = (EditText)rootview.findViewById(R.id.et_mobile_no);
        et_mobile_no2 = (EditText)rootview.findViewById(R.id.et_mobile_no2);
        et_email = (EditText)rootview.findViewById(R.id.et_email);
        et_pesticides_licence = (EditText)rootview.findViewById(R.id.et_pesticides_licence);
        et_address = (EditText)rootview.findViewById(R.id.et_address);
        spinner_dist_name = (Spinner)rootview.findViewById(R.id.spinner_dist_name);
        spinner_taluka_name = (Spinner)rootview.findViewById(R.id.spinner_taluka_name);
        spinner_state_name = (Spinner)rootview.findViewById(R.id.spinner_state_name);
        et_remark = (EditText)rootview.findViewById(R.id.et_remark);

        // Fills the mobile_info field that the create request sends. Without a connection at this
        // point the field stays "".
        if (cd.isConnectingToInternet())
            getMobileInfo(Fragment_Outlet_Details.this.getActivity());

        arrayadapter_district = new ArrayAdapter<Model_Spinner_District>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_district.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
        // Every placeholder uses id "0". The submit checks treat "0" as "nothing selected", and
        // the state listener uses it to reset the lower spinners.
        ArrayList<Model_Spinner_Taluka> talukaobj = new ArrayList<>();
        talukaobj.add(new Model_Spinner_Taluka("0", "Select Taluka *"));
        // These lists are instance fields, so clearing them first keeps a repeated onCreateView on
        // the same fragment from stacking a second placeholder.
        districtList.clear();
        districtList.add(new Model_Spinner_District("0", "Select District *", talukaobj));
        stateList.clear();
        stateList.add(new Model_Spinner_State("0", "Select State *"));
        arrayadapter_taluka = new ArrayAdapter<Model_Spinner_Taluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_taluka.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_state_name.setAdapter(arrayadapter_state);
        spinner_dist_name.setAdapter(arrayadapter_district);
        spinner_taluka_name.setAdapter(arrayadapter_taluka);

        // Same fallback as getLocation. The Google-based provider is tried first, and the GPS
        // tracker is used only when either coordinate is still 0.0. A provider that cannot give a
        // location is replaced by a fresh instance for later calls.
        if (cd.isConnectingToInternet()) {
            if (Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(),getActivity());
            }
            if (latitude == 0.0 || longitude == 0.0) {
                if (Act_Home.gpsTracker.canGetLocation) {
                    latitude = Act_Home.gpsTracker.getLatitude();
                    longitude = Act_Home.gpsTracker.getLongitude();
                } else {
                    Act_Home.gpsTracker = new GPSTracker(getActivity());
                }
            }
        }

        // These new adapters wrap the same lists as the ones attached above, but the spinners keep
        // the earlier adapters until a later setAdapter call installs these. No drop-down resource
        // is set on these.
        arrayadapter_district = new ArrayAdapter<Model_Spinner_District>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<Model_Spinner_Taluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);

        // Only an arguments bundle switches on edit data. Without one, every fld_ field stays null
        // and is_update stays "".
        if (bundle != null) {
            fld_outlet_id = bundle.getString("fld_outlet_id");
            fld_outlet_name = bundle.getString("fld_outlet_name");
            fld_outlet_person = bundle.getString("fld_outlet_person");
            fld_outletper_mobile = bundle.getString("fld_outletper_mobile");
            fld_outlet_mobile = bundle.getString("fld_outlet_mobile");
            fld_outletper_email = bundle.getString("fld_outletper_email");
            fld_fertilizer_licence = bundle.getString("fld_fertilizer_licence");
            fld_pesticides_licence = bundle.getString("fld_pesticides_licence");
            fld_outlet_address = bundle.getString("fld_outlet_address");
            fld_outlet_state = bundle.getString("fld_outlet_state");
            // The saved state, district and taluka ids are copied into the str_ fields. The district
            // and taluka listeners overwrite theirs with whatever is selected, the placeholders
            // included, so as each list loads in update mode the saved fld_outlet_ id is the one
            // looked up and selected.
            str_state = fld_outlet_state;
            fld_outlet_district = bundle.getString("fld_outlet_district");
            str_district = fld_outlet_district;
            fld_outlet_taluka = bundle.getString("fld_outlet_taluka");
            str_taluka = fld_outlet_taluka;
            fld_outlet_city = bundle.getString("fld_outlet_city");
            fld_remark = bundle.getString("fld_remark");
            fld_latitude = bundle.getString("fld_latitude");
            fld_longitude = bundle.getString("fld_longitude");
            fld_dist_name = bundle.getString("fld_dist_name");
            fld_name = bundle.getString("fld_name");
            is_update = bundle.getString("is_update");
        }
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);
        // Validates the form and then sends either a create or an update request. Only the first
        // failing rule is reported, as a toast, and nothing is sent in that case.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the position on each click, because a fix may have arrived since the
                // fragment was created.
                getLocation();
                str_outlet_name = et_outlet_name.getText().toString().trim();
                str_contact_person = et_contact_person.getText().toString().trim();
                str_fertilizer_licence = et_fertilizer_licence.getText().toString().trim();
                str_mobile_no = et_mobile_no.getText().toString().trim();
                str_mobile_no2 = et_mobile_no2.getText().toString().trim();
                str_email = et_email.getText().toString().trim();
                str_pesticides_licence = et_pesticides_licence.getText().toString().trim();
                str_address = et_address.getText().toString().trim();
                str_remark = et_remark.getText().toString().trim();
                // These ids are used only for the checks below. The request bodies send the str_
                // fields that the spinner listeners keep instead.
                String state_id, taluka_id, dist_id;
                Model_Spinner_State mySpinnerData3 = (Model_Spinner_State) spinner_state_name.getSelectedItem();
                // A spinner with an empty adapter returns null, which is mapped to "0" so the
                // matching check reports it as unselected.
                if (mySpinnerData3 != null)
                    state_id = mySpinnerData3.getState_id();
                else
                    state_id = "0";
                Model_Spinner_District mySpinnerData = (Model_Spinner_District) spinner_dist_name.getSelectedItem();
                if (mySpinnerData != null)
                    dist_id = mySpinnerData.getDistrict_id();
                else
                    dist_id = "0";

                Model_Spinner_Taluka mySpinnerData2 = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();
                if (mySpinnerData2 != null)
                    taluka_id = mySpinnerData2.getTaluka_id();
                else
                    taluka_id = "0";

                if (str_outlet_name.length() == 0) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Enter Dealer Name", Toast.LENGTH_SHORT).show();
                } else if (str_contact_person.length() == 0) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Enter Owner Name", Toast.LENGTH_SHORT).show();
                } else if (str_mobile_no.length() < 10) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (str_mobile_no2.length() > 0 && str_mobile_no2.length() < 10) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Enter Valid Alternate Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (str_email.length() > 0 && !str_email.matches(regEx)) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_SHORT).show();
                } else if (str_fertilizer_licence.length() == 0) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Enter Fertilizer Licence No.", Toast.LENGTH_SHORT).show();
                } else if (str_address.length() == 0) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Enter Address", Toast.LENGTH_SHORT).show();
                } else if (state_id != null && state_id.equals("0")) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Select State", Toast.LENGTH_SHORT).show();
                } else if (dist_id != null && dist_id.equals("0")) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                } else if (taluka_id != null && taluka_id.equals("0")) {
                    Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Please Select Taluka", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    // A request is sent only when both coordinates are nonzero. Otherwise the user
                    // is told to check network or GPS, and nothing is posted.
                    if (latitude != 0.0 && longitude != 0.0) {
                        geocoder = new Geocoder(getActivity(), Locale.getDefault());
                        try {
                            // At most one address is requested. On an IOException, or when no
                            // address comes back, address and cityname keep their previous values,
                            // which start as empty strings. A missing line or locality gives "".
                            addresses = geocoder.getFromLocation(latitude, longitude, 1);
                            if (addresses != null && !addresses.isEmpty()) {
                                address = addresses.get(0).getAddressLine(0) != null ? addresses.get(0).getAddressLine(0) : "";
                                cityname = addresses.get(0).getLocality() != null ? addresses.get(0).getLocality() : "";
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Chooses the endpoint: update_pin_location for an edit, pin_location for
                        // a new dealer.
                        if (is_update.equals("yes"))
                            update_outlet_details();
                        else
                            submit_new_outlet_details();
                    } else {
                        Toast.makeText(getActivity(), "Please check your Network or GPS connection and Restart your application..!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Prefills the text boxes from the saved record. The spinners are restored later, step by
        // step, as each list arrives.
        if (is_update.equals("yes")) {
            et_outlet_name.setText(fld_outlet_name);
            et_contact_person.setText(fld_outlet_person);
            et_fertilizer_licence.setText(fld_fertilizer_licence);
            et_pesticides_licence.setText(fld_pesticides_licence);
            et_mobile_no.setText(fld_outletper_mobile);
            et_mobile_no2.setText(fld_outlet_mobile);
            et_email.setText(fld_outletper_email);
            et_address.setText(fld_outlet_address);
            et_remark.setText(fld_remark);

            // State download in edit mode runs only with a real saved state id. When the saved
            // state is null or "0", neither this call nor the one at the end runs, so the state
            // spinner keeps only its placeholder.
            if (fld_outlet_state != null && !fld_outlet_state.equals("0"))
                getState();
        }

        // Fires for user picks and for programmatic selections, including the one
        // ParseJSON_District_taluka makes in edit mode. That is what chains the restore from
        // district down to taluka.
        spinner_dist_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Model_Spinner_District mySpinnerData = (Model_Spinner_District) spinner_dist_name.getSelectedItem();
                str_district = mySpinnerData.getDistrict_id();
                // Replaces the taluka entries with the chosen district's list, placeholder first.
                // Re-installing the adapter rebinds the spinner to the refreshed list.
                talukaList.clear();
                talukaList.addAll(mySpinnerData.getTalukaList());
                arrayadapter_taluka.notifyDataSetChanged();
                spinner_taluka_name.setAdapter(arrayadapter_taluka);
                // In edit mode the saved taluka is selected whenever it appears in the new list.
                // Each match in the list is applied, so the last one wins. A district without that
                // id leaves the placeholder shown.
                if (is_update.equals("yes")) {
                    for (int i = 0; i < talukaList.size(); i++) {
                        String id1 = talukaList.get(i).getTaluka_id();
                        if (fld_outlet_taluka.equals(id1)) {
                            if (spinner_taluka_name.getAdapter().getCount() > i) {
                                spinner_taluka_name.setSelection(i, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Records the chosen taluka id, placeholder "0" included, and moves focus to the remark
        // box.
        spinner_taluka_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Model_Spinner_Taluka mySpinnerData = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();
                str_taluka = mySpinnerData.getTaluka_id();
                et_remark.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A real state triggers a district download for it. Selecting a state programmatically
        // from getState in edit mode also lands here, which starts the next stage of the restore.
        spinner_state_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Model_Spinner_State mySpinnerData = (Model_Spinner_State) spinner_state_name.getSelectedItem();
                // str_state is updated only for a real state. On the placeholder it keeps its last
                // value, but the submit checks still block it because they read the spinner
                // directly.
                if (!mySpinnerData.getState_id().equals("0")) {
                    str_state = mySpinnerData.getState_id();
                    get_district_taluka(str_state);
                } else {
                    // Resets the district spinner to a single placeholder district, whose own
                    // taluka list holds only the taluka placeholder.
                    districtList.clear();
                    talukaList.clear();
                    // The taluka spinner must learn at once that its list is empty, or its next
                    // layout reads an entry that is gone.
                    arrayadapter_taluka.notifyDataSetChanged();
                    ArrayList<Model_Spinner_Taluka> talukaobj = new ArrayList<>();
                    talukaobj.add(new Model_Spinner_Taluka("0", "Select Taluka*"));
                    districtList.clear();
                    districtList.add(new Model_Spinner_District("0", "Select District*", talukaobj));
                    // Installing the adapter makes the district spinner select its placeholder.
                    // Its listener then fills the taluka spinner with the placeholder taluka.
                    spinner_dist_name.setAdapter(arrayadapter_district);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // In new-registration mode the states are loaded here, and only when a connection exists;
        // edit mode loads them earlier.
        if (!is_update.equals("yes")) {
            if (cd.isConnectingToInternet()) {
                getState();
            }
        }
        return rootview;
    }

    /**
     * Posts user_id to get_state and expects a JSON array of objects with fld_state_id and
     * fld_name. Entries are appended after the placeholder, which is not cleared here, so calling
     * this twice on one fragment would list each state twice.
     */
    private void getState() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest str = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_state", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONArray states = new JSONArray(response);
                    // Response entry i lands at spinner position i + 1, because the placeholder
                    // holds position 0. For example, the first state in the response is shown at
                    // position 1.
                    if (states.length() > 0) {
                        for (int i = 0; i < states.length(); i++) {
                            JSONObject state = states.getJSONObject(i);
                            stateList.add(new Model_Spinner_State(state.getString("fld_state_id"), state.getString("fld_name")));
                            // The adapter is rebuilt and re-installed on every pass of the loop.
                            // The spinner therefore ends with an adapter over the full stateList
                            // once the loop finishes.
                            arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
                            arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
                            spinner_state_name.setAdapter(arrayadapter_state);
                        }
                        // Selects the saved state. That fires the state listener, which fetches
                        // districts, so this begins the edit-mode restore chain.
                        if (is_update.equals("yes")) {
                            for (int i = 0; i < stateList.size(); i++) {
                                String id = stateList.get(i).getState_id();
                                if (str_state.equals(id)) {
                                    if (spinner_state_name.getAdapter().getCount() > i) {
                                        spinner_state_name.setSelection(i);
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Any Volley failure, including a timeout after the retry policy is exhausted,
                // ends with this toast and no list change.
                Toast.makeText(getActivity(), "Internal server error...!\n please try again", Toast.LENGTH_SHORT).show();
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                return params;
            }
        };
        // Each attempt waits up to 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        str.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each call, not shared across requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(str);
    }

    /**
     * Posts user_id and the chosen state id to get_district_taluka and hands the raw response to
     * ParseJSON_District_taluka on the main thread.
     */
    private void get_district_taluka(String stateId) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest str = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_district_taluka", new Response.Listener<String>() {

            @Override
            public void onResponse(String str_result) {
                dialog.dismiss();
                ParseJSON_District_taluka(str_result);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal server error...!\n please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("state_id", stateId);
                return params;
            }
        };
        str.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(str);
    }

    /**
     * Expects a JSON array of districts, each with fld_dist_id, fld_dist_name and a taluka array
     * of fld_taluka_id and fld_name objects. It rebuilds districtList and, in edit mode, selects
     * the saved district.
     */
    private void ParseJSON_District_taluka(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // An empty array leaves districtList unchanged, so whatever was shown before, such as
            // the single placeholder, stays in the spinner.
            if (jsonArray.length() > 0) {
                districtList.clear();
                // The leading placeholder district carries only the taluka placeholder, so
                // choosing it empties the taluka choices down to "Select Taluka*".
                ArrayList<Model_Spinner_Taluka> talukaobj = new ArrayList<>();
                talukaobj.add(new Model_Spinner_Taluka("0", "Select Taluka*"));
                districtList.add(new Model_Spinner_District("0", "Select District*", talukaobj));
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject district = jsonArray.getJSONObject(i);
                    final JSONArray taluka = district.getJSONArray("taluka");
                    ArrayList<Model_Spinner_Taluka> talukaObj = new ArrayList<Model_Spinner_Taluka>();
                    // Each district's taluka list starts with its own "0" placeholder. The taluka
                    // spinner therefore always opens on "Select Taluka*" when a district is
                    // chosen.
                    talukaObj.add(new Model_Spinner_Taluka("0", "Select Taluka*"));
                    for (int j = 0; j < taluka.length(); j++) {
                        talukaObj.add(new Model_Spinner_Taluka(taluka.getJSONObject(j).getString("fld_taluka_id"), taluka.getJSONObject(j).getString("fld_name")));
                    }
                    districtList.add(new Model_Spinner_District(district.getString("fld_dist_id"), district.getString("fld_dist_name"), talukaObj));
                }
            }
            // Notifying and then re-installing the adapter rebinds the district spinner to the
            // rebuilt list. The district listener then fires and loads the matching talukas.
            arrayadapter_district.notifyDataSetChanged();
            spinner_dist_name.setAdapter(arrayadapter_district);
            // setSelection(i, false) selects without animation. The district listener still fires
            // and then restores the saved taluka.
            if (is_update.equals("yes")) {
                for (int i = 0; i < districtList.size(); i++) {
                    String id = districtList.get(i).getDistrict_id();
                    if (fld_outlet_district.equals(id)) {
                        if (spinner_dist_name.getAdapter().getCount() > i) {
                            spinner_dist_name.setSelection(i, false);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception is only logged. A failure partway through leaves districtList holding
            // the placeholder plus the districts parsed so far. For example, a bad third entry
            // leaves the placeholder and the first two districts.
            e.printStackTrace();
        }
    }

    /**
     * Posts the new dealer to pin_location and reads a JSON object with a status field. "success"
     * closes the form, and the two "already_exists" statuses explain the rejection. Any other
     * status dismisses the dialog with no message.
     */
    private void submit_new_outlet_details() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest str = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "pin_location", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Dealer Registration Successfully.!", Toast.LENGTH_SHORT).show();
                        // Leaves the form by popping the back stack before hiding the keyboard. A
                        // missing focused view makes getCurrentFocus return null, and that error
                        // is caught and only logged.
                        getActivity().getSupportFragmentManager().popBackStack();
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (status.equals("already_exists_delar")) {
                        Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "Dealer already exits.....!", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("already_exists_mobile_imei")) {
                        Toast.makeText(Fragment_Outlet_Details.this.getActivity(), "You are already register with us, \nPlease contact to admin.....!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal server error...!\n please try again", Toast.LENGTH_SHORT).show();
            }
        }

        ) {
            // The location ids come from the str_ fields kept by the spinner listeners, and the
            // coordinates are sent as decimal strings, for example "0.0" becomes "0.0". The form
            // is blocked from sending zero coordinates by the click handler.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("outlet_name", str_outlet_name);
                params.put("contact_person", str_contact_person);
                params.put("fertilizer_licence", str_fertilizer_licence);
                params.put("mobile_no", str_mobile_no);
                params.put("mobile_no2", str_mobile_no2);
                params.put("email_id", str_email);
                params.put("pesticides_licence", str_pesticides_licence);
                params.put("address", str_address);
                params.put("state", str_state);
                params.put("district", str_district);
                params.put("taluka", str_taluka);
                params.put("remark", str_remark);
                params.put("city", cityname);
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("geo_address", address);
                // Device details go only with the create request. mobile_info is empty unless
                // getMobileInfo ran while the fragment was created.
                params.put("mobile_info", mobile_info);
                params.put("mobile_imei", imei);
                return params;
            }
        };
        str.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(str);
    }

    /**
     * Posts the edited record to update_pin_location. Success pops the back stack without a toast,
     * "error" shows a snackbar on the root layout, and any other status shows nothing.
     */
    private void update_outlet_details() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest str = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "update_pin_location", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (status.equals("error")) {
                        Snackbar.make(xml_outlet_details, "Error while updating record. Please try later", Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal server error...!\n please try again", Toast.LENGTH_SHORT).show();
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The record is identified by the fld_outlet_id taken from the arguments.
                params.put("outlet_id", fld_outlet_id);
                params.put("user_id", user_id);
                params.put("outlet_name", str_outlet_name);
                params.put("contact_person", str_contact_person);
                // This endpoint takes the fertilizer licence under licence_fl2, while the create
                // request uses fertilizer_licence. Unlike the create request, no device details
                // are sent.
                params.put("licence_fl2", str_fertilizer_licence);
                params.put("mobile_no", str_mobile_no);
                params.put("mobile_no2", str_mobile_no2);
                params.put("email_id", str_email);
                params.put("pesticides_licence", str_pesticides_licence);
                params.put("address", str_address);
                params.put("state", str_state);
                params.put("district", str_district);
                params.put("taluka", str_taluka);
                params.put("remark", str_remark);
                params.put("city", cityname);
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("geo_address", address);
                return params;
            }
        };
        str.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(str);
    }

    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Joins the parts into one string, for example "MODEL_Maker M1#APK_1.0#API_30#OS_11". Each
     * lookup has its own try, so one failure, such as an unknown package, only leaves that part
     * empty and the rest still join.
     */
    public String getMobileInfo(Context context) {
        try {
            model = "MODEL_" + getDeviceName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            apk_version = "#APK_" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            api_version = "#API_" + Build.VERSION.SDK_INT;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            sdk_version = "#OS_" + Build.VERSION.RELEASE;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            mobile_info = model + apk_version + api_version + sdk_version;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mobile_info;
    }

    /**
     * Avoids repeating the manufacturer. With manufacturer "Maker" and model "Maker M1" it returns
     * "Maker M1", and with model "M1" it returns "Maker M1". The prefix check is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private Handler mHandler = new Handler();

    /**
     * Tries the Google-based provider and then, if either coordinate is still 0.0, the GPS
     * tracker. A provider that cannot give a location is replaced by a fresh instance held in
     * Act_Home's static fields.
     */
    public void getLocation() {
        try {
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
            // The GPS tracker is consulted only while a coordinate is still zero, so a Google fix
            // is kept when one exists.
            if (latitude == 0.0 || longitude == 0.0) {
                if (Act_Home.gpsTracker != null && Act_Home.gpsTracker.canGetLocation) {
                    latitude = Act_Home.gpsTracker.getLatitude();
                    longitude = Act_Home.gpsTracker.getLongitude();
                } else {
                    Act_Home.gpsTracker = new GPSTracker(getActivity());
                }

            }
            // The sequence runs a second time, so a provider created in the first pass is queried
            // at once. A Google location found now replaces a GPS one taken in the first pass.
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
            if (latitude == 0.0 || longitude == 0.0) {
                if (Act_Home.gpsTracker != null && Act_Home.gpsTracker.canGetLocation) {
                    latitude = Act_Home.gpsTracker.getLatitude();
                    longitude = Act_Home.gpsTracker.getLongitude();
                } else {
                    Act_Home.gpsTracker = new GPSTracker(getActivity());
                }
            }
        } catch (Exception e) {
            // Any exception is only logged. latitude and longitude keep whatever was already
            // assigned, possibly 0.0, which the submit check then rejects.
            e.printStackTrace();
        }
    }
}
