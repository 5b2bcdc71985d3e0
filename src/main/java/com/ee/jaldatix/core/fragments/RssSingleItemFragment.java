/*
 * Shows one news item as an HTML page in a WebView. setNewsItem keeps the item in a field and in
 * the fragment arguments, and onCreateView reads it back from the arguments when the field is
 * empty. It then joins the title, the publish date and the description into one HTML string, with
 * an optional stylesheet link.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.example.nmcore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RssSingleItemFragment extends Fragment {
    private NewsItemDTO _newsitem;

    /**
     * The arguments Bundle keeps the item when the system recreates the fragment with a null
     * field.
     */
    public void setNewsItem(NewsItemDTO newsitem) {
        _newsitem = newsitem;
        Bundle arguments = new Bundle();
        arguments.putSerializable("newsitem", newsitem);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (_newsitem == null) {
            _newsitem = (NewsItemDTO) getArguments().getSerializable("newsitem");
        }
        View newsView = inflater.inflate(R.layout.rss_detailview, container, false);

        // Parsing expects English day and month names, but the shown date uses the device's
        // default locale.
        SimpleDateFormat dateFormatDst = new SimpleDateFormat("EEE, dd MMM yyyy");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        // If pubDate cannot be parsed, this current time is kept and shown instead.
        Date pubdate = new Date();
        try {
            pubdate = dateFormat.parse(_newsitem.pubDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String title = "<h1>"+ _newsitem.title + "</h1>";
        String dateStr = "<div class=\"dateclass\">" + dateFormatDst.format(pubdate) + "</div>";
        String bodyContent = _newsitem.description;

        String style = "";
        String styleUrl = getResources().getString(R.string.news_article_styling_url);
        // An empty style resource leaves out the head section entirely.
        if (!styleUrl.isEmpty()) {
            style = "<head><link href=\"" + styleUrl + "\" rel=\"stylesheet\" type=\"text/css\"></head>";
        }

        WebView wView = (WebView) newsView.findViewById(R.id.articleContent);
        wView.getSettings().setDefaultFontSize(15);
        wView.setBackgroundColor(Color.argb(0, 0, 0, 0)); //transparent

        // The description is inserted into the page without escaping.
        wView.loadDataWithBaseURL(null, "<html>" + style + "<body>" + title + dateStr +
                bodyContent +
                "</body>" + "</html>", "text/html", "UTF-8", null);
        return newsView;
    }
}
