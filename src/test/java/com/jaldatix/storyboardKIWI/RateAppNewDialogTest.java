/*
 * Robolectric tests for KIWI's rating and feedback flow: the automatic rate dialog after a number
 * of app openings, the store page behind a like, the remind-later and never-again choices, and the
 * feedback form a dislike leads to. The opening count is written into the app's shared preferences
 * through SPLib before each launch, and the dialog is then looked up by its fragment tag. The
 * tests turn static KIWIConstants flags on and rely on the @After method to turn them off again.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import nl.jaldatix.SPLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateAppNewDialogTest {

    /**
     * The KIWIConstants flags are static, so without this reset a flag one test turns on would
     * still be on in the next.
     */
    @After
    public void ratingOff() {
        KIWIConstants.EnableAutoRating = false;
        KIWIConstants.RateShow = false;
        KIWIConstants.actionBarRegionShow = false;
    }

    /** Starts KIWI after it was opened this many times before; the rate dialog it shows, or null. */
    private static DialogFragment startAfterOpenings(int openings) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the count synchronously, so the launcher started on the next line already
        // reads it.
        new SPLib(app).sharedpreferences.edit().putInt("", openings).commit();
        FragmentActivity hub = (FragmentActivity) Launch.launcher();
        // findFragmentByTag returns null when no "rate_new_dialog" was added, which is what the
        // null assertions check for.
        return (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("rate_new_dialog");
    }

    @Test
    public void afterTheOpeningsCountTheAppAsksForARatingAndALikeOpensItsPlayStorePage() {
        KIWIConstants.EnableAutoRating = true;
        // a build that asks for the region once, at the first start: that leaves the rating be
        KIWIConstants.actionBarRegionShow = true;
        // The dialog appears on the opening that brings the count to appOpeningCount: if it were
        // 10, a start after 8 openings shows nothing and one after 9 shows the dialog. The region
        // flag being on must not stop that.
        assertNull(startAfterOpenings(KIWIConstants.appOpeningCount - 2));
        DialogFragment rate = startAfterOpenings(KIWIConstants.appOpeningCount - 1);

        rate.getDialog().findViewById(R.id.iv_like).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle(500);
        Intent store;
        // Other activities may have been started before the store link, so started intents are
        // taken one by one until an ACTION_VIEW appears; if none does, the loop reaches a null
        // intent and the test errors.
        do {
            store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(store.getAction()));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.KIWI", store.getDataString());
    }

    @Test
    public void remindMeLaterAsksAgainOnlyAfterAsManyOpeningsAndDontAskAgainNeverAgain() {
        KIWIConstants.EnableAutoRating = true;
        int count = KIWIConstants.appOpeningCount;
        // Remind-me-later is tapped on the dialog shown after count - 1 openings. With a count of
        // 10, a start after 18 openings shows nothing, one after 19 shows the dialog again, and
        // after "don't show again" a start after 30 shows nothing.
        startAfterOpenings(count - 1).getDialog().findViewById(R.id.tv_remind_me_later).performClick();

        assertNull(startAfterOpenings(2 * count - 2));
        startAfterOpenings(2 * count - 1).getDialog().findViewById(R.id.tv_dont_show_again).performClick();
        assertNull(startAfterOpenings(3 * count));
    }

    /** Taps "Rate" in More and then the dislike; fills in the feedback form it leads to and submits it; returns the form. */
    private static DialogFragment submitFeedback(CoreKIWIActivity hub) {
        // Opens the ll_rate row of the More menu; the manual rate dialog has the tag
        // "rate_dialog", unlike the automatic "rate_new_dialog".
        KiwiHub.more(hub, R.id.ll_rate);
        DialogFragment rate = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("rate_dialog");
        rate.getDialog().findViewById(R.id.iv_dislike).performClick();
        // The feedback form is added after the dislike, so time is given before it is looked up.
        Launch.settle(500);

        DialogFragment form = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("feedback_form");
        assertNotNull(form);
        ((EditText) form.getDialog().findViewById(R.id.et_feedback_text)).setText("Meer reisverhalen graag");
        ((EditText) form.getDialog().findViewById(R.id.et_feedback_email)).setText("lezer@kiwi.example");
        ((EditText) form.getDialog().findViewById(R.id.et_feedback_name)).setText("Lezer");
        form.getDialog().findViewById(R.id.btn_submit_feedback).performClick();
        return form;
    }

    @Test
    public void aDislikeLeadsToTheFeedbackFormWhichTheKioskStores() {
        // With RateShow on, More has the ll_rate row that submitFeedback taps.
        KIWIConstants.RateShow = true; // "Rate" in More
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        DialogFragment form = submitFeedback(hub);
        // isAdded turning false marks the form as removed once its submission has finished.
        assertTrue(Launch.until(5000, () -> !form.isAdded()));
        assertEquals(hub.getString(R.string.feedback_submit_succes), ShadowToast.getTextOfLatestToast());
        // the kiosk answers the stored review's number
        String answer = ShadowLog.getLogsForTag("mytag").stream().map(l -> l.msg).filter(m -> m.startsWith("Result ")).findFirst().orElse("");
        assertTrue(answer, Integer.parseInt(answer.substring("Result ".length())) > 0);

        // a form closed before the kiosk answers leaves the answer be
        submitFeedback(hub).dismiss();
        hub.getSupportFragmentManager().executePendingTransactions();
        Launch.settle(2000);
    }
}
