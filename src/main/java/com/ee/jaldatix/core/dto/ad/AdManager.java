/*
 * Fetches ad lists from the server, stores them, and turns single ads into Android views. The
 * loaders build a URL from the core setup and fetch it with CommonAsyncTask when online. They
 * parse the JSON with Gson and hand the list to a listener; some also save it through FileUtility
 * and read that copy back when offline. A static list set through setAds backs per-screen
 * filtering and lets loadAdsLate skip refetching. createNewView inflates one ad layout and fills a
 * WebView, an image or an AdMob banner by ad type, and clicks go through createClick, which
 * reports the click before opening the ad's link.
 */
package com.ee.jaldatix.core.dto.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.utility.BaseFileUtility;

import org.json.JSONException;

public class AdManager {
    /**
     * Position values for each screen. Values repeat across screens (-1 appears for three bottom
     * constants), so a constant only has meaning together with its screen.
     */
    public static final int POSarticleHomeTop = 0;
    public static final int POSarticleHomeBottom = 1;

    public static final int POSarticleBottom = -1;

    public static final int POSmagazineTop = -2;
    public static final int POSmagazineBottom = -1;

    public static final int POSmagazinespageTop = 0;
    public static final int POSmagazinespageBottom = -1;

    public static final int POSarticledetailTop = 0;
    public static final int POSarticledetailBottom = 1;

    public static final String TAG_AD = "isAD";

    /**
     * Process-wide ad list read by getAdsForScreen and by the empty check in loadAdsLate. In this
     * class only setAds replaces it; the loaders pass their results to listeners without assigning
     * it.
     */
    private static List<AdDTO> _ads = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list are seen
     * here. Null is accepted, and getAdsForScreen treats it as empty.
     */
    public static void setAds(List<AdDTO> ads){
        _ads = ads;
    }

    /**
     * Returns a new list of the stored ads whose screen is == to the given one, so callers can
     * change the result without touching _ads. A null store gives an empty list, and an ad whose
     * getScreen throws is skipped rather than failing the whole lookup.
     */
    public static List<AdDTO> getAdsForScreen(AdDTO.AdScreen screen){
        List<AdDTO> list = new ArrayList<>();
        try {
            if (_ads != null) {
                for (AdDTO ad : _ads) {
                    try {
                        if (ad.getScreen() == screen) {
                            list.add(ad);
                        }
                    }catch (Exception e){

                    }
                }
            }
        }catch (Exception ex){
            // Any failure during iteration yields an empty list instead of a partial one.
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Fetches the ad list from the given URL when online and saves the parsed result with
     * FileUtility.writeAds; offline it delivers the last saved list instead. Results go to a fresh
     * AdLoadedListener created here, not to anything the caller passes in.
     */
    public static void loadAds(String url, final Context ctx){



        final AdLoadedListener listener = new AdLoadedListener();

        if (InternetUtility.isInternetAvailable(ctx)) {

            new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {

                    // A null response reaches the listener as null. If parseAdData throws
                    // JSONException, the list stays empty, nothing is written, and the empty list
                    // is still delivered.
                    if (result != null) {
                        List<AdDTO> ads = new ArrayList<>();

                        try {
                            ads = parseAdData(result);
                            FileUtility.writeAds(ctx, ads);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.onAdLoaded(ads);
                    } else {
                        listener.onAdLoaded(null);
                    }
                }
            }).execute();
        } else {
            listener.onAdLoaded(FileUtility.getAds(ctx));
        }
    }

    /**
     * Same as loadAdsLate(listener, false): a request is made only while the stored list is empty.
     */
    public static void loadAdsLate(AdLoadedListener listener) {
        loadAdsLate(listener, false);
    }

    /**
     * When _ads is non-empty and forceRefresh is false, onLoadCompleted fires at once and no
     * request is made. Otherwise, when online, the list is fetched, parsed, saved and delivered
     * through onAdLoaded. When offline, the saved copy from FileUtility.getAds is delivered
     * instead.
     */
    public static void loadAdsLate(final AdLoadedListener listener, boolean forceRefresh) {

        final Context ctx = Core.getInstance().getCoreSetup().getAppContext();

        // True on devices that CommonUtility does not report as tablets; this flag is what
        // getAdsURL receives.
        boolean tab = !CommonUtility.isTablet(ctx);
        String adurl = CoreApiConstants.getAdsURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), tab);

        Log.d("mytag", "loadAdsLate: Ads Url:"+adurl);

        Log.e("ad url", "url= " + adurl);
        if ((_ads.size() == 0) || forceRefresh) {
            if (InternetUtility.isInternetAvailable(ctx)) {
                new CommonAsyncTask(adurl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        // Wrapping the whole callback means an exception thrown by the listener is
                        // printed, not passed on to the async task.
                        try {
                            if (result != null) {
                                List<AdDTO> ads = new ArrayList<>();
                                try {
                                    ads= parseAdData(result);
                                    FileUtility.writeAds(ctx, ads);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.onAdLoaded(ads);
                            } else {
                                listener.onAdLoaded(null);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).execute();
            } else {
                listener.onAdLoaded(FileUtility.getAds(ctx));
            }
        } else {
            listener.onLoadCompleted();
        }
    }

    /**
     * Fetches ads for one category from a caller-supplied base URL. Unlike loadAdsLate, it has no
     * offline fallback and does not save the whole list. When CoreConstant.categoryListAdv is set,
     * only the first ad is stored, under a fixed key for two category ids.
     */
    public static void loadAdsLateExtended(final String adsBaseUrl,final String categoryId,final OnAdLoadedListener listener) {
        try {
            final Context ctx = Core.getInstance().getCoreSetup().getAppContext();
            String adExtendedUrl = CoreApiConstants.getAdsURLExtended(adsBaseUrl, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), !CommonUtility.isTablet(ctx),categoryId);

            Log.d("mytag", "loadAdsLateExtended: Ads Url:"+adExtendedUrl);
            Log.e("Ads_url", "url= " + adExtendedUrl);

            Log.e("its a tablet", "bool= " + CommonUtility.isTablet(ctx));


            if (InternetUtility.isInternetAvailable(ctx)) {
                new CommonAsyncTask(adExtendedUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        try {
                            if (result != null) {
                                List<AdDTO> ads = new ArrayList<>();

                                Log.d("mytag", "loadAdsLateExtended: Ads:");
                                try {
                                    ads= parseAdData(result);


                                    // Category "7" writes ads.get(0) to Category_ad1 and category
                                    // "12" writes it to Category_ad2; any other id writes nothing.
                                    if (ads.size() > 0) {
                                        if(CoreConstant.categoryListAdv)
                                        {
                                            if(categoryId.equals("7"))
                                            {


                                                BaseFileUtility.writeObject(ctx, "Category_ad1", ads.get(0));
                                                Log.d("mytag", "loadAdsLateExtended: Category_ad1 write");
                                            }else if(categoryId.equals("12"))
                                            {
                                                BaseFileUtility.writeObject(ctx, "Category_ad2", ads.get(0));
                                                Log.d("mytag", "loadAdsLateExtended: Category_ad2 write");
                                            }
                                        }
                                    } else {
                                        Log.d("mytag", "loadAdsLateExtended: Ad Size 0:");
                                    }


                                } catch (Exception e) {
                                    // A parse or write failure is only logged. The listener still
                                    // gets whatever ads holds at that point, which is the empty
                                    // list if parsing threw.
                                    e.printStackTrace();
                                    Log.d("mytag", "onTaskComplete: Ads Exc: "+e);
                                }

                                listener.onAdLoaded(ads);
                            } else {
                                listener.onAdLoaded(null);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            Log.d("mytag", "loadAdsLateExtended:Exc: "+e);
                        }
                    }
                }).execute();
            } else {
                // Offline, this variant delivers null rather than a saved list.
                listener.onAdLoaded(null);
            }

        }catch (Exception e)
        {
            // Covers failures while building the URL from the core setup; in that case the
            // listener is never called.
            e.printStackTrace();
            Log.d("mytag", "loadAdsLateExtended:Exc: "+e);
        }

    }

    /**
     * Fetches the same category URL as loadAdsLateExtended through CommonAsyncTask, but only
     * parses and delivers it. Nothing is written to storage, and offline the listener gets null.
     */
    public static void loadAdsWithRetrofit(final String adsBaseUrl, final String categoryId, final OnAdLoadedListener listener) {
        final Context ctx = Core.getInstance().getCoreSetup().getAppContext();

        String adExtendedUrl = CoreApiConstants.getAdsURLExtended(adsBaseUrl, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), !CommonUtility.isTablet(ctx),categoryId);
        Log.e("ad url", "url= " + adExtendedUrl);
        Log.e("its a tablet", "bool= " + CommonUtility.isTablet(ctx));



        if (InternetUtility.isInternetAvailable(ctx)) {
            new CommonAsyncTask(adExtendedUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {

                    if (result != null) {
                        List<AdDTO> ads = new ArrayList<>();

                        try {
                            ads = parseAdData(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // After a JSONException the list delivered is the empty one; malformed
                        // JSON arrives here as null from parseAdData.
                        listener.onAdLoaded(ads);
                    } else {
                        listener.onAdLoaded(null);
                    }
                }
            }).execute();
        } else {
            listener.onAdLoaded(null);
        }
    }

    /**
     * Parses a JSON array into AdDTO objects with Gson, using a TypeToken so the generic element
     * type survives erasure. Malformed JSON is caught and turned into null, so callers get either
     * null or a list.
     */
    private static List<AdDTO> parseAdData(String data) throws JSONException {
        List<AdDTO> ads = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type adsType = new TypeToken<List<AdDTO>>() {
            }.getType();
            ads = gson.fromJson(data, adsType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ads=null;
        }

        return ads;
    }

    /**
     * createClick sends CLICK's value 2 as the event code in the view URL.
     */
    private enum viewType {
        UNKNOWN(0),
        VIEW(1),
        CLICK(2);

        private final int value;

        private viewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Reports a click by requesting the view URL built from the store key, ad.Id and event code 2,
     * then opens ad.Link. A failed report is only printed, so the link still opens.
     */
    public static void createClick(Activity act, AdDTO ad) {
        Log.d("mytag", "createClick:");
        try {
            String view = CoreApiConstants.getViewAdsURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ad.Id, viewType.CLICK.getValue());
            InternetUtility.getServerResponse(view);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        openUrlInWindow(act, ad.Link);
    }

    /**
     * Fills the [deviceid] and [userid] placeholders, then picks where to open the link. If the
     * URL has a target query parameter, whatever its value, an ACTION_VIEW intent hands it to the
     * system. Otherwise WebActivity opens it, with loadWebUrl set to "news" and the URL in
     * newsUrl. For example, a link ending in ?id=5&target=ext goes to the system handler, while
     * ?id=5 stays in the app.
     */
    private static void openUrlInWindow(Activity act, String url){
        String _url = url.replace("[deviceid]", CoreApiConstants.getDeviceId(act.getApplicationContext()))
                .replace("[userid]", String.valueOf(SharedPreferenceManager.getUserID(act.getApplicationContext())));

        Uri uri = Uri.parse(_url);
        String target = uri.getQueryParameter("target");
        if (target != null) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            act.startActivity(webIntent);
        }else{
            Intent i = new Intent(act, WebActivity.class);
            i.putExtra("loadWebUrl", "news");
            i.putExtra("newsUrl", _url);
            act.startActivity(i);
        }
    }

    /**
     * Builds an ad view without a close button; same as passing adclose false.
     */
    public static View createNewView(LayoutInflater inf, ViewGroup view, AdDTO ad, final Activity mAct, boolean isFocasing){
        return createNewView(inf, view, ad, mAct, isFocasing, false);
    }

    // Inflates the ad layout and fills it according to the ad type
    public static View createNewView(LayoutInflater inf, ViewGroup view, final AdDTO ad, final Activity mAct, boolean isFocasing, boolean adclose) {
        // An ad type with no case below leaves the inflated layout unfilled but still returns it.
        try {

            // Inflated without attaching to the parent, so the caller decides where the view goes.
            final View src = inf.inflate(R.layout.ad_item, view, false);

            // Without an activity nothing is filled, and the bare layout is returned.
            if (mAct == null)
                return src;

            // Checked once; the Pubble and Html cases use it to choose between fresh content and
            // the cached file.
            boolean hasInternet = InternetUtility.isInternetAvailable(mAct);

            final WebView html_pubble = (WebView) src.findViewById(R.id.ad_webview);

            ImageView ad_close = (ImageView) src.findViewById(R.id.ad_close);
            // With adclose set, tapping the close icon hides the whole ad view rather than
            // removing it from its parent.
            if (!adclose)
                ad_close.setVisibility(View.GONE);
            else {
                ad_close.setVisibility(View.VISIBLE);
                ad_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        src.setVisibility(View.GONE);
                    }
                });
            }

            Log.e("mytag","createNewView AdType="+ad.getType());

            switch (ad.getType()) {
                case Url: {
                    try {
                        // Gives the ad container full size with 10-pixel margins. A failure here
                        // is logged and the ad is still filled.
                        RelativeLayout.LayoutParams adItemLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        adItemLayoutParam.setMargins(10, 10, 10, 10);
                        RelativeLayout ll_ad_item_main = (RelativeLayout) src.findViewById(R.id.ll_ad_item_main);
                        ll_ad_item_main.setLayoutParams(adItemLayoutParam);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: ll_ad_item_main EXC:"+e);
                    }

                    html_pubble.setVisibility(View.VISIBLE);
                    // JavaScript is enabled, the page is fit to the view width through overview
                    // mode and wide viewport, and the scale is pinned at 100 percent.
                    html_pubble.getSettings().setJavaScriptEnabled(true);
                    html_pubble.getSettings().setLoadWithOverviewMode(true);
                    html_pubble.getSettings().setUseWideViewPort(true);
                    html_pubble.setPadding(0,0,0,0);
                    html_pubble.setInitialScale(100);

                    // Returning true from shouldOverrideUrlLoading stops the WebView from
                    // navigating itself. Any link tapped inside the ad opens through
                    // openUrlInWindow instead.
                    html_pubble.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        }
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            openUrlInWindow(mAct, url);
                            return true;
                        }
                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }
                    });
                    // For this type, ad.Content is a URL that is loaded directly, not HTML.
                    html_pubble.loadUrl(ad.Content);
                    // The click report is wired only when the ad has a link; an empty Link leaves
                    // the view without a click handler.
                    if(!ad.Link.isEmpty())
                        html_pubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createClick(mAct, ad);
                            }
                        });
                    break;
                }
                case Pubble: {
                    try {
                        RelativeLayout.LayoutParams adItemLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        adItemLayoutParam.setMargins(10, 10, 10, 10);
                        RelativeLayout ll_ad_item_main = (RelativeLayout) src.findViewById(R.id.ll_ad_item_main);
                        ll_ad_item_main.setLayoutParams(adItemLayoutParam);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: ll_ad_item_main EXC:"+e);
                    }

                    html_pubble.setVisibility(View.VISIBLE);
                    html_pubble.getSettings().setJavaScriptEnabled(true);
                    // Only the Pubble case also enables the WebView app cache.
                    html_pubble.getSettings().setAppCacheEnabled(true);
                    html_pubble.getSettings().setLoadWithOverviewMode(true);
                    html_pubble.getSettings().setUseWideViewPort(true);
                    html_pubble.setPadding(0,0,0,0);
                    html_pubble.setInitialScale(100);

                    // One cache file per ad, with the same path as in the Html case: an ad with Id
                    // 42 is stored as 42.html in the app folder.
                    final String cacheFileLocation = CoreConstant.getAppFolder() + ad.Id + ".html";
                    // Online, the current HTML is saved first so that a later offline display can
                    // show it; a failed write is only printed.
                    if (hasInternet) {
                        Log.i("AD_WEBVIEW", " ad.Content: " +ad.Content);
                        Log.i("AD_WEBVIEW", " cacheFileLocation: " + cacheFileLocation);

                        try {
                            FileUtility.writeFile(cacheFileLocation, ad.Content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Clearing the cache, including disk files, makes the WebView fetch
                        // resources again for the fresh HTML.
                        html_pubble.clearCache(true);

                        // Posting queues the load on the view's message queue, so it runs after
                        // this method has installed the WebViewClient below.
                        html_pubble.post(new Runnable() {
                            public void run() {
                                // Relative references in the ad HTML resolve against this fixed
                                // https base URL.
                                html_pubble.loadDataWithBaseURL("https://content.epublisher.world/", ad.Content, "text/html", "UTF-8", "");
                            }
                        });
                    } else {
                        File cacheFile = new File(cacheFileLocation);
                        // Offline, the saved copy is used if it exists; without one, the ad's own
                        // Content is used as is.
                        final String cachedContent = cacheFile.exists() ? FileUtility.readFromFile(cacheFile) : ad.Content;
                        html_pubble.post(new Runnable() {
                            public void run() {
                                html_pubble.loadDataWithBaseURL("https://content.epublisher.world/", cachedContent, "text/html", "UTF-8", "");
                            }
                        });
                    }

                    html_pubble.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            Log.e("AD_WEBVIEW", "Error: " + description);
                        }
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            openUrlInWindow(mAct, url);
                            Log.i("AD_WEBVIEW", "openUrlInWindow: " + url);
                            return true;
                        }
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            Log.i("AD_WEBVIEW", "Finished loading URL: " + url);
                        }
                    });
                    if(!ad.Link.isEmpty())
                        html_pubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createClick(mAct, ad);
                            }
                        });
                    break;
                }
                case Html: {
                    try {
                        RelativeLayout.LayoutParams adItemLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        adItemLayoutParam.setMargins(10, 10, 10, 10);
                        RelativeLayout ll_ad_item_main = (RelativeLayout) src.findViewById(R.id.ll_ad_item_main);
                        ll_ad_item_main.setLayoutParams(adItemLayoutParam);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: ll_ad_item_main EXC:"+e);
                    }

                    html_pubble.setVisibility(View.VISIBLE);
                    html_pubble.getSettings().setJavaScriptEnabled(true);
                    html_pubble.getSettings().setLoadWithOverviewMode(true);
                    html_pubble.getSettings().setUseWideViewPort(true);
                    html_pubble.setPadding(0,0,0,0);
                    html_pubble.setInitialScale(100);

                    final String cacheFileLocation = CoreConstant.getAppFolder() + ad.Id + ".html";
                    final File cacheFile = new File(cacheFileLocation);
                    // The write is not wrapped here, so an exception from it reaches the outer
                    // catch and the method returns null.
                    if (hasInternet) {
                        FileUtility.writeFile(cacheFileLocation, ad.Content);

                        String base_url = "";
                        html_pubble.loadDataWithBaseURL(base_url, ad.Content, "text/html", "UTF-8", "");
                    } else if (cacheFile.exists()) {
                        String pubbleHtml = FileUtility.readFromFile(cacheFile);
                        String base_url = "";
                        html_pubble.loadDataWithBaseURL(base_url, pubbleHtml, "text/html", "UTF-8", "");
                    }else{
                        String base_url = "";
                        html_pubble.loadDataWithBaseURL(base_url, "", "text/html", "UTF-8", "");
                    }
                    html_pubble.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        }
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            openUrlInWindow(mAct, url);
                            return true;
                        }
                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }
                    });
                    if(!ad.Link.isEmpty())
                        html_pubble.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createClick(mAct, ad);
                            }
                        });
                    break;
                }
                case Image: {
                    final ImageView image = (ImageView) src.findViewById(R.id.ad_image);
                    image.setVisibility(View.VISIBLE);
                    image.setPadding(0,0,0,0);
                    CommonUtility.getDisplayMetrics(mAct.getApplicationContext());
                    // Picasso loads ad.Content as an image URL without reading or filling its
                    // memory cache, and shows no_image_default until the image arrives.
                    Picasso.with(mAct).load(ad.Content)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.no_image_default)
                            .into(image);
                    Log.d("mytag", "createNewView: Ad Image: "+ad.Content);
                    if(!ad.Link.isEmpty())
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createClick(mAct, ad);
                            }
                        });
                    break;
                }
                case Google_Ad: {
                    try {
                        final RelativeLayout adMobView = (RelativeLayout) src.findViewById(R.id.adMobView);

                        int adsize = ad.AdSize;

                        final AdView adView = new AdView(mAct);

                        Log.d("mytag", "createNewView: AdSize:: "+adsize);

                        Log.e("mytag", "Google Adv ID::" + ad.Content);
                        // ad.AdSize picks the banner size: 0 INVALID, 1 BANNER, 2 LARGE_BANNER, 3
                        // MEDIUM_RECTANGLE, 4 FULL_BANNER, 5 LEADERBOARD, 6 and 7 SMART_BANNER,
                        // and 8 a custom view size. Any other value sets no size.
                        if (adsize == 0) {
                            adView.setAdSize(AdSize.INVALID);
                        } else if (adsize == 1) {
                            adView.setAdSize(AdSize.BANNER);
                        } else if (adsize == 2) {
                            adView.setAdSize(AdSize.LARGE_BANNER);
                        } else if (adsize == 3) {
                            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        } else if (adsize == 4) {
                            adView.setAdSize(AdSize.FULL_BANNER);
                        } else if (adsize == 5) {
                            adView.setAdSize(AdSize.LEADERBOARD);
                        } else if (adsize == 6) {
                            adView.setAdSize(AdSize.SMART_BANNER);
                        } else if (adsize == 7) {
                            adView.setAdSize(AdSize.SMART_BANNER);
                        } else if (adsize == 8) {
                            // Custom size: the view gets the ad's own dimensions, the ad itself a banner
                            adView.setLayoutParams(new RelativeLayout.LayoutParams(ad.CustomWidth, ad.CustomHeight));

                            adView.setAdSize(AdSize.BANNER);

                        }

                        Log.d("mytag", "createNewView: Size: "+ad.AdSize);

                        // For Google ads, ad.Content holds the ad unit id, not markup.
                        adView.setAdUnitId(ad.Content);

                        // The banner is added to adMobView inside this ad layout, which is made
                        // visible only at this point.
                        adMobView.addView(adView);
                        adMobView.setVisibility(View.VISIBLE);

                        AdRequest adRequest = new AdRequest.Builder().build();

                        adView.loadAd(adRequest);

                        // The listener only logs events and calls the default implementations; it
                        // changes no view state.
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                Log.d("mytag", "onAdClicked: GoogleAd");
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad( LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                Log.d("mytag", "onAdFailedToLoad: GoogleAd");
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Log.d("mytag", "onAdLoaded............: GoogleAd");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        });


                    }catch (Exception e)
                    {
                        // A failure while setting up the banner is logged, and the inflated view
                        // is still returned.
                        e.printStackTrace();
                        Log.d("mytag", "createNewView: Exception:"+e);
                    }
                    break;
                }
            }


            return src;

        } catch (Exception ex) {
            ex.printStackTrace();

            Log.d("mytag", "createNewView: EXC: "+ex);
            // Null tells the caller that no view could be built, so callers have to check for it.
            return null;
        }

    }


    /**
     * Looks up an ad at pos with no offset, so an ad matches when its own Position equals pos.
     */
    public static AdPosition isAdOnPosition(List<AdDTO> ads, int pos){
        return isAdOnPosition(ads, pos, 0);
    }

    /**
     * Returns the first ad in list order whose Position plus zeroPos equals pos; later ads at the
     * same spot are ignored. For example, with zeroPos 2 an ad at Position 1 matches pos 3. With
     * no match or a null list, hasAd is false, position stays 0 and ad stays null.
     */
    public static AdPosition isAdOnPosition(List<AdDTO> ads, int pos, int zeroPos){
        AdPosition result = new AdPosition();
        result.hasAd = false;
        if (ads!=null){
            for (AdDTO ad : ads) {
                if ((ad.Position + zeroPos) == pos){
                    result.position = pos;
                    result.hasAd = true;
                    result.ad = ad;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Counts ads with Position above zero and leaves out ads at 0 or negative positions, so
     * positions -1, 0, 1 and 3 give 2.
     */
    public static int getContentAdCount(List<AdDTO> ads){
        int result = 0;
        if (ads != null){
            for (AdDTO ad : ads) {
                if(ad.Position > 0){
                    result++;
                }
            }
        }
        return result;
    }

    // Swaps ad positions 2 and 3 for the article screen
    public static int correctAdToArticleScreenPosition(int _position){
        int result = _position;
        // Any position other than 2 or 3, including negatives, comes back unchanged.
        switch (_position){
            default:
                break;
            case 2:
                result = 3;
                break;
            case 3:result = 2;
                break;
        }

        return result;
    }

    /**
     * Callback for loadAdsLateExtended and loadAdsWithRetrofit. The list can be null when offline,
     * when the response is null, or when parsing yields null.
     */
    public interface OnAdLoadedListener {
        void onAdLoaded(List<AdDTO> ads);
    }
}
