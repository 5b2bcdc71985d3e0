/*
 * Fetches JSON from URLs and turns it into StoreDto or MagazineDetailDto lists with Gson,
 * delivering each list to a listener interface. Store lists, last-added items and personal
 * listings each have two entry points: one builds a CommonAsyncTask and executes it, the other
 * builds a CommonThread with the same callback. Last-added and personal results share
 * parsemagazinedata, and the last-added callback also tags its list with the string "last".
 * Malformed JSON reaches the listener as a null list.
 */
package com.ee.jaldatix.core.dto.store;

import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Store {

    static boolean isFirstSetup = true;

    public interface OnStoreLoadedListener {
        void onStoreLoaded(List<StoreDto> list);
    }

    public static void startLoadingStores(String url, final OnStoreLoadedListener listener) {
        Log.d("DEV-STORE", "startLoadingStores " + url);
        CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(final String result) {
                Log.d("DEV-STORE", "startLoadingStores onTaskComplete");
                List<StoreDto> storeList = null;
                try {
                    // The listener call sits inside the try here, so an exception thrown by the
                    // listener itself, or any non-syntax Gson failure, is caught and printed
                    // instead of escaping the task callback; in the latter case the listener is
                    // not called at all.
                    storeList = parseStoreData(result);
                    Log.d("DEV-STORE", "listener.onStoreLoaded");
                    listener.onStoreLoaded(storeList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        task.execute();
    }

    public static void startLoadingStoresInThread(String url, final OnStoreLoadedListener listener) {
        Log.d("DEV", "startLoadingSt" + url);
        CommonThread task = new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(final String result) {
                Log.d("DEV-STORE", "startLoadingStores onTaskComplete");
                List<StoreDto> storeList = null;
                try {
                    // Unlike the AsyncTask variant, the listener call follows the try, so
                    // exceptions thrown from it are not caught here.
                    storeList = parseStoreData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("DEV-STORE", "listener.onStoreLoaded");
                // Send back to listener
                listener.onStoreLoaded(storeList);
            }
        });
    }

    private static List<StoreDto> parseStoreData(final String result) throws JSONException {
        List<StoreDto> storeList = null;

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures List<StoreDto> so Gson builds StoreDto
            // elements rather than generic maps.
            Type type = new TypeToken<List<StoreDto>>() {
            }.getType();
            storeList = gson.fromJson(result, type);
            return storeList;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    public interface OnlastAddedListener {
        void onLastDataLoaded(List<MagazineDetailDto> magazineDetailDtos, String type_of);
    }

    public static void startLoadingLastadded(String url, final OnlastAddedListener listener) {
        Log.e("last loaded url", "url == " + url);
        CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {


            @Override
            public void onTaskComplete(final String result) {
                // url is read from the enclosing method inside the anonymous callback, which Java
                // allows because the parameter is never reassigned.
                Log.e("DEV-STORE", "url== " + url);
                List<MagazineDetailDto> storeList = null;
                try {
                    // Whatever parsemagazinedata returns, including null, is sent to the listener
                    // with the fixed type tag "last".
                    storeList = parsemagazinedata(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Send back to listener
                listener.onLastDataLoaded(storeList, "last");
            }
        });
        task.execute();
    }

    public static void startLoadingLastaddedInThread(String url, final OnlastAddedListener listener) {
        Log.d("mytag", "startLoadingLastaddedInThread: ");
        Log.e("last loaded url", "url == " + url);
        CommonThread task = new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {


            @Override
            public void onTaskComplete(final String result) {
                Log.e("DEV-STORE", "url== " + url);
                List<MagazineDetailDto> storeList = null;
                try {
                    // Same parse-and-deliver steps and "last" tag as startLoadingLastadded, but
                    // the callback belongs to a CommonThread.
                    storeList = parsemagazinedata(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Send back to listener
                listener.onLastDataLoaded(storeList, "last");
            }
        });
    }


    public interface OnPersonalListListener {
        void onPersonaLsitloaded(List<MagazineDetailDto> magazineDetailDtos);
    }

    public static void startLoadingPersonal(String url, final OnPersonalListListener listener){
        Log.e("personal", "URL== "+url);
        CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {


            @Override
            public void onTaskComplete(final String result) {
                Log.e("personal listing","personal== "+result);
                List<MagazineDetailDto> storeList = null;
                try {
                    // Personal listings use the same MagazineDetailDto parser as last-added items,
                    // so both feeds must share that JSON shape; this listener gets no type tag.
                    storeList = parsemagazinedata(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Send back to listener
                listener.onPersonaLsitloaded(storeList);
            }
        });
        task.execute();
    }

    public static void startLoadingPersonalThread(String url, final OnPersonalListListener listener){
        Log.e("personal", "URL== "+url);
        CommonThread task = new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(final String result) {
                Log.e("personal listing","personal== "+result);
                List<MagazineDetailDto> storeList = null;
                try {
                    storeList = parsemagazinedata(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Send back to listener
                listener.onPersonaLsitloaded(storeList);
            }
        });
    }



    private static List<MagazineDetailDto> parsemagazinedata(final String result) throws JSONException {
        List<MagazineDetailDto> storeList = null;

        try {
            Gson gson = new Gson();
            // Captures List<MagazineDetailDto> for Gson; a null or empty response string makes
            // fromJson return null, so listeners must handle null even without a syntax error.
            Type type = new TypeToken<List<MagazineDetailDto>>() {}.getType();
            storeList = gson.fromJson(result, type);
            return storeList;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
