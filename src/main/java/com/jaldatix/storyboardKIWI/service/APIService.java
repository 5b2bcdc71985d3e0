/*
 * Retrofit interface describing the backend's HTTP endpoints; Retrofit builds the implementation,
 * as APIUtility does through APIClient, and each method returns a Call that runs only when
 * executed or enqueued. Several requests share Articles.ashx and are told apart by the Call query
 * value. Query parameters always go in the URL, even on POST requests.
 */
package com.jaldatix.storyboardKIWI.service;

import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.jaldatix.storyboardKIWI.model.FAQModel;
import com.jaldatix.storyboardKIWI.model.TestObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Posts with no body; all five values travel in the query string.
     */
    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdsPositions(@Query("Call") String call,
                                         @Query("StoreKey") String storeKey,
                                         @Query("phone") int Phone,
                                         @Query("deviceos") int deviceos,
                                         @Query("isandroid") int Isandroid);

    /**
     * APIUtility calls this with Call set to getloggedin and the device id.
     */
    @POST("Articles.ashx")
    Call<UserDetailDto> getUserDetails(@Query("StoreKey") String storeKey,
                                         @Query("Call") String call,
                                         @Query("device") String device);


    @GET("PushFilters.ashx")
    Call<Integer> getPushFilters(@Query("Device") String device,
                                      @Query("AppID ") String appId);

    @POST("Articles.ashx")
    Call<List<FAQModel>> getFaq(@Query("Call") String call,
                                   @Query("StoreKey") String storeKey,
                                   @Query("device") String device);


    /**
     * Returns the questionnaires for one store and edition.
     */
    @POST("Questionaires.ashx")
    Call<List<TestObject>> getQuestionaries(@Query("storekey") String key,
                                       @Query("editionid") long editionId);

    /**
     * Multipart request: the text, name and email go as RequestBody parts next to a file part,
     * while the device, store, version, app and user ids stay in the query.
     */
    @Multipart
    @POST("ContactFormData.ashx")
    Call<Integer> submitContactUSForm(@Query("Device") String device,
                                      @Query("StoreKey") String storeKey,
                                      @Query("AppVersion") String appVersion,
                                      @Query("Appid") String appid,
                                      @Query("User") long userId,
                                      @Part("Text") RequestBody subject,
                                      @Part("Name") RequestBody name,
                                      @Part("Email") RequestBody email,
                                      @Part MultipartBody.Part file);

    /**
     * Takes the same query parameters as the contact form, but sends the text, name and email as
     * url-encoded form fields and carries no file.
     */
    @FormUrlEncoded
    @POST("AppReview.ashx")
    Call<Integer> submitFeedback(@Query("Device") String device,
                                 @Query("StoreKey") String storeKey,
                                 @Query("AppVersion") String appVersion,
                                 @Query("Appid") String appid,
                                 @Query("User") long userId,
                                 @Field("Text") String subject,
                                 @Field("Name") String name,
                                 @Field("Email") String email);


}
