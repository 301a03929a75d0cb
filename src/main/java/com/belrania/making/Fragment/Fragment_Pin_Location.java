/*
 * Lists the outlets near the device's position and lets the user search them, edit one, or add a
 * remark when it lies within range. onCreateView reads the saved user id and tries to fix a
 * position through getLocation. init then wires the views and, if a non-zero position was found,
 * calls get_outlet_details, which posts the user id and coordinates and fills arrayListPinLocation
 * from the JSON reply. Typing in the search box runs performSearch after a short delay, which
 * copies matches into arrayListPinLocationFiltered. Each list change installs a fresh
 * Outlet_Details_Adapter over the list shown, and the remark buttons read the shared latitude and
 * longitude fields.
 */
package com.belrania.making.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.GPSTracker;
import com.belrania.utils.GetLocationUsingGoogleApi;
import com.belrania.utils.My_AutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be Act_Home, because the fragment casts getActivity() to it and reads its
 * static location providers. Every screen change replaces R.id.content_frame and is added to the
 * back stack.
 */
public class Fragment_Pin_Location extends Fragment {
    /**
     * Passed as the requestCode to openPinLocationFragment, which forwards it to enableGps when
     * GPS is off.
     */
    public static final int REQUEST_ID = 222;
    String user_id, user_name;
    Class_ConnectionDetector cd;
    boolean is_login;
    View myview;
    TextView tv_taluka, tv_pin_location;
    RecyclerView rv_pin_location;
    SharedPreferences prefs;
    private Outlet_Details_Adapter mAdapter;
    /**
     * The first list holds every outlet from the last reply; the second is reused by performSearch
     * and cleared and refilled on each search instead of being reallocated.
     */
    ArrayList<HashMap<String, Object>> arrayListPinLocation,
            arrayListPinLocationFiltered = new ArrayList<>();
    ProgressDialog dialog;
    /**
     * Written only by getLocation. A value of exactly 0.0 in either coordinate is treated
     * everywhere as "no position yet".
     */
    double latitude, longitude;
    FrameLayout xml_pin_location;

    ProgressBar progressBar_ajax;
    ImageView iv_refresh;
    LinearLayout ll_logo, ll_menu, ll_back;
    My_AutoCompleteTextView atv_dealer_name;

    List<Address> addresses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated before init runs, since init looks up every widget through
        // myview.
        myview = inflater.inflate(R.layout.xml_pin_location, container, false);
        ButterKnife.bind(getActivity());

        cd = new Class_ConnectionDetector(getActivity());
        ((Act_Home) getActivity()).tvHeader.setText("PIN LOCATION");

        prefs = getActivity().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        // Only user_id is sent to the server, as a POST parameter in get_outlet_details.
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        is_login = prefs.getBoolean("is_login", false);

        // getLocation runs before init so that init's non-zero coordinate check can see a position
        // resolved here.
        if (cd.isConnectingToInternet()) {
            //Call Get Location Function
            getLocation();
        }

        init();
        return myview;
    }

    private void init() {
        //Show App Bar
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        // Starts empty, so a search made before the first reply arrives matches nothing.
        arrayListPinLocation = new ArrayList<>();
        rv_pin_location = (RecyclerView) myview.findViewById(R.id.rv_pin_location);
        xml_pin_location = (FrameLayout) myview.findViewById(R.id.xml_pin_location);
        atv_dealer_name = (My_AutoCompleteTextView) myview.findViewById(R.id.atv_dealer_name);
        tv_taluka = (TextView) myview.findViewById(R.id.tv_taluka);
        progressBar_ajax = (ProgressBar) myview.findViewById(R.id.progressBar_ajax);
        iv_refresh = (ImageView) myview.findViewById(R.id.iv_refresh);

        rv_pin_location.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_pin_location.setLayoutManager(mLayoutManager);
        rv_pin_location.setItemAnimator(new DefaultItemAnimator());

        //Debounce the search so it runs shortly after typing stops
        atv_dealer_name.addTextChangedListener(new TextWatcher() {
            // One timer per watcher; each keystroke cancels the pending task and schedules a new
            // one, so only the last edit within the delay window reaches the search.
            private Timer timer = new Timer();
            // At 50 ms, typing "abc" quickly triggers one search for "abc" instead of three.
            private final long DELAY = 50; // milliseconds

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    //Search Text
                    final String strSearchText = atv_dealer_name.getText().toString().trim();
                    progressBar_ajax.setVisibility(View.VISIBLE);
                    // A cancelled Timer cannot accept new tasks, which is why a new one is created
                    // right after.
                    timer.cancel();
                    //Create Timer Object.!
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // TimerTask runs on the timer's background thread, and views may
                                // only be touched on the UI thread. If the fragment is detached by
                                // then, getActivity() is null, and the resulting exception is
                                // caught below.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty or all-space query restores the full outlet
                                        // list instead of searching.
                                        if (strSearchText.length() > 0) {
                                            performSearch(strSearchText.trim().toLowerCase());
                                        } else {
                                            progressBar_ajax.setVisibility(View.GONE);
                                            mAdapter = new Outlet_Details_Adapter(arrayListPinLocation);
                                            rv_pin_location.setAdapter(mAdapter);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, DELAY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
            }
        });

        // The refresh button re-reads the position and reloads the list. Unlike init, it checks
        // only connectivity, so it can post 0.0 coordinates if no position was found.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocation();
                if (cd.isConnectingToInternet()) {
                    //Get Outlet Details for getting DISTANCE between Outlet and Distributor
                    get_outlet_details();
                }
            }
        });

        tv_pin_location = (TextView) myview.findViewById(R.id.tv_pin_location);
        // This opens the details screen with no argument bundle, so is_update is absent. The edit
        // button in each row sets it to "yes".
        tv_pin_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open Outlet Details - Add Outlet Location
                openPinLocationFragment(new Fragment_Outlet_Details(), REQUEST_ID);
            }
        });

        //CHECK Latitude and logitude Value Initialized or not
        if (latitude != 0.0 && longitude != 0.0) {
            //Call Get Location Funtion
            getLocation();
            if (cd.isConnectingToInternet()) {
                //Get Outlet Details for getting DISTANCE between Outlet and Distributor
                get_outlet_details();
            }
        } else {
            Toast.makeText(getActivity(), "Please check your Network or GPS connection, Restart your application and try again..!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The caller passes a trimmed, lower-cased query. An outlet matches when its lower-cased name
     * or person contains it, so "ram" matches the name "Ram Traders" and the person "Sriram".
     * Matches keep the full list's order, and each map is shared with the full list rather than
     * copied.
     */
    private void performSearch(String searchText) {
        if (arrayListPinLocation != null) {
            //Clear the filtered list
            arrayListPinLocationFiltered.clear();
            for (int i = 0; i < arrayListPinLocation.size(); i++) {
                String outlet_name = "";
                String outlet_person = "";
                // Each entry must carry both keys, because toString() is called on the value
                // before the null comparison.
                if (arrayListPinLocation.get(i).get("fld_outlet_name").toString() != null) {
                    outlet_name = arrayListPinLocation.get(i).get("fld_outlet_name").toString().trim().toLowerCase();
                }

                if (arrayListPinLocation.get(i).get("fld_outlet_person").toString() != null) {
                    outlet_person = arrayListPinLocation.get(i).get("fld_outlet_person").toString().trim().toLowerCase();
                }
                //Add Outlet's if Search text contains.!
                if (outlet_name.contains(searchText) || outlet_person.contains(searchText)) {
                    arrayListPinLocationFiltered.add(arrayListPinLocation.get(i));
                }
            }
        }

        //Setting Up Data to RecyclerView; with no matches it shows no rows and a toast is shown.
        progressBar_ajax.setVisibility(View.GONE);
        // A fresh adapter is created even when nothing matched, so the list view empties rather
        // than keeping the previous results.
        mAdapter = new Outlet_Details_Adapter(arrayListPinLocationFiltered);
        rv_pin_location.setAdapter(mAdapter);
        if (arrayListPinLocationFiltered.size() == 0) {
            //No Record Found
            Toast.makeText(getActivity(), "No Dealer Found.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds a reference to the given list rather than a copy. Clearing that list and calling
     * notifyDataSetChanged, as get_outlet_details does, therefore empties the visible rows.
     */
    class Outlet_Details_Adapter extends RecyclerView.Adapter<MyViewHolder> {
        ArrayList<HashMap<String, Object>> MyArrList_pin_location;

        Outlet_Details_Adapter(ArrayList<HashMap<String, Object>> list_data) {
            this.MyArrList_pin_location = list_data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pin_location, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Every value in the row map is read with toString(). A row is only valid if
            // get_outlet_details filled all twenty keys, which it does for each item it adds.
            final String outlet_name = MyArrList_pin_location.get(position).get("fld_outlet_name").toString();
            String outlet_person = MyArrList_pin_location.get(position).get("fld_outlet_person").toString();

            holder.tv_owner.setText(outlet_person);
            holder.tv_name.setText(outlet_name);

            String str_definedRadius = MyArrList_pin_location.get(position).get("definedRadius").toString();
            String str_outletDistance = MyArrList_pin_location.get(position).get("outletDistance").toString();
            double definedRadius = 0.0, outletDistance = 0.0;
            // A value that does not parse leaves its number at 0.0. If definedRadius fails,
            // outletDistance is not parsed at all, both stay 0.0, and the 0.0 >= 0.0 check below
            // shows the remark button.
            try {
                definedRadius = Double.parseDouble(str_definedRadius);
                outletDistance = Double.parseDouble(str_outletDistance);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            //Open Outlet Details Fragment!
            holder.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fld_outlet_id = MyArrList_pin_location.get(position).get("fld_outlet_id").toString();
                    String outlet_name = MyArrList_pin_location.get(position).get("fld_outlet_name").toString();
                    String outlet_person = MyArrList_pin_location.get(position).get("fld_outlet_person").toString();
                    String fld_fertilizer_licence = MyArrList_pin_location.get(position).get("fld_fertilizer_licence").toString();
                    String fld_outletper_mobile = MyArrList_pin_location.get(position).get("fld_outletper_mobile").toString();
                    String fld_outlet_mobile = MyArrList_pin_location.get(position).get("fld_outlet_mobile").toString();
                    String fld_outletper_email = MyArrList_pin_location.get(position).get("fld_outletper_email").toString();
                    String fld_pesticides_licence = MyArrList_pin_location.get(position).get("fld_pesticides_licence").toString();
                    String fld_outlet_address = MyArrList_pin_location.get(position).get("fld_outlet_address").toString();
                    String fld_outlet_state = MyArrList_pin_location.get(position).get("fld_outlet_state").toString();
                    String fld_outlet_district = MyArrList_pin_location.get(position).get("fld_outlet_district").toString();
                    String fld_outlet_taluka = MyArrList_pin_location.get(position).get("fld_outlet_taluka").toString();
                    String fld_outlet_city = MyArrList_pin_location.get(position).get("fld_outlet_city").toString();
                    String fld_remark = MyArrList_pin_location.get(position).get("fld_remark").toString();
                    String fld_latitude = MyArrList_pin_location.get(position).get("fld_latitude").toString();
                    String fld_longitude = MyArrList_pin_location.get(position).get("fld_longitude").toString();
                    String fld_dist_name = MyArrList_pin_location.get(position).get("fld_dist_name").toString();
                    String fld_name = MyArrList_pin_location.get(position).get("fld_name").toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("fld_outlet_id", fld_outlet_id);
                    bundle.putString("fld_outlet_name", outlet_name);
                    bundle.putString("fld_outlet_person", outlet_person);
                    bundle.putString("fld_fertilizer_licence", fld_fertilizer_licence);
                    bundle.putString("fld_outletper_mobile", fld_outletper_mobile);
                    bundle.putString("fld_outlet_mobile", fld_outlet_mobile);
                    bundle.putString("fld_outletper_email", fld_outletper_email);
                    bundle.putString("fld_pesticides_licence", fld_pesticides_licence);
                    bundle.putString("fld_outlet_address", fld_outlet_address);
                    bundle.putString("fld_outlet_state", fld_outlet_state);
                    bundle.putString("fld_outlet_district", fld_outlet_district);
                    bundle.putString("fld_outlet_taluka", fld_outlet_taluka);
                    bundle.putString("fld_outlet_city", fld_outlet_city);
                    bundle.putString("fld_remark", fld_remark);
                    bundle.putString("fld_latitude", fld_latitude);
                    bundle.putString("fld_longitude", fld_longitude);
                    bundle.putString("fld_dist_name", fld_dist_name);
                    bundle.putString("fld_name", fld_name);
                    bundle.putString("is_update", "yes");

                    FragmentTransaction transaction;
                    Fragment mFrag;
                    mFrag = new Fragment_Outlet_Details();
                    mFrag.setArguments(bundle);
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, mFrag);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            //Check If Distributor Outlet Distance is =(Equal) or <(Less)> defined Radius then show Add Remark.!
            if (definedRadius >= outletDistance) {
                holder.imgPinLocation.setVisibility(View.VISIBLE);
                holder.ll_add_remark.setClickable(true);

                //Open Add Remark Fragment
                holder.ll_add_remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Check for Current Location Latitude and Longitude Value!
                        if (latitude != 0.0 && longitude != 0.0) {
                            String str_id = MyArrList_pin_location.get(position).get("fld_outlet_id").toString();
                            Bundle bundle = new Bundle();
                            // Only the outlet id is passed. Fragment_Add_Remark gets nothing else
                            // from this screen.
                            bundle.putString("outlet_id", str_id);

                            FragmentTransaction transaction;
                            Fragment mFrag;
                            mFrag = new Fragment_Add_Remark();
                            mFrag.setArguments(bundle);
                            transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, mFrag);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            Snackbar.make(xml_pin_location, "Please check your GPS connection and try again..!", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                holder.imgPinLocation.setVisibility(View.GONE);
                holder.ll_add_remark.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows for a null list instead of throwing.
            return (null != MyArrList_pin_location ? MyArrList_pin_location.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView only reuses a holder for the
            // same position. A holder bound for one outlet is never rebound for another.
            return position;
        }
    }

    /**
     * Caches the row's views from list_item_pin_location once, so onBindViewHolder does not look
     * them up on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPinLocation;
        TextView tv_owner, tv_name;
        LinearLayout ll_edit, ll_add_remark;

        public MyViewHolder(View view) {
            super(view);
            imgPinLocation = (ImageView) view.findViewById(R.id.imgPinLocation);
            tv_owner = (TextView) view.findViewById(R.id.tv_owner);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            ll_add_remark = (LinearLayout) view.findViewById(R.id.ll_add_remark);
        }
    }

    /**
     * Shows a non-cancelable progress dialog and posts the request. The dialog is dismissed in
     * both the success and the error listener, so the user stays blocked until Volley reports one
     * of them.
     */
    private void get_outlet_details() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading Shop Details..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest strPinLocationReq = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "getNearByOutlets",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        //Clear the Arraylist before adding, and tell the adapter showing either
                        arrayListPinLocation.clear();
                        arrayListPinLocationFiltered.clear();
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        try {
                            JSONArray jsonArr = new JSONArray(response);
                            // Each object must contain all twenty keys. A missing key makes
                            // getString throw JSONException, which is caught below with a toast,
                            // and any objects added before it stay in arrayListPinLocation.
                            for (int i = 0; i < jsonArr.length(); i++) {
                                HashMap<String, Object> objHashMap = new HashMap<>();
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                String fld_outlet_id = jsonObj.getString("fld_outlet_id");
                                String fld_outlet_name = jsonObj.getString("fld_outlet_name");
                                String fld_outlet_person = jsonObj.getString("fld_outlet_person");
                                String fld_fertilizer_licence = jsonObj.getString("fld_fertilizer_licence");
                                String fld_outletper_mobile = jsonObj.getString("fld_outletper_mobile");
                                String fld_outlet_mobile = jsonObj.getString("fld_outlet_mobile");
                                String fld_outletper_email = jsonObj.getString("fld_outletper_email");
                                String fld_pesticides_licence = jsonObj.getString("fld_pesticides_licence");
                                String fld_outlet_address = jsonObj.getString("fld_outlet_address");
                                String fld_outlet_state = jsonObj.getString("fld_outlet_state");
                                String fld_outlet_district = jsonObj.getString("fld_outlet_district");
                                String fld_outlet_taluka = jsonObj.getString("fld_outlet_taluka");
                                String fld_outlet_city = jsonObj.getString("fld_outlet_city");
                                String fld_remark = jsonObj.getString("fld_remark");
                                String fld_latitude = jsonObj.getString("fld_latitude");
                                String fld_longitude = jsonObj.getString("fld_longitude");
                                String fld_dist_name = jsonObj.getString("fld_dist_name");
                                String fld_name = jsonObj.getString("fld_name");
                                String definedRadius = jsonObj.getString("definedRadius");
                                String outletDistance = jsonObj.getString("outletDistance");

                                //hashmap
                                objHashMap.put("fld_outlet_id", fld_outlet_id);
                                objHashMap.put("fld_outlet_name", fld_outlet_name);
                                objHashMap.put("fld_outlet_person", fld_outlet_person);
                                objHashMap.put("fld_fertilizer_licence", fld_fertilizer_licence);
                                objHashMap.put("fld_outletper_mobile", fld_outletper_mobile);
                                objHashMap.put("fld_outlet_mobile", fld_outlet_mobile);
                                objHashMap.put("fld_outletper_email", fld_outletper_email);
                                objHashMap.put("fld_pesticides_licence", fld_pesticides_licence);
                                objHashMap.put("fld_outlet_address", fld_outlet_address);
                                objHashMap.put("fld_outlet_state", fld_outlet_state);
                                objHashMap.put("fld_outlet_district", fld_outlet_district);
                                objHashMap.put("fld_outlet_taluka", fld_outlet_taluka);
                                objHashMap.put("fld_outlet_city", fld_outlet_city);
                                objHashMap.put("fld_remark", fld_remark);
                                objHashMap.put("fld_latitude", fld_latitude);
                                objHashMap.put("fld_longitude", fld_longitude);
                                objHashMap.put("fld_dist_name", fld_dist_name);
                                objHashMap.put("fld_name", fld_name);
                                objHashMap.put("definedRadius", definedRadius);
                                objHashMap.put("outletDistance", outletDistance);
                                arrayListPinLocation.add(objHashMap);
                            }
                            // An empty array only shows a toast and leaves the current adapter,
                            // now showing no rows, in place.
                            if (arrayListPinLocation.size() > 0) {
                                dialog.dismiss();
                                // Only a non-empty reply installs a new adapter over the full
                                // list. This also drops any filtered view left from an earlier
                                // search, even if the search box still holds text.
                                mAdapter = new Outlet_Details_Adapter(arrayListPinLocation);
                                rv_pin_location.setAdapter(mAdapter);
                            } else {
                                Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException js) {
                            js.printStackTrace();
                            Toast.makeText(getActivity(), "Something Went Wrong...!", Toast.LENGTH_SHORT).show();
                        }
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
                // Sent as form fields. Coordinates are turned into strings by concatenation, so
                // 18.52 goes out as "18.52" and an unresolved position as "0.0".
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("latitude", latitude + "");
                params.put("longitude", longitude + "");
                return params;
            }
        };
        // Each attempt may wait 25000 ms before Volley counts it as timed out. Retries and backoff
        // use Volley's defaults.
        int socketTimeout = 25000;//25 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strPinLocationReq.setRetryPolicy(policy);
        // A new request queue is created for each call rather than shared across calls.
        Volley.newRequestQueue(getActivity()).add(strPinLocationReq);
    }

    /**
     * Opens the given fragment only when the GPS provider is on and at least one of fine or coarse
     * location is granted. With GPS on but neither permission granted, it shows an alert and does
     * nothing else. With GPS off it asks enableGps with requestCode, and only if that returns false
     * does it offer the system location settings. Exceptions are caught and printed.
     */
    public void openPinLocationFragment(final Fragment fragment, final int requestCode) {
        try {
            //Initializing Location Manager
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            //Checking GPS =(is)> Enabled or Not
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //Checking Gps Permission exist or not
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //Show Alert Message!!
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Please allow location permission from setting and try again..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                            .show();
                } else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Replaces whatever is in content_frame with the given fragment, and adding it
                    // to the back stack lets the back button return to this list.
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            } else {
                // When GPS is off, the fragment is never opened in this call, whatever enableGps
                // returns. The user has to tap again once GPS is on.
                boolean canOpen = Act_Home.getLocationUsingGoogleApi.enableGps(getActivity(), requestCode);
                if(!canOpen) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // This leaves the app for the system location settings screen,
                                    // and the result is not observed here.
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLocation() {
        //Initialization Getting Location by Google API
        try {
            // This first pass prefers the provider held statically on Act_Home. If it is missing
            // or has no fix, a new one is created and stored there, which affects every user of
            // Act_Home.getLocationUsingGoogleApi.
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }

            // The gpsTracker fallback is only consulted when a coordinate is still 0.0. If neither
            // provider yields a position, latitude and longitude keep whatever values they had
            // before the call.
            if (latitude == 0.0 || longitude == 0.0) {
                if (Act_Home.gpsTracker != null && Act_Home.gpsTracker.canGetLocation) {
                    latitude = Act_Home.gpsTracker.getLatitude();
                    longitude = Act_Home.gpsTracker.getLongitude();
                } else {
                    Act_Home.gpsTracker = new GPSTracker(getActivity());
                }
            }

            //Try again with the freshly created providers
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }

            // This mirrors the first fallback. A position whose latitude or longitude is exactly
            // 0.0 is treated as missing, so gpsTracker is asked again.
            if (latitude == 0.0 || longitude == 0.0) {
                if (Act_Home.gpsTracker != null && Act_Home.gpsTracker.canGetLocation) {
                    latitude = Act_Home.gpsTracker.getLatitude();
                    longitude = Act_Home.gpsTracker.getLongitude();
                } else {
                    Act_Home.gpsTracker = new GPSTracker(getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
