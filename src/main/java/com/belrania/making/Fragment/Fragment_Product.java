/*
 * Shows the products of one category in a list and lets the user narrow them by search text,
 * state, district, taluka and village. When the view is created, init reads the user from shared
 * preferences, fetches the category's products if the local list is empty, and starts the state
 * request. Choosing a state requests its districts, and each district carries its own talukas, so
 * choosing a district refills the taluka spinner with no further request. Search posts the current
 * text and the selected ids, sending placeholder "0" ids as empty strings. Both product responses
 * are parsed into MyArrList_product_details; the inner adapter reads that same list object, and it
 * is handed to Fragment_ProductPager when a row is tapped.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.belrania.model.Model_Spinner_District;
import com.belrania.model.Model_Spinner_State;
import com.belrania.model.Model_Spinner_Taluka;
import com.belrania.model.ProductCategory;
import com.belrania.model.ProductDetails;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.My_AutoCompleteTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Product extends Fragment {
    View rootview;
    String status;
    String Category_id, Category_name;
    String strUserId, strUserType;
    String strOldSearch = "", strSearch = "";
    /**
     * Ids of the current spinner selections. "0" is the id of each "Select ..." placeholder, and
     * getProductsForSearch sends "0" as an empty string. They start empty, so a search made before
     * any spinner callback also sends empty values.
     */
    String stateId = "", districtId = "", talukaId = "";
    String strProductName = "", strVillageName = "";
    /**
     * Products currently shown. Both parsers clear and refill this list, and every ProductsAdapter
     * built in this class wraps this same list object, so a notify on the adapter shows whatever
     * the list now holds.
     */
    ArrayList<ProductDetails> MyArrList_product_details = new ArrayList<>();
    ArrayList<ProductDetails> productFilteredArrayList = new ArrayList<>();
    ArrayList<ProductCategory> productCategoryArrayList = new ArrayList<>();
    Class_ConnectionDetector cd;
    Button btnViewMore, btnSearch;
    ProgressBar progressBarAjax;
    ProgressDialog dialog;
    private ArrayAdapter<Model_Spinner_District> arrayadapter_district;
    private ArrayAdapter<Model_Spinner_Taluka> arrayadapter_taluka;
    private ArrayAdapter<Model_Spinner_State> arrayadapter_state;
    My_AutoCompleteTextView atvSearch, atvVillage;
    RecyclerView rv_product;
    ProductsAdapter productsArrayAdapter;
    Spinner spinner_dist_name, spinner_taluka_name, spinner_state_name;
    /**
     * Backing list of arrayadapter_district. Each entry carries its own taluka list, so choosing a
     * district needs no request. Every place that fills this list puts the "Select District *"
     * placeholder with id "0" first.
     */
    private ArrayList<Model_Spinner_District> districtList = new ArrayList<>();
    /**
     * Backing list of arrayadapter_taluka. It is copied from the chosen district's taluka list on
     * each district selection, so it stays empty until the first district callback runs.
     */
    private ArrayList<Model_Spinner_Taluka> talukaList = new ArrayList<>();
    /**
     * Backing list of arrayadapter_state: the placeholder with id "0" first, then whatever
     * getState appends.
     */
    private ArrayList<Model_Spinner_State> stateList = new ArrayList<>();
    String products, strCategoryId;

    /**
     * Only the category id is stored here. getCategoryProducts and getProductsForSearch send it to the
     * server, so this must be called before the view is created, because init starts the category
     * request straight away.
     */
    public void setMyArrList_product_details(ArrayList<ProductDetails> MyArrList_product_details, String strCategoryId) {

        this.strCategoryId = strCategoryId;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_product, container, false);
        // init finds every view through rootview, so it can only run after the inflate above.
        init();
        return rootview;
    }

    public void init() {

        // Missing keys give empty strings for the user id and type.
        SharedPreferences sp = getActivity().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        // Makes the activity's app bar, which is held in a static field of Class_Global, visible
        // for this screen.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        strUserId = sp.getString("user_id", "");
        strUserType = sp.getString("user_type", "");
        ((Act_Home) getActivity()).tvHeader.setText("PRODUCTS");
        btnViewMore = (Button) rootview.findViewById(R.id.btnViewMore);
        btnSearch = (Button) rootview.findViewById(R.id.btnSearch);
        cd = new Class_ConnectionDetector(getActivity());
        atvSearch = (My_AutoCompleteTextView) rootview.findViewById(R.id.atvSearch);
        atvVillage = (My_AutoCompleteTextView) rootview.findViewById(R.id.atvVillage);
        progressBarAjax = (ProgressBar) rootview.findViewById(R.id.progressBarAjax);
        rv_product = (RecyclerView) rootview.findViewById(R.id.rv_product);

        // An empty list means nothing has been loaded yet, so the products of strCategoryId are
        // requested. With no connection the list stays empty and no message is shown. A non-empty
        // list is shown at once, with no request.
        if (MyArrList_product_details.size() == 0) {

            if (cd.isConnectingToInternet()) {
                getCategoryProducts();
            }
        } else {

            rv_product.setHasFixedSize(true);
            productsArrayAdapter = new ProductsAdapter(getActivity(), MyArrList_product_details);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_product.setLayoutManager(mLayoutManager);
            rv_product.setItemAnimator(new DefaultItemAnimator());
            rv_product.setAdapter(productsArrayAdapter);
            productsArrayAdapter.notifyDataSetChanged();

        }

        spinner_dist_name = (Spinner) rootview.findViewById(R.id.spinner_dist_name);
        spinner_taluka_name = (Spinner) rootview.findViewById(R.id.spinner_taluka_name);
        spinner_state_name = (Spinner) rootview.findViewById(R.id.spinner_state_name);


        // ArrayAdapter keeps a reference to the list it is given, so the placeholders added to
        // districtList and stateList below still appear through these adapters.
        arrayadapter_district = new ArrayAdapter<Model_Spinner_District>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_district.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);

        //Taluka list of the placeholder district
        ArrayList<Model_Spinner_Taluka> defaultTalukaList = new ArrayList<>();
        defaultTalukaList.add(new Model_Spinner_Taluka("0", "Select Taluka *"));

        //District List
        districtList.clear();
        districtList.add(new Model_Spinner_District("0", "Select District *", defaultTalukaList));

        //State List
        stateList.clear();
        stateList.add(new Model_Spinner_State("0", "Select State *"));

        // talukaList is still empty here; it is filled only by the district listener.
        arrayadapter_taluka = new ArrayAdapter<Model_Spinner_Taluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_taluka.setDropDownViewResource(R.layout.spinner_dropdown);

        spinner_state_name.setAdapter(arrayadapter_state);
        spinner_dist_name.setAdapter(arrayadapter_district);
        spinner_taluka_name.setAdapter(arrayadapter_taluka);

        // States are loaded only when online. Otherwise the state spinner keeps only its
        // placeholder, and the district and taluka spinners never get real entries.
        if (cd.isConnectingToInternet()) {
            getState();
        }

        // Runs on each district selection. It copies the chosen district's embedded taluka list
        // into talukaList; for the placeholder district that copy is just "Select Taluka *".
        // Setting the adapter again puts the taluka spinner back on its first entry.
        spinner_dist_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Model_Spinner_District model_spinner_district = (Model_Spinner_District) spinner_dist_name.getSelectedItem();
                districtId = model_spinner_district.getDistrict_id();

                //Update taluka list when district is selected.
                talukaList.clear();
                talukaList.addAll(model_spinner_district.getTalukaList());
                arrayadapter_taluka.notifyDataSetChanged();
                spinner_taluka_name.setAdapter(arrayadapter_taluka);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // If no item is selected, getSelectedItem returns null and getTaluka_id throws. The catch
        // swallows that, and talukaId keeps its previous value.
        spinner_taluka_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Model_Spinner_Taluka model_spinner_taluka = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();
                try {
                    talukaId = model_spinner_taluka.getTaluka_id();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // A real state starts a request for its districts. The placeholder state instead resets
        // the district and taluka lists locally, with no request.
        spinner_state_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Model_Spinner_State model_spinner_state = (Model_Spinner_State) spinner_state_name.getSelectedItem();
                stateId = model_spinner_state.getState_id();
                if (!model_spinner_state.getState_id().equals("0")) {
                    get_district_taluka(stateId);
                } else {

                    districtList.clear();
                    talukaList.clear();
                    // The taluka spinner must learn at once that its list is empty, or its next
                    // layout reads an entry that is gone.
                    arrayadapter_taluka.notifyDataSetChanged();
                    // This local talukaList shadows the field. It only becomes the taluka list of
                    // the new placeholder district, and the field stays empty until the district
                    // listener copies from that placeholder.
                    ArrayList<Model_Spinner_Taluka> talukaList = new ArrayList<>();
                    talukaList.add(new Model_Spinner_Taluka("0", "Select Taluka *"));
                    districtList.clear();
                    districtList.add(new Model_Spinner_District("0", "Select District *", talukaList));
                    // Setting the adapter again puts the district spinner back on the placeholder.
                    // When its listener runs, it sets districtId to "0" and refills the taluka
                    // spinner.
                    spinner_dist_name.setAdapter(arrayadapter_district);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Reads both text fields, trimmed, and passes the current spinner ids. The category is
        // added inside the request from strCategoryId.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                strProductName = atvSearch.getText().toString().trim();
                strVillageName = atvVillage.getText().toString().trim();

                getProductsForSearch(strProductName, stateId, districtId, talukaId, strVillageName);
            }
        });

        // The arguments are optional; without them both fields stay null.
        if(getArguments() != null){
            Category_id = getArguments().getString("category_id");
            Category_name = getArguments().getString("category_name");
        }

    }

    /**
     * Posts to get_state with user_id "0" and appends each returned state after the placeholder.
     * The response must be a JSON array of objects with fld_state_id and fld_name. An empty array
     * adds nothing. A parse failure is only logged, and the states appended before it are kept.
     */
    private void getState() {
        //this will show a dialog while loading
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setTitle(R.string.app_name);
        loading.setMessage("Loading");
        loading.setCancelable(false);
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "get_state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //Disimissing the progress dialog
                        loading.dismiss();

                        try {


                            JSONArray m_jArry = new JSONArray(s);
                            if (m_jArry.length() > 0) {
                                for (int i = 0; i < m_jArry.length(); i++) {

                                    JSONObject jo_inside = m_jArry.getJSONObject(i);

                                    stateList.add(new Model_Spinner_State(jo_inside.getString("fld_state_id"), jo_inside.getString("fld_name")));
                                    // A new adapter over the same stateList is built and set for
                                    // every row. With 30 states, the spinner is rebuilt 30 times,
                                    // each time back on its first entry.
                                    arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
                                    arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);

                                    spinner_state_name.setAdapter(arrayadapter_state);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();

                        //Showing toast
                        Toast.makeText(getActivity(), "Something went wrong...!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", "0");
                return params;
            }
        };

        // Arguments are a 25000 ms timeout, 1 retry and a backoff multiplier of 1. Volley adds
        // timeout × multiplier before the retry, so the retry waits 50000 ms, and an unreachable
        // server reports an error after about 75 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1));

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the chosen state id and hands the raw response to ParseJSON_District_taluka. On error,
     * the toast shows the VolleyError's own text.
     */
    private void get_district_taluka(String str_state) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_district_taluka", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismiss the progress dialog
                dialog.dismiss();
                ParseJSON_District_taluka(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", "0");
                params.put("state_id", str_state);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(strReq);
    }

    /**
     * Expects an array of districts, each with fld_dist_id, fld_dist_name and a taluka array of
     * fld_taluka_id and fld_name entries. Example:
     * [{"fld_dist_id":"5","fld_dist_name":"A","taluka":[{"fld_taluka_id":"9","fld_name":"B"}]}]
     * gives districtList = [placeholder "0" with talukas [placeholder], A "5" with talukas
     * [placeholder "0", B "9"]].
     */
    private void ParseJSON_District_taluka(String json) {

        try {

            JSONArray m_jArry = new JSONArray(json);
            // An empty array leaves districtList untouched, so it keeps whatever the previous
            // state loaded.
            if (m_jArry.length() > 0) {

                // The list is cleared only after the response has parsed as a non-empty array. A
                // missing key further down throws, which leaves the list partly filled and skips
                // the adapter refresh below.
                districtList.clear();
                //Taluka List
                ArrayList<Model_Spinner_Taluka> talukaList = new ArrayList<>();
                talukaList.add(new Model_Spinner_Taluka("0", "Select Taluka *"));

                districtList.add(new Model_Spinner_District("0", "Select District *", talukaList));

                for (int i = 0; i < m_jArry.length(); i++) {

                    JSONObject jo_inside = m_jArry.getJSONObject(i);

                    //Create taluka list of this district
                    JSONArray jsonArray = jo_inside.getJSONArray("taluka");
                    // Each district gets its own taluka list headed by the placeholder, so its
                    // first entry resets talukaId to "0".
                    ArrayList<Model_Spinner_Taluka> districtTalukas = new ArrayList<>();
                    districtTalukas.add(new Model_Spinner_Taluka("0", "Select Taluka *"));

                    for (int j = 0; j < jsonArray.length(); j++) {

                        districtTalukas.add(new Model_Spinner_Taluka(jsonArray.getJSONObject(j).getString("fld_taluka_id"),
                                jsonArray.getJSONObject(j).getString("fld_name")));

                    }

                    districtList.add(new Model_Spinner_District(jo_inside.getString("fld_dist_id"),
                            jo_inside.getString("fld_dist_name"), districtTalukas));
                }
            }
            // The notify and the fresh setAdapter show the new list from its placeholder entry.
            // The district listener then loads that entry's talukas.
            arrayadapter_district.notifyDataSetChanged();
            spinner_dist_name.setAdapter(arrayadapter_district);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same names. Their values are captured when the
     * button is pressed, so spinner changes made while the request is pending do not alter it.
     */
    private void getProductsForSearch(final String strSearchString, final String stateId, final String districtId, final String talukaId, final String strVillageName) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "getProductsForSearch", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dialog.dismiss();
                progressBarAjax.setVisibility(View.GONE);

                ParseJSONProductSearch(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressBarAjax.setVisibility(View.GONE);
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("strSearch", strSearchString);
                params.put("categoryId", strCategoryId);
                // Placeholder ids are sent as empty strings. Example: stateId "0" is sent as
                // stateId="", while a real id such as "12" is sent unchanged.
                params.put("stateId", stateId.equals("0") ? "" : stateId);
                params.put("districtId", districtId.equals("0") ? "" : districtId);
                params.put("talukaId", talukaId.equals("0") ? "" : talukaId);
                params.put("villageName", strVillageName);

                return params;
            }
        };
        // A 60000 ms timeout with one retry at 120000 ms, so a silent server reports an error
        // after about 180 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1));

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Posts only the category id as fld_category_id. The response goes to ParseJSONProduct, which
     * replaces the shown list.
     */
    private void getCategoryProducts() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "get_product_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dialog.dismiss();
                progressBarAjax.setVisibility(View.GONE);

                ParseJSONProduct(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialog.dismiss();
                        progressBarAjax.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("fld_category_id", strCategoryId);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1));

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Expects an object with a status field and, when status is "success", a data array of product
     * objects. Every key read below must be present: getString throws JSONException for a missing
     * key, and the catch ends the loop while keeping the products parsed so far.
     */
    private void ParseJSONProduct(String json) {
        try {
            // Clearing first means a failed or non-success response leaves the list empty instead
            // of stale.
            MyArrList_product_details.clear();
            JSONObject jobj = new JSONObject(json);
            status = jobj.getString("status");

            if (status.equals("success")) {
                JSONArray m_jArry = jobj.getJSONArray("data");
                for (int i = 0; i < m_jArry.length(); i++) {
                    ProductDetails productDetails = new ProductDetails();
                    productDetails.setFld_product_id(m_jArry.getJSONObject(i).getString("fld_product_id"));
                    productDetails.setFld_product_name(m_jArry.getJSONObject(i).getString("fld_product_name"));
                    productDetails.setFld_product_path(m_jArry.getJSONObject(i).getString("fld_product_path"));
                    productDetails.setFld_product_contents(m_jArry.getJSONObject(i).getString("fld_product_contents"));
                    productDetails.setFld_product_dosage(m_jArry.getJSONObject(i).getString("fld_product_dosage"));
                    productDetails.setFld_product_short_details(m_jArry.getJSONObject(i).getString("fld_product_short_details"));

                    productDetails.setFld_product_content_hindi(m_jArry.getJSONObject(i).getString("fld_product_content_hindi"));
                    productDetails.setFld_disease_path(m_jArry.getJSONObject(i).getString("fld_disease_path"));
                    productDetails.setFld_product_content_marathi(m_jArry.getJSONObject(i).getString("fld_product_content_marathi"));
                    productDetails.setFld_amount(m_jArry.getJSONObject(i).getString("fld_amount"));
                    // The server's outlet fields are stored as the dealer's.
                    productDetails.setFld_dealer_name(m_jArry.getJSONObject(i).getString("fld_outlet_name"));
                    productDetails.setFld_dealer_id(m_jArry.getJSONObject(i).getString("fld_outlet_id"));
                    productDetails.setFld_dealer_mail(m_jArry.getJSONObject(i).getString("fld_outlet_mail"));
                    productDetails.setFld_dealer_address(m_jArry.getJSONObject(i).getString("fld_outlet_address"));
                    productDetails.setFld_dealer_mobile(m_jArry.getJSONObject(i).getString("fld_outlet_mobile"));
                    productDetails.setFld_product_marathi(m_jArry.getJSONObject(i).getString("fld_product_marathi"));
                    productDetails.setFld_weight(m_jArry.getJSONObject(i).getString("fld_weight"));
                    productDetails.setFld_unit(m_jArry.getJSONObject(i).getString("fld_unit"));




                    MyArrList_product_details.add(productDetails);
                    // The adapter is rebuilt after each product is added, and once more after the
                    // try. With 10 products that makes 11 adapters; the last one wraps the full
                    // list.
                    if (MyArrList_product_details.size() > 0) {
                        rv_product.setHasFixedSize(true);
                        productsArrayAdapter = new ProductsAdapter(getActivity(), MyArrList_product_details);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        rv_product.setLayoutManager(mLayoutManager);
                        rv_product.setItemAnimator(new DefaultItemAnimator());
                        rv_product.setAdapter(productsArrayAdapter);
                        productsArrayAdapter.notifyDataSetChanged();

                    }
                }

            } else {
                // With a non-success status the list is empty, so this toast is followed by "No
                // Match Record Found" from the check below.
                Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing succeeded, so a parse failure with no products also shows
        // the no-match toast.
        if (MyArrList_product_details.size() > 0)
        {
            rv_product.setHasFixedSize(true);
            productsArrayAdapter = new ProductsAdapter(getActivity(), MyArrList_product_details);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_product.setLayoutManager(mLayoutManager);
            rv_product.setItemAnimator(new DefaultItemAnimator());
            rv_product.setAdapter(productsArrayAdapter);
            productsArrayAdapter.notifyDataSetChanged();

        } else {
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same format as ParseJSONProduct.
     */
    private void ParseJSONProductSearch(String json) {
        try {
            // Unlike ParseJSONProduct, this method builds the adapter only once, after the whole
            // loop.
            MyArrList_product_details.clear();
            JSONObject jobj = new JSONObject(json);
            status = jobj.getString("status");

            if (status.equals("success")) {
                JSONArray m_jArry = jobj.getJSONArray("data");
                for (int i = 0; i < m_jArry.length(); i++) {
                    ProductDetails productDetails = new ProductDetails();

                    productDetails.setFld_product_id(m_jArry.getJSONObject(i).getString("fld_product_id"));
                    productDetails.setFld_product_name(m_jArry.getJSONObject(i).getString("fld_product_name"));
                    productDetails.setFld_product_path(m_jArry.getJSONObject(i).getString("fld_product_path"));
                    productDetails.setFld_product_contents(m_jArry.getJSONObject(i).getString("fld_product_contents"));
                    productDetails.setFld_product_dosage(m_jArry.getJSONObject(i).getString("fld_product_dosage"));
                    productDetails.setFld_product_short_details(m_jArry.getJSONObject(i).getString("fld_product_short_details"));

                    productDetails.setFld_product_content_hindi(m_jArry.getJSONObject(i).getString("fld_product_content_hindi"));
                    productDetails.setFld_disease_path(m_jArry.getJSONObject(i).getString("fld_disease_path"));
                    productDetails.setFld_product_content_marathi(m_jArry.getJSONObject(i).getString("fld_product_content_marathi"));
                    productDetails.setFld_amount(m_jArry.getJSONObject(i).getString("fld_amount"));
                    productDetails.setFld_dealer_name(m_jArry.getJSONObject(i).getString("fld_outlet_name"));
                    productDetails.setFld_dealer_id(m_jArry.getJSONObject(i).getString("fld_outlet_id"));
                    productDetails.setFld_dealer_mail(m_jArry.getJSONObject(i).getString("fld_outlet_mail"));
                    productDetails.setFld_dealer_address(m_jArry.getJSONObject(i).getString("fld_outlet_address"));
                    productDetails.setFld_dealer_mobile(m_jArry.getJSONObject(i).getString("fld_outlet_mobile"));
                    productDetails.setFld_product_marathi(m_jArry.getJSONObject(i).getString("fld_product_marathi"));
                    productDetails.setFld_unit(m_jArry.getJSONObject(i).getString("fld_unit"));
                    productDetails.setFld_weight(m_jArry.getJSONObject(i).getString("fld_weight"));

                    MyArrList_product_details.add(productDetails);

                }

            } else {
                Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When products were found, a new adapter is set, and setting it is enough to draw the
        // rows.
        if (MyArrList_product_details.size() > 0)
        {
            rv_product.setHasFixedSize(true);
            productsArrayAdapter = new ProductsAdapter(getActivity(), MyArrList_product_details);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_product.setLayoutManager(mLayoutManager);
            rv_product.setItemAnimator(new DefaultItemAnimator());
            rv_product.setAdapter(productsArrayAdapter);

        }
        else
        {
            // The previous adapter wraps this same list object, which has just been cleared. The
            // notify therefore blanks the visible rows. If no adapter exists yet, only the toast
            // shows.
            if (productsArrayAdapter != null) {
                productsArrayAdapter.notifyDataSetChanged();
            }
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Binds each product to a row showing its image, names, amount, packing and dealer. Tapping a
     * row opens Fragment_ProductPager with the whole list and the tapped position. Its list field
     * shadows the fragment's field; every construction in this class passes the fragment's list.
     */
    private class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {
        ArrayList<ProductDetails> MyArrList_product_details;
        Context mContext;

        public ProductsAdapter(Context context, ArrayList<ProductDetails> MyArrList_product_details) {
            this.MyArrList_product_details = MyArrList_product_details;
            this.mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_product, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            String str_product_name = MyArrList_product_details.get(position).getFld_product_name();
            String str_product_name_marathi = MyArrList_product_details.get(position).getFld_product_marathi();
            String str_product_image = MyArrList_product_details.get(position).getFld_product_path();
            // A null weight shows as "0" and a null unit as "-". Example: weight null and unit
            // "kg" give the packing text "0 kg".
            String str_weight = MyArrList_product_details.get(position).getFld_weight() != null ? MyArrList_product_details.get(position).getFld_weight(): "0";
            String str_unit = MyArrList_product_details.get(position).getFld_unit() != null ? MyArrList_product_details.get(position).getFld_unit() : "-";
            // Only spaces are percent-encoded for the image URL. Example: "neem oil.png" becomes
            // "neem%20oil.png"; other characters pass through unchanged.
            String str_product_image_encoded = str_product_image.replaceAll(" ", "%20");


            // Shows the Marathi name followed by the other name in parentheses, for example "X( Y
            // )".
            holder.tv_product_name.setText(str_product_name_marathi +"( "+str_product_name+" )");

            holder.tvAmount.setText(MyArrList_product_details.get(position).getFld_amount());
            holder.tvPaking.setText(str_weight +" "+str_unit);
            holder.tvDealerName.setText(MyArrList_product_details.get(position).getFld_dealer_name());

            holder.position = position;
            // A blank path shows the noimage resource with no network load. Otherwise the row's
            // progress bar stays visible until Picasso reports success or error.
            if (str_product_image.trim().length() > 0) {
                String proImage = Class_Global.IMAGE_URL + "products/" + str_product_image_encoded;

                try{
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    final ProgressBar progress = holder.progressView;
                    Picasso.with(mContext).load(proImage).into(holder.iv_product, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                            // On a failed load, the noimage resource replaces whatever the view
                            // held.
                            holder.iv_product.setImageResource(R.mipmap.noimage);
                        }
                    });
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                holder.iv_product.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.iv_product.setImageResource(R.mipmap.noimage);

            }

            // The position is the one captured at bind time. It is passed under the key
            // "position", together with the adapter's list, so the pager opens on the tapped
            // product.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);

                    Fragment_ProductPager fragmentProducts = new Fragment_ProductPager();
                    fragmentProducts.setArguments(bundle);
                    fragmentProducts.setMyArrList_product_details(MyArrList_product_details);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // add rather than replace keeps this fragment under the pager. The back-stack
                    // entry makes the back button return to it.
                    ft.add(R.id.content_frame, fragmentProducts);
                    ft.addToBackStack(null);
                    ft.commit();

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return MyArrList_product_details != null ? MyArrList_product_details.size() : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_product, iv_product_name;
            TextView tv_product_name, tvAmount, tvPaking, tvDealerName;
            View view;
            ProgressBar progressView;
            int position;


            /**
             * Looks up the row's views once, when the row is inflated, so that binding does no
             * further lookups.
             */
            public MyViewHolder(View view) {
                super(view);
                this.view = view;
                iv_product = (ImageView) view.findViewById(R.id.iv_product);
                tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
                tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                tvDealerName = (TextView) view.findViewById(R.id.tvDealerName);
                tvPaking = (TextView) view.findViewById(R.id.tvPaking);
                progressView = (ProgressBar) view.findViewById(R.id.progressView);

            }

        }
    }

}
