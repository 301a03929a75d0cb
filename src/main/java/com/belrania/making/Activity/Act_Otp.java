/*
 * Checks the code typed on screen against the number handed over by Act_Login in the "OTP" extra,
 * and only on a match calls the server's verify_otp endpoint with the mobile number and the typed
 * code. Resend posts the received code and the mobile number to resend_otp. The Retrofit client is
 * built from field initializers for each activity instance, with lenient Gson, basic logging and
 * five-minute timeouts. After a verified success with no stored user id, it saves the server
 * message as user_id and "Farmer" as user_type, sets is_login, and opens Act_Home.
 */
package com.belrania.making.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.model.BaseRetroResponse;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.RetrofitApi;
import com.mukesh.OnOtpCompletionListener;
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

public class Act_Otp extends AppCompatActivity {
    /**
     * Lenient parsing lets Gson accept JSON that does not strictly follow the format.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * BASIC level logs each request line and the response status and size under the tag "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Allows up to five minutes to connect and five minutes between reads before a call fails
     * through onFailure.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)   //Connection Timeout
            .readTimeout(5, TimeUnit.MINUTES)   // Read Timeout
            .addInterceptor(interceptor)
            .build();
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.Base_Url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    /**
     * One service instance serves both resendOtp and verifyOtp.
     */
    RetrofitApi apiService = retrofit.create(RetrofitApi.class);

    private OtpView otpView;
    Button btnResend, btnVerify;
    /**
     * Decimal text of the "OTP" extra; if the extra is absent it becomes "0", which no entered
     * code can match.
     */
    String ReceivedOTP;
    Class_ConnectionDetector cd;
    String strUserId;
    /**
     * otpget is set only when the OtpView reports that every digit has been entered, and it stays
     * null until then.
     */
    String otpget, strMobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_otp);
        inIt();
    }

    private void inIt() {
        cd = new Class_ConnectionDetector(this);
        SharedPreferences prefs = getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
        // Empty when nobody is logged in; verifyOtp uses this value to decide whether to save a
        // new login.
        strUserId = prefs.getString("user_id", "");
        btnVerify = findViewById(R.id.btnVerify);
        btnResend = findViewById(R.id.btnResend);
        otpView = findViewById(R.id.otpView);
        Intent intent = getIntent();
        if (intent != null) {
            ReceivedOTP = String.valueOf(intent.getIntExtra("OTP",0));
            strMobileNo = intent.getStringExtra("mobile_no");
        }
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    resendOtp();
                }
            }
        });
        // Fires once the last digit is typed, so a partly filled box leaves otpget null or holding
        // an earlier complete entry.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                otpget = otp;
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box must hold text, but the comparison uses otpget. For example, with
                // ReceivedOTP "7039", completing "7039" calls verifyOtp, while a partial "703"
                // shows the invalid-code toast. Exceptions inside the try are caught and dropped
                // without a message.
                if (!otpView.getText().toString().isEmpty()) {
                    if (cd.isConnectingToInternet()) {
                        try {
                            if (ReceivedOTP.equals(otpget)) {
                                verifyOtp();
                            } else {
                                Toast.makeText(Act_Otp.this, "Please Enter Valid OTP...!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                }else {
                    Toast.makeText(Act_Otp.this, "Please Enter Valid OTP...!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the code this screen already holds, so the value checked on Verify stays the same
     * after a resend.
     */
    public void resendOtp(){
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("otp",ReceivedOTP);
        params.put("mobile_no",strMobileNo);
        apiService.resend_otp(params).enqueue(new Callback<BaseRetroResponse<String>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                dialog.dismiss();
                // A null body (for example from an error response) and a false status both lead to
                // the generic message; only a result of "SUCCESS" counts as sent.
                if (response.body() != null && response.body().getStatus()) {
                    if (response.body().getResult().equals("SUCCESS")) {
                        Toast.makeText(Act_Otp.this, "OTP Send Successfully...!", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(Act_Otp.this, "Not able send OTP...!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Act_Otp.this, "Something went wrong \nPlease try again...!", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(Act_Otp.this, "Internal server error..\nPlease try again...!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the code the user typed, together with the mobile number received from Act_Login.
     */
    public void verifyOtp() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_no",strMobileNo);
        params.put("otp",otpget);
        apiService.verify_otp(params).enqueue(new Callback<BaseRetroResponse<String>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {
                    if (response.body().getResult().equals("SUCCESS")) {
                        // An id that is null, "0" or empty is treated as a new user: the server's
                        // message is stored as user_id and the mobile number as user_name.
                        if (strUserId == null || strUserId.equals("0") || strUserId.equals("")) {
                            Toast.makeText(Act_Otp.this, "Farmer Registered and OTP verified Successfully...!", Toast.LENGTH_SHORT).show();
                            SharedPreferences prefs = getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("user_id", response.body().getMessage());
                            editor.putString("user_name", strMobileNo);
                            editor.putString("user_type", "Farmer");
                            editor.putBoolean("is_login", true);
                            editor.commit();
                            Intent intent = new Intent(Act_Otp.this,Act_Home.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(Act_Otp.this, "Farmer Registered and OTP verified Successfully...!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Act_Otp.this,Act_Home.class);
                            startActivity(intent);
                        }
                    }else {
                        Toast.makeText(Act_Otp.this, "Not able to verify otp...!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Act_Otp.this, "Something went wrong \n Please try again...!", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(Act_Otp.this, "Internal server error..\n Please try again...!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
