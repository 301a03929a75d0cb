/*
 * Loads product categories, each holding its own product list, from the server and lets the user
 * drill into them. init starts a Volley POST. The reply is parsed into MyArrList_category_details
 * and also cached in shared preferences. If exactly one category comes back, the screen clears the
 * back stack and opens that category's product list directly. Otherwise the categories fill a
 * two-column grid whose cells open either a product pager or a product list. A reply that arrives
 * after state is saved waits in pendingResponse until onResume parses it, so fragment transactions
 * only start while the state is not saved.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.model.ProductCategory;
import com.belrania.model.ProductDetails;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.RetrofitApi;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Category_Product extends Fragment {


    /**
     * Layout inflated in onCreateView. init looks up rv_category inside it, so it must be set
     * before init runs.
     */
    View rootview;
    /**
     * strUserId and strUserType are read from the "Krishiseva" preferences in init.
     */
    String strUserId, strUserType,products;
    /**
     * Categories from the latest parsed reply. The adapter holds this same list object rather than
     * a copy. It is cleared only when a reply holds a non-empty array.
     */
    ArrayList<ProductCategory> MyArrList_category_details;
    Class_ConnectionDetector cd;
    ProgressDialog dialog;
    RecyclerView rv_category;
    CategoryAdapter categoryArrayAdapter;

    RetrofitApi retrofitAPI;
    /** A category reply that came while the app was in the background. */
    String pendingResponse;

    /**
     * Inflation comes before init, because init looks up views in rootview and then starts the
     * network request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_category_crop, container, false);
        init();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Parses a reply held back by getCategoryProduct. Clearing pendingResponse afterwards
        // makes sure a later resume does not parse the same reply again.
        if (pendingResponse != null) {
            ParseJSON_category_product(pendingResponse);
            pendingResponse = null;
        }
    }


    /**
     * Reads the user fields, shows the shared app bar, and starts the category request when a
     * connection is present. Offline, it only shows a toast and the grid stays empty.
     */
    public void init() {
        SharedPreferences sp = getActivity().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        strUserId = sp.getString("user_id", "");
        strUserType = sp.getString("user_type", "");
        MyArrList_category_details = new ArrayList<>();
        rv_category = (RecyclerView) rootview.findViewById(R.id.rv_category);
        cd = new Class_ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            getCategoryProduct();
        } else {
            Toast.makeText(getActivity(), "No Internet connection !!!!!", Toast.LENGTH_SHORT).show();
        }


    }


    private void getCategoryProduct() {
        // The dialog is not cancelable, so it blocks the screen until either the success or the
        // error listener dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        // POSTs to Class_Global.Base_Url plus "get_category_product_details" with no form fields,
        // since getParams returns an empty map.
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_category_product_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so the dialog closes even when the checks below return
                        // early.
                        dialog.dismiss();
                        // A screen already left shows nothing.
                        if (getActivity() == null) return;
                        // Parsing, and any fragment transaction it starts, runs before the raw
                        // response is cached. A reply that comes while the app is in the
                        // background is parsed when this screen resumes.
                        if (isStateSaved()) pendingResponse = response; else ParseJSON_category_product(response);

                        // The cache write runs whether parsing happened now or was deferred, so
                        // "products" always holds the newest raw reply and "isGetProduct" is set
                        // to false.
                        SharedPreferences sp = getActivity().getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("products",response);
                        edit.putBoolean("isGetProduct",false);
                        // commit writes synchronously, so the cached reply is on disk before the
                        // listener returns.
                        edit.commit();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Same guard as the success path, since a toast needs a live activity context.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // Each attempt may take up to 60 seconds before Volley retries, using its default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to queue
        Volley.newRequestQueue(getActivity()).add(request);

    }


    /**
     * Expects a top-level JSON array of category objects, each with a "product" array. For
     * example, a reply of two categories holding 3 and 1 products yields two ProductCategory
     * entries with product lists of sizes 3 and 1, and the grid is shown.
     */
    private void ParseJSON_category_product(String response) {

        try {
            JSONArray jsonArray = new JSONArray(response);
            // An empty array leaves the list exactly as it was, so earlier categories stay. On a
            // first load the list is empty and the "No Match Record Found" toast follows.
            if (jsonArray.length() > 0) {
                MyArrList_category_details.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject crop_object = jsonArray.getJSONObject(i);
                    // getJSONArray and getString throw if a key is missing, which jumps to the
                    // catch block and skips the rest of the array.
                    JSONArray product_array = crop_object.getJSONArray("product");
                    ArrayList<ProductDetails> product_detail_arraylist = new ArrayList<>();
                    for (int j = 0; j < product_array.length(); j++) {
                        // The 21 product fields are passed positionally in this order, so the
                        // order here must match the ProductDetails constructor.
                        product_detail_arraylist.add(new ProductDetails(
                                product_array.getJSONObject(j).getString("fld_product_id"),
                                product_array.getJSONObject(j).getString("fld_product_name"),
                                product_array.getJSONObject(j).getString("fld_product_marathi"),
                                product_array.getJSONObject(j).getString("fld_product_path"),
                                product_array.getJSONObject(j).getString("fld_product_contents"),
                                product_array.getJSONObject(j).getString("fld_product_dosage"),
                                product_array.getJSONObject(j).getString("fld_product_short_details"),
                                product_array.getJSONObject(j).getString("fld_product_content_hindi"),
                                product_array.getJSONObject(j).getString("fld_disease_path"),
                                product_array.getJSONObject(j).getString("fld_product_content_marathi"),
                                product_array.getJSONObject(j).getString("fld_amount"),
                                product_array.getJSONObject(j).getString("fld_outlet_name"),
                                product_array.getJSONObject(j).getString("fld_outlet_id"),
                                product_array.getJSONObject(j).getString("fld_outlet_mail"),
                                product_array.getJSONObject(j).getString("fld_outlet_address"),
                                product_array.getJSONObject(j).getString("fld_outlet_mobile"),
                                product_array.getJSONObject(j).getString("fld_weight"),
                                product_array.getJSONObject(j).getString("fld_outlet_state"),
                                product_array.getJSONObject(j).getString("fld_outlet_district"),
                                product_array.getJSONObject(j).getString("fld_outlet_taluka"),
                                product_array.getJSONObject(j).getString("fld_unit")
                        ));
                    }
                    // A category is added only after all of its products parsed. A failure partway
                    // keeps only the categories completed before it.
                    MyArrList_category_details.add(new ProductCategory(
                            crop_object.getString("fld_category_id"),
                            crop_object.getString("fld_category_name"),
                            crop_object.getString("fld_category_path"),
                            crop_object.getString("fld_category_marathi"),
                            product_detail_arraylist));
                }
            }
        } catch (Exception e) {
            // Execution continues to the size check below. If, say, the second of three categories
            // fails, the one completed category is routed as a single-category result.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something Went Wrong...!", Toast.LENGTH_SHORT).show();
        }

        if (MyArrList_category_details.size() > 0) {

            // With exactly one category, the grid is skipped and the user lands straight on that
            // category's products.
            if (MyArrList_category_details.size() == 1) {

                String cat_id = MyArrList_category_details.get(0).getFld_category_id();
                String cat_name = MyArrList_category_details.get(0).getFld_category_name();
                ArrayList<ProductDetails> product_detail_arraylist = MyArrList_category_details.get(0).getProduct();
                Bundle bundle = new Bundle();
                bundle.putString("category_id", cat_id);
                bundle.putString("category_name", cat_name);
                Fragment_Product fragmentProduct = new Fragment_Product();
                // Passes "" as the second argument, where the grid's click path passes the
                // category id.
                fragmentProduct.setMyArrList_product_details(product_detail_arraylist,"");
                fragmentProduct.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
                // entry, so the product list becomes the first entry.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fm.beginTransaction();
                // add, not replace, leaves this fragment's view underneath the product list in
                // content_frame.
                ft.add(R.id.content_frame, fragmentProduct);
                ft.addToBackStack("Products");
                ft.commit();
            } else {
                rv_category.setHasFixedSize(true);
                // Two columns per row.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                // A new adapter is built for each parse that reaches here, over the shared list.
                categoryArrayAdapter = new CategoryAdapter(getActivity(), MyArrList_category_details);
                rv_category.setLayoutManager(layoutManager);
                rv_category.setItemAnimator(new DefaultItemAnimator());
                rv_category.setAdapter(categoryArrayAdapter);
            }

        } else {
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each category to a grid cell showing its image and name. A tap navigates according to
     * how many products the category holds.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        /**
         * The same list instance the fragment fills, so the item count follows that list.
         */
        ArrayList<ProductCategory> MyArrList_category_details;
        Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_category_name;
            public ImageView iv_product;
            public LinearLayout llCategory;
            public ProgressBar progressView;


            public MyViewHolder(View view) {
                super(view);

                tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
                iv_product = (ImageView) view.findViewById(R.id.iv_product);
                llCategory = (LinearLayout) view.findViewById(R.id.llCategory);
                progressView = (ProgressBar) view.findViewById(R.id.progressView);

            }
        }

        public CategoryAdapter(Context context, ArrayList<ProductCategory> MyArrList_category_details) {
            this.MyArrList_category_details = MyArrList_category_details;
            this.mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_category, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final String category_name = MyArrList_category_details.get(position).getFld_category_name();
            final String cat_id = MyArrList_category_details.get(position).getFld_category_id();
            final String cat_path = MyArrList_category_details.get(position).getFld_category_path();
            final ArrayList<ProductDetails> product_details_arrayList = MyArrList_category_details.get(position).getProduct();
            // Only spaces are escaped. For example, "seed mix.png" becomes "seed%20mix.png", and
            // other characters pass through unchanged.
            String encoded_path = cat_path.replaceAll(" ", "%20");

            // Blank or whitespace-only paths skip the network load and show the placeholder image.
            if (cat_path.trim().length() > 0) {
                String url = Class_Global.IMAGE_URL + "category/" + encoded_path;
                try {
                    // The spinner stays visible until Picasso reports success or error.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(url).into(holder.iv_product, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.progressView.setVisibility(View.GONE);
                            // A failed load falls back to the placeholder image.
                            holder.iv_product.setImageResource(R.mipmap.noimage);
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Cancels any load still pending for this recycled ImageView, so an image
                // requested for an earlier position cannot land on this cell later.
                Picasso.with(mContext).cancelRequest(holder.iv_product);
                holder.iv_product.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.iv_product.setImageResource(R.mipmap.noimage);
            }

            holder.tv_category_name.setText(category_name);
            holder.llCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A single product opens the pager at index 0 under an unnamed back-stack
                    // entry.
                    if (product_details_arrayList.size() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position",0);
                        Fragment_ProductPager fragment_productPager = new Fragment_ProductPager();
                        fragment_productPager.setArguments(bundle);
                        fragment_productPager.setMyArrList_product_details(product_details_arrayList);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.add(R.id.content_frame, fragment_productPager);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        Bundle bundle = new Bundle();
                        // The keys here are "crop_id" and "crop_name", while the single-category
                        // path uses "category_id" and "category_name".
                        bundle.putString("crop_id", cat_id);
                        bundle.putString("crop_name", category_name);
                        Fragment_Product fragment_product = new Fragment_Product();
                        fragment_product.setMyArrList_product_details(product_details_arrayList, cat_id);
                        fragment_product.setArguments(bundle);
                        // Uses this fragment's own FragmentManager, while the single-product
                        // branch uses the activity's support manager.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.add(R.id.content_frame, fragment_product);
                        ft.addToBackStack("Products");
                        ft.commit();
                    }


                }
            });


        }

        @Override
        public int getItemCount() {
            // Returns 0 when the adapter was given a null list.
            if (MyArrList_category_details != null) {
                return MyArrList_category_details.size();
            }
            return 0;
        }
    }

}
