/*
 * Collects one day's expense claim on a form, keeps a rounded running total as amounts are typed,
 * and posts the claim to the server. onCreateView loads the stored user id and calls init, which
 * wires the views, the six amount watchers, the submit button and the date picker. Each edit to an
 * amount field triggers calculate_total, which rewrites tv_total_amount. On submit, onClick fills
 * blank amounts with "0", validates, normalizes the amounts into the string fields, and only then
 * calls add_details_expenses_master, whose getParams reads those fields; a successful reply opens
 * Act_Home and closes the current activity.
 */
package com.belrania.making.Fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * onClick is registered only on bt_submit, and it checks that button's id before doing anything.
 */
public class Fragment_Expense_Master extends Fragment implements View.OnClickListener{

    private int year;
    private int month;
    private int day;
    private Calendar myCalendar;

    private Class_Global class_global ;
    private Class_ConnectionDetector cd;
    private View myview;
    Button bt_submit;
    private LinearLayout coordinatorLayout;
    private TextView dateView;

    private ProgressDialog dialog;
    /**
     * str_date is filled inside getParams when the request body is built, and status keeps the
     * status string of the last reply read by ParseJSON.
     */
    private String user_id,user_name,str_date,status;

    TextView tv_expenses_date,tv_expenses_date_text,tv_employee_name,tv_night_hault,tv_total_amount,tv_total_amount_text,tv_courier,
            tv_taluka_visited,tv_traveling_kilometer,tv_traveling_amount,tv_other_expenses,tv_stataionary,tv_xerox,tv_miscellaneous_expenses,
           tv_carpenter_meet_expenses,tv_expenses_name,tv_daily_total,tv_date_text;

    EditText et_expenses_date,et_taluka_visited,et_traveling_kilometer,et_traveling_amount,et_other_expenses,
            et_stataionary,et_xerox,et_miscellaneous_expenses,et_expenses_name,et_carpenter_meet_expenses,et_daily_total,
            et_courier,et_total_amount;

    /**
     * Text values captured in onClick. The amount strings are replaced there by their formatted
     * form, and getParams sends these fields, so onClick must set them before
     * add_details_expenses_master runs.
     */
    private String expenses_date,taluka_visited,traveling_kilometer,traveling_amount,other_expenses,stataionary,
            xerox,miscellaneous_expenses,carpenter_meet_expenses,courier,daily_total,total_amount;
    /**
     * Parsed amounts, set in onClick after validation passes and used there only to reformat the
     * matching strings.
     */
    Double traveling_amount1,other_expenses1,miscellaneous_expenses1;
    Double stataionary1 = 0.0,xerox1 = 0.0, courier1 = 0.0;
    private int fractionLimit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_expense_master, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        class_global = new Class_Global();

        // If nothing was stored, user_id is "" and that empty value is what goes into the request.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "Krishiseva", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        // init must run after myview is inflated, because every findViewById in it goes through
        // myview.
        init();
        // permitAll lifts all StrictMode checks for the main thread, so disk or network calls made
        // on it raise no penalty.
        StrictMode.ThreadPolicy policy = new  StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        return myview;
    }

    public void init(){

        // ll_appbar is a static view held by Class_Global, and it is made visible each time this
        // fragment builds its view.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);

        tv_expenses_date = (TextView) myview.findViewById(R.id.tv_expenses_date);
        tv_expenses_date_text = (TextView) myview.findViewById(R.id.tv_expenses_date_text);
        tv_taluka_visited = (TextView) myview.findViewById(R.id.tv_taluka_visited);
        tv_traveling_kilometer = (TextView) myview.findViewById(R.id.tv_traveling_kilometer);
        tv_traveling_amount = (TextView) myview.findViewById(R.id.tv_traveling_amount);
        tv_other_expenses = (TextView) myview.findViewById(R.id.tv_other_expenses);
        tv_stataionary = (TextView) myview.findViewById(R.id.tv_stataionary);
        tv_xerox = (TextView) myview.findViewById(R.id.tv_xerox);
        tv_courier = (TextView) myview.findViewById(R.id.tv_courier);
        tv_miscellaneous_expenses = (TextView) myview.findViewById(R.id.tv_miscellaneous_expenses);
        tv_total_amount = (TextView) myview.findViewById(R.id.tv_total_amount);
        tv_total_amount_text = (TextView) myview.findViewById(R.id.tv_total_amount_text);

        coordinatorLayout = (LinearLayout) myview.findViewById(R.id.coordinatorLayout);

        et_taluka_visited = (EditText) myview.findViewById(R.id.et_taluka_visited);
        et_traveling_kilometer = (EditText) myview.findViewById(R.id.et_traveling_kilometer);
        et_traveling_amount = (EditText) myview.findViewById(R.id.et_traveling_amount);
        et_other_expenses = (EditText) myview.findViewById(R.id.et_other_expenses);
        et_stataionary = (EditText) myview.findViewById(R.id.et_stataionary);
        et_xerox = (EditText) myview.findViewById(R.id.et_xerox);
        et_courier = (EditText) myview.findViewById(R.id.et_courier);
        et_miscellaneous_expenses = (EditText) myview.findViewById(R.id.et_miscellaneous_expenses);

        // Each of the six amount fields gets its own watcher, and each watcher recomputes the
        // total from all six fields. The total stays current whichever field changes.
        addTextChangeListeners(et_traveling_amount);
        addTextChangeListeners(et_other_expenses);
        addTextChangeListeners(et_stataionary);
        addTextChangeListeners(et_xerox);
        addTextChangeListeners(et_courier);
        addTextChangeListeners(et_miscellaneous_expenses);

       // date
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        // The pattern gives a zero-padded two-digit day and month and a four-digit year. This
        // label text is what getParams later sends as expenses_date.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        String currentDate = df.format(cal.getTime());
        tv_expenses_date.setText(currentDate);


       bt_submit = (Button) myview.findViewById(R.id.bt_submit);
       bt_submit.setOnClickListener(this);

        tv_expenses_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh Calendar set to now is created on every tap, so the picker opens on
                // today rather than on the date chosen earlier. The date listener writes into this
                // same object, so it must be assigned before the dialog is shown.
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }});

        tv_expenses_date.setFocusable(false);


    }

    /**
     * Runs when the user confirms the picker. monthOfYear is zero-based like Calendar.MONTH, so it
     * is stored unchanged. The label is then rewritten in the same dd-MM-yyyy pattern used at
     * start-up.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            tv_expenses_date.setText(sdf.format(myCalendar.getTime()));
        }
    };

    /**
     * Sends the claim built from the fields that onClick filled. The non-cancelable dialog blocks
     * the form until one of the two listeners dismisses it.
     */
    public void add_details_expenses_master(){
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Volley calls both listeners on the main thread, so they can dismiss the dialog and show
        // toasts directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_expense_details",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        ParseJSON(response);

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Internal Server Error \n Please try again..!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // getParams is called when Volley builds the request body, so the date is read
                // from the label at that moment.
                str_date = tv_expenses_date.getText().toString().trim();


                Map<String, String>  params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("expenses_date", str_date);
                params.put("taluka_visited", taluka_visited);
                params.put("traveling_kilometer", traveling_kilometer);
                params.put("traveling_amount", traveling_amount);
                params.put("other_expenses", other_expenses);
                params.put("stataionary", stataionary);
                params.put("xerox", xerox);
                params.put("courier", courier);
                params.put("miscellaneous_expenses", miscellaneous_expenses);
                // total_amount is the rounded whole number shown in tv_total_amount, while each
                // amount keeps up to two decimals. For example, 10.25 and 5.25 are sent as given,
                // but the total is sent as 16.
                params.put("total_amount", total_amount);



                return params;
            }

        };
        // 25 s timeout and no retry, so a slow answer never sends the same expense twice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));

        // A new request queue is created on every submission.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(postRequest);
    }
    /**
     * Expects a JSON object with a string "status", and only the exact value "success" counts as
     * success. A reply that is not JSON, or that lacks status, throws inside the try and ends in
     * the server-error toast rather than the failure toast.
     */
    private void ParseJSON(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            status=jsonObj.getString("status");

            if(status.equals("success"))
            {
                // On success the home screen is started and the hosting activity is finished,
                // which removes the form and this fragment.
                startActivity(new Intent(getActivity(), Act_Home.class));
                getActivity().finish();
                Toast.makeText(getActivity(), "Expense Details Added Successfully..!", Toast.LENGTH_SHORT).show();
            }
            else {

                Toast.makeText(getActivity(), "Not able to add expense details..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.bt_submit){

            // Blank amounts become "0" before anything is read. Each setText fires that field's
            // watcher, so calculate_total runs again and the total is current when it is read
            // below.
            if(et_traveling_amount.getText().toString().equals("")){
                et_traveling_amount.setText("0");
            }

            if(et_other_expenses.getText().toString().equals("")){
                et_other_expenses.setText("0");
            }
            if(et_miscellaneous_expenses.getText().toString().equals("")){
                et_miscellaneous_expenses.setText("0");
            }
            if(et_stataionary.getText().toString().equals("")){
                et_stataionary.setText("0");
            }
            if(et_xerox.getText().toString().equals("")){
                et_xerox.setText("0");
            }
            if(et_courier.getText().toString().equals("")){
                et_courier.setText("0");
            }


            // Keeps at most two decimals and drops trailing zeros: 40.0 -> "40", 3.456 -> "3.46".
            // The decimal separator is always a point.
            DecimalFormat formatter = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            // The date check below reads tv_expenses_date_text, while the date that is sent comes
            // from tv_expenses_date in getParams.
            expenses_date = tv_expenses_date_text.getText().toString().trim();
            taluka_visited = et_taluka_visited.getText().toString().trim();
            traveling_kilometer = et_traveling_kilometer.getText().toString().trim();
            traveling_amount = et_traveling_amount.getText().toString().trim();
            other_expenses = et_other_expenses.getText().toString().trim();
            miscellaneous_expenses = et_miscellaneous_expenses.getText().toString().trim();
            stataionary = et_stataionary.getText().toString().trim();
            xerox = et_xerox.getText().toString().trim();
            courier = et_courier.getText().toString().trim();

            // The total is read as displayed, which is the integer string written by
            // calculate_total.
            total_amount = tv_total_amount.getText().toString().trim();

            if(expenses_date.equals("") || expenses_date.length() == 0){
                Toast.makeText(getActivity(), "Please Enter Expenses Date..!", Toast.LENGTH_SHORT).show();
                et_expenses_date.requestFocus();

            }
            else if(taluka_visited.equals("") || taluka_visited.length() == 0){
                Toast.makeText(getActivity(), "Please Enter Town Planned..!", Toast.LENGTH_SHORT).show();
                et_taluka_visited.requestFocus();

            }
            else if(traveling_kilometer.equals("0") || traveling_kilometer.equals("")){
                Toast.makeText(getActivity(), "Please Enter Town visited!", Toast.LENGTH_SHORT).show();
                et_traveling_kilometer.requestFocus();

            }
            else if(total_amount.equals("0")){

                Toast.makeText(getActivity(), "Total Amount should be greter than 0  ....!", Toast.LENGTH_SHORT).show();
            }

            else {

                // If any amount fails to parse (e.g. "1.2.3"), the request is skipped and a toast
                // asks for a number.
                try {

                    // Parsing happens only after validation, and every amount was made non-blank
                    // above, so a blank field is not what throws here.
                    traveling_amount1 = Double.parseDouble(traveling_amount);
                    other_expenses1 = Double.parseDouble(other_expenses);
                    stataionary1 = Double.parseDouble(stataionary);
                    xerox1 = Double.parseDouble(xerox);
                    miscellaneous_expenses1 = Double.parseDouble(miscellaneous_expenses);

                    // The formatted strings overwrite the raw text in the same fields that
                    // getParams sends, so "12.50" becomes "12.5".
                    miscellaneous_expenses = formatter.format(miscellaneous_expenses1);
                    traveling_amount = formatter.format(traveling_amount1);
                    other_expenses = formatter.format(other_expenses1);
                    stataionary = formatter.format(stataionary1);
                    xerox = formatter.format(xerox1);


                    // Courier is parsed after the other five amounts. A bad courier value still
                    // aborts before any request is sent.
                    courier1 = Double.parseDouble(courier);
                    courier = formatter.format(courier1);

                    // If the connection check fails, nothing is sent and no message is shown.
                    if (cd.isConnectingToInternet()) {

                        add_details_expenses_master();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "please enter number \nPlease try again..!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Rebuilds the total from scratch on each call by reading all six amount fields, so it keeps
     * no state between calls. A blank field counts as zero.
     */
    public void calculate_total(){
        double sum = 0.0;

        String str_traveling_amount=et_traveling_amount.getText().toString();
        String str_other_expenses=et_other_expenses.getText().toString() ;
        String str_stataionary = et_stataionary.getText().toString();
        String str_xerox = et_xerox.getText().toString();
        String str_miscellaneous_expenses = et_miscellaneous_expenses.getText().toString();
        String str_courier = et_courier.getText().toString();

        // Each field has its own try, so one unparseable field drops only its own amount and shows
        // a toast while the rest are still added. For example, 100, "abc" and 25.5 give 125.5,
        // shown as 126.
        try{
            if(!str_traveling_amount.equals("") && str_traveling_amount.length() != 0){
                sum += Double.parseDouble(str_traveling_amount);
            }
            else{
                sum += 0.0;

            }}
        catch (NumberFormatException a) {
            Toast.makeText(getActivity(), "please enter number \\n\" +\n" +
                    "                    \"Please try again..!", Toast.LENGTH_SHORT).show();
        }

        try{
            if(!str_other_expenses.equals("") && str_other_expenses.length() != 0){
                sum += Double.parseDouble(str_other_expenses);
            }
            else{
                sum += 0.0;

            }}
        catch (NumberFormatException a) {
            Toast.makeText(getActivity(), "please enter number \\n\" +\n" +
                    "                    \"Please try again..!", Toast.LENGTH_SHORT).show();
        }

        try{
            if(!str_stataionary.equals("") && str_stataionary.length() != 0){
                sum += Double.parseDouble(str_stataionary);
            }
            else{
                sum += 0.0;

            }}
        catch (NumberFormatException a) {
            Toast.makeText(getActivity(), "please enter number \\n\" +\n" +
                    "                    \"Please try again..!", Toast.LENGTH_SHORT).show();
        }

        try{
            if(!str_xerox.equals("") && str_xerox.length() != 0){
                sum += Double.parseDouble(str_xerox);
            }
            else{
                sum += 0.0;

            }}
        catch (NumberFormatException a) {
            Toast.makeText(getActivity(), "please enter number \\n\" +\n" +
                    "                    \"Please try again..!", Toast.LENGTH_SHORT).show();
        }
        try{
            if(!str_miscellaneous_expenses.equals("") && str_miscellaneous_expenses.length() != 0){
                sum += Double.parseDouble(str_miscellaneous_expenses);
            }
            else{
                sum += 0.0;

            }}
        catch (NumberFormatException a) {
            Toast.makeText(getActivity(), "please enter number \\n\" +\n" +
                    "                    \"Please try again..!", Toast.LENGTH_SHORT).show();
        }

        try{
            if(!str_courier.equals("") && str_courier.length() != 0){
                sum += Double.parseDouble(str_courier);
            }
            else{
                sum += 0.0;

            }}
        catch (NumberFormatException a) {
            Toast.makeText(getActivity(), "please enter number \\n\" +\n" +
                    "                    \"Please try again..!", Toast.LENGTH_SHORT).show();
        }
        try {
            // Math.round rounds half up and returns a long, which is cast to int. The label then
            // holds a whole number with no decimal point.
            tv_total_amount.setText(String.valueOf((int) Math.round(sum)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The watcher ignores the changed text and re-reads every field through calculate_total. It
     * fires on every keystroke, so typing a lone "." or "-", which Double.parseDouble rejects,
     * shows a toast until a digit follows.
     */
    public void addTextChangeListeners(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                calculate_total();
            }
            public void afterTextChanged(Editable s) {
            }

        });
    }
}
