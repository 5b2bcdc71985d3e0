/*
 * Fetches article, magazine, edition-child, intro-image, read-mark and remaining-time JSON from
 * given URLs, turns each response into DTOs with Gson and hands the result to a caller-supplied
 * listener. Most public loaders pair a background runner (CommonAsyncTask, CommonThread, a
 * CommonLooperThread handler or a Retrofit call) with one parse helper and one nested callback
 * interface. In the string-parsing loaders, a null response and JSON the parser rejects both reach
 * the listener as null, so callers cannot tell a failed request from a malformed body. Values such
 * as type, index and ID are only carried through to the callback so callers can match replies to
 * requests.
 */
package com.ee.jaldatix.core.dto.article;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;

import org.json.JSONException;

/**
 * Holds only static methods, constants and nested listener interfaces and keeps no mutable state,
 * so separate loader calls share nothing with each other.
 */
public class Article {

    /**
     * Tags passed as the type argument of the article loaders and echoed unchanged to
     * onArticleLoaded; this class never branches on them, so their meaning rests with the callers
     * that compare them.
     */
    public static final int ARTICLE_RESPONSE_TYPE_LOCAL = 0;
    public static final int ARTICLE_RESPONSE_TYPE_SERVER = 1;
    public static final int ARTICLE_RESPONSE_TYPE_SEARCH = 2;
    public static final int ARTICLE_RESPONSE_TYPE_HOT_RELOAD = 3;

    /**
     * Runs the request through CommonAsyncTask on AsyncTask.THREAD_POOL_EXECUTOR, so it can run
     * alongside other tasks instead of waiting behind the serial queue that plain execute() uses,
     * as the magazine and read-mark loaders do.
     */
    public static void startLoadingArticles(final int type, String articleUrl, final OnArticleLoadedListener listener) {
        try {
            Log.e("article url", "==  " + articleUrl);
            new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    // Stays null when parsing fails, so the listener sees null both for a failed
                    // request and for a body that is not an article array.
                    List<ArticleDTO> list = null;
                    if (response != null) {
                        try {
                            list = parseArticleData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // type is passed back untouched so one listener can serve several kinds of
                        // request.
                        listener.onArticleLoaded(type, list);
                    } else
                        listener.onArticleLoaded(type, null);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Exceptions thrown while creating or starting the task are only logged, and in that
            // case the listener is never called.
            e.printStackTrace();
            Log.d("mytag", "startLoadingArticles: EXC: " + e);
        }
    }

    /**
     * Same parse-and-notify flow as startLoadingArticles, but handed to CommonThread instead of an
     * AsyncTask, and the result is capped at 50 articles.
     */
    public static void startLoadingArticlesUsingThread(final int type, String articleUrl, final OnArticleLoadedListener listener) {
        try {
            Log.e("article url", "==  " + articleUrl);
            new CommonThread(articleUrl, articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    List<ArticleDTO> list = null;
                    if (response != null) {
                        try {
                            list = parseArticleData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Keep at most 50 articles
                        List<ArticleDTO> returnList = new ArrayList<>();
                        // Trims only when there are 50 or more: a 120-item list is copied in
                        // server order until returnList holds 50 and the loop breaks, while a
                        // 49-item list skips this block and passes through as is.
                        if (list != null && list.size()>=50) {
                            for (ArticleDTO articleDTO : list) {
                                returnList.add(articleDTO);
                                if (returnList.size() == 50) {
                                    break;
                                }
                            }
                            // The listener receives the trimmed copy, not the parsed list.
                            list = returnList;
                        }
                        listener.onArticleLoaded(type, list);
                    } else
                        listener.onArticleLoaded(type, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startLoadingArticlesUsingThread: EXC:" + e);
        }
    }

    /**
     * Magazine list loader on a CommonAsyncTask started with execute(), so it queues behind other
     * serially executed tasks; it has no try/catch, so an exception while starting reaches the
     * caller.
     */
    public	static void startLoadingArticles_return(String articleUrl, final Onmagazineloaded listener) {
        new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {
                List<MagazineDetailDto> list = null;
                if (response != null) {
                    try {
                        list = parsemagazinedata(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.Onmagazineloaded(list);
                } else
                    listener.Onmagazineloaded(null);
            }
        }).execute();
    }
    /**
     * Same flow as startLoadingArticles_return but run through CommonThread, also without a
     * surrounding try/catch.
     */
    public static void startLoadingArticles_returnThreadMap(String articleUrl, final Onmagazineloaded listener) {
        new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {
                List<MagazineDetailDto> list = null;
                if (response != null) {
                    try {
                        list = parsemagazinedata(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.Onmagazineloaded(list);
                } else
                    listener.Onmagazineloaded(null);
            }
        });
    }
    /**
     * CommonThread variant of the magazine loader that logs and swallows startup exceptions, which
     * leaves the listener uncalled in that case.
     */
    public	static void startLoadingArticles_returnThread(String articleUrl, final Onmagazineloaded listener)
    {
        try {
            Log.d("startLoadingturnThread",articleUrl);
            new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    List<MagazineDetailDto> list = null;
                    if (response != null) {
                        try {
                            list = parsemagazinedata(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.Onmagazineloaded(list);
                    } else
                        listener.Onmagazineloaded(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startLoadingArticles_returnThread: EXC:" + e);
        }

    }
    /**
     * Overload that echoes index back with the result, so a caller that fires several requests can
     * match each reply to its slot.
     */
    public	static void startLoadingArticles_returnThread(final String articleUrl, final int index, final OnmagazineloadedExtended listener)
    {
        try {
            Log.d("startLoadingturnThread",articleUrl);
            new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    List<MagazineDetailDto> list = null;
                    if (response != null) {
                        try {
                            Log.d("tegag",articleUrl);
                            list = parsemagazinedata(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.Onmagazineloaded(list,index);
                    } else
                        listener.Onmagazineloaded(null,index);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startLoadingArticles_returnThread: EXC:" + e);
        }

    }

    /**
     * jsonRequest goes to CommonThread in the same position where the other loaders pass a URL;
     * the reply must be an object holding an images array, as parseIntroData expects.
     */
    public static void startLoadingIntroScreenImages(String jsonRequest, final OnIntroScreenLoaded listener) {
        try {
            new CommonThread(jsonRequest, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    ArrayList<String> list = null;
                    if (response != null) {
                        try {
                            list = parseIntroData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.OnIntroScreenLoaded(list);
                    } else
                        listener.OnIntroScreenLoaded(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startLoadingIntroScreenImages: EXC:" + e);
        }
    }

    /**
     * Runs the download on the caller-provided looper thread and the parsing and callback on the
     * main thread, so listener code may touch views directly; thread.mHandler must already exist,
     * because a null handler throws here, is caught below and the listener is never called.
     */
    public	static void startLoadingArticles_returnLooper(final String articleUrl, final int index, final CommonLooperThread thread, final OnmagazineloadedExtended listener)
    {

        try {

            // Bound to the main looper rather than the calling thread's looper, so this method can
            // be called from any thread, even one without a Looper.
            final Handler mHandler = new Handler(Looper.getMainLooper());
            // Only the network call runs on the looper thread; nothing there touches the listener.
            thread.mHandler.post(new Runnable() {
                @Override
                public void run() {

                    //Background work
                    final String response = InternetUtility.getServerResponse(articleUrl);
                    Log.d("Devon_Response","on response success"+response);

                    //Update the UI
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<MagazineDetailDto> list = null;
                            // A null response means the download failed; the listener is still
                            // called with null so the caller hears back for that index.
                            if (response == null) {
                                listener.Onmagazineloaded(null,index);
                            } else {
                                try {
                                    list = parsemagazinedata(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.Onmagazineloaded(list,index);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }




    }

    /**
     * Content-list loader started with execute(); ID is echoed to the listener next to the parsed
     * list so replies for different items can be told apart.
     */
    public	static void startLoadingmagazine_contentlist(String articleUrl, final Onmagazinecontentloaded listener, final long ID)
    {
        new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {
                Log.e("result", "startLoadingmagazine_contentlist" + response);

                List<MagazineDetailcontentDto> list = null;
                if (response != null) {
                    try {
                        list = parsemagazinecontentdata(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.Onmagazinecontentloaded(list,ID);
                } else
                    listener.Onmagazinecontentloaded(null,ID);
            }
        }).execute();
    }

    /**
     * CommonThread version of startLoadingmagazine_contentlist with the same null rules and ID
     * echo, plus logging of startup exceptions.
     */
    public	static void startLoadingmagazine_contentlistThread(String articleUrl, final Onmagazinecontentloaded listener, final long ID)
    {
        try {
            new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    Log.e("result", "startLoadingmagazine_contentlist" + response);

                    List<MagazineDetailcontentDto> list = null;
                    if (response != null) {
                        try {
                            list = parsemagazinecontentdata(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.Onmagazinecontentloaded(list,ID);
                    } else
                        listener.Onmagazinecontentloaded(null,ID);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startLoadingmagazine_contentlistThread: EXC:" + e);
        }
    }

    /**
     * Gson builds the whole list from a top-level JSON array; a JsonSyntaxException, such as an
     * object where an array is expected, is printed and turned into null instead of reaching the
     * callback code.
     */
    private static List<MagazineDetailcontentDto> parsemagazinecontentdata(String response) throws JSONException {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which
            // Gson needs to create MagazineDetailcontentDto elements rather than generic maps.
            List<MagazineDetailcontentDto> list = gson.fromJson(response, new TypeToken<List<MagazineDetailcontentDto>>() {
            }.getType());
            return list;
        } catch (JsonSyntaxException s) {
            s.printStackTrace();
            return null;
        }
    }

    /**
     * Same array-to-list parsing for EditionChildren, used only by getEditionChildrenSON.
     */
    private static List<EditionChildren> parseMagazineChilddata(String response) throws JSONException {
        try
        {
            Gson gson = new Gson();
            List<EditionChildren> list = gson.fromJson(response, new TypeToken<List<EditionChildren>>() {
            }.getType());
            return list;
        }
        catch (JsonSyntaxException s) {
            s.printStackTrace();
            return null;
        }
    }
    /**
     * Shared by every magazine loader, so a change to the expected JSON shape affects all of them.
     */
    private static List<MagazineDetailDto> parsemagazinedata(String response) throws JSONException
    {
        try {
            Gson gson = new Gson();
            List<MagazineDetailDto> list = gson.fromJson(response, new TypeToken<List<MagazineDetailDto>>() {
            }.getType());
            return list;
        } catch (JsonSyntaxException s) {
            s.printStackTrace();
            return null;
        }
    }

    /**
     * Expects an object such as {"images": ["a.jpg", "b.jpg"]} and returns those two strings; it
     * catches every Exception, so a top-level array, a non-JSON body or an images value that is
     * not an array all give null.
     */
    private static ArrayList<String> parseIntroData(String response) throws JSONException {
        try {
            JsonObject object = new JsonParser().parse(response).getAsJsonObject();
            JsonArray jsonArr = object.getAsJsonArray("images");
            Gson gson = new Gson();
            ArrayList<String> list = gson.fromJson(jsonArr, new TypeToken<List<String>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Article arrays are parsed the same way as the magazine lists; the 50-item cap is applied by
     * startLoadingArticlesUsingThread, not here.
     */
    private static List<ArticleDTO> parseArticleData(String response) throws JSONException {
        try {
            Gson gson = new Gson();
            List<ArticleDTO> list = gson.fromJson(response, new TypeToken<List<ArticleDTO>>() {
            }.getType());
            return list;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receives the type tag given to the loader and either the parsed articles or null when the
     * request or parsing failed.
     */
    public interface OnArticleLoadedListener {
        public void onArticleLoaded(int type, List<ArticleDTO> articles);
    }


    /**
     * Receives the parsed magazine list, or null on a failed request or unparsable body.
     */
    public interface Onmagazineloaded {
        public void Onmagazineloaded(List<MagazineDetailDto> magazine);
    }

    /**
     * Like Onmagazineloaded, plus the index the loader was given.
     */
    public interface OnmagazineloadedExtended {
        public void Onmagazineloaded(List<MagazineDetailDto> magazine,int index);

    }

    /**
     * Receives the image strings from the images array, or null when the request or parsing
     * failed.
     */
    public interface OnIntroScreenLoaded {
        public void OnIntroScreenLoaded(ArrayList<String> images);
    }
    
    /**
     * Receives the parsed content list, or null, together with the ID the loader was given.
     */
    public interface Onmagazinecontentloaded {
        public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> magazine,long ID);
    }

    /**
     * Sends readArticleUrl and parses the reply into an ArticleReadDto carrying status and output;
     * the listener gets null when there was no response or the body was not valid JSON for that
     * shape.
     */
    public static void markArticleAsRead(String readArticleUrl, final OnArticleReadListener listener) {
        try {
            Log.d("mytag", "markArticleAsRead:readArticleUrl :: " + readArticleUrl);
            new CommonAsyncTask(readArticleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    ArticleReadDto articleReadDto = null;
                    if (response != null) {
                        try {
                            articleReadDto = parseArtilceReadData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onArticleRead(articleReadDto);
                    } else {
                        listener.onArticleRead(null);
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "markArticleAsRead: EXC:" + e);
        }
    }

    /**
     * Task-based route to the remaining-time figures; getTimeRemainingAPIUsingRetrofit reaches the
     * same DTO through Retrofit with explicit credentials instead of a prepared URL.
     */
    public static void getArticleRemainingTime(String articleRLRUrl, final OnArticleRemainingTimeListener listener) {
        try {
            Log.d("MARIT", "test getArticleRemainingTime: " + articleRLRUrl);
            Log.d("mytag", "test getArticleRemainingTime: " + articleRLRUrl);

            new CommonAsyncTask(articleRLRUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    ArticleRemainingTimeDto articleRemainingTimeDto = null;
                    if (response != null) {
                        Log.d("mytag", "onTaskComplete: getArticleRemainingTime: " + response);
                        try {
                            articleRemainingTimeDto = parseArticleRemainingTime(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onArticleRemainingTimeListener(articleRemainingTimeDto);
                    } else {
                        listener.onArticleRemainingTimeListener(null);
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getArticleRemainingTime: EXC:" + e);
        }
    }

    //Communication using retrofit
    public static void getTimeRemainingAPIUsingRetrofit(String url, String userName, String password, String loginType, String id, final OnArticleRemainingTimeListener listener) {
        try {
            Log.d("mytag", "getTimeRemainingAPIUsingRetrofit: URL::: " + url);
            // The four credential and id parameters are sent by articleTimeRemainingAPI, while url
            // is only logged.
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            retrofit2.Call<ArticleRemainingTimeDto> call = apiService.articleTimeRemainingAPI(userName, password, loginType, id);
            // enqueue runs the request asynchronously, and Retrofit on Android delivers onResponse
            // and onFailure on the main thread.
            call.enqueue(new retrofit2.Callback<ArticleRemainingTimeDto>() {
                @Override
                public void onResponse(retrofit2.Call<ArticleRemainingTimeDto> call, retrofit2.Response<ArticleRemainingTimeDto> response) {
                    // isSuccessful covers only 2xx codes; any other status reaches the listener as
                    // null, the same as a network failure in onFailure.
                    if (response.isSuccessful()) {
                        ArticleRemainingTimeDto articleRemainingTimeDto = response.body();
                        Log.d("mytag", "onResponse: availableMonth:" + articleRemainingTimeDto.availableMonth);
                        Log.d("mytag", "onResponse: availablePermanent:" + articleRemainingTimeDto.availablePermanent);

                        // Unlike the other loaders, this one tolerates a null listener.
                        if (listener != null) {
                            listener.onArticleRemainingTimeListener(articleRemainingTimeDto);
                        }
                    } else if (listener != null) {
                        listener.onArticleRemainingTimeListener(null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ArticleRemainingTimeDto> call, Throwable t) {
                    Log.d("mytag", "getTimeRemainingAPIUsingRetrofit onFailure: EXC:" + t);
                    if (listener != null) {
                        listener.onArticleRemainingTimeListener(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getTimeRemainingAPIUsingRetrofit: EXC: " + e);
        }


    }

    /**
     * Returns whatever Gson produced before any exception: when Gson yields null, the field
     * logging below throws a NullPointerException, which is caught, so null is returned, and a
     * parse error likewise ends as null.
     */
    private static ArticleRemainingTimeDto parseArticleRemainingTime(String response) throws JSONException {
        ArticleRemainingTimeDto articleRemainingTimeDto = null;
        try {
            Log.d("mytag", "parseArticleRemainingTime: response " + response);
            Gson gson = new Gson();
            articleRemainingTimeDto = gson.fromJson(response, ArticleRemainingTimeDto.class);
            Log.d("mytag", "parseArticleRemainingTime: availableMonth: " + articleRemainingTimeDto.availableMonth);
            Log.d("mytag", "parseArticleRemainingTime: availablePermanent: " + articleRemainingTimeDto.availablePermanent);
        } catch (Exception e) {
            Log.d("mytag", "parseArticleRemainingTime: EXC: " + e);
            e.printStackTrace();
        }
        return articleRemainingTimeDto;
    }

    public interface OnArticleReadListener {
        public void onArticleRead(ArticleReadDto articleRLRUrl);

    }

    public interface OnArticleRemainingTimeListener {
        public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRLRUrl);
    }

    /**
     * Public, unlike the other parsers, so code outside this class can reuse it; malformed JSON
     * gives null.
     */
    public static ArticleReadDto parseArtilceReadData(String response) throws JSONException {
        try {
            Gson gson = new Gson();
            ArticleReadDto articleReadDto = gson.fromJson(response, ArticleReadDto.class);
            return articleReadDto;
        } catch (JsonSyntaxException s) {
            s.printStackTrace();
            return null;
        }
    }

    /**
     * Receives the parsed EditionChildren list, or null when the request failed or the body was
     * not a JSON array of children.
     */
    public  interface  onEditionChildrenLoaded
    {
        void onChildrenLoaded(List<EditionChildren> listChildren);
    }
    /**
     * Loads edition children from editionURL on a CommonThread and hands them to listener; startup
     * exceptions are logged and leave the listener uncalled.
     */
    public static void getEditionChildrenSON(String editionURL, final onEditionChildrenLoaded listener) {


         try {

            Log.d("mytag", "getEditionChildrenSON: editionURL: "+ editionURL);
                new CommonThread(editionURL, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("result", "getEditionChildrenSON" + result);

                        List<EditionChildren> list = null;
                        if (result != null) {
                            try {
                                list = parseMagazineChilddata(result);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("mytag", "onTaskComplete: EXC:"+e);

                            }

                            listener.onChildrenLoaded(list);
                        } else
                            listener.onChildrenLoaded(null);


                    }
                });

            } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getEditionChildrenSON: EXC:"+e);

        }
    }
}
