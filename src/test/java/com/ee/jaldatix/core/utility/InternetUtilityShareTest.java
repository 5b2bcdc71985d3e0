/*
 * Opens the app on one article through the splash screen, taps Share and checks the chooser it
 * starts. The wrapped send intent must carry the article's title as subject, a text beginning with
 * the app's read line and title, and a picture Uri from the app's FileProvider that points to a
 * non-empty file under NM-Temp in the files directory.
 */
package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.example.KIWI.SplashActivity;
import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternetUtilityShareTest {

    @After
    public void forgetTheNotification() {
        // Clears the static article id so that a later test in the process does not start from
        // this one.
        KIWIConstants.articleId = "";
    }

    @Test
    public void sharingAnArticleSendsItsTitleLinkAndPictureThroughTheAppsFileProvider() {
        Launch.launcher();
        Intent article = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The article id extra sends the splash to that article; the subject checked below is its
        // title.
        article.putExtra(KIWIConstants.ARTICLE_ID, "1004");
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.open(article);
        Launch.settle(5000);

        hub.findViewById(R.id.share_btn).performClick();
        // A one-element array, because the lambda may only assign to an effectively final local.
        Intent[] chooser = new Intent[1];
        assertTrue(Launch.until(5000, () -> {
            // Takes started activities until a chooser appears, dropping every other intent; each
            // poll goes on from where the last one stopped.
            for (Intent started; chooser[0] == null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : null;
            }
            return chooser[0] != null;
        }));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Onderzoek: lezen op papier blijft populair", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Read in KIWI: Onderzoek: lezen op papier blijft populair "));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.KIWI.provider", picture.getAuthority());
        // The file is found from the Uri's last path segment inside NM-Temp, and it must have
        // bytes.
        assertTrue(new File(hub.getFilesDir(), "NM-Temp/" + picture.getLastPathSegment()).length() > 0);
    }
}
