/*
 * Fetches JSON from a URL through CommonAsyncTask or CommonThread, turns the body into article or
 * dynamic-page objects with Gson, and hands the result to one of the nested listener interfaces.
 * Each public fetch method wraps its listener in an OnAsyncTaskComplete callback, so results
 * arrive only through that callback and the fetch methods return nothing. A null body is reported
 * as null, except in getfeedapidata, which reports an empty list. In the methods that first build
 * a JSONArray, a parse error is printed and the listener is not called. The view-data methods call
 * their listener once per array entry, and all paths share parsefeedapiData and the two
 * parsedyanmicpageData overloads.
 */
package com.ee.jaldatix.core.dto.article;

import android.util.Log;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and listener interfaces; no state survives between calls, and each
 * parse creates its own Gson instance.
 */
public class DynamicPage {
    public interface OnDyanamisPageLoadListner {
        void onDynamicPageLoaded(List<DynamicPageDto> listDto);
    }

    public interface OnFeedApiLoadListner {
        /**
         * When getfeedapidata delivers, dynamicPageDto is null and fordevice is 0; the view-data
         * methods fill every argument from the current entry.
         */
        void onFeedApiLoaded(List<ArticleDTO> listDto, DynamicPageDto dynamicPageDto, String categoryName, int viewType, boolean showDark, int intID,int fordevice);
    }

    public interface OnFeedApiLoadListnerFullScreenSearch {
        void onFeedApiLoaded(List<ArticleDTO> listDto);
    }

    public interface OnFeedListApiLoadListner {
        void onFeedListApiLoaded(List<ArticleDTO> listDto, String categoryName, int viewType, boolean showDark, int intID);
    }



    public interface OnCatergoryApiLoadListner {
        void onFeedApiLoaded(ArrayList<String> categories);
    }

    public interface OnBundleLoadListnerListner {
        void onBundleApiLoaded(List<String> bundleList);
    }


    /**
     * Parses the whole body as an array of DynamicPageDto. A malformed body still reaches the
     * listener, as null, because parsedyanmicpageData swallows Gson syntax errors instead of
     * throwing.
     */
    public static void getdynamicPage(String url, final OnDyanamisPageLoadListner listener) {
        Log.e("dynamicpage", "url== " + url);
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<DynamicPageDto> output = null;
                if (result != null) {
                    try {
                        output = parsedyanmicpageData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.onDynamicPageLoaded(output);
                } else {
                    listener.onDynamicPageLoaded(null);
                }
            }
        }).execute();
    }

    /**
     * Has the same parsing and null handling as getdynamicPage, but passes the callback to
     * CommonThread instead of CommonAsyncTask.
     */
    public static void getdynamicPageUsingThread(String url, final OnDyanamisPageLoadListner listener) {
        Log.e("dynamicpage", "url== " + url);

        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<DynamicPageDto> output = null;
                if (result != null) {
                    try {
                        output = parsedyanmicpageData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onDynamicPageLoaded(output);
                } else {
                    listener.onDynamicPageLoaded(null);
                }
            }
        });
    }


    /**
     * The caller's categoryName, viewType, showDark and intID are not read from the response; they
     * are handed back unchanged to the listener with the parsed list.
     */
    public static void getfeedapidata(String url, final String categoryName,final int viewType,final boolean showDark,final int intID,final OnFeedApiLoadListner listener) {
        Log.e("feedapi", "== " + url);
        try {


            // Encode the ampersand so it does not split the query string
            if (categoryName.contains("&")) {
                // The check looks at categoryName, but the replacement edits the url, and only the
                // exact text space-ampersand-space changes. For example, "Sport & Games" becomes
                // "Sport %26 Games", while "A&B" stays as it is.
                url = url.replace(" & ", " %26 ");
                Log.e("feedapi", "ampersand found " + url);
            }

            new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        List<ArticleDTO> output = null;
                        try {
                            output = parsefeedapiData(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.onFeedApiLoaded((List<ArticleDTO>) output, null, categoryName, viewType, showDark, intID,0);
                    } else {
                        // Here a null body gives an empty list rather than null, so listeners of
                        // this path can read the size without a null check.
                        List<ArticleDTO> output = new ArrayList<ArticleDTO>();
                        listener.onFeedApiLoaded((List<ArticleDTO>) output, null, categoryName, viewType, showDark, intID,0);
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getfeedapidata: Exc:" + e);
        }
    }

    /**
     * Delivers only the parsed list. A null body or a malformed body gives null.
     */
    public static void getfeedapidataFullScreenSeacrh(String url, final OnFeedApiLoadListnerFullScreenSearch listener) {
        Log.e("feedapi", "== " + url);
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                if (result != null) {
                    List<ArticleDTO> output = null;
                    try {
                        output = parsefeedapiData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.onFeedApiLoaded((List<ArticleDTO>) output);
                } else {
                    listener.onFeedApiLoaded(null);
                }
            }
        }).execute();
    }

    /**
     * Expects a JSON array whose entries each hold a viewData object and a data array of articles.
     * The listener fires once per entry, in array order, so a caller may get several callbacks for
     * one request.
     */
    public static void getfeedapidataNew(String url, final OnFeedApiLoadListner listener) {
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                Log.w("resultFEEDNew ==>", "" + result);
                // Category name and ID keep the previous entry's value when an entry lacks them
                String categoryName = "";
                int intID = 0;
                if (result != null) {
                    DynamicPageDto dynamicPage = null;
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        // A missing viewData, ViewType, ShowDark, ForDevice or data key throws
                        // JSONException and ends the loop. Entries already delivered stay
                        // delivered, and later entries are dropped.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObjectOBJ = jsonArray.getJSONObject(i);

                            JSONObject jsonObjectVD = jsonObjectOBJ.getJSONObject("viewData");

                            // viewData is read twice: Gson maps it to a DynamicPageDto, and the
                            // lines below read single fields from it, so the listener gets both
                            // forms.
                            dynamicPage = parsedyanmicpageData(jsonObjectVD);

                            try {
                                // A missing ID is ignored. For example, an entry with ID 7
                                // followed by an entry without an ID reports 7 both times.
                                intID = jsonObjectVD.getInt("ID");
                            } catch (Exception e) {
                            }

                            int viewType = jsonObjectVD.getInt("ViewType");
                            boolean showDark = jsonObjectVD.getBoolean("ShowDark");
                            int fordevice = jsonObjectVD.getInt("ForDevice");

                            // A CategoryData key that holds JSON null is skipped just like a
                            // missing one; the isNull test keeps getJSONObject from throwing.
                            if (jsonObjectVD.has("CategoryData") && !jsonObjectVD.isNull("CategoryData")) {
                                JSONObject categoryJson = jsonObjectVD.getJSONObject("CategoryData");
                                if (categoryJson != null) {
                                    categoryName = categoryJson.getString("Name");
                                }
                            }


                            // Turns the entry's data array back into text so that parsefeedapiData
                            // can read it as a list of ArticleDTO.
                            List<ArticleDTO> output = parsefeedapiData((jsonArray.getJSONObject(i).getJSONArray("data")).toString());

                            listener.onFeedApiLoaded((List<ArticleDTO>) output, dynamicPage, categoryName, viewType, showDark, intID,fordevice);
                        }
                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body gives a single callback with a null list, an empty name and zero
                    // or false for every other argument.
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0,0);
                }

            }
        }).

                execute();
    }

    /**
     * Reads the body as a plain array of articles with no view data and reports it with an empty
     * category and zero flags. Building the JSONArray first means a body that is not an array
     * throws, and the listener is then skipped.
     */
    public static void getfeedapiHome(String url, final OnFeedApiLoadListner listener) {
        Log.e("feedapiNew", "feed== " + url);
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                Log.w("resultFEEDNew ==>", "" + result);
                if (result != null) {
                    List<ArticleDTO> output = null;
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        String jsonArray1 = jsonArray.toString();
                        output = parsefeedapiData(jsonArray1);
                        Log.e("getfeedapidataNew", "  output.size() " + output.size());

                        listener.onFeedApiLoaded((List<ArticleDTO>) output, null, "", 0, false, 0,0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0,0);
                }
            }
        });
    }

    /**
     * Works like getfeedapiHome but reports through the five-argument list listener, which has no
     * dynamic-page or device argument.
     */
    public static void getfeedapiHomeList(String url, final OnFeedListApiLoadListner listener) {
        Log.e("feedapiNew", "feed== " + url);
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                Log.w("resultFEEDNew ==>", "" + result);
                if (result != null) {
                    List<ArticleDTO> output = null;
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        String jsonArray1 = jsonArray.toString();
                        output = parsefeedapiData(jsonArray1);
                        Log.e("getfeedapidataNew", "  output.size() " + output.size());
                        listener.onFeedListApiLoaded((List<ArticleDTO>) output, "", 0, false, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    listener.onFeedListApiLoaded(null, "", 0, false, 0);
                }
            }
        });
    }

    /**
     * Runs the same per-entry loop as getfeedapidataNew, through CommonThread instead of
     * CommonAsyncTask, and also logs ForDevice and the list size.
     */
    public static void getfeedapidataNewUsingThread(String url, final OnFeedApiLoadListner listener) {
        Log.e("feedapiNew", "feed== " + url);
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                Log.w("resultFEEDNew ==>", "" + result);
                // Category name and ID keep the previous entry's value when an entry lacks them
                String categoryName = "";
                int intID = 0;
                if (result != null) {
                    DynamicPageDto dynamicPage = null;
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObjectOBJ = jsonArray.getJSONObject(i);

                            JSONObject jsonObjectVD = jsonObjectOBJ.getJSONObject("viewData");

                            dynamicPage = parsedyanmicpageData(jsonObjectOBJ.getJSONObject("viewData"));

                            try {
                                intID = jsonObjectVD.getInt("ID");
                            } catch (Exception e) {
                            }

                            int viewType = jsonObjectVD.getInt("ViewType");
                            boolean showDark = jsonObjectVD.getBoolean("ShowDark");
                            int fordevice = jsonObjectVD.getInt("ForDevice");
                            Log.d("feed", "onTaskComplete:ForDevice: "+fordevice);

                            if (jsonObjectVD.has("CategoryData") && !jsonObjectVD.isNull("CategoryData")) {
                                JSONObject categoryJson = jsonObjectVD.getJSONObject("CategoryData");
                                if (categoryJson != null) {
                                    categoryName = categoryJson.getString("Name");
                                }
                            }


                            List<ArticleDTO> output = parsefeedapiData((jsonArray.getJSONObject(i).getJSONArray("data")).toString());
                            Log.e("getfeedapidataNew", "  output.size() " + output.size());
                        listener.onFeedApiLoaded((List<ArticleDTO>) output, dynamicPage, categoryName, viewType, showDark, intID,fordevice);
                        }
                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0,0);
                }

            }
        });
    }

    /**
     * Hands back each array element as its JSON text, not as a parsed object. Every element must
     * be an object, or getJSONObject throws and no callback happens.
     */
    public static void getfeedCategoryUsingThread(String url, final OnCatergoryApiLoadListner listener) {
        Log.e("feedapiNew", "category== " + url);
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                Log.w("resultFEEDNew ==>", "" + result);
                if (result != null) {
                    ArrayList<String> jsonArrayList = new ArrayList<>();
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArrayList.add(jsonArray.getJSONObject(i).toString());
                        }
                        listener.onFeedApiLoaded(jsonArrayList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.onFeedApiLoaded(null);
                }

            }
        });
    }

    /**
     * Collects the elements with getString in array order. A body that is not a JSON array skips
     * the listener.
     */
    public static void getBundlesUsingThread(String url, final OnBundleLoadListnerListner listener) {
        Log.e("feedapiNew", "bundle== " + url);
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                Log.w("resultFEEDNew ==>", "" + result);
                if (result != null) {
                    List<String> bundlesList = new ArrayList<>();
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bundlesList.add(jsonArray.getString(i));
                        }
                        listener.onBundleApiLoaded(bundlesList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.onBundleApiLoaded(null);
                }

            }
        });
    }

    /**
     * Uses a TypeToken so Gson keeps the ArticleDTO element type of the list. A Gson syntax error
     * is printed and gives null. The declared JSONException is never raised by this body.
     */
    public static List<ArticleDTO> parsefeedapiData(String result) throws JSONException {
        Gson gson = new Gson();
        List<ArticleDTO> listDTO = null;
        try {
            Type listType = new TypeToken<List<ArticleDTO>>() {
            }.getType();
            listDTO = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return listDTO;

    }

    public interface OnLatestClubLoadListener {
        void onLatestClubLoaded(List<ArticleDTO> result);
    }

    /**
     * Has the same shape as getdynamicPage, but parses the body as articles and always calls the
     * listener when the body is non-null.
     */
    public static void getLatestClubData(String url, final OnLatestClubLoadListener listener) {
        Log.e("latest club ", "url " + url);

        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<ArticleDTO> output = null;
                if (result != null) {

                    try {
                        output = parsefeedapiData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.onLatestClubLoaded(output);
                } else {
                    listener.onLatestClubLoaded(null);
                }
            }
        }).execute();
    }


    /**
     * Reads a whole array body into a list of DynamicPageDto. Gson syntax errors give null instead
     * of an exception.
     */
    public static List<DynamicPageDto> parsedyanmicpageData(String result) throws JSONException {
        Gson gson = new Gson();
        List<DynamicPageDto> listDTO = null;
        try {
            Type listType = new TypeToken<List<DynamicPageDto>>() {
            }.getType();
            listDTO = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return listDTO;

    }

    /**
     * This overload takes one object. The JSONObject is turned back into text with String.valueOf,
     * and Gson reads that text into a single DynamicPageDto through its SerializedName keys.
     */
    public static DynamicPageDto parsedyanmicpageData(JSONObject result) throws JSONException {
        Gson gson = new Gson();
        DynamicPageDto listDTO = null;
        try {
            Type listType = new TypeToken<DynamicPageDto>() {
            }.getType();
            listDTO = gson.fromJson(String.valueOf(result), listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return listDTO;

    }

}
