/*
 * Builds the on-screen view for one ad and handles what happens when it is tapped. createNewView
 * inflates a shared ad layout and then, by ad type, fills its image, its AdMob container or its
 * WebView. Taps and in-page navigation go through createClick or openUrlInWindow. createClick
 * first posts a click track through getAdsView, which sends it asynchronously with Retrofit, and
 * then opens the ad link. openUrlInWindow puts the Android ID into the url and chooses between an
 * external viewer and WebActivity. Html and Pubble ads cache their HTML per ad id in the app
 * folder so they can be shown offline.
 */
package nl.jaldatix.dto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.nmreaderlib.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdManagerArticle {

    /**
     * Create the view for the given ad
     */
    public static View createNewView(LayoutInflater inflater, ViewGroup parent, final AdDTO ad, final Activity mAct, boolean isJsonData, boolean hasCloseBtn) {

        View src = inflater.inflate(R.layout.ad_item, parent, false);

        // Checked before the null test. With a null activity the lookup throws inside
        // isInternetAvailable, is caught there and yields false, so the early return below is
        // still reached.
        boolean isInternetAvailable = isInternetAvailable(mAct);

        // Without an activity the inflated layout is returned unfilled, since every branch below
        // needs it for Picasso, AdView, file paths or intents.
        if (mAct == null) {
            return src;
        }

        final 	ImageView close = (ImageView) src.findViewById(R.id.ad_close);
        if(!hasCloseBtn){
            close.setVisibility(View.GONE);
        }else {
            close.setVisibility(View.VISIBLE);
            // ADD Listener to close button
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide the ad view
                    src.setVisibility(View.GONE);
                }
            });
        }

        Log.e("ad", "here="+ad.getType());
        // Video, Animated and Appnexus have no case, so for them the view comes back with only the
        // close button set up. A TypeINT outside 0..7 makes getType throw here.
        switch (ad.getType()) {
            case Image:
                ImageView imageView = (ImageView) src.findViewById(R.id.ad_image);
                imageView.setVisibility(View.VISIBLE);



                // For this type Content holds the image url. NO_CACHE makes Picasso skip its
                // memory cache for both reading and writing, so each new view fetches the image
                // again, and the placeholder shows until it arrives.
                Picasso.with(mAct).load(ad.Content).placeholder(R.drawable.no_image_default).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
                Log.d("mytag", "createNewView: Ad Image: "+ad.Content);
                Log.d("mytag", "createNewView: Ad Image: "+imageView.getHeight());
                Log.d("mytag", "createNewView: Ad Image: "+imageView.getWidth());
                // Link must not be null, or isEmpty throws; an empty Link leaves the image without
                // a click handler.
                if (!ad.Link.isEmpty()) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;

            case Google_Ad:

                try{

                    View adMobView = src.findViewById(R.id.adMobView);
                    // Size codes: 0 INVALID, 1 BANNER, 2 LARGE_BANNER, 3 MEDIUM_RECTANGLE, 4
                    // FULL_BANNER, 5 LEADERBOARD, 6 and 7 both SMART_BANNER, and 8 a BANNER inside
                    // a custom-sized box. Any other code sets no size at all.
                    final int adSize = ad.AdSize;
                    final AdView mAdView = new AdView(mAct);
                    Log.d("mytag", "createNewView: AdSize:: "+adSize);
                    Log.e("mytag", "Google Adv ID::"+ad.Content);
                    if (adSize == 0) {
                        mAdView.setAdSize(AdSize.INVALID);
                    } else if (adSize == 1) {

                        mAdView.setAdSize(AdSize.BANNER);
                    } else if (adSize == 2) {

                        mAdView.setAdSize(AdSize.LARGE_BANNER);
                    } else if (adSize == 3) {

                        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    } else if (adSize == 4) {

                        mAdView.setAdSize(AdSize.FULL_BANNER);
                    } else if (adSize == 5) {

                        mAdView.setAdSize(AdSize.LEADERBOARD);
                    } else if (adSize == 6) {

                        mAdView.setAdSize(AdSize.SMART_BANNER);
                    } else if (adSize == 7) {

                        mAdView.setAdSize(AdSize.SMART_BANNER);
                    } else if (adSize == 8) {
                        // RelativeLayout.LayoutParams takes pixels, so CustomWidth 320 and
                        // CustomHeight 100 give a 320 by 100 pixel box whatever the screen
                        // density.
                        mAdView.setLayoutParams(new RelativeLayout.LayoutParams(ad.CustomWidth, ad.CustomHeight));
                        mAdView.setAdSize(AdSize.BANNER);
                    }
                    Log.d("mytag", "createNewView: Size: "+ad.AdSize);
                    // For Google ads, Content carries the AdMob ad unit id rather than markup or a
                    // url.
                    mAdView.setAdUnitId(ad.Content);
                    ((RelativeLayout)adMobView).addView(mAdView);
                    // adMobView must be a RelativeLayout in the layout, or the cast above throws.
                    // The catch below then logs the exception and the branch stops, while src is
                    // still returned.
                    adMobView.setVisibility(View.VISIBLE);
                    // The request is built with no targeting options. loadAd works asynchronously,
                    // and the listener below only logs the outcome.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {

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
                        public void onAdFailedToLoad(LoadAdError i) {
                            super.onAdFailedToLoad(i);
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
                } catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "createNewView: Exception:"+e);
                }


                break;

            case Pubble:
                // Pubble ads share ad_webview with the Html and Url cases. Unlike Html, this case
                // turns AppCache on and resolves relative links against a fixed base url.
                final WebView html_pubble = (WebView) src.findViewById(R.id.ad_webview);
                html_pubble.setVisibility(View.VISIBLE);
                html_pubble.getSettings().setJavaScriptEnabled(true);

                //Allow AppCache
                html_pubble.getSettings().setAppCacheEnabled(true);
                html_pubble.getSettings().setLoadWithOverviewMode(true);
                html_pubble.getSettings().setUseWideViewPort(true);
                html_pubble.setPadding(0, 0, 0, 0);
                html_pubble.setInitialScale(100);


                // The cache path is the app folder followed directly by the ad id and ".html", so
                // Id 42 gives a file named 42.html there. Html ads use the same name, so each ad
                // id maps to one cached file whatever its type.
                String htmlfilename = ReaderConstants.getAppFolder(mAct) + ad.Id+".html";

                if (isInternetAvailable) {
                    Log.i("AD_WEBVIEW", " ad.Content: "+ad.Content);
                    Log.i("AD_WEBVIEW", " cacheFileLocation: "+htmlfilename);
                    //Cache HTML to File
                    try {
                        // A failed write is only logged. The ad still shows from Content now, and
                        // a later offline run finds no file and falls back to Content.
                        BaseFileUtility.writeFileN(htmlfilename, ad.Content);
                    } catch (Exception e){
                        e.printStackTrace();

                    }
                    // Passing true also clears disk-cached files, so the page's resources are
                    // fetched anew for this Content.
                    html_pubble.clearCache(true);
                    // Posting defers the load to the view's message queue, so it runs after this
                    // method has set the WebViewClient below, and navigation from the page is
                    // caught from the start.
                    html_pubble.post(new Runnable() {
                        @Override
                        public void run() {
                            html_pubble.loadDataWithBaseURL("https://content.epublisher.world/", ad.Content, "text/html", "UTF-8", "");
                        }

                    });
                } else {
                    final File htmlinCache = new File(htmlfilename);
                    // Offline, the copy saved by an earlier online run is used. Without one, the
                    // Content delivered with this ad is used instead, whereas Html ads fall back
                    // to an empty page.
                    final String cachedContent = htmlinCache.exists() ? BaseFileUtility.readFromFileN(htmlinCache) : ad.Content;
                    html_pubble.post(new Runnable() {
                        @Override
                        public void run() {
                            html_pubble.loadDataWithBaseURL("https://content.epublisher.world/", cachedContent, "text/html", "UTF-8", "");
                        }
                    });


                }

                html_pubble.setWebViewClient(new WebViewClient() {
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

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Log.e("AD_WEBVIEW", "Error: " + description);
                    }
                });


                if (!ad.Link.isEmpty()) {
                    html_pubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;
            case Html:
                WebView htmlView = (WebView) src.findViewById(R.id.ad_webview);
                htmlView.setVisibility(View.VISIBLE);
                htmlView.getSettings().setJavaScriptEnabled(true);
                htmlView.getSettings().setLoadWithOverviewMode(true);
                htmlView.getSettings().setUseWideViewPort(true);
                htmlView.setPadding(0, 0, 0, 0);
                htmlView.setInitialScale(100);

                // Same per-id file as in the Pubble case.
                String htmlCachePath = ReaderConstants.getAppFolder(mAct) + ad.Id+".html";

                if (isInternetAvailable) {
                    //Cache HTML to File
                    BaseFileUtility.writeFileN(htmlCachePath, ad.Content);
                    // Loaded at once with an empty base url, so relative links in the markup are
                    // not resolved against any host.
                    htmlView.loadDataWithBaseURL("", ad.Content, "text/html", "UTF-8", "");
                } else {
                    //No internet connection load from cache
                    File cachedHtml = new File(htmlCachePath);
                    // Offline with no cached copy, the WebView gets an empty string and shows a
                    // blank area.
                    htmlView.loadDataWithBaseURL("", cachedHtml.exists() ? BaseFileUtility.readFromFileN(cachedHtml) : "", "text/html", "UTF-8", "");
                }

                // As in the Pubble case, navigation goes to openUrlInWindow, and the empty
                // handlers ignore page-finished and error events.
                htmlView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        openUrlInWindow(mAct, url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    }
                });

                if (!ad.Link.isEmpty()) {
                    htmlView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;
            // For this type Content is the url loaded into the WebView. Setting the client first
            // means links followed from the page go to openUrlInWindow instead of loading inside
            // the small ad view.
            case Url:
                WebView webView = (WebView) src.findViewById(R.id.ad_webview);
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setPadding(0, 0, 0, 0);
                webView.setInitialScale(100);


                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        openUrlInWindow(mAct, url);


                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    }
                });
                webView.loadUrl(ad.Content);
                if (!ad.Link.isEmpty()) {
                    webView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(mAct, ad);
                        }
                    });
                }
                break;

        }
        Log.d("mytag", "onCreate: AdView Height src "+src.getHeight());
        Log.d("mytag", "onCreate: AdView Width src "+src.getWidth());
        return src;
    }

    /**
     * Open the url externally when it has a "target" query parameter, otherwise in WebActivity
     */
    private static void openUrlInWindow(Activity mAct, String url) {
        // Replace [deviceid] in url with the Android ID
        String urlFull = url.replace("[deviceid]",getDeviceId(mAct.getApplicationContext()));

        // Example: a link ending in "?id=5&target=ext" gives a non-null target and opens through
        // ACTION_VIEW in whatever app handles it, while "?id=5" alone gives null and goes to
        // WebActivity. An empty "target=" also counts, because getQueryParameter then returns ""
        // rather than null. For an opaque uri, getQueryParameter throws
        // UnsupportedOperationException.
        Uri myUri = Uri.parse(urlFull);

        String target = myUri.getQueryParameter("target");
        if (target != null) {


            // If no installed app can handle the uri, startActivity throws
            // ActivityNotFoundException.
            Intent i = new Intent(Intent.ACTION_VIEW, myUri);
            mAct.startActivity(i);


        } else {
            Intent intent = new Intent(mAct,WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", urlFull);
            mAct.startActivity(intent);

        }


    }

    /**
     * Get the Android ID
     */
    public static String getDeviceId(Context c) {
        // openUrlInWindow puts this value in place of "[deviceid]", and String.replace throws
        // NullPointerException when the replacement is null.
        String android_id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);

        return android_id;
    }

    /**
     * Send click track to server and open the ad link
     */
    public static void createClick(Activity mAct, final AdDTO ad){

        try {
            // The track is queued asynchronously and its result is not awaited, so the link below
            // opens even when the request later fails. The catch only guards building the call.
            AdManagerArticle.getAdsView(ad.Id, viewType.CLICK.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null Link throws here. createNewView attaches this handler only when Link is
        // non-empty.
        AdManagerArticle.openUrlInWindow(mAct, ad.Link);

    }


    /**
     * Check if internet connection is available
     */
    public static boolean isInternetAvailable(Context context) {
        try {

            // A null context throws inside the try and yields false.
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager == null) {

            } else {
                // One network in the CONNECTED or CONNECTING state is enough, so the result can be
                // true before a connection is usable. A null manager, a null array or no such
                // entry gives false.
                NetworkInfo[] netInfo = conManager.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED
                                || netInfo[i].getState() == NetworkInfo.State.CONNECTING) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Add view track to server
     */
    public static void getAdsView(int adid, int type) {
        Log.d("mytag", "getAdsView: ");
        try {
            String mainKey = ReaderConstants.variableStoreMainKey;
            Log.d("mytag", "getAdsView: StoreKey"+mainKey);
            Retrofit retrofit = APIClient.getRetrofit();
            APIService apiService = retrofit.create(APIService.class);
            // Sends the fixed action "adview", the store key, the ad id and the track type, for
            // example 2 for the clicks sent by createClick.
            retrofit2.Call<String> call = apiService.ads_view_api(
                    "adview", mainKey, adid, type);

            // enqueue runs the request off the calling thread and calls back later. Success and
            // failure are only logged, so a lost track is not retried.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        Log.d("mytag", "onResponse: getAdsView: Success: ");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.d("mytag", "onResponse: getAdsView: onFailure: "+t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAds: EXC: "+e);
        }
    }

    //Enum for ads view and click
    private enum viewType {
        /**
         * value is the integer sent as the type of a track; for example, CLICK sends 2.
         */
        UNKNOWN(0),
        VIEW(1),
        CLICK(2);

        private final int value;

        viewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


}
