/*
 * Declares Retrofit POST calls to two server handlers, sending every argument as a URL query
 * parameter. Three methods share the Articles handler and select the operation through the Call
 * query value. Each method only builds a Call; the caller must execute or enqueue it to send the
 * request.
 */
package nl.jaldatix.service;

import java.util.List;

import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {
    @POST("Articles.ashx")
    Call<ArticleRemainingTimeDto> articleTimeRemainingAPI(
            @Query("StoreKey") String storeKey,
            @Query("Call") String methodName,
            @Query("device") String deviceName,
            @Query("cat") String cat);

    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdPositions(@Query("Call") String methodName,
                                        @Query("StoreKey") String storeKey,
                                        @Query("phone") int phone,
                                        @Query("screen") int screen,
                                        @Query("deviceos") int deviceOs,
                                        @Query("isandroid") int isAndroid);
    /**
     * Returns the raw body unconverted, so the caller reads the bytes and closes it.
     */
    @POST("Interstitials.ashx")
    Call<ResponseBody> getInterstitialPDF(@Query("storekey") String storeKey,
                                         @Query("editionid") String editionid);

    @POST("Articles.ashx")
    Call<String> ads_view_api(@Query("Call") String methodName,
                              @Query("StoreKey") String storeKey,
                              @Query("adid") int adId,
                              @Query("type") int AdType );
}
