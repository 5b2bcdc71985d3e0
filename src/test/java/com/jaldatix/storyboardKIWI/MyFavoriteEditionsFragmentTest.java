/*
 * Checks that the heart on an edition's detail toggles it in My favourite editions, reached
 * through More and the account menu. One tap lists the edition, and its row opens magazine 103 in
 * the PDF reader. A second tap on the same edition, opened afresh, takes it out again, and the
 * screen then shows its empty state.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.Editions;

import host.Launch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteEditionsFragmentTest {

    @Rule
    public TestRule build = KiwiHub.build("showAllServicesAndSetting", "showMyFavoriteEditionsAccountMenu");

    /** More, the account menu, My favourite editions. */
    private static Activity favourites(CoreKIWIActivity hub) {
        CoreKIWIActivity.ll_meer.performClick();
        hub.findViewById(R.id.ll_login).performClick();
        Launch.open(Launch.started(ServiceAndSettingActivity.class)).findViewById(R.id.ll_my_fav_editions).performClick();
        return Launch.open(Launch.started(SettingServicesDetailActivity.class));
    }

    @Test
    public void theHeartOfAnEditionListsItInMyFavouriteEditionsWhichOpensItInTheReader() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Editions.open(hub, 0, 0).getView().findViewById(R.id.iv_add_fav).performClick();

        RecyclerView list = favourites(hub).findViewById(R.id.rv_my_favorite_editions);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // Magazine 103 is the edition at position (0, 0), passed to the reader as a long extra.
        assertEquals(103, Launch.started(MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));
    }

    @Test
    public void theHeartOfAFavouriteEditionOpenedAgainRemovesIt() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Editions.open(hub, 0, 0).getView().findViewById(R.id.iv_add_fav).performClick();
        // Back leaves the detail, so the second heart tap comes from a newly opened detail rather
        // than the same view.
        hub.onBackPressed();
        Launch.settle(2000);
        Editions.open(hub, 0, 0).getView().findViewById(R.id.iv_add_fav).performClick();

        Activity favourites = favourites(hub);
        // Two taps cancel out: the empty-state text is shown and the list is gone.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_no_fav_editions).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.rv_my_favorite_editions).getVisibility());
    }
}
