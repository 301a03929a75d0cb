/*
 * Shows a product catalogue grouped by category and lets the user search it. On creation the
 * fragment posts the optional "flag" argument to the category endpoint. It parses the reply into
 * categories, each holding its own product list, and shows them as a vertical list of cards, each
 * card with a horizontal row of products. Typing more than two characters into the search field
 * waits two seconds after the last edit and then posts a search; the flat product list that comes
 * back takes over the same RecyclerView in place of the category cards. Taps add pager or
 * product-list fragments on top of this one. A dealer's name opens a contact dialog, and a
 * "Farmer" user's banner tap also reports the category through Retrofit.
 */
package com.belrania.making.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.model.BaseRetroResponse;
import com.belrania.model.ProductCategory;
import com.belrania.model.ProductDetails;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.MyRetrofit;
import com.belrania.utils.My_AutoCompleteTextView;
import com.belrania.utils.RetrofitApi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Owns every adapter and holder below; they are inner classes so their click handlers can reach
 * getActivity(), the shared dialog field and the user fields loaded in init().
 */
public class Fragment_Categorys extends Fragment {


    RecyclerView rv_category;
    My_AutoCompleteTextView atvSearch;

    View rootview;
    Class_ConnectionDetector cd;
    ArrayList<ProductCategory> MyArrList_category_details;

    CategoryAdapter categoryArrayAdapter;
    ProductsVirticalAdapter productsArrayAdapter;

    /**
     * Trimmed search text, written by the text watcher on the UI thread and read later when the
     * delayed search task runs, so the search always uses the latest text.
     */
    String strProductName = "";
    /**
     * Holds the dealer dialog most recently built by showDelaerDilog; its OK button dismisses
     * whatever this field holds when the button is tapped.
     */
    AlertDialog alertDialog;
    /**
     * The delayed search runs only while this list is empty.
     */
    ArrayList<ProductCategory> productCategoryArrayList = new ArrayList<>();

    /**
     * Both come from shared preferences in init() and default to empty strings; strUserType
     * decides whether a banner tap also calls searchRecord.
     */
    String strUserId, strUserType;
    /**
     * Records the term whose search results last arrived; it is written only after a successful
     * response.
     */
    String strOldSearch = "";

    String strSearch = "";

    ProgressDialog				dialog;
    /**
     * Request parameter for the category load, read when Volley builds the POST body, so it must
     * be set before init() queues that request.
     */
    String flag = "";

    /**
     * Reused across searches: each parsed response clears it first, and the vertical product
     * adapter is handed this same list instance.
     */
    ArrayList<ProductDetails> MyArrList_product_details = new ArrayList<ProductDetails>();
    String products, status;
    ProgressBar progressBarAjax;
    RetrofitApi retrofitApi;


    /**
     * Inflates the category layout, reads the "flag" argument, then calls init(), which starts the
     * category request and attaches the search watcher.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.xml_category, container, false);
        if (getArguments() != null) {
            // Sent as the "flag" parameter of the category request. It stays empty when the
            // fragment has no "flag" argument.
            flag = getArguments().getString("flag", "");
        }
        // Runs after the flag is read because init() may queue the category request, whose body is
        // built from flag.
        init();
        return rootview;


    }

    /**
     * Resolves the views, loads the user id and type, starts the category load when a connection
     * is reported, and wires the debounced search field.
     */
    public void init() {
        // The app bar is held in a static global and is made visible again each time this screen
        // is built.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        // Both values fall back to "" when missing, so a user with no stored type is never treated
        // as "Farmer".
        SharedPreferences prefs = getActivity().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        strUserId = prefs.getString("user_id", "");
        strUserType = prefs.getString("user_type", "");

        // A fresh list each time init runs; the category adapter is later built around this same
        // instance.
        MyArrList_category_details = new ArrayList<ProductCategory>();
        rv_category = (RecyclerView) rootview.findViewById(R.id.rv_category);
        atvSearch = (My_AutoCompleteTextView) rootview.findViewById(R.id.atvSearch);
        progressBarAjax = (ProgressBar) rootview.findViewById(R.id.progressBarAjax);

        cd = new Class_ConnectionDetector(getActivity());

        // Only the category load checks the connection; without one the user gets a toast, the
        // list stays empty, and the search watcher is still attached below.
        if (cd.isConnectingToInternet()) {
            getCategoryProduct();

        }else {
            Toast.makeText(getActivity(), "No Internet connection !!!!!", Toast.LENGTH_SHORT).show();
        }

        // Debounces typing: every edit cancels the pending search and schedules a new one, so a
        // search fires only once the text has been still for DELAY.
        atvSearch.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            // Example: keys typed 300 ms apart for "neem" cancel three earlier tasks, and the
            // search runs once, 2000 ms after the final "m".
            private final long DELAY = 2000; // milliseconds

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Captured on every edit and stored in the field rather than in the task, so
                    // the task that finally fires reads the latest text.
                    strProductName = atvSearch.getText().toString().trim();

                    // A cancelled Timer cannot schedule again, so a new one is created each time;
                    // cancelling drops the task scheduled by the previous keystroke.
                    timer.cancel();
                    timer = new Timer();
                    // A single task per Timer is pending at any moment, because each edit replaces
                    // the previous Timer.
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The TimerTask runs on the Timer's own thread, but the dialog
                                    // and RecyclerView may only be touched on the UI thread.
                                    // strProductName is read when the task fires, not when it was
                                    // scheduled, so it holds the latest text. A screen already
                                    // left has no activity and searches nothing.
                                    Activity activity = getActivity();
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                // Needs at least three characters after trimming:
                                                // "ab" does nothing, "abc" searches.
                                                if (strProductName.length() > 2 && productCategoryArrayList.size() == 0) {
                                                    getProductsForSearch(strProductName);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the term as "strSearch" behind a modal progress dialog; the success path hands the raw
     * reply to ParseJSONProduct, which swaps the RecyclerView over to a flat product list.
     */
    private void getProductsForSearch(final String strSearch) {

        // Non-cancelable, so the user cannot interact until one of the two listeners below
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Volley delivers both listeners on the main thread, which is why they can touch views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getProductsForSearch", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure cannot leave the dialog stuck on
                // screen.
                dialog.dismiss();
                progressBarAjax.setVisibility(View.GONE);
                // Parses and rebinds the list in one step; a reply that is not valid JSON ends
                // with the "No Match Record Found" toast, because the list is cleared first.
                ParseJSONProduct(response);
                // Set only on success; an error leaves the previous term in place.
                strOldSearch = strSearch;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarAjax.setVisibility(View.GONE);
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form-encoded POST fields; the value is the term captured
                // when the method was called, not the current field text.
                Map<String, String> params = new HashMap<>();
                params.put("strSearch", strSearch);
                return params;
            }
        };
        // Allows each attempt up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Builds a new request queue for every call rather than sharing one across the fragment.
        Volley.newRequestQueue(getActivity()).add(stringRequest);

    }

    /**
     * Expects an object with "status" and, when the status is "success", a "data" array of flat
     * product records; it rebuilds MyArrList_product_details and shows it with a vertical product
     * adapter.
     */
    private void ParseJSONProduct(String response) {
        try {
            // Cleared before parsing so results never mix with an earlier search, and so any
            // failure leaves an empty list for the check below.
            MyArrList_product_details.clear();
            JSONObject jsonObject = new JSONObject(response);
            // A missing "status" key throws here and is caught below, which ends in the empty-list
            // toast.
            status = jsonObject.getString("status");
            // The comparison is exact and case-sensitive: "Success" or "SUCCESS" takes the else
            // branch.
            if (status.equals("success")) {

                JSONArray jsonarray = jsonObject.getJSONArray("data");

                // Every listed key is required; if one record lacks a key, getString throws, the
                // loop stops, and the records already added are still shown.
                for (int i = 0; i < jsonarray.length(); i++) {
                    ProductDetails productDetails = new ProductDetails();
                    productDetails.setFld_product_id(jsonarray.getJSONObject(i).getString("fld_product_id"));
                    productDetails.setFld_product_name(jsonarray.getJSONObject(i).getString("fld_product_name"));
                    productDetails.setFld_product_path(jsonarray.getJSONObject(i).getString("fld_product_path"));
                    productDetails.setFld_product_contents(jsonarray.getJSONObject(i).getString("fld_product_contents"));
                    productDetails.setFld_product_dosage(jsonarray.getJSONObject(i).getString("fld_product_dosage"));
                    productDetails.setFld_product_short_details(jsonarray.getJSONObject(i).getString("fld_product_short_details"));
                    productDetails.setFld_product_content_hindi(jsonarray.getJSONObject(i).getString("fld_product_content_hindi"));
                    productDetails.setFld_disease_path(jsonarray.getJSONObject(i).getString("fld_disease_path"));
                    productDetails.setFld_product_content_marathi(jsonarray.getJSONObject(i).getString("fld_product_content_marathi"));
                    productDetails.setFld_amount(jsonarray.getJSONObject(i).getString("fld_amount"));
                    productDetails.setFld_dealer_name(jsonarray.getJSONObject(i).getString("fld_outlet_name"));
                    productDetails.setFld_dealer_id(jsonarray.getJSONObject(i).getString("fld_outlet_id"));
                    productDetails.setFld_dealer_mail(jsonarray.getJSONObject(i).getString("fld_outlet_mail"));
                    productDetails.setFld_dealer_address(jsonarray.getJSONObject(i).getString("fld_outlet_address"));
                    productDetails.setFld_dealer_mobile(jsonarray.getJSONObject(i).getString("fld_outlet_mobile"));
                    productDetails.setFld_product_marathi(jsonarray.getJSONObject(i).getString("fld_product_marathi"));
                    productDetails.setFld_weight(jsonarray.getJSONObject(i).getString("fld_weight"));
                    productDetails.setFld_unit(jsonarray.getJSONObject(i).getString("fld_unit"));
                    // The outlet fields of the response are stored in the dealer properties, which
                    // the dealer dialog and the product rows read later.
                    MyArrList_product_details.add(productDetails);
                }
            } else {
                // A non-success status shows this toast and then, because the list stays empty,
                // the "No Match Record Found" toast below as well.
                Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result leaves whatever the RecyclerView already showed, whether category cards
        // or an earlier search.
        if (MyArrList_product_details.size() > 0) {

            rv_category.setHasFixedSize(true);
            // A new adapter on each search replaces the category adapter on the same RecyclerView;
            // the category cards come back only when the category load runs again.
            productsArrayAdapter = new ProductsVirticalAdapter(getActivity(), MyArrList_product_details);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_category.setLayoutManager(mLayoutManager);
            rv_category.setItemAnimator(new DefaultItemAnimator());
            rv_category.setAdapter(productsArrayAdapter);
            productsArrayAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Loads all categories with their products; the body carries just the "flag" field, and the
     * reply goes to ParseJSON_category_product.
     */
    private void getCategoryProduct() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        // The same modal dialog and retry setup as the search request, but against the category
        // endpoint.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_category_product_details_new", new Response.Listener<String>() {
            @Override

            public void onResponse(String response) {
                dialog.dismiss();
                // Parsing also binds the adapter, so the list appears only after the reply
                // arrives.
                ParseJSON_category_product(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Shows Volley's own error text, unlike the fixed message on the search path.
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // An empty flag is still sent as an empty field.
                params.put("flag", flag);

                return params;
            }
        };
        // Up to 60 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Expects a top-level JSON array of category objects, each with its id, name, image path,
     * Marathi name and a nested "product" array; the result fills MyArrList_category_details and
     * binds the category adapter.
     */
    private void ParseJSON_category_product(String response) {
        try {
            // A reply that is an object rather than an array throws here; the catch leaves the
            // list as it was.
            JSONArray jsonarray = new JSONArray(response);
            // An empty array skips the clear, so categories already loaded stay in the list.
            if (jsonarray.length() > 0) {
                // Cleared only once the reply has parsed as a non-empty array, so a failed or
                // empty reply never wipes the current list.
                MyArrList_category_details.clear();

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    // Each category needs a "product" key; if it is missing, the exception stops
                    // the loop, keeping the categories already added.
                    JSONArray product_jsonarray = jsonObject.getJSONArray("product");

                    ArrayList<ProductDetails> productDetailsArrayList = new ArrayList<>();
                    for (int j = 0; j < product_jsonarray.length(); j++) {
                        // The values are passed by position, so their order must match the
                        // ProductDetails constructor's parameters; the Marathi name comes third
                        // here, not in JSON key order.
                        productDetailsArrayList.add(new ProductDetails(
                                product_jsonarray.getJSONObject(j).getString("fld_product_id"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_name"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_marathi"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_path"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_contents"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_dosage"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_short_details"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_content_hindi"),
                                product_jsonarray.getJSONObject(j).getString("fld_disease_path"),
                                product_jsonarray.getJSONObject(j).getString("fld_product_content_marathi"),
                                product_jsonarray.getJSONObject(j).getString("fld_amount"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_name"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_id"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_mail"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_address"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_mobile"),
                                product_jsonarray.getJSONObject(j).getString("fld_weight"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_state"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_district"),
                                product_jsonarray.getJSONObject(j).getString("fld_outlet_taluka"),
                                product_jsonarray.getJSONObject(j).getString("fld_unit")));
                    }

                    // Built only after all its products parse, so a category whose products fail
                    // part way is never added.
                    ProductCategory productCategory = new ProductCategory(jsonObject.getString("fld_category_id"),jsonObject.getString("fld_category_name"),jsonObject.getString("fld_category_path"),jsonObject.getString("fld_category_marathi"), productDetailsArrayList);
                    MyArrList_category_details.add(productCategory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Binding happens even when the parse stopped part way, so any categories that parsed are
        // still shown.
        if (MyArrList_category_details.size() > 0) {
            rv_category.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            // The adapter gets the fragment's own list instance, so later changes to that list
            // feed the adapter directly.
            categoryArrayAdapter = new CategoryAdapter(getActivity(), MyArrList_category_details);
            rv_category.setLayoutManager(mLayoutManager);
            rv_category.setItemAnimator(new DefaultItemAnimator());
            rv_category.setAdapter(categoryArrayAdapter);


        } else {
            // Appears when the first load got no categories or the reply failed to parse before
            // any were added.
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Binds one card per category: a banner image, a title combining both names, a horizontal
     * product row and a "View More" link; the banner and the link open that category's products.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        ArrayList<ProductCategory> MyArrList_category_details;
        Context mContext;

        public CategoryAdapter(Context context, ArrayList<ProductCategory> arrayList) {
            MyArrList_category_details = arrayList;
            mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_product_category, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Fills the card for one category and attaches a fresh ProductsAdapter for its products on
         * every bind.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            String strCategory_name = MyArrList_category_details.get(position).getFld_category_name();
            String strCategory_id = MyArrList_category_details.get(position).getFld_category_id();
            String strCatogaryPath = MyArrList_category_details.get(position).getFld_category_path();
            String strCatogaryMarathi = MyArrList_category_details.get(position).getFld_category_marathi();
            // The same list instance the category holds; the product row and the click handler
            // below both use it.
            final ArrayList<ProductDetails> productDetailsArrayList = MyArrList_category_details.get(position).getProduct();
            // A blank or space-only path skips the network load and shows the placeholder at once.
            if (strCatogaryPath.trim().length() > 0) {
                // Category banners are requested from the "category/" folder under the shared
                // image base URL.
                String strImageUrl = Class_Global.IMAGE_URL + "category/" + strCatogaryPath;
                try {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.imgCategoryBanner.setVisibility(View.VISIBLE);
                    final ProgressBar progress = holder.progressView;
                    // The spinner stays visible until one of the callbacks reports the load
                    // finished or failed.
                    Picasso.with(mContext).load(strImageUrl).into(holder.imgCategoryBanner, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // A failed load shows the placeholder in place of an empty image.
                            progress.setVisibility(View.GONE);
                            holder.imgCategoryBanner.setImageResource(R.mipmap.noimage);
                        }
                    });
                } catch (Exception e) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.imgCategoryBanner.setImageResource(R.mipmap.noimage);
                    e.printStackTrace();
                }
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.imgCategoryBanner.setImageResource(R.mipmap.noimage);
            }
            // Marathi name first, then the plain name in brackets: Marathi "A" and name "B" show
            // as "A( B )".
            holder.tvProductCategory.setText(strCatogaryMarathi+ "( " + strCategory_name+ " )");

            // A new adapter and layout manager on every bind, so the product row always reflects
            // this position's category.
            ProductsAdapter mProductsAdapter = new ProductsAdapter(mContext, productDetailsArrayList);
            // Horizontal, not reversed: products scroll sideways inside the vertical category
            // list.
            holder.rvProduct.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            holder.rvProduct.setItemAnimator(new DefaultItemAnimator());
            holder.rvProduct.setAdapter(mProductsAdapter);
            mProductsAdapter.notifyDataSetChanged();


            // The underline comes from a span over the whole text.
            SpannableString content = new SpannableString("View More");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.tvViewAllProducts.setText(content);
            // The mod-3 check comes first, so positions 0 to 5 get tab, primary-dark, accent,
            // primary-dark, tab, accent.
            if (position % 3 == 2) {
                holder.tvProductCategory.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if (position % 2 == 1) {
                holder.tvProductCategory.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                holder.tvProductCategory.setTextColor(getResources().getColor(R.color.tabTextColor));
            }

            // Opens the category's products; with exactly one product it goes straight to the
            // pager, otherwise to the product list fragment.
            holder.imgCategoryBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a "Farmer" user type reports the tap; it runs before the navigation and
                    // does not wait for the reply.
                    if (strUserType.equals("Farmer")) {
                        searchRecord(MyArrList_category_details.get(position).getFld_category_id());
                    }
                    // A category with no products takes the else branch, since zero is not one.
                    if (productDetailsArrayList.size() == 1) {
                        Bundle bundle = new Bundle();
                        // Position 0 opens the only product.
                        bundle.putInt("position", 0);
                        Fragment_ProductPager fragment_product_Details = new Fragment_ProductPager();
                        fragment_product_Details.setArguments(bundle);
                        fragment_product_Details.setMyArrList_product_details(productDetailsArrayList);
                        // Added rather than replaced, so this fragment stays underneath and Back
                        // returns to it.
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.content_frame, fragment_product_Details);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("category_id", strCategory_id);
                        bundle.putString("category_name", strCategory_name);
                        Fragment_Product fragment_product = new Fragment_Product();
                        // Receives both the products and the category id, in addition to the id
                        // and name in its arguments.
                        fragment_product.setMyArrList_product_details(productDetailsArrayList, MyArrList_category_details.get(position).getFld_category_id());
                        fragment_product.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Pushed under the back-stack name "Products"; Back pops it and returns to
                        // the categories.
                        fragmentTransaction.add(R.id.content_frame, fragment_product);
                        fragmentTransaction.addToBackStack("Products");
                        fragmentTransaction.commit();
                    }
                }
            });
            // "View More" opens what the banner opens.
            holder.tvViewAllProducts.setOnClickListener(view -> holder.imgCategoryBanner.performClick());

        }

        /**
         * Reports zero when no list was given, so a null list draws nothing.
         */
        @Override
        public int getItemCount() {
            return MyArrList_category_details != null ? MyArrList_category_details.size() : 0;
        }


        /**
         * Caches one card's views; llProductDetails is looked up but not touched in
         * onBindViewHolder.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvProductCategory, tvViewAllProducts;
            RecyclerView rvProduct;
            public LinearLayout llProductDetails;
            ImageView imgCategoryBanner;
            ProgressBar progressView;

            public MyViewHolder(View view) {
                super(view);
                tvProductCategory = (TextView) view.findViewById(R.id.tvProductCategory);
                tvViewAllProducts = (TextView) view.findViewById(R.id.tvViewAllProducts);
                rvProduct = (RecyclerView) view.findViewById(R.id.rvProduct);
                llProductDetails = (LinearLayout) view.findViewById(R.id.llProductDetails);
                imgCategoryBanner = (ImageView) view.findViewById(R.id.imgCategoryBanner);
                progressView = (ProgressBar) view.findViewById(R.id.progressView);
            }
        }
    }
    /**
     * Shows search results as a vertical list: name, price, dealer and image per row; a tap opens
     * the pager at that row.
     */
    private class ProductsVirticalAdapter extends RecyclerView.Adapter<ProductsVirticalAdapter.MyViewHolder> {
        ArrayList<ProductDetails> MyArrList_product_details;
        Context mContext;

        public ProductsVirticalAdapter(Context context, ArrayList<ProductDetails> arrayList) {
            this.MyArrList_product_details = arrayList;
            mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_product, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Binds one search result row and sets its click handler to open the pager at this
         * position.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final String strProductName = MyArrList_product_details.get(position).getFld_product_name();
            final String strImagePath = MyArrList_product_details.get(position).getFld_product_path();
            // Spaces in the file name become "%20" so the URL is valid: "neem oil.jpg" becomes
            // "neem%20oil.jpg".
            String strEncodedImagePath = strImagePath.replaceAll(" ", "%20");

            holder.tv_product_name.setText(strProductName);
            // A price of "250" shows as "Rs. 250 /-".
            holder.tvAmount.setText("Rs. " + MyArrList_product_details.get(position).getFld_amount() + " /-");
            holder.tvDelarName.setText(MyArrList_product_details.get(position).getFld_dealer_name());
            holder.position = position;

            // Checks the raw path; the encoded one is used only to build the URL.
            if (strImagePath.trim().length() > 0) {
                String strImageUrl = Class_Global.IMAGE_URL + "products/" + strEncodedImagePath;
                try {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    final ProgressBar progress = holder.progressView;
                    Picasso.with(mContext).load(strImageUrl).into(holder.iv_product, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                            holder.iv_product.setImageResource(R.mipmap.noimage);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no path the image view stays visible and shows the placeholder.
                holder.iv_product.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.iv_product.setImageResource(R.mipmap.noimage);
            }





            // The whole row is the click target, not just the image.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The bound position lets the pager open at the tapped row.
                    bundle.putInt("position", position);
                    Fragment_ProductPager fragment_product_Details = new Fragment_ProductPager();
                    fragment_product_Details.setArguments(bundle);
                    // Gets the whole result list, so the user can swipe from the tapped product to
                    // its neighbours.
                    fragment_product_Details.setMyArrList_product_details(MyArrList_product_details);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.content_frame, fragment_product_Details);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });


        }

        @Override
        public int getItemCount() {
            return MyArrList_product_details != null ? MyArrList_product_details.size() : 0;
        }



        /**
         * Caches one row's views; tv_short_details, tv_success_stories and iv_product_name are
         * declared but not looked up.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_product_name, tv_short_details, tvAmount, tvDelarName, tv_success_stories;
            public ImageView iv_product, iv_product_name, imgBanner;
            public View view;
            int position;
            ProgressBar progressView;


            public MyViewHolder(View view) {
                super(view);
                this.view = view;
                iv_product = (ImageView) view.findViewById(R.id.iv_product);
                tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
                tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                tvDelarName = (TextView) view.findViewById(R.id.tvDelarName);
                imgBanner = (ImageView) view.findViewById(R.id.imgBanner);
                progressView = (ProgressBar) view.findViewById(R.id.progressView);
            }
        }
    }
    /**
     * Builds and shows a custom dialog with a dealer's name, mobile, address and email; tapping
     * the mobile number or icon opens the dialer, and tapping the email or icon opens a mail
     * chooser.
     */
    public void showDelaerDilog(Context context, String strName, String strDealerMobile, String strDealerAddress, String strDealerEmail) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the AlertDialog supplies its own window as the
        // container.
        View dialogView = inflater
                .inflate(R.layout.xml_dealer_details, null);

        try {
            Button btnok = (Button) dialogView.findViewById(R.id.btnok);
            TextView tvEmail = (TextView) dialogView.findViewById(R.id.tvEmail);
            TextView tvDelearName = (TextView) dialogView.findViewById(R.id.tvDelearName);
            TextView tvMobileNo = (TextView) dialogView.findViewById(R.id.tvMobileNo);
            TextView tvAddress = (TextView) dialogView.findViewById(R.id.tvAddress);
            ImageView ivEmail = (ImageView) dialogView.findViewById(R.id.ivEmail);
            ImageView ivMobile = (ImageView) dialogView.findViewById(R.id.ivMobile);

            tvDelearName.setText(strName);
            tvMobileNo.setText(strDealerMobile);
            tvAddress.setText(strDealerAddress);
            tvEmail.setText(strDealerEmail);

            // The icon and the number text get the same dial action, so either one works.
            ivMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL fills the dialer with the number but leaves placing the call to
                    // the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + strDealerMobile));
                    startActivity(intent);
                }
            });

            ivEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and the address text get the same send action.
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    // EXTRA_EMAIL takes an array; the single dealer address becomes its only
                    // entry.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{strDealerEmail});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Email Message goes here...");

                    try {
                        // Wrapped in a chooser so the user picks the mail app; any failure to
                        // start shows the toast below.
                        startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tvMobileNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + strDealerMobile));
                    startActivity(intent);
                }
            });

            tvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{strDealerEmail});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Email Message goes here...");

                    try {
                        startActivity(Intent.createChooser(emailIntent, "Send Mail..."));
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The listener reads the field when tapped, and by then the assignment below has run,
            // so it closes this dialog.
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If another dealer dialog has been built since, this closes that newer one,
                    // because the field holds only the latest.
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Built after the listeners so the finished view, already wired, goes into the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(dialogView);

        alertDialog = alertDialogBuilder.create();
        // A transparent window background leaves only the layout's own background drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing these flags lets the window take focus and show the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.show();

    }


    /**
     * Reports a category tap for the current user through the shared Retrofit client; the call is
     * asynchronous and only failures show a toast.
     */
    private void searchRecord(String strCategoryId) {

        // The user id may be "" if none was stored; it is sent as it is.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("farmer_id", strUserId);
        hashMap.put("category_id", strCategoryId);
        hashMap.put("search_from", "Android");

        // enqueue runs the request off the main thread and calls back on it, so the toasts below
        // can be shown directly.
        MyRetrofit.getRetrofitAPI()
                .search_records(hashMap)
                .enqueue(new Callback<BaseRetroResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseRetroResponse<String>> call, retrofit2.Response<BaseRetroResponse<String>> response) {
                        // Success requires the result "SUCCESS" in upper case, unlike the
                        // lower-case "success" status checked in ParseJSONProduct. Any other value
                        // shows the toast, as does a reply without a body; success shows nothing.
                        if (response.body() == null || !response.body().getResult().equals("SUCCESS")) {
                            Toast.makeText(getActivity(), "Something went wrong \nPlease try again..", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                        // Network or conversion failures land here, not in onResponse.
                        Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Binds the horizontal product row inside each category card: image, name, price and dealer.
     * The image opens the pager at that product, and the dealer name opens the contact dialog.
     */
    private class ProductsAdapter extends RecyclerView.Adapter<ProductsHolder> {
        ArrayList<ProductDetails> productArrayList;
        private Context context;

        public ProductsAdapter(Context context, ArrayList<ProductDetails> productDetailsArrayList) {
            this.context = context;
            this.productArrayList = productDetailsArrayList;
        }

        @Override
        public ProductsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The banner layout is used for the horizontal row items, not the vertical product
            // layout.
            final ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_product_banner, parent, false);


            return new ProductsHolder(layout);
        }

        /**
         * Binds one horizontal product item and attaches both click handlers for its position.
         */
        @Override
        public void onBindViewHolder(ProductsHolder holder, final int position) {
            // Hidden first, then shown again only when there is a path to load.
            holder.progressView.setVisibility(View.GONE);
            String strImagePath = productArrayList.get(position).getFld_product_path();

            holder.tvProductName.setText(productArrayList.get(position).getFld_product_name());
            holder.tvAmount.setText("Rs. " + productArrayList.get(position).getFld_amount() + " /-");
            holder.tvDelarName.setText(productArrayList.get(position).getFld_dealer_name());

            // A blank path shows the placeholder without a network request.
            if (strImagePath.trim().length() > 0) {
                String strImageUrl = Class_Global.IMAGE_URL + "products/" + strImagePath;
                try {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.ivProduct.setVisibility(View.VISIBLE);
                    final ProgressBar progress = holder.progressView;
                    // fit() scales the image to the view's measured size, so Picasso waits until
                    // the view has been laid out.
                    Picasso.with(context).load(strImageUrl).fit().into(holder.ivProduct, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                            holder.ivProduct.setImageResource(R.mipmap.noimage);
                        }
                    });
                } catch (Exception e) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.ivProduct.setImageResource(R.mipmap.noimage);
                    e.printStackTrace();
                }
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.ivProduct.setImageResource(R.mipmap.noimage);
            }
            // The pager gets this row's whole list, so swiping moves through the category's
            // products starting at the tapped one.
            holder.ivProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    Fragment_ProductPager fragment_product_Details = new Fragment_ProductPager();
                    fragment_product_Details.setArguments(bundle);
                    // Gets this category's products only, not the whole catalogue.
                    fragment_product_Details.setMyArrList_product_details(productArrayList);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.content_frame, fragment_product_Details);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            // Reads the dealer fields of the tapped product at click time and passes them to the
            // fragment's dialog builder.
            holder.tvDelarName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strDealerMobile, strDealerEmail, strName, strDealerAdress;
                    strDealerMobile = productArrayList.get(position).getFld_dealer_mobile();
                    strDealerAdress = productArrayList.get(position).getFld_dealer_address();
                    strDealerEmail = productArrayList.get(position).getFld_dealer_mail();
                    strName = productArrayList.get(position).getFld_dealer_name();
                    // Uses the fragment's activity as the dialog's context, not the adapter's
                    // stored context.
                    showDelaerDilog(getActivity(), strName, strDealerMobile, strDealerAdress, strDealerEmail);

                }
            });
        }

        @Override
        public int getItemCount() {
            return productArrayList != null ? productArrayList.size() : 0;
        }

        /**
         * Each position gets its own view type, so RecyclerView only ever reuses a holder for the
         * same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Holder for the horizontal product items; it is declared at fragment level because
     * ProductsAdapter names it as its holder type.
     */
    public class ProductsHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct, imgBanner;
        TextView tvProductName, tvAmount, tvDelarName;
        ProgressBar progressView;

        public ProductsHolder(final View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
            progressView = (ProgressBar) itemView.findViewById(R.id.progressView);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvDelarName = (TextView) itemView.findViewById(R.id.tvDelarName);
            imgBanner = (ImageView) itemView.findViewById(R.id.imgBanner);
        }
    }
}
