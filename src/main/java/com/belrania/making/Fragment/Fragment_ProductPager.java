/*
 * Shows products as swipeable full-screen pages, each with language tabs, a strip of disease
 * thumbnails, a large image and a row of more products from the same dealer. The host passes the
 * list through setMyArrList_product_details and the start index in the "position" argument before
 * the fragment is shown; onCreateView then builds the pager through init. When the pager
 * instantiates a page, the page fills its texts from languageSelection, requests the dealer's
 * other products if a connection is available, and wires its tabs, arrows and image taps. The
 * chosen language lives in the static languageSelection and in the fragment's isDataEnglish, and
 * every page reads and writes both, so a tab tapped on one page sets the language that later pages
 * open in. Tapping a similar product stacks a new pager over this one in content_frame, and
 * tapping the large image stacks a zoom view there.
 */
package com.belrania.making.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.belrania.model.ProductDetails;
import com.belrania.utils.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_ProductPager extends Fragment {

    /**
     * Inflated in onCreateView and returned as the fragment's view; init looks up the pager inside
     * it.
     */
    View rootView;
    private ViewPager viewPager;
    private Adapter_FullScreenProductAdapter adapter;
    Class_ConnectionDetector cd;
    /**
     * Index of the product to open first, read from the "position" argument; it stays 0 when the
     * fragment has no arguments.
     */
    int  position;
   /**
    * True after the English tab and false after the Marathi tab; the Hindi tab leaves it
    * unchanged. It is shared by every page and decides whether the similar-products rows show
    * English or Marathi names, including rows rebuilt when a network reply arrives.
    */
   boolean isDataEnglish = false;
    /**
     * The pager adapter keeps this reference when init runs, so the list must be set through the
     * setter before onCreateView; if it is still null then, the pager shows no page.
     */
    ArrayList<ProductDetails> MyArrList_products_details;
    /**
     * Holds whichever similar-products adapter was built last. Each page's switch, each tab tap
     * and each network reply overwrites it, so it does not necessarily belong to the page on
     * screen.
     */
    SimilarProductAdapter productsArrayAdapter;
    /**
     * The system re-creates fragments through a public no-argument constructor. Such an instance
     * gets its arguments back but not the list passed through the setter, so its pager has no
     * pages.
     */
    public Fragment_ProductPager() {

    }

    /**
     * Static, so it is shared by every page and by every instance of this fragment, including
     * pagers kept underneath on the back stack.
     */
    public static LanguageSelection languageSelection = LanguageSelection.Marathi;

    /**
     * One constant per tab on a page; the switch in instantiateItem has a case for each.
     */
    enum LanguageSelection {
        Marathi, English, Hindi
    }

    /**
     * The connection detector must exist before init, because each page the pager later
     * instantiates calls cd.isConnectingToInternet to decide whether to request similar products.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate your layout
        rootView = inflater.inflate(R.layout.xml_full_screen_product_view, container, false);
        if (getArguments()!=null){
            position = getArguments().getInt("position",0);
        }
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootView;
    }


    /**
     * Hides the keyboard, sets the host's header, and attaches a pager adapter over the current
     * list, opening at position. The host activity must be Act_Home, because its tvHeader field is
     * written directly.
     */
    private void init() {
        // getCurrentFocus returns null when no view in the window has focus; the catch turns the
        // resulting exception into a printed trace, so the header and pager are still set up.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        ((Act_Home)getActivity()).tvHeader.setText("PRODUCT DETAILS");
        viewPager = rootView.findViewById(R.id.pager);
        // The adapter stores the list object it is given here; assigning the field to another list
        // afterwards does not reach this adapter.
        adapter = new Adapter_FullScreenProductAdapter(getActivity(), MyArrList_products_details,position);
        viewPager.setAdapter(adapter);
        // Each new pager starts on the Marathi tab. Because the field is static, this also changes
        // the starting language of pages that an older pager on the back stack builds afterwards.
        languageSelection = LanguageSelection.Marathi;

        // Opens on the requested product; for a position argument of 3 the pager shows the fourth
        // product.
        viewPager.setCurrentItem(position);
    }


    /**
     * Must be called before the fragment is shown; init hands this list to the pager adapter.
     */
    public void setMyArrList_product_details(ArrayList<ProductDetails> MyArrList_product_details)
    {
        this.MyArrList_products_details = MyArrList_product_details;
    }

    /**
     * Lets a page's thumbnail strip report which thumbnail was tapped; pos indexes the page's
     * comma-split disease list.
     */
    interface OnImageClick {
        void onImageClicked(int pos);
    }

    /**
     * Builds one page per product in the list it was given. Pages share the fragment's language
     * state and the single viewPager, while each page owns its thumbnail strip, its
     * similar-products list and its own page-change listener.
     */
    private class Adapter_FullScreenProductAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        int position;
        /**
         * Colours are resolved once, when init creates the adapter and the activity is attached:
         * white marks the chosen tab's text and underline, the light green colour marks the other
         * tab texts, and tabColor the other underlines.
         */
        int whiteColor = ContextCompat.getColor(getActivity(), R.color.white);
        int tabTextColor = ContextCompat.getColor(getActivity(), R.color.lightgreenColor);
        int tabColor = ContextCompat.getColor(getActivity(), R.color.tabColor);
        ArrayList<ProductDetails> myArrList_products_details;
        public Adapter_FullScreenProductAdapter(Context context,ArrayList<ProductDetails> MyArrList_product_details,int position) {
            this.context = context;
            this.position=position;
            this.myArrList_products_details=MyArrList_product_details;
        }


        @Override
        public int getCount() {
            // A pager re-created by the system has no list and shows no page.
            return myArrList_products_details != null ? myArrList_products_details.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is the inflated root that instantiateItem returns, so the page
            // layout's root must be a RelativeLayout or this cast and the one in destroyItem fail.
            return view == ((RelativeLayout) object);
        }


        /**
         * Builds the page for one product in a fixed order: views, similar-products request,
         * thumbnails, texts for the current language, tab and arrow listeners, then the large
         * image. A page opened on the Hindi tab depends on this order, because it is filled by
         * simulated tab clicks that need the listeners already set.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching; the page is added to the pager just before this method
            // returns.
            View viewLayout = inflater.inflate(R.layout.xml_fullscreen_product_details, container, false);

            ImageView productImage = viewLayout.findViewById(R.id.productImage);
            ImageView forward = viewLayout.findViewById(R.id.forward);
            ImageView backward = viewLayout.findViewById(R.id.backward);
            final TextView tv_product_name = viewLayout.findViewById(R.id.tv_product_name);
            final TextView tvDelearName = viewLayout.findViewById(R.id.tvDelearName);
            final TextView tvDealerMobile = viewLayout.findViewById(R.id.tvDealerMobile);
            final TextView tvDealerAddress = viewLayout.findViewById(R.id.tvDealerAddress);

            //product label in tab format
            final TextView tvEnglish = viewLayout.findViewById(R.id.tvEnglish);
            final TextView tvMarathi = viewLayout.findViewById(R.id.tvMarathi);
            final TextView tvHindi = viewLayout.findViewById(R.id.tvHindi);
            final TextView tvCategory = viewLayout.findViewById(R.id.tvProductCategory);

            final View viewEnglish = viewLayout.findViewById(R.id.viewEnglish);
            final View viewMarathi = viewLayout.findViewById(R.id.viewMarathi);
            final View viewHindi = viewLayout.findViewById(R.id.viewHindi);

            final RecyclerView rvProductDetails = viewLayout.findViewById(R.id.rvProduct);

            final WebView webViewProductDetails = viewLayout.findViewById(R.id.webViewProductDetails);

            final TextView tvAmount = viewLayout.findViewById(R.id.tvAmount);
            final TextView tvPacking = viewLayout.findViewById(R.id.tvPacking);

            final RecyclerView rvProductDelar = viewLayout.findViewById(R.id.rvProductDelar);

            // This product's dealer keys the similar-products request, whose reply fills this
            // page's own list. The request is sent only when a connection is available, so offline
            // the row stays empty.
            final ArrayList<ProductDetails> similarProducts = new ArrayList<>();
            // The product's dealer id becomes the fld_outlet_id parameter of the similar-products
            // request.
            String delarId = myArrList_products_details.get(position).getFld_dealer_id();
            if(cd.isConnectingToInternet()){
                 // The response arrives later and replaces the adapter that the switch below sets,
                 // in the language chosen by then.
                 getProductDetails(rvProductDelar,delarId,similarProducts);

            }
            // disease must not be null because split is called on it. Its comma-separated names
            // become the thumbnails; "a.jpg,b.jpg" gives two, and an empty string gives one empty
            // entry.
            final String disease = myArrList_products_details.get(position).getFld_disease_path();
            final String[] items = disease.split(",");

            // The callback shows the tapped thumbnail in the large image, or the placeholder when
            // the entry is blank after trimming. The strip has already stored the tapped index in
            // selected before this runs, and the large-image tap reads that index.
            ProductAdapter thumbnailAdapter = new ProductAdapter(getActivity(), items, new OnImageClick() {
                @Override
                public void onImageClicked(int pos) {

                    if (items[pos].trim().length() > 0) {
                        // Spaces are escaped for the URL: "leaf spot.jpg" becomes
                        // "leaf%20spot.jpg" under the disease folder of IMAGE_URL.
                        String strImages = items[pos].replaceAll(" ", "%20");
                        String imagesURL = Class_Global.IMAGE_URL + "disease/" + strImages;
                        try {
                            productImage.setVisibility(View.VISIBLE);
                            Picasso.with(context)
                                    .load(imagesURL)
                                    .into(productImage, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {


                                            // A failed load, such as a missing file, leaves the
                                            // placeholder in the large image instead of the
                                            // previous picture.
                                            productImage.setImageResource(R.mipmap.noimage);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        productImage.setVisibility(View.VISIBLE);
                        productImage.setImageResource(R.mipmap.noimage);
                    }
                }
            });

            // Horizontal and not reversed, so the thumbnails run left to right in the order of the
            // disease string.
            rvProductDetails.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvProductDetails.setItemAnimator(new DefaultItemAnimator());
            rvProductDetails.setAdapter(thumbnailAdapter);
            thumbnailAdapter.notifyDataSetChanged();


            // A missing weight shows as "0" and a missing unit as "-": a product with neither
            // reads "Packing : 0 -" in English, one with "500" and "g" reads "Packing : 500 g".
            // Both values are reused by the tab listeners.
            final String packing = myArrList_products_details.get(position).getFld_weight() != null ? myArrList_products_details.get(position).getFld_weight() : "0";
            String unit = myArrList_products_details.get(position).getFld_unit()!= null ? myArrList_products_details.get(position).getFld_unit() : "-";

            // Fills the page in the language last chosen on any page. The English and Marathi
            // cases match their tab listeners below, except that they do not write
            // languageSelection.
            switch (languageSelection) {
                case English:
                    isDataEnglish = true;
                    tv_product_name.setText(myArrList_products_details.get(position).getFld_product_name());
                    tvCategory.setText("More Products From "+myArrList_products_details.get(position).getFld_dealer_name());
                    tvDelearName.setText("Dealer Name : "+myArrList_products_details.get(position).getFld_dealer_name());
                    tvDealerAddress.setText("Dealer Address : "+myArrList_products_details.get(position).getFld_dealer_address());
                    tvDealerMobile.setText("Dealer Mobile No. : "+myArrList_products_details.get(position).getFld_dealer_mobile());
                    tvAmount.setText("Amount : "+myArrList_products_details.get(position).getFld_amount());
                    tvPacking.setText("Packing : " + packing +" "+unit);
                    tvEnglish.setTextColor(whiteColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(whiteColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(tabColor);

                    // The English description falls back to a short notice when the product has
                    // none.
                    String productContent = myArrList_products_details.get(position).getFld_product_contents() != null ? myArrList_products_details.get(position).getFld_product_contents() : "<p> Information not available </p>";
                    webViewProductDetails.loadData(productContent, "text/html; charset=utf-8", "UTF-8");

                    // Binds the row to this page's list, which fills when its request returns.
                    productsArrayAdapter = new SimilarProductAdapter(getActivity(),similarProducts,isDataEnglish);
                    rvProductDelar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    rvProductDelar.setItemAnimator(new DefaultItemAnimator());
                    rvProductDelar.setAdapter(productsArrayAdapter);
                    productsArrayAdapter.notifyDataSetChanged();

                    break;
                case Marathi:
                    isDataEnglish = false;
                    tv_product_name.setText(myArrList_products_details.get(position).getFld_product_marathi());
                    // Marathi dealer name and address fall back to the English name and address
                    // when null, so a dealer without Marathi data shows its English name after the
                    // Marathi label.
                    String marathiDelearName = myArrList_products_details.get(position).getFld_dealer_name_marathi()!= null ?myArrList_products_details.get(position).getFld_dealer_name_marathi():myArrList_products_details.get(position).getFld_dealer_name();
                    String marathiDelearAddress = myArrList_products_details.get(position).getFld_outlet_address_marathi() != null ? myArrList_products_details.get(position).getFld_outlet_address_marathi():myArrList_products_details.get(position).getFld_dealer_address();
                    String DealerMobileNo = myArrList_products_details.get(position).getFld_dealer_mobile();


                    tvCategory.setText(marathiDelearName + " यांची अधिक उत्पादने");
                    tvDelearName.setText("विक्रत्याचे नाव : "+marathiDelearName);
                    tvDealerAddress.setText("विक्रत्याचे पत्ता : "+ marathiDelearAddress);
                     tvDealerMobile.setText("विक्रत्याचे मोबाइल नं : "+ DealerMobileNo);
                    tvAmount.setText("किंमत : "+myArrList_products_details.get(position).getFld_amount());
                    tvPacking.setText("पॅकिंग : " + packing +" "+unit);
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(whiteColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(whiteColor);
                    viewHindi.setBackgroundColor(tabColor);

                    // The Marathi description falls back to a Marathi notice when the product has
                    // none.
                    String marathiContent = myArrList_products_details.get(position).getFld_product_content_marathi() != null ? myArrList_products_details.get(position).getFld_product_content_marathi() : "<p> माहिती उपलब्ध नाही </p>";
                    webViewProductDetails.loadData(marathiContent, "text/html; charset=utf-8", "UTF-8");

                    // A fresh adapter over the same list lets the row's names follow
                    // isDataEnglish; the list object stays the one that the page's request fills.
                    productsArrayAdapter = new SimilarProductAdapter(getActivity(),similarProducts,isDataEnglish);
                    rvProductDelar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    rvProductDelar.setItemAnimator(new DefaultItemAnimator());
                    rvProductDelar.setAdapter(productsArrayAdapter);
                    productsArrayAdapter.notifyDataSetChanged();

                    break;
                // The Hindi tab changes only the tab colours and the description. A page built on
                // it fills the rest below, after the tab listeners are set.
                case Hindi:
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(whiteColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(whiteColor);

                    // Unlike the other two cases, the Hindi description is loaded with no fallback
                    // notice.
                    String hindiContent = myArrList_products_details.get(position).getFld_product_content_hindi();
                    webViewProductDetails.loadData(hindiContent, "text/html; charset=utf-8", "UTF-8");

                    break;
            }
            // Matches the English case of the switch and also records English in
            // languageSelection, so pages built after this tap open in English. The similar row
            // gets a new adapter so its names change language; the list is not requested again.
            tvEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDataEnglish = true;
                    tv_product_name.setText(myArrList_products_details.get(position).getFld_product_name());
                    tvCategory.setText("More Products From "+myArrList_products_details.get(position).getFld_dealer_name());
                    tvDelearName.setText("Dealer Name : "+myArrList_products_details.get(position).getFld_dealer_name());
                    tvDealerAddress.setText("Dealer Address : "+myArrList_products_details.get(position).getFld_dealer_address());
                     tvDealerMobile.setText("Dealer Mobile No. : "+myArrList_products_details.get(position).getFld_dealer_mobile());
                    tvAmount.setText("Amount : "+myArrList_products_details.get(position).getFld_amount());
                    tvPacking.setText("Packing : " + packing +" "+unit);
                    tvEnglish.setTextColor(whiteColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(whiteColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(tabColor);


                    String content = myArrList_products_details.get(position).getFld_product_contents() != null ? myArrList_products_details.get(position).getFld_product_contents() : "<p> Information not available </p>";
                    webViewProductDetails.loadData(content, "text/html; charset=utf-8", "UTF-8");
                    languageSelection = LanguageSelection.English;

                    productsArrayAdapter = new SimilarProductAdapter(getActivity(),similarProducts,isDataEnglish);
                    rvProductDelar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    rvProductDelar.setItemAnimator(new DefaultItemAnimator());
                    rvProductDelar.setAdapter(productsArrayAdapter);
                    productsArrayAdapter.notifyDataSetChanged();
                }
            });
            // Matches the Marathi case of the switch and records Marathi in languageSelection, so
            // pages built afterwards open in Marathi. A new adapter over the same list switches
            // the similar row to Marathi names.
            tvMarathi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDataEnglish = false;

                    tv_product_name.setText(myArrList_products_details.get(position).getFld_product_marathi());
                    String marathiDelearName = myArrList_products_details.get(position).getFld_dealer_name_marathi()!= null ?myArrList_products_details.get(position).getFld_dealer_name_marathi():myArrList_products_details.get(position).getFld_dealer_name();
                    String marathiDelearAddress = myArrList_products_details.get(position).getFld_outlet_address_marathi() != null ? myArrList_products_details.get(position).getFld_outlet_address_marathi():myArrList_products_details.get(position).getFld_dealer_address();
                    String DealerMobileNo = myArrList_products_details.get(position).getFld_dealer_mobile();

                    tvCategory.setText(marathiDelearName + " यांची अधिक उत्पादने");
                   tvDelearName.setText("विक्रत्याचे नाव : "+marathiDelearName);
                  tvDealerAddress.setText("विक्रत्याचे पत्ता : "+ marathiDelearAddress);
                  tvDealerMobile.setText("विक्रत्याचे मोबाइल नं : "+ DealerMobileNo);
                    tvAmount.setText("किंमत : "+myArrList_products_details.get(position).getFld_amount());
                    tvPacking.setText("पॅकिंग : " + packing +" "+unit);
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(whiteColor);
                    tvHindi.setTextColor(tabTextColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(whiteColor);
                    viewHindi.setBackgroundColor(tabColor);


                    String content = myArrList_products_details.get(position).getFld_product_content_marathi() != null ? myArrList_products_details.get(position).getFld_product_content_marathi() : "<p> माहिती उपलब्ध नाही </p>";
                    webViewProductDetails.loadData(content, "text/html; charset=utf-8", "UTF-8");
                    languageSelection = LanguageSelection.Marathi;

                    productsArrayAdapter = new SimilarProductAdapter(getActivity(),similarProducts,isDataEnglish);
                    rvProductDelar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    rvProductDelar.setItemAnimator(new DefaultItemAnimator());
                    rvProductDelar.setAdapter(productsArrayAdapter);
                    productsArrayAdapter.notifyDataSetChanged();
                }
            });
            // Changes only the tab colours and the description and leaves isDataEnglish as it was,
            // so the name, dealer lines, amount and similar row stay in the language shown before
            // the tap.
            tvHindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvEnglish.setTextColor(tabTextColor);
                    tvMarathi.setTextColor(tabTextColor);
                    tvHindi.setTextColor(whiteColor);
                    viewEnglish.setBackgroundColor(tabColor);
                    viewMarathi.setBackgroundColor(tabColor);
                    viewHindi.setBackgroundColor(whiteColor);


                    String content = myArrList_products_details.get(position).getFld_product_content_hindi();
                    webViewProductDetails.loadData(content, "text/html; charset=utf-8", "UTF-8");
                    languageSelection = LanguageSelection.Hindi;

                }
            });

            // A page built on the Hindi tab shows the rest as after a Hindi tap, in the language
            // chosen before Hindi.
            if (languageSelection == LanguageSelection.Hindi) {
                (isDataEnglish ? tvEnglish : tvMarathi).performClick();
                // The first click has set languageSelection to English or Marathi; this second
                // click sets it back to Hindi, so pages built afterwards also open on the Hindi
                // tab.
                tvHindi.performClick();
            }

            // Every instantiated page adds a listener, kept as the page's tag so destroyItem can
            // remove it. Each live page hides its own arrows: forward on the last page and backward
            // on the first.
            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The position here is the pager's scroll position, not this page's index.
                    // With five products, scrolling at position 4 gives 4 == 5 - 1 and hides
                    // forward; at position 0 backward is hidden.
                    if (position == viewPager.getAdapter().getCount() - 1) {
                        forward.setVisibility(View.INVISIBLE);
                    } else {
                        forward.setVisibility(View.VISIBLE);

                    }
                    if (position == 0) {
                        backward.setVisibility(View.INVISIBLE);
                    } else {
                        backward.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            // destroyItem reads this tag back to remove the listener, so the page root's tag must
            // not be used for anything else.
            viewLayout.setTag(pageChangeListener);


            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getItem(+1) is the current index plus one, so from page 2 the pager scrolls
                    // smoothly to page 3. On the last page the listener above has already hidden
                    // this arrow.
                    viewPager.setCurrentItem(getItem(+1), true);
                    // Logs the target index and the page count at error level under the tag
                    // "forward".
                    Log.e("forward", "current:" + (getItem(+1)) + "\t\t" + getCount());
                }
            });

            backward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolls smoothly to the previous page; on the first page the listener above
                    // has already hidden this arrow.
                    viewPager.setCurrentItem(getItem(-1), true);
                }
            });

            // Opens a zoom view of the thumbnail the strip has selected, added over the pager in
            // content_frame and removed again by Back. Before any thumbnail is tapped, selected is
            // 0, matching the first picture loaded below.
            productImage.setOnClickListener(view -> {

                Bundle bundle = new Bundle();
                // The zoom view gets a relative path, disease/ plus the escaped name, not the full
                // URL built for the large image.
                bundle.putString("imagePath", "disease/" + items[thumbnailAdapter.selected].replaceAll(" ","%20"));
                Fragment_ProductImageZoom fragment_productImageZoom = new Fragment_ProductImageZoom();
                fragment_productImageZoom.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content_frame, fragment_productImageZoom);
                transaction.addToBackStack(null);
                transaction.commit();
            });


            // A blank disease string shows the placeholder without attempting a load.
            if (disease.trim().length() > 0) {
              try {
                    // A new page's large image is its first disease picture.
                    String strImages = items[0].replaceAll(" ", "%20");
                    String imagesURL = Class_Global.IMAGE_URL + "disease/" + strImages;
                    productImage.setVisibility(View.VISIBLE);
                    Picasso.with(this.context)
                            .load(imagesURL)
                            .into(productImage, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {


                                    productImage.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                productImage.setVisibility(View.VISIBLE);
                productImage.setImageResource(R.mipmap.noimage);
            }


            ((ViewPager) container).addView(viewLayout);
            // The returned root is the page's key object, which isViewFromObject compares and
            // destroyItem removes.
            return viewLayout;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes this page's own scroll listener before its view leaves the pager, so the
            // discarded page's arrows are no longer updated.
            viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((View) object).getTag());
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

        /**
         * Returns the pager's current index plus i; for current index 2 and i of +1 it returns 3.
         */
        private int getItem(int i) {
            return viewPager.getCurrentItem() + i;
        }


    }

    /**
     * Horizontal strip of disease thumbnails. The item at selected is fully opaque and
     * the others are dimmed to 30%.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {
        /**
         * Passed to Picasso to load the thumbnails.
         */
        private Context context;

        /**
         * Names split from the product's disease string; each becomes a URL under the disease
         * folder.
         */
        String[] productImageList;
        /**
         * Page callback that shows the tapped thumbnail in the large image.
         */
        OnImageClick onImageClick;
        /** This page's chosen thumbnail, the one its large image shows. */
        int selected = 0;

        public ProductAdapter(Context context, String[] productImageList, OnImageClick imageCallback) {
            this.context = context;
            this.productImageList = productImageList;
            this.onImageClick = imageCallback;

        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_products, parent, false);


            return new ProductHolder(itemView);
        }

        /**
         * Dims each thumbnail except the selected one, loads its picture with a spinner until it
         * arrives, and on a tap records the selection, tells the page, and rebinds every row so
         * the dimming moves to the new choice.
         */
        @Override
        public void onBindViewHolder(final ProductHolder myViewHolder, int position) {

            if (selected == position) {
                myViewHolder.llProductDetails.setAlpha(1.0f);
            } else {
                myViewHolder.llProductDetails.setAlpha(0.3f);
            }
            myViewHolder.progressView.setVisibility(View.GONE);

            String strImages = productImageList[position].replaceAll(" ","%20");
            String imagesURL = Class_Global.IMAGE_URL + "disease/" + strImages;

            try {

                myViewHolder.progressView.setVisibility(View.VISIBLE);
                myViewHolder.ivProduct.setVisibility(View.VISIBLE);

                final ProgressBar progressView = myViewHolder.progressView;
                // fit() scales the picture to the thumbnail view's measured size.
                Picasso.with(context)
                        .load(imagesURL)
                        .fit()
                        .into(myViewHolder.ivProduct, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressView.setVisibility(View.GONE);
                                myViewHolder.ivProduct.setImageResource(R.mipmap.noimage);
                            }
                        });
            } catch (Exception e) {
                // If starting the load throws, the spinner is hidden and the placeholder shown, so
                // the row does not stay in a loading state.
                myViewHolder.progressView.setVisibility(View.GONE);
                myViewHolder.ivProduct.setImageResource(R.mipmap.noimage);
                e.printStackTrace();
            }
            myViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each position has its own view type, so a holder is only ever bound to one
                    // position and this captured position stays correct.
                    selected = position;
                    onImageClick.onImageClicked(position);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return productImageList != null ? productImageList.length : 0;
        }

        /**
         * Returning the position gives every thumbnail its own view type, so RecyclerView never
         * reuses one thumbnail's holder for another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Views of one thumbnail: the clickable root, the image, its loading spinner and the container
     * whose alpha marks the selection.
     */
    public class ProductHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView ivProduct;
        ProgressBar progressView;
        LinearLayout llProductDetails;

        public ProductHolder(View itemView) {
            super(itemView);
            view = itemView;
            ivProduct = view.findViewById(R.id.ivProduct);
            progressView = view.findViewById(R.id.progressView);
            llProductDetails = view.findViewById(R.id.llProductDetails);

        }
    }

    /**
     * Row of more products from the page's dealer. Names come from the English or Marathi field
     * according to the flag given at construction, and a tap opens a new pager over this same list
     * at the tapped index.
     */
    private class SimilarProductAdapter extends RecyclerView.Adapter<SimilarProductAdapter.MyViewHolder> {
        Context mContext;

        ArrayList<ProductDetails> MyArrList_product_details;
        /**
         * Fixed for the adapter's life; a language change builds a new adapter instead of updating
         * this flag.
         */
        boolean isDataEnglish=false;

        // Constructor of the class
        public SimilarProductAdapter(Context context, ArrayList<ProductDetails> MyArrList_product_details,boolean isDataEnglish)
        {
            this.MyArrList_product_details = MyArrList_product_details;
            mContext = context;
            this.isDataEnglish=isDataEnglish;
        }

        // get the size of the list
        @Override
        public int getItemCount() {
            return MyArrList_product_details != null ? MyArrList_product_details.size() : 0;

        }

        // specify the row layout file
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_product_horizontal, parent, false);

            return new MyViewHolder(itemView);
        }

        // load data in each row element
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The product path must not be null, because replaceAll and trim are called on it.
            final String fld_product_path = MyArrList_product_details.get(position).getFld_product_path();

            String strImages = fld_product_path.replaceAll(" ", "%20");
            if (isDataEnglish){
                holder.tvProductName.setText(MyArrList_product_details.get(position).getFld_product_name());
            }else {
                holder.tvProductName.setText(MyArrList_product_details.get(position).getFld_product_marathi());
            }
            // An amount of "250" is shown as "Rs. 250 /-".
            holder.tvAmount.setText("Rs. "+MyArrList_product_details.get(position).getFld_amount() +" /-");
            holder.tvDelarName.setText(MyArrList_product_details.get(position).getFld_dealer_name());
            holder.tvDelarName.setVisibility(View.GONE);

            if (fld_product_path.trim().length() > 0) {
                // Product pictures come from the products folder, while the thumbnails above come
                // from the disease folder.
                String imagesURL = Class_Global.IMAGE_URL + "products/" + strImages;


                try {

                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.ivProduct.setVisibility(View.VISIBLE);

                    final ProgressBar progressView = holder.progressView;
                    Picasso.with(mContext)
                            .load(imagesURL)
                            .into(holder.ivProduct, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressView.setVisibility(View.GONE);
                                    holder.ivProduct.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                holder.ivProduct.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.ivProduct.setImageResource(R.mipmap.noimage);
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new pager gets this list and the tapped index, so it pages through the
                    // similar products and opens on the tapped one, for example the third for
                    // position 2. It is added, not swapped in, so the current pager stays
                    // underneath and Back returns to it.
                    Bundle bundle=new Bundle();
                    bundle.putInt("position",position);
                    Fragment_ProductPager pager= new Fragment_ProductPager();
                    pager.setArguments(bundle);
                    pager.setMyArrList_product_details(MyArrList_product_details);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content_frame, pager);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {

            View view;
            ImageView ivProduct;
            ProgressBar progressView;

            TextView tvProductName,tvDelarName,tvAmount;

            public MyViewHolder(View itemView) {
                super(itemView);

                view = itemView;
                ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);
                progressView = (ProgressBar) itemView.findViewById(R.id.progressView);

                tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
                tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
                tvDelarName = (TextView) itemView.findViewById(R.id.tvDelarName);

            }
        }
    }
    /**
     * POSTs the dealer id to the getProductDetails endpoint and hands the reply to the parser
     * together with the page's row and list. Both callbacks return early once the fragment has no
     * activity, because the parser and the toast need one.
     */
    private void getProductDetails(final RecyclerView rvProductDelar, final String delarId, final ArrayList<ProductDetails> similarProducts) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getProductDetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips parsing when the fragment has been detached while the request was
                        // running.
                        if (getActivity() == null) return;
                        ParseJSON_category_wise_product(response,rvProductDelar,isDataEnglish,similarProducts);

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("fld_outlet_id", delarId);

                return params;
            }
        };

        // Each attempt waits up to 60000 ms. Volley grows the timeout by the current timeout times
        // the backoff multiplier on each retry, so with 1.0 a retry waits 120000 ms;
        // DEFAULT_MAX_RETRIES sets the number of retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        // Add the request to the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // A new queue is created on every call, so each page's request runs on its own queue.
        queue.add(stringRequest);

    }
    /**
     * Replaces the page's list with the response. Every field is read with getString, which throws
     * on a missing key; the catch then keeps only the products parsed before that point.
     */
    private void ParseJSON_category_wise_product(String response,RecyclerView rvProductDelar,boolean isDataEnglish,ArrayList<ProductDetails> similarProducts) {

        try {
            // Cleared first so the reply replaces the list's old contents; the row's adapter
            // shares this list object.
            similarProducts.clear();

            JSONObject jsonObject = new JSONObject(response);
            // Any status other than "success" shows "No records found..!" and leaves the list
            // empty, so the size check below also shows "No Match Record Found".
            if (jsonObject.getString("status").equals("success"))
            {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {

                    ProductDetails productDetails = new ProductDetails();
                    productDetails.setFld_product_id(jsonArray.getJSONObject(i).getString("fld_product_id"));
                    productDetails.setFld_product_name(jsonArray.getJSONObject(i).getString("fld_product_name"));
                    productDetails.setFld_product_path(jsonArray.getJSONObject(i).getString("fld_product_path"));

                    productDetails.setFld_product_contents(jsonArray.getJSONObject(i).getString("fld_product_contents"));
                    productDetails.setFld_product_dosage(jsonArray.getJSONObject(i).getString("fld_product_dosage"));
                    productDetails.setFld_product_short_details(jsonArray.getJSONObject(i).getString("fld_product_short_details"));
                    productDetails.setFld_product_content_hindi(jsonArray.getJSONObject(i).getString("fld_product_content_hindi"));
                    productDetails.setFld_disease_path(jsonArray.getJSONObject(i).getString("fld_disease_path"));
                    productDetails.setFld_product_content_marathi(jsonArray.getJSONObject(i).getString("fld_product_content_marathi"));
                    productDetails.setFld_amount(jsonArray.getJSONObject(i).getString("fld_amount"));
                    // The reply's outlet keys fill the product's dealer fields.
                    productDetails.setFld_dealer_name(jsonArray.getJSONObject(i).getString("fld_outlet_name"));
                    productDetails.setFld_dealer_id(jsonArray.getJSONObject(i).getString("fld_outlet_id"));
                    productDetails.setFld_dealer_mail(jsonArray.getJSONObject(i).getString("fld_outlet_mail"));
                    productDetails.setFld_dealer_address(jsonArray.getJSONObject(i).getString("fld_outlet_address"));
                    productDetails.setFld_dealer_mobile(jsonArray.getJSONObject(i).getString("fld_outlet_mobile"));
                    productDetails.setFld_product_marathi(jsonArray.getJSONObject(i).getString("fld_product_marathi"));
                    productDetails.setFld_weight(jsonArray.getJSONObject(i).getString("fld_weight"));
                    productDetails.setFld_unit(jsonArray.getJSONObject(i).getString("fld_unit"));
                    similarProducts.add(productDetails);

                }
            }
            else
            {
                Toast.makeText(getActivity(),"No records found..!",Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only a non-empty result rebuilds the row, using the flag passed in, so names follow the
        // language chosen by the time the reply arrived.
        if (similarProducts.size() > 0) {

            productsArrayAdapter = new SimilarProductAdapter(getActivity(), similarProducts,isDataEnglish);
            rvProductDelar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvProductDelar.setItemAnimator(new DefaultItemAnimator());
            rvProductDelar.setAdapter(productsArrayAdapter);
            productsArrayAdapter.notifyDataSetChanged();

        } else {
            // Shown for an empty result, including a reply whose first product already lacked a
            // key.
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();

        }


    }
}
