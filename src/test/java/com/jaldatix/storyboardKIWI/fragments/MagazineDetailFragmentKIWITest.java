/*
 * Checks the title and button label that the edition detail shows for editions of the kiosk's
 * stores, each opened by list position and store index as the edition lists open them. The first
 * three cases expect Download, Buy with a 2,99 price, and the login variant of Download. Then
 * Editions.leaveDownloaded is given FileUtility.getmagazine(hub, 0).get(2), and position 2 of
 * store 0 must show Read. All cases share one launched hub, so the download state set before the
 * last call carries into it.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;

import host.Launch;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagazineDetailFragmentKIWITest {

    private static String text(View detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Opens an edition over the hub's content the way the edition lists do (the kiosk lists newest first). */
    private static void assertShows(int position, int storeIndex, String title, String button) throws Exception {
        MagazineDetailFragmentKIWI detail = new MagazineDetailFragmentKIWI(true, position, storeIndex);
        FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
        ft.add(CoreKIWIActivity.getkiwicontent_layout(), detail, "MDetail");
        ft.addToBackStack("MDetail");
        ft.commit();
        // The result of Launch.until is not checked: on a timeout the assertEquals calls below
        // report which text differed. Settling afterwards lets late updates land, so the asserts
        // see the final state rather than a passing match.
        Launch.until(10000, () -> detail.getView() != null && title.equals(text(detail.getView(), R.id.title_tv))
                && button.equals(text(detail.getView(), R.id.btn_download)));
        Launch.settle(10000);
        assertEquals(title, text(detail.getView(), R.id.title_tv));
        assertEquals(button, text(detail.getView(), R.id.btn_download));
    }

    @Test
    public void showsAKioskEditionWithTheDownloadButtonThePriceRuleGives() throws Exception {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();

        assertShows(2, 0, "Kiwi Magazine 1: Lente", hub.getString(R.string.download));
        assertShows(1, 0, "Kiwi Magazine 2: Zomer",
                hub.getString(R.string.buy) + " " + String.format(hub.getString(R.string.price_format_new), "2,99"));
        assertShows(0, 1, "Kiwi Reizen: Abonnee-editie Alpen", hub.getString(R.string.download_login));

        Editions.leaveDownloaded(hub, FileUtility.getmagazine(hub, 0).get(2));

        assertShows(2, 0, "Kiwi Magazine 1: Lente", hub.getString(R.string.read));
    }
}
