/*
 * Fetches the logged-in user's details for this device from Articles.ashx and hands them to a
 * listener. getUserDetails reads the device id and the store key from the Core setup, checks
 * connectivity, then enqueues the Retrofit call. The listener gets the UserDetailDto on a
 * successful, non-empty response and null on every other outcome.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.app.Activity;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.InternetUtility;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtility {
    /**
     * Returns before the request completes; only when connectivity is missing or setup throws is
     * null reported synchronously.
     */
    public static void getUserDetails(final Activity mContext, final String token,
                                            final Subscription.OnUserDetailListener onUserDetailListener) {

        try {
            Log.d("mytag", "getUserDetails: URL:: request started");

            final String deviceid = CoreApiConstants.getDeviceId(mContext);

            final String storekey = Core.getInstance().getCoreSetup()
                    .getVariableStoreMainKey();

            Log.d("mytag", "getUserDetails:device: "+deviceid+"\nKey::"+storekey);

            // Without a connection no request is made and null is reported right away.
            if (InternetUtility.isInternetAvailable(mContext)) {

                Log.d("mytag", "getUserDetails: ");

                // A new service proxy is created from APIClient's Retrofit instance on each call.
                APIService apiService = APIClient.getRetrofit().create(APIService.class);
                Call<UserDetailDto> call = apiService.getUserDetails(storekey, "getloggedin", deviceid);

                call.enqueue(new Callback<UserDetailDto>() {
                    @Override
                    public void onResponse(Call<UserDetailDto> call, Response<UserDetailDto> response) {

                        // A status outside the 2xx range counts as failure even if the server sent
                        // a body.
                        if (response.isSuccessful()) {

                            UserDetailDto userDetailDto = response.body();

                            // A successful response can still carry no body, so null is checked
                            // before use.
                            if (userDetailDto != null) {

                                Log.d("mytag", "getUserDetails onResponse email received");
                                Log.d("mytag", "getUserDetails onResponse userId received");
                                Log.d("mytag", "getUserDetails onResponse firstName received");
                                Log.d("mytag", "getUserDetails onResponse storeId: " + userDetailDto.storeId);

                                if (onUserDetailListener != null)
                                    onUserDetailListener.onUserLoaded(userDetailDto);

                            } else {
                                Log.d("mytag", "getUserDetails onResponse: userDetailDto NULL");
                                if (onUserDetailListener != null)
                                    onUserDetailListener.onUserLoaded(null);
                            }

                        } else {
                            Log.d("mytag", "getUserDetails Response not Successful");
                            if (onUserDetailListener != null)
                                onUserDetailListener.onUserLoaded(null);
                        }
                    }

                    // Network or conversion errors land here and are reported as null, the same as
                    // a failed status.
                    @Override
                    public void onFailure(Call<UserDetailDto> call, Throwable t) {
                        Log.d("mytag", "getUserDetails onFailure: Exc: " + t);
                        if (onUserDetailListener != null)
                            onUserDetailListener.onUserLoaded(null);
                    }
                });
            } else {
                if (onUserDetailListener != null)
                    onUserDetailListener.onUserLoaded(null);
            }
        } catch (Exception e) {
            // Any exception while reading setup or building the call also ends in null, so the
            // caller is still notified.
            e.printStackTrace();
            Log.d("mytag", "getUserDetails: EXC: " + e);
            if (onUserDetailListener != null)
                onUserDetailListener.onUserLoaded(null);
        }
    }
}
