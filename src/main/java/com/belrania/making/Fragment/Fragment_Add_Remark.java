/*
 * Shows the remarks recorded for one outlet and lets the user add a new one stamped with the
 * device location. onCreateView reads the outlet id from the fragment arguments and the user id
 * from shared preferences, fills in today's date, takes a first location reading and, when online,
 * posts the outlet id to remark_list. Parse_Remark_List turns the JSON reply into maps that the
 * nested adapter binds to rows. On submit the text and a nonzero fix are checked, getLocation runs
 * again, the coordinates are reverse-geocoded, and everything is posted to add_remark; a success
 * reply pops this fragment off the back stack. Location comes from static providers on Act_Home,
 * which getLocation both reads and replaces.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.GPSTracker;
import com.belrania.utils.GetLocationUsingGoogleApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ids, remark text, coordinates and the geocoded address are fields because the request callbacks
 * and getParams run after onClick returns and read whatever values the fields hold at that time.
 */
public class Fragment_Add_Remark extends Fragment {
    private View rootview;
    Class_ConnectionDetector cd;

    LinearLayout ll_menu, ll_logo, ll_back;
    /**
     * Each request assigns a new ProgressDialog to dialog, and each callback dismisses whatever
     * dialog holds when the callback runs.
     */
    private ProgressDialog dialog, dialog_pin;
    private FrameLayout xml_add_remark;
    RecyclerView rv_remark;

    private Remark_List_Adapter mAdapter;

    /**
     * Backing list for the remark rows; Parse_Remark_List appends to it, and the adapter it
     * creates reads this same list.
     */
    ArrayList<HashMap<String, Object>> MyArrList_Remark;

    private EditText et_remark, et_date;
    private Button btn_submit;

    private String user_id, str_remark, outlet_id;

    //GPS Location.
    double latitude = 0;
    /**
     * Zero in either coordinate counts as no fix: the submit button refuses to send, and
     * getLocation keeps falling back to the older provider while either is still 0.
     */
    double longitude = 0;
    private String status;
    Geocoder geocoder;
    List<Address> addresses;
    /**
     * Last reverse-geocoded address line; it starts empty and is sent as it stands if geocoding
     * finds nothing.
     */
    String address = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_add_remark, container, false);
        cd = new Class_ConnectionDetector(getActivity());

        // Class_Global.ll_appbar is a static view shared with the host, shown again each time this
        // screen's view is created.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        // Early reading, so a fix may already be in the fields by the time the user presses
        // submit.
        getLocation();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without arguments outlet_id stays null, and both requests still put it into their
            // parameters.
            outlet_id = bundle.getString("outlet_id");
        }

        Context context = getActivity();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);

        //Get String Data...
        user_id = sharedPreferences.getString("user_id", "");

        xml_add_remark = (FrameLayout) rootview.findViewById(R.id.xml_add_remark);
        rv_remark = rootview.findViewById(R.id.rv_remark);
        et_remark = rootview.findViewById(R.id.et_remark);
        et_date = rootview.findViewById(R.id.et_date);


        MyArrList_Remark = new ArrayList<HashMap<String, Object>>();

        mAdapter = new Remark_List_Adapter(MyArrList_Remark);


        Calendar c = Calendar.getInstance();
        // No Locale is passed, so the month abbreviation follows the device's default locale; the
        // field is then disabled, and the date is only shown, never sent with the remark.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = simpleDateFormat.format(c.getTime());
        et_date.setText(formattedDate);

        et_date.setEnabled(false);

        btn_submit = rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_remark = et_remark.getText().toString().trim();
                // Checks run in order: empty text after trimming, then a missing fix, then
                // connectivity; when offline the click does nothing visible.
                if (str_remark.length() < 1) {
                    Toast.makeText(getActivity(), "Please Enter Remark..!", Toast.LENGTH_SHORT).show();
                } else if (latitude == 0 || longitude == 0) {
                    Toast.makeText(getActivity(), "Please check your GPS connection and try again..!", Toast.LENGTH_SHORT).show();
                } else {
                    if (cd.isConnectingToInternet()) {
                        submit_remark();
                    }
                }
            }
        });

        // The list is fetched only when online; offline the recycler stays empty and no message is
        // shown.
        if (cd.isConnectingToInternet()) {
            get_remark_list();
        }
        return rootview;
    }

    /**
     * Posts outlet_id to Base_Url + remark_list and hands the raw reply to Parse_Remark_List on
     * the main thread; a network or HTTP error only dismisses the dialog and shows a toast.
     */
    private void get_remark_list() {

        // Showing progress dialog before making http request
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading.. !");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "remark_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismiss the progress dialog
                dialog.dismiss();
                try {
                    // Parse_Remark_List catches its own exceptions, so this catch only sees what
                    // escapes from it.
                    Parse_Remark_List(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismiss the progress dialog
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("outlet_id", outlet_id);
                return params;
            }
        };

        // 25000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new request queue is created on every call rather than shared between requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object with status and a data array. With success, each element must carry all
     * five fld_ keys; one missing key throws, the catch below shows its toast, rows added before
     * it stay in MyArrList_Remark, and no adapter is attached.
     */
    private void Parse_Remark_List(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("status");
            if (status.equals("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("fld_adm_name", c.getString("fld_adm_name"));
                        // Stored with the row but never read by the adapter below.
                        map.put("fld_outlet_name", c.getString("fld_outlet_name"));
                        map.put("fld_date", c.getString("fld_date"));
                        map.put("fld_time", c.getString("fld_time"));
                        map.put("fld_remark", c.getString("fld_remark"));

                        MyArrList_Remark.add(map);
                    }

                    // A fresh adapter over the same list is attached each time, with a vertical
                    // linear layout.
                    Remark_List_Adapter adapter = new Remark_List_Adapter(MyArrList_Remark);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    rv_remark.setLayoutManager(layoutManager);
                    rv_remark.setItemAnimator(new DefaultItemAnimator());
                    rv_remark.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Statuses other than success and no_records end with no message.
                if (status.equals("no_records")) {
                    Toast.makeText(getActivity(), "No record found..!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each map in the list to one list_item_remark row, looking values up by key; the
     * constructor keeps the caller's list reference.
     */
    class Remark_List_Adapter extends RecyclerView.Adapter<Remark_List_Adapter.MyViewHolder> {
        ArrayList<HashMap<String, Object>> MyArrList_remark;

        public Remark_List_Adapter(ArrayList<HashMap<String, Object>> myArrList_remark) {
            MyArrList_remark = myArrList_remark;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_date, tv_emp_name, tv_remark;

            public MyViewHolder(View view) {
                super(view);
                tv_date = view.findViewById(R.id.tv_date);
                tv_emp_name = view.findViewById(R.id.tv_emp_name);
                tv_remark = view.findViewById(R.id.tv_remark);

            }
        }

        @Override
        public Remark_List_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_remark, parent, false);

            return new Remark_List_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull Remark_List_Adapter.MyViewHolder holder, final int position) {
            // toString throws if a key is absent, so every map must carry these four keys.
            final String str_emp_name = MyArrList_remark.get(position).get("fld_adm_name").toString();
            final String str_date = MyArrList_remark.get(position).get("fld_date").toString();
            final String str_time = MyArrList_remark.get(position).get("fld_time").toString();
            final String str_remark = MyArrList_remark.get(position).get("fld_remark").toString();

            // Convert yyyy-MM-dd to dd-MM-yyyy; an empty date is shown as "-"
            String str_datewise = "-";
            // Any value other than the all-zero one is split on '-' and its first three parts
            // reversed; a value with fewer parts, such as "abc", throws on split_data[2] and falls
            // back to "-", and extra parts beyond three are dropped.
            if (!str_date.equals("0000-00-00")) {
                try {
                    String[] split_data = str_date.split("-");
                    str_datewise = split_data[2] + "-" + split_data[1] + "-" + split_data[0];
                } catch (Exception e) {
                    str_datewise = "-";
                }
            }
            holder.tv_emp_name.setText(str_emp_name);
            // Date and time share one TextView, on two lines.
            holder.tv_date.setText(str_datewise + "\n" + str_time);
            holder.tv_remark.setText(str_remark);
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            int size = 0;
            if (MyArrList_remark != null) {
                size = MyArrList_remark.size();
            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder made for one position is only
            // reused for that same position.
            return position;
        }
    }

    /**
     * Refreshes the fix, reverse-geocodes it on the calling thread, then posts the remark with
     * coordinates and address to Base_Url + add_remark.
     */
    private void submit_remark() {
        getLocation();

        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // Only one result is asked for, and only its first address line is kept. If there is
            // no result, no address line or an IOException, address keeps its earlier value (empty
            // at first) and the request is still sent.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                address = addresses.get(0).getAddressLine(0);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Showing progress dialog before making http request
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_remark", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismiss the progress dialog
                dialog.dismiss();
                // The fragment may have been detached while the request was in flight; getActivity
                // is then null, and the toasts, fragment manager and keyboard steps below all need
                // it.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("status");
                    // On success the fragment is popped off the back stack before the keyboard is
                    // hidden; statuses other than success and error show nothing.
                    if (msg.equals("success")) {

                        Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        fm.popBackStack();
                        //FocusOFF Keyboard
                        try {
                            // getCurrentFocus can be null when no view has focus, which is why
                            // hiding the keyboard has its own try.
                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg.equals("error")) {
                        Toast.makeText(getActivity(), "Something Went Wrong...!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no status key lands here.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something Went Wrong...!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismiss the progress dialog
                dialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Values are read from the fields when Volley builds the body, so the text from
                // onClick and the fix from getLocation are the ones sent.
                params.put("user_id", user_id);
                params.put("outlet_id", outlet_id);
                params.put("remark", str_remark);

                // Coordinates go as String.valueOf of the doubles, so 12.5 is sent as "12.5".
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("geo_address", address);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);

    }

    // Get location using the fused location API, falling back to the GPS tracker.
    public void getLocation() {
        // Reads the fused provider first and, while either coordinate is still 0, the older
        // GPSTracker; a provider that is null or cannot give a fix is replaced by a new instance
        // in Act_Home's static field, which other screens share. The sequence runs twice, so a
        // provider created in the first pass is asked again within the same call, and a fused fix
        // read in the second pass overwrites a tracker value from the first.
        try {
            //Check the New Location Provider....
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
            if (latitude == 0 || longitude == 0) {
                //Check Old Location Provider......
                if (Act_Home.gpsTracker != null && Act_Home.gpsTracker.canGetLocation) {
                    latitude = Act_Home.gpsTracker.getLatitude();
                    longitude = Act_Home.gpsTracker.getLongitude();
                } else {
                    Act_Home.gpsTracker = new GPSTracker(getActivity());
                }
            }
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
            if (latitude == 0 || longitude == 0) {
                //Check Old Location Provider......
                if (Act_Home.gpsTracker != null && Act_Home.gpsTracker.canGetLocation) {
                    latitude = Act_Home.gpsTracker.getLatitude();
                    longitude = Act_Home.gpsTracker.getLongitude();
                } else {
                    Act_Home.gpsTracker = new GPSTracker(getActivity());
                }
            }
        } catch (Exception e) {
            // Any exception leaves latitude and longitude at whatever values they held before the
            // call.
            e.printStackTrace();
        }
    }
}
