/*
 * Shows the splash layout for two seconds, then reads is_login from the "Krishiseva" preferences
 * and opens Act_Home if it is true, otherwise Act_Login. Either way the splash finishes itself, so
 * back does not return to it.
 */
package com.belrania.making.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.R;

public class Act_Splash extends AppCompatActivity {
    /**
     * Delay in milliseconds before preferences are read and the next screen opens.
     */
    private int SPLASH_TIME_OUT = 2000;
    boolean is_login;
    String user_name, user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_splash);
        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read only when the delay ends; only is_login decides which screen opens, while
                // user_id and user_name are just loaded.
                SharedPreferences prefs = getSharedPreferences("Krishiseva", Context.MODE_PRIVATE);
                user_id = prefs.getString("user_id", "");
                user_name = prefs.getString("user_name", "");
                is_login = prefs.getBoolean("is_login", false);
                if (is_login){
                    Intent intent = new Intent(Act_Splash.this, Act_Home.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(Act_Splash.this, Act_Login.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }
}
