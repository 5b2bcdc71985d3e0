/*
 * Opens article 1004 through SplashActivity, as a notification would, and checks the ad on the
 * article screen. Its WebView must load the quiz image, and a tap must raise the kiosk's click
 * count for ad 2 and start WebActivity on the article page. The click count is read straight from
 * the kiosk API whose base URL comes from the kiosk.api system property. The after-method clears
 * the article id the start set, so later tests don't open on it.
 */
package com.ee.jaldatix.core.dto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ee.jaldatix.core.activities.WebActivity;
import com.example.KIWI.SplashActivity;
import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void forgetTheNotification() {
        KIWIConstants.articleId = "";
    }

    /** The kiosk's count of clicks on ad 2, this request's own click included. */
    private static int clicksOnAd2() throws Exception {
        // Every call to this URL is itself a click on ad 2, so each reading adds one to the count
        // it returns.
        try (InputStream in = new URL(System.getProperty("kiosk.api") + "Articles.ashx?StoreKey=kiwidemo&Call=adview&adid=2&type=1").openStream()) {
            // The body is the bare count as text; trim drops surrounding whitespace, and any other
            // body throws NumberFormatException.
            return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }

    @Test
    public void anArticleShowsTheKiosksArticleAdWhoseTapCountsAtTheKioskAndOpensItsPage() throws Exception {
        Launch.launcher();
        Intent article = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class); // from a notification
        article.putExtra(KIWIConstants.ARTICLE_ID, "1004");
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.open(article);
        // Gives the kiosk calls time to answer before the ad view is looked up.
        Launch.settle(5000);

        // the article screen's ad (screen 7) at its position 1: the second ad place
        WebView ad = hub.findViewById(R.id.adMobView2).findViewById(R.id.ad_webview);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("ads/quiz.png"));
        int before = clicksOnAd2();
        ad.performClick();
        // Worked numbers: if before reads 10, the tap's doubled GET makes 12 and this reading
        // makes 13, so 13 > 11 passes. No click at all would give 11, and 11 > 11 fails.
        assertTrue(clicksOnAd2() > before + 1); // counted (InternetUtility.getServerResponse sends each GET twice)
        Intent page = Launch.started(WebActivity.class);
        // The tapped ad must open WebActivity on the article page named in newsUrl.
        assertTrue(page.getStringExtra("newsUrl").endsWith("Article.aspx?Edition=104"));
    }
}
