package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabWidget;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.StoryBoard5Activity;

import host.Launch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    // storyboard5's setup, drawer choice and last tab stay in the process; the other programs' tests share it
    @After
    public void freshSetup() {
        // A new Core instance keeps storyboard5's setup away from the next test.
        Core.newInstance();
        CoreConstant.isFromNavigation = false;
        CoreChildActivity.lastSelectedTab = 0;
    }

    @Test
    public void storyboard5sNewsTabShowsTheKiosksNewsAndAnItemOpensItsPage() {
        StoryBoard5Activity sb5 = (StoryBoard5Activity) Launch.follow(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));
        ((TabWidget) sb5.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // Gives the News tab time to build its fragment.
        Launch.settle(3000);

        NewsFragment news = (NewsFragment) sb5.getSupportFragmentManager().findFragmentById(sb5.getTabContentLayout());
        ShadowWebView page = shadowOf((WebView) news.getView().findViewById(R.id.news_webview));
        // The web view is filled after the news loads, so the test waits up to 10 s.
        assertTrue(Launch.until(10000, () -> page.getLastLoadDataWithBaseURL() != null));
        // the kiosk's newest news item, its link, title, date and text in the item style of assets/Styling-News.txt
        String link = System.getProperty("kiosk.api") + "Article.aspx?ID=1012";
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<a class=\"title\" href=\"" + link + "\">Boekenweek: de tien beste verhalenbundels</a>"
                + "<div class=\"date\">Mon, 13 May 2024 09:00:00 GMT</div><div>Onze redactie koos de mooiste korte verhalen.</div>"));

        // a tapped link is handed to the fragment's client, which opens it on a web screen
        page.getWebViewClient().shouldOverrideUrlLoading(null, link);
        Intent web = Launch.started(WebActivity.class);
        // The web screen is told that it was opened from news.
        assertEquals("news", web.getStringExtra("loadWebUrl"));
        Activity screen = Launch.open(web);
        // The web screen loads the tapped link itself.
        assertEquals(link, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
