/*
 * Verifies a one-time code for a mobile number. The expected code and the number come in through
 * the fragment arguments "OTP" and "mobile_no". Verifying sends the typed code with the number
 * and, when the server answers with status true and result "SUCCESS", opens the login activity.
 * Resending posts the originally received code and number again. Each callback dismisses its
 * dialog first and then stops if the fragment no longer has an activity.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Activity.Act_Login;
import com.belrania.model.BaseRetroResponse;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.RetrofitApi;
import com.mukesh.OtpView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_OTP extends Fragment {

    View rootview;
    Button btnVerify,btnResend;
    Class_ConnectionDetector cd;
    private OtpView otpView;
    /**
     * Both strings stay null when the fragment was created without arguments, and are then put
     * into the request maps as null.
     */
    String strReceivedOTP,strMobileNo;


    /**
     * Lenient parsing lets Gson accept JSON that strict mode would reject.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // Request bodies carry the OTP, so only headers are logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.HEADERS);

    /**
     * Connect and read timeouts of five minutes each bound how long the non-cancelable dialogs can
     * stay up.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.Base_Url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * The Retrofit service is built per fragment instance in field initialisers, before
     * onCreateView.
     */
    RetrofitApi apiService = retrofit.create(RetrofitApi.class);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_otp, container, false);
        // Unlike the profile screen, this passes the hosting activity as the context.
        cd = new Class_ConnectionDetector(getActivity());
        inIt();
        return rootview;
    }

    private void inIt() {
        btnVerify = (Button)rootview.findViewById(R.id.btnVerify);
        btnResend = (Button)rootview.findViewById(R.id.btnResend);
        otpView = rootview.findViewById(R.id.otpView);

        if(getArguments() != null){
            strReceivedOTP = getArguments().getString("OTP");
            strMobileNo = getArguments().getString("mobile_no");
        }

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; a code of any length is passed on to the server.
                if(otpView.getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please Enter Valid OTP...!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    verifyOtp();
                }
            }
        });
    }
    /**
     * Posts strReceivedOTP rather than anything typed, together with the mobile number.
     */
    public void resendOtp()
    {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> parms = new HashMap<>();
        parms.put("otp", strReceivedOTP);
        parms.put("mobile_no", strMobileNo);


        apiService.resend_otp(parms).enqueue(new Callback<BaseRetroResponse<String>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                dialog.dismiss();
                // A reply can arrive after the fragment is detached, when getActivity() is null;
                // returning here avoids passing a null context to Toast.
                if (getActivity() == null) return;
                if(response.body()!= null && response.body().getStatus())
                {
                    // Success needs both status true and a result of exactly "SUCCESS"; any other
                    // result shares the generic failure message.
                    if(response.body().getResult().equals("SUCCESS"))
                    {
                        Toast.makeText(getActivity(), "OTP Send Successfully...!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Something went wrong \nPlease try again..", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "Something went wrong \nPlease try again..", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The typed code is compared by the server; strReceivedOTP is not used by this method.
     */
    public void verifyOtp()
    {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> parms = new HashMap<>();
        parms.put("mobile_no", strMobileNo);
        parms.put("otp", otpView.getText().toString());


        apiService.verify_otp(parms).enqueue(new Callback<BaseRetroResponse<String>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                dialog.dismiss();
                if (getActivity() == null) return;
                if(response.body()!= null && response.body().getStatus())
                {
                    if(response.body().getResult().equals("SUCCESS"))
                    {
                        // The login activity is started without finishing the current one, so the
                        // OTP screen remains underneath it in the task.
                        Intent intent = new Intent(getActivity() , Act_Login.class);
                        startActivity(intent);
                    }
                    else
                    {
                        // Status true with a result other than "SUCCESS" gives the same message as
                        // a null body or a false status.
                        Toast.makeText(getActivity(), "Something went wrong \nPlease try again..", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "Something went wrong \nPlease try again..", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                // Dismissing the dialog before the activity check means it is released even when
                // no message can be shown.
                dialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
