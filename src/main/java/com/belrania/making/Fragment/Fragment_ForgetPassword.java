/*
 * Asks the server to start password recovery for a username and returns to the previous screen
 * when the server agrees. onCreateView inflates the layout and calls inIt, which wires the submit
 * button. A non-empty username and a positive connection check lead to changePassword, which sends
 * the request through MyRetrofit and shows the server's message.
 */
package com.belrania.making.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.R;
import com.belrania.model.BaseRetroResponse;
import com.belrania.utils.Class_ConnectionDetector;
import com.belrania.utils.MyRetrofit;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_ForgetPassword extends Fragment {

    View rootView;
    EditText et_username,et_email;
     Button btnSubmit;
    private Class_ConnectionDetector	cd;
    /**
     * Holds the trimmed username captured at the last tap. changePassword reads it, so it must be
     * set before that call.
     */
    String	email_mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.xml_forget_password, container,
                false);

        cd = new Class_ConnectionDetector(getActivity());
        inIt();

        return rootView;
    }
    private void inIt() {
        et_username = (EditText)rootView.findViewById(R.id.et_username);
        btnSubmit = (Button)rootView.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is trimmed, so a username of only spaces counts as empty and no
                // request is made.
                email_mobile = et_username.getText().toString().trim();

                if(email_mobile.length() == 0){
                    Toast.makeText(getActivity(),"Please Enter Username",Toast.LENGTH_LONG).show();
                }

                else if (cd.isConnectingToInternet()) {
                    changePassword();

                }
            }
        });
    }

    /**
     * The non-cancelable dialog is dismissed in onResponse, in onFailure and in the catch block.
     */
    private void changePassword() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {


            // The server receives a single form field, username.
            HashMap<String,String> hmReqParms = new HashMap<String,String>();
            hmReqParms.put("username",email_mobile);


            // enqueue runs the call asynchronously, and on Android Retrofit delivers onResponse
            // and onFailure on the main thread, so the toasts and the back-stack pop can run
            // directly.
            MyRetrofit.getRetrofitAPI().forgotPassword(hmReqParms).enqueue(new Callback<BaseRetroResponse<String>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                    dialog.dismiss();
                    // A reply with no body, such as one with an HTTP error status, only dismisses
                    // the dialog and shows nothing.
                    if(response.body()!=null){
                        Boolean status = response.body().getStatus();
                        if(status){
                            String message = response.body().getMessage();

                            // back to the login form beneath this screen
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        else {
                            // status false: show the server's message
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"Something went wrong..\nPlease try again..",Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch(Exception e){
            dialog.dismiss();
            Toast.makeText(getActivity(),"Something went wrong..\nPlease try again..",Toast.LENGTH_SHORT).show();
        }
    }
}
