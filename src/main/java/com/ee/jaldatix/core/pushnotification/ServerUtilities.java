package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.goebl.david.Webb;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends registration changes to the app server as HTTP GET requests.
 */
public class ServerUtilities {

    /**
     * These attempts run back to back with no delay between them.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final String TAG = "ServerUtilities";

    /**
     * Register this account/device pair within the server.
     *
     */
    static boolean register(Context context, String regId, String appID, String serverUrl)
    {
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String mac = wifiInf.getMacAddress();

            Map<String, String> parameters = new HashMap<String, String>();

            String urlLogin = serverUrl;
            // "&" is appended directly, so serverUrl must already contain a query. For example,
            // "base?a=1" becomes "base?a=1&PushVariables=" followed by storeKey.
            urlLogin += "&PushVariables=" + CoreConstant.storeKey;

            parameters.put("Key", regId);

            // As the server might be down, we will retry it a couple times.
            for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                Log.d("", "Attempt #" + i + " to register");
                try {
                    post(urlLogin, parameters,regId);
                    // The flag is set only after a successful request, and onUnregistered checks
                    // it.
                    GCMRegistrar.setRegisteredOnServer(context, true);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     *
     */
    static void unregister(Context context, String regId, String serverUrl) {
        Log.i(TAG, "unregistering device (regId = " + regId + ")");
        String serverUrl2 = serverUrl + "/unregister";
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
            post(serverUrl2, params,regId);
            // The flag is cleared only on success. After a failed request it stays true.
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
            // At this point the device is unregistered from GCM, but still
            // registered in the server.
        }
    }

    /**
     * Issue a GET request to the server with the parameters appended to the address.
     *
     * @param endpoint base address.
     * @param params   request parameters.
     * @param dsid     registration id appended as regID.
     */
    private static void post(String endpoint, Map<String, String> params,String dsid)
            throws IOException
    {
        try
        {
            URL url;
            try {
                // The URL is checked before regID and the parameters are appended.
                url = new URL(endpoint);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("invalid url: " + endpoint);
            }
            StringBuilder bodyBuilder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            // constructs the query part using the parameters
            while (iterator.hasNext()) {
                Map.Entry<String, String> param = iterator.next();
                bodyBuilder.append(param.getKey()).append('=')
                        .append(param.getValue());
                // "&" goes only between pairs. HashMap gives no fixed order for the pairs.
                if (iterator.hasNext()) {
                    bodyBuilder.append('&');
                }
            }
            String body = bodyBuilder.toString();
            Log.v(TAG, "Posting '" + body + "' to " + url);
            byte[] bytes = body.getBytes();

            endpoint += "&regID="+dsid;
            endpoint += "&"+body;

            /** UPDATE USER ENDPOINT FROM GCM REGISTRATION ONLY USING WEBB LIB **/
            Webb.create()
                    .get(endpoint)
                    .ensureSuccess()
                    .asVoid();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "post:EXC: "+e);
            throw new IOException("post failed: " + e);
        }
    }

}
