package nl.jaldatix.network;

import nl.jaldatix.ReaderConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the kiosk API (nl.jaldatix.service.APIService: Articles.ashx, Interstitials.ashx, ...),
 * on the reader's kiosk base URL.
 */
public class APIClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ReaderConstants.API_BASE_KIOSK)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
