/*
 * Robolectric test of KIWI's Edities tab on a tall screen: the tab lists each kiosk store as a row
 * of editions, and tapping an edition's cell opens its detail. An ad for the bottom of the Edities
 * screen is registered while the tab opens, and the expected visible text has no extra row for it.
 * The ads are cleared in a finally block, so a failure while the tab opens does not leave the ad
 * for other tests.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;
import host.ShadowSleepingSystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tall screen, so that the Edities list lays out the rows of both kiosk stores. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class, qualifiers = "h1000dp")
public class EditiesfragmentTest {

    @Test
    public void theEditiesTabListsEachKioskStoreWithItsEditionsAndACellOpensItsEdition() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // the kiosk also has an ad for the bottom of the Edities screen, which has no place for one
        AdDTO bottomAd = new AdDTO();
        // The ad targets the KiwiMagazines screen by its enum ordinal, at the
        // magazines-page-bottom position.
        bottomAd.ScreenINT = AdDTO.AdScreen.KiwiMagazines.ordinal();
        bottomAd.Position = AdManager.POSmagazinespageBottom;
        AdManager.setAds(new ArrayList<>(List.of(bottomAd)));
        try {
            hub.findViewById(R.id.ll_edities).performClick();
            Launch.settle(8000);
        } finally {
            AdManager.setAds(new ArrayList<>());
        }

        // The tab's fragment is found by the hub's content container id.
        Editiesfragment edities = (Editiesfragment) hub.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
        RecyclerView rows = edities.getView().findViewById(R.id.recyclerview);
        String download = hub.getString(R.string.download);
        // A paid edition's button joins the buy label with the price formatted by
        // price_format_new, here 2,99.
        String buy = hub.getString(R.string.buy) + " " + String.format(hub.getString(R.string.price_format_new), "2,99");
        // kiwidemo 103, 102, 101; kiwitravel 105 (subscribers), 104
        assertEquals(List.of("Kiwi Magazine", download, buy, download, "Kiwi Reizen", hub.getString(R.string.download_login), download),
                Launch.visibleText(rows));

        // Row 1 is the second store; its own RecyclerView holds that store's editions, and child 1
        // is its second edition cell.
        RecyclerView travel = rows.getChildAt(1).findViewById(R.id.recyclerview);
        travel.getChildAt(1).findViewById(R.id.list_item_hlv).performClick();
        Launch.settle(8000);
        // The detail is found by its "MDetail" tag, and its title must name the tapped edition.
        MagazineDetailFragmentKIWI detail = (MagazineDetailFragmentKIWI) hub.getSupportFragmentManager().findFragmentByTag("MDetail");
        assertEquals("Kiwi Reizen: Quizspecial", ((TextView) detail.getView().findViewById(R.id.title_tv)).getText().toString());
    }
}
