/*
 * Shows the signed-in user's profile and lets them edit and resubmit it. When the view is created,
 * the fields are filled from the server using the user id and type read from shared preferences.
 * One button serves as both the edit toggle and the submit action, and its label holds the current
 * mode. A successful update clears the back stack and puts a new instance of this screen in place,
 * so the data is reloaded from the server.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.model.BaseRetroResponse;
import com.belrania.model.GetUserDetails;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.RetrofitApi;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_My_Profile extends Fragment {
    View rootview;
    Context context;
    Class_ConnectionDetector cd;
    String strUserId,strUserType;
    EditText tvName,tvMobile,tvEmail,tvAddress;
    TextView tvUpdateProfile;


    /**
     * Lenient parsing lets Gson accept JSON that strict mode would reject, such as unquoted names
     * or single-quoted strings.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * At BODY level, the headers and full bodies of every request and response are written to the
     * log under the tag "Retro" at warning priority.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Connecting and reading each get five minutes, so a stalled call can keep the non-cancelable
     * progress dialog on screen for that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Retrofit requires the base URL to end with "/" and throws when the builder runs otherwise,
     * which happens as soon as the fragment object is constructed.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.Base_Url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * Every instance builds its own client and API service in its field initialisers, before
     * onCreateView runs.
     */
    RetrofitApi apiService = retrofit.create(RetrofitApi.class);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_my_profile, container, false);
        // This context is kept for the Toasts that the network callbacks show later.
        context = inflater.getContext();
		cd = new Class_ConnectionDetector(context);
        // inIt reads rootview and cd, so both must be assigned before this call.
        inIt();
        return rootview;
    }

    private void inIt() {
        tvName = rootview.findViewById(R.id.tvName);
        tvMobile = rootview.findViewById(R.id.tvMobile);
        tvEmail = rootview.findViewById(R.id.tvEmail);
        tvAddress = rootview.findViewById(R.id.tvAddress);
        tvUpdateProfile = rootview.findViewById(R.id.tvUpdateProfile);

        // The fields start read-only and only become editable after the button is tapped.
        tvName.setEnabled(false);
        tvMobile.setEnabled(false);
        tvEmail.setEnabled(false);
        tvAddress.setEnabled(false);

        // Whatever the label says, each tap first makes the fields editable. The first tap only
        // changes the label to "Submit". A tap made while the label reads "Submit" runs the checks
        // below.
        tvUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvName.setEnabled(true);
                tvMobile.setEnabled(true);
                tvEmail.setEnabled(true);
                tvAddress.setEnabled(true);
                if (tvUpdateProfile.getText().toString().equals("Submit")) {
                    // Only a length over ten characters is rejected here. For example,
                    // "98765432101" (11 characters) shows the message, while "12345" passes on to
                    // the next checks.
                    if (tvMobile.getText().toString().length() > 10) {
                        Toast.makeText(context, "Enter Correct Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (tvMobile.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Enter Mobile No.", Toast.LENGTH_SHORT).show();
                    } else {
                        // When this returns false, the tap does nothing and shows no message.
                        if (cd.isConnectingToInternet()) {
                            String email = tvEmail.getText().toString().trim();
                            Pattern ptr = Pattern.compile(Class_Global.regEx);
                            // The email is trimmed only for this check; the untrimmed text is what
                            // gets sent. An empty field reaches the second branch only if the
                            // pattern rejects it, and that branch leaves the label at "Submit".
                            if (ptr.matcher(email).matches()) {
                                tvUpdateProfile.setText("Update Profile");
                                updateProfile();
                            } else if (tvEmail.getText().toString().equals("")) {
                                updateProfile();
                            } else {
                                Toast.makeText(getActivity(), "Please Enter Valid Email Id...!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    tvUpdateProfile.setText("Submit");
                }
            }
        });
        // Missing keys yield empty strings, which are sent to the server unchanged.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        // These ids are read once here, and the same values are reused by both getProfile and
        // every later update.
        strUserId = sharedPreferences.getString("user_id", "");
        strUserType = sharedPreferences.getString("user_type", "");

        // The first load happens only while connected; otherwise the fields stay empty and
        // read-only.
        if (cd.isConnectingToInternet()) {
            getProfile();
        }
    }

    /**
     * Blocks the screen with a dialog, posts userId and userType, and fills the four fields when
     * the response status is true.
     */
    public void getProfile() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> parms = new HashMap<>();
        parms.put("userId", strUserId);
        parms.put("userType", strUserType);

        apiService.getProfile(parms).enqueue(new Callback<BaseRetroResponse<GetUserDetails>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<GetUserDetails>> call, Response<BaseRetroResponse<GetUserDetails>> response) {
                dialog.dismiss();
                // response.body() is null for a non-2xx reply or an unparsed body, so those cases
                // get the same message as a false status.
                if (response.body() != null && response.body().getStatus()) {
                    GetUserDetails result = response.body().getResult();
                    tvName.setText(result.getFld_name());
                    tvMobile.setText(result.getFld_mobile_no());
                    tvEmail.setText(result.getFld_email());
                    tvAddress.setText(result.getFld_address());
                } else {
                    Toast.makeText(context, "Not able to get profile details...!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<GetUserDetails>> call, Throwable t) {
                // Reached when the request can't complete or its reply can't be converted.
                dialog.dismiss();
                Toast.makeText(context, "Internal server error..\nPlease try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the ids with the current text of all four fields, whatever their content after the
     * click handler's checks.
     */
    public void updateProfile() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> parms = new HashMap<>();
        parms.put("userId", strUserId);
        parms.put("userType", strUserType);
        parms.put("userName", tvName.getText().toString());
        parms.put("userMobile", tvMobile.getText().toString());
        parms.put("userEmail", tvEmail.getText().toString());
        parms.put("userAddress", tvAddress.getText().toString());

        apiService.updateProfile(parms).enqueue(new Callback<BaseRetroResponse<String>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // On success the whole back stack is cleared and a fresh instance replaces
                    // content_frame. The screen then reloads from the server with the fields
                    // read-only again. A screen already left has nothing to replace.
                    if (getActivity() == null) return;
                    Fragment_My_Profile fragment = new Fragment_My_Profile();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    // Covers a null body and a false status; the fields stay editable and the
                    // label keeps its current text.
                    Toast.makeText(context, "Profile not updated...!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                // The dialog is dismissed before the Toast, so a network failure always releases
                // the blocked screen.
                dialog.dismiss();
                Toast.makeText(context, "Internal server error..\nPlease try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
