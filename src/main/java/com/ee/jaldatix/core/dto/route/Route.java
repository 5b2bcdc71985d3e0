/*
 * Fetches a route list from a URL, turns the JSON array response into RouteLocation entries and
 * saves them through FileUtility, using the application context held by the Core singleton. Two
 * entry points share one callback body: one hands the URL to a CommonAsyncTask and executes it,
 * the other builds a CommonThread with the same callback. Both rely on parseStoreData, which may
 * add a leading overview entry depending on CoreConstant.RouteOverview.
 */
package com.ee.jaldatix.core.dto.route;

import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.FileUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Route {

    public static void startLoadingRoutes(String url) {
        Log.e("here","storeurl" + url);
        CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(final String result) {
                Log.e("here","result"+result);
                List<RouteLocation> routelist = null;
                try {
                    // A response that is not a valid JSON array, or an item lacking ID, Name or
                    // Image, makes parseStoreData return null, and that null list is what gets
                    // passed to writeRoute.
                    routelist = parseStoreData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FileUtility.writeRoute(Core.getInstance().getCoreSetup().getAppContext(),routelist);

            }
        });
        task.execute();
    }



    public interface OnRouteLoadedListener {
        void onrouteLoaded(List<RouteLocation> routeLocationList);
    }

    public static void startLoadingRoutesInThread(String url) {
        Log.e("here","storeurl " + url);
        CommonThread task = new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String result) {
                Log.e("here","result"+result);

                // Parse result
                List<RouteLocation> routelist = null;
                try {
                    routelist = parseStoreData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //write route
                FileUtility.writeRoute(Core.getInstance().getCoreSetup().getAppContext(),routelist);

            }
        });
    }

    private static List<RouteLocation> parseStoreData(final String result) throws JSONException {
        List<RouteLocation> routelist = new ArrayList<>();

        try {
            Gson gson = new Gson();
            if (result != null) {
                JSONArray resultData = new JSONArray(result);
                // When the flag is on, a placeholder entry named Overzicht with empty id and image
                // goes first; for a response holding two routes the list then has three items,
                // with the placeholder at index 0.
                if (CoreConstant.RouteOverview) {
                    RouteLocation routeLocation = new RouteLocation();
                    routeLocation.id = "";
                    routeLocation.name = "Overzicht";
                    routeLocation.image = "";
                    routelist.add(routeLocation);
                }
                for (int i = 0; i < resultData.length(); i++) {
                    JSONObject routeItem = resultData.getJSONObject(i);
                    RouteLocation routeLocation = new RouteLocation();
                    // getString throws when a key is missing, which lands in the catch below and
                    // discards the whole list rather than skipping that one item.
                    routeLocation.id = routeItem.getString("ID");
                    routeLocation.name = routeItem.getString("Name");
                    routeLocation.image = routeItem.getString("Image");
                    routelist.add(routeLocation);

                }

                return routelist;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when result is null, so a missing response yields an empty list without the
        // overview entry, not null.
        return routelist;
    }
}
