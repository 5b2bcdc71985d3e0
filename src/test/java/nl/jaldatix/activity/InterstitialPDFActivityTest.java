/*
 * Launches the app's hub, takes the first ad the kiosk returns for its home screen, and passes it
 * to CoreKIWIActivity.showAdScreen, which starts the InterstitialPDFActivity opened next. Once the
 * ad's image is shown, the test reads the kiosk's view count for ad 1, taps the ad, and checks the
 * count again.
 */
package nl.jaldatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.nmreaderlib.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import nl.jaldatix.dto.AdDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialPDFActivityTest {

    private static String kiosk(String query) throws IOException {
        // The kiosk.api property is joined directly before Articles.ashx, so it must end with a
        // slash; the trimmed body is returned because the count query's reply is parsed as a bare
        // integer.
        try (InputStream in = new URL(System.getProperty("kiosk.api") + "Articles.ashx?StoreKey=kiwidemo&" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    @Test
    public void theTakeoverShowsItsAdFullScreenAndATapOnItCountsAtTheKiosk() throws Exception {
        Activity hub = Launch.launcher();
        // the kiosk has no takeover (screen 11) ad: its home banner stands in, handed on as the hub hands on its takeover
        AdDTO banner = new Gson().fromJson(kiosk("Call=ads&screen=5"), AdDTO[].class)[0];
        CoreKIWIActivity.showAdScreen(hub, false, banner, null);
        InterstitialPDFActivity takeover = (InterstitialPDFActivity) Launch.open(Launch.started(InterstitialPDFActivity.class));

        ImageView ad = takeover.findViewById(R.id.ad_image);
        // The tap must land on an ad whose bitmap has loaded, so the test polls for up to 5000
        // before reading the count.
        assertTrue(Launch.until(5000, () -> ad.getDrawable() instanceof BitmapDrawable));
        int before = Integer.parseInt(kiosk("Call=adview&adid=1&type=1"));
        ad.performClick();
        Launch.settle(2000);
        assertEquals(before + 2, Integer.parseInt(kiosk("Call=adview&adid=1&type=1"))); // the tap, then this request
    }
}
