/*
 * Lazily builds one Retrofit client for Class_Global.Base_Url and hands out a single shared
 * RetrofitApi. The lenient Gson accepts slightly malformed JSON. The OkHttp client logs request
 * and response lines at BASIC level under the "Retro" tag.
 */
package com.belrania.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrania.Class_Global;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyRetrofit {

    private static Gson gson = new GsonBuilder().setLenient().create();

    private static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Every call made through the API gets five-minute connect and read timeouts.
     */
    private static OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    private static Retrofit retrofit = null;
    private static RetrofitApi apiService = null;

    public static RetrofitApi getRetrofitAPI() {

        // Base_Url is read only when the client is first built; later changes to it do not reach
        // the cached instance.
        if (retrofit == null || apiService == null) {
            retrofit = new Retrofit.Builder().baseUrl(Class_Global.Base_Url).client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            apiService = retrofit.create(RetrofitApi.class);
        }

        return apiService;
    }

}
