package com.ee.jaldatix.core.fragments;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;

/**
 * The steps through KIWI's Articles tab that the article job tests share, taken as a user takes them. The kiosk's
 * feed: Nieuws 1001-1004 (1004 premium), Reizen 1005-1008, Cultuur 1009-1012, newest first in each section.
 */
public final class Articles {

    private Articles() {
    }

    /**
     * Gives the device an id of its own: the kiosk counts the articles each device reads, for the whole run.
     */
    public static void newDevice(CoreKIWIActivity hub, String id) {
        // The secure ANDROID_ID setting is overwritten for the rest of the run.
        Settings.Secure.putString(hub.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Taps the hub's Articles tab and waits for the feed's three sections. */
    public static ArticleContainerFragmentNew open(CoreKIWIActivity hub) {
        hub.findViewById(com.example.KIWI.R.id.ll_article).performClick();
        // The feed counts as loaded once its container holds one view per section: three.
        Launch.until(10000, () -> ((ViewGroup) hub.findViewById(R.id.feedApiLinearLayout)).getChildCount() == 3);
        // Gives the rows inside each section time to be bound.
        Launch.settle(2000);
        return (ArticleContainerFragmentNew) hub.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
    }

    /** The shown row (or cell) whose title text is this, or null. */
    public static View row(View root, int titleId, String title) {
        // Views that are not shown never match, and neither does anything under them.
        if (!root.isShown()) {
            return null;
        }
        // A view carrying titleId must be a TextView.
        if (root.getId() == titleId && title.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), titleId, title);
                if (found != null) {
                    // A direct title match gives its parent, the row. A match found deeper has
                    // already become its row and is passed up unchanged.
                    return found.getId() == titleId ? (View) found.getParent() : found;
                }
            }
        }
        return null;
    }

    /** Taps the feed row of the article with this title; returns its detail once the kiosk has answered. */
    public static ArticleFeedDetailFragment read(CoreKIWIActivity hub, String title) {
        row(hub.findViewById(R.id.feedApiLinearLayout), R.id.article_tv_new, title).performClick();
        return shown(hub, title);
    }

    /** The article detail on top, once it shows this title and the kiosk's paywall has answered. */
    public static ArticleFeedDetailFragment shown(CoreKIWIActivity hub, String title) {
        Launch.until(10000, () -> {
            ArticleFeedDetailFragment detail = (ArticleFeedDetailFragment) hub.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
            // An earlier detail with another title does not count; the wait needs this title.
            return detail != null && detail.getView() != null && title.equals(text(detail, R.id.title_tv));
        });
        // Leaves time for the paywall answer to reach the detail.
        Launch.settle(3000);
        return (ArticleFeedDetailFragment) hub.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
    }

    public static String text(androidx.fragment.app.Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
