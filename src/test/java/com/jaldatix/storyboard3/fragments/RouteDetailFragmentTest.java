package com.jaldatix.storyboard3.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.example.nmstoryboard3.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboard3.StoryBoard3Application;

import java.util.List;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class)
public class RouteDetailFragmentTest {

    @Test
    public void aLocationsDetailListsTheArticlesOfItsClubOnlyOrSaysThereAreNone() throws Exception {
        FragmentActivity store = (FragmentActivity) Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // the festivals of the kiosk, as the route list has them: Zomerfestival Park (club 9001), Jazz aan de Haven (club 9002)
        List<RouteLocationCategory> festivals = new Gson().fromJson(
                InternetUtility.getServerResponse(CoreApiConstants.getlocationurl("kiwidemo", "Festivals")),
                new TypeToken<List<RouteLocationCategory>>() {
                }.getType());

        View jazz = showDetail(store, festivals, "1");
        RecyclerView articles = jazz.findViewById(R.id.latest_club_gv);
        assertTrue(Launch.until(10000, () -> articles.getAdapter() != null && articles.getChildCount() > 0));
        assertEquals(1, articles.getAdapter().getItemCount());
        assertEquals("Jazz aan de haven", ((TextView) articles.getChildAt(0).findViewById(R.id.article_tv_new)).getText().toString());

        View park = showDetail(store, festivals, "0");
        TextView noData = park.findViewById(R.id.no_data);
        assertTrue(Launch.until(10000, () -> noData.getVisibility() == View.VISIBLE));
        assertEquals(store.getString(R.string.no_latest_club_found), noData.getText().toString());

        // a description with an accent, which the page holds as a numbered entity, is given to the page whole
        festivals.get(1).Description = "Jazz op het water, bij het café aan de kade.";
        WebView description = showDetail(store, festivals, "1").findViewById(R.id.detail);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("caf&#233; aan de kade."));

        // restored by the system (made from its class and arguments, as after a rotation), it shows the same location
        RouteDetailFragment restored = Launch.remade(store, new RouteDetailFragment(festivals, store, "1"));
        store.getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, restored).addToBackStack(null).commit();
        Launch.settle(2000);
        assertEquals("Jazz aan de Haven", ((TextView) restored.getView().findViewById(R.id.route_detail_title)).getText().toString());

        // closed before the kiosk answers, the detail leaves the answer be
        store.getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl,
                new RouteDetailFragment(festivals, store, "0")).addToBackStack(null).commit();
        store.getSupportFragmentManager().executePendingTransactions();
        store.getSupportFragmentManager().popBackStackImmediate();
        Launch.settle(2000);
    }

    /** Opens a location's detail over the store as a tap on the route list does; returns its view. */
    private static View showDetail(FragmentActivity activity, List<RouteLocationCategory> locations, String position) {
        RouteDetailFragment detail = new RouteDetailFragment(locations, activity, position);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, detail).addToBackStack(null).commit();
        Launch.settle(2000);
        return detail.getView();
    }
}
