/*
 * Declares the Retrofit endpoints, resolved against the base URL set in MyRetrofit. Every call
 * except getRegTypes is a form-encoded POST built from the caller's map, so the map's keys must
 * match the field names the server expects. Most replies come wrapped in BaseRetroResponse with a
 * typed payload; initPayment returns InitPaymentResp directly.
 */
package com.belrania.utils;

import com.belrania.model.BaseRetroResponse;
import com.belrania.model.GetUserDetails;
import com.belrania.model.InitPaymentResp;
import com.belrania.model.ModelPlan;
import com.belrania.model.RespRegTypes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RetrofitApi {
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<BaseRetroResponse<String>> forgotPassword(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("getProfile")
    Call<BaseRetroResponse<GetUserDetails>> getProfile(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("updateProfile")
    Call<BaseRetroResponse<String>> updateProfile(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("search_records")
    Call<BaseRetroResponse<String>> search_records(@FieldMap Map<String, String> param);

    /**
     * The method name differs from its path: this call posts to generateAccesskey.
     */
    @FormUrlEncoded
    @POST("generateAccesskey")
    Call<InitPaymentResp> initPayment(@FieldMap Map<String, String> param);

    @GET("get_registrationTypes_list")
    Call<BaseRetroResponse<RespRegTypes>> getRegTypes();

    @FormUrlEncoded
    @POST("get_registrationPlans_list")
    Call<BaseRetroResponse<List<ModelPlan>>> getPlans(@FieldMap Map<String, String> param);


    @FormUrlEncoded
    @POST("resend_otp")
    Call<BaseRetroResponse<String>> resend_otp(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("verify_otp")
    Call<BaseRetroResponse<String>> verify_otp(@FieldMap Map<String, String> param);

}
