/*
 * Fetches a news RSS feed, turns its items into one HTML page from a template in the app's assets,
 * and shows the page in a WebView. The page is kept in the static htmlText, which every instance
 * shares. Once it is built, later views reload it directly and the feed is not fetched again while
 * the process lives. Taps on links inside the page are handed to WebActivity instead of loading in
 * the WebView.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.News;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.parser.CommonXmlParser;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NewsFragment extends Fragment implements News.OnGetXMLStringListener {

    private WebView webView;
    private ArrayList<NewsItemDTO> newsList;
    private ProgressDialog progressDialog;
    /**
     * This stays empty until the first feed has been turned into HTML, and onActivityCreated
     * treats an empty value as the sign that a fetch is needed.
     */
    public static String htmlText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);

        webView = (WebView) view.findViewById(R.id.news_webview);

        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new NewsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);

        ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the WebView and progress dialog that the callback uses
        // already exist.
        if (htmlText.equalsIgnoreCase("")) {
            progressDialog.show();

            String RSSURL = getString(R.string.news_feed_url);
            // A configured feed URL string is used when present. An empty one falls back to the
            // API constant followed by the store key.
            if (RSSURL.isEmpty()) {
                RSSURL = CoreConstant.API_RSS_NEWS_URL + Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            }
            News.getXMLString(RSSURL, this);
        } else {
            webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        }

    }

    @Override
    public void OnGetXMLStringListener(String xmlString) {
        CommonXmlParser parser = new CommonXmlParser();

        // The parsed list is kept in the field and then rendered. The progress dialog is dismissed
        // only after the page has been handed to the WebView.
        newsList = parser.parseNews(xmlString).newsItemList;

        htmlText = formHtmlText(getActivity(), newsList);
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);

        progressDialog.dismiss();
    }

    /**
     * The asset is expected to hold two parts separated by [_SPLIT_]: CSS for the head, then an
     * item template with placeholders such as [*TITLE*], [*DATE*], [*DESC*] and [*LINK*]. Newlines
     * are turned into spaces first. For two items the result is the head, two filled copies of the
     * template, then the closing tags. An empty list gives the no-news string instead, and an
     * empty asset gives an empty page.
     */
    private String formHtmlText(Context context, ArrayList<NewsItemDTO> itemList) {
        String html = "";
        if (itemList.size() > 0) {
            // Get news style text i.e. layout file for each item
            String newsLayout = getNewsStyleText(context).replace("\n", " ");
            if (newsLayout.length() > 0) {
                String[] newsLayoutArr = newsLayout.split("\\[_SPLIT_\\]");
                // Build HTML-Head
                html = "<html><head><style>" + newsLayoutArr[0]
                        + "</style></head><body>";

                for (int i = 0; i < itemList.size(); i++) {
                    String str = newsLayoutArr[1].replace("[*TITLE*]", itemList.get(i).title).replace("[*DATE*]", itemList.get(i).pubDate).replace("[*DESC*]", itemList.get(i).description);
                    if (str.contains("[*DESC_CLEARIMG*]")) {
                        // Renaming width= and height= to x-width= and x-height= turns them into
                        // attributes the browser ignores, so embedded images are not held to their
                        // declared sizes.
                        String imgDesc = itemList.get(i).description.replace("width=", "x-width=").replace("height=", "x-height=");
                        str = str.replace("[*DESC_CLEARIMG*]", imgDesc);
                    }
                    str = str.replace("[*LINK*]", itemList.get(i).link);

                    html += str;
                }

                // Build HTML-Tail
                html += "</body></html>";
            }
        } else {
            html = getResources().getString(R.string.no_news_availble);
        }

        return html;
    }

    private String genrateNewsItemString(ArrayList<NewsItemDTO> itemList,
                                         String layout) {

        String itemString = "";

        for (int i = 0; i < layout.length(); i++) {

            String poppulatedString = String
                    .format(layout, itemList.get(i).link, itemList.get(i).title,
                            itemList.get(i).pubDate,
                            itemList.get(i).description).trim();

            itemString = itemString.concat(poppulatedString);
        }
        return itemString;
    }

    /**
     * The whole asset is read in one call into a buffer sized from available() and decoded with
     * the platform default charset. On an IOException the trace is printed and the empty string is
     * returned.
     */
    private String getNewsStyleText(Context context) {

        String styleText = "";
        try {
            AssetManager assetManager = context.getAssets();
            InputStream reader = assetManager.open("Styling-News.txt");

            byte[] buffer = new byte[reader.available()];

            reader.read(buffer);
            reader.close();

            styleText = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return styleText;
    }

    private class NewsWebViewClient extends WebViewClient {

        /**
         * Any navigation the page attempts becomes a WebActivity launch carrying the URL, and
         * returning true stops the WebView from loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            startActivity(intent);
            return true;
        }
    }
}
