/*
 * Runs an edition's practice exam from start to end. The test opens the edition's detail and taps
 * its "Test" entry, which first shows the subscription dialog; after logging in, the same tap
 * starts the quiz activity, which the test follows. The two helpers read a TextView's text and
 * answer a question. The @After logout clears the login state kept by the application, so a later
 * test starts logged out. Along the way the test covers Next without an answer, the explanation
 * for a wrong pick, going back across a section and the final score.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.Editions;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import host.Launch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerActivityTest {

    private static String text(Activity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private static void answer(Activity quiz, int option) {
        quiz.findViewById(option).performClick();
        quiz.findViewById(R.id.btn_next_ques).performClick();
    }

    @After
    public void logOut() {
        Editions.logOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePracticeExamOfAnEditionAsksItsQuestionsAndCountsTheRightAnswers() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 1, 1);
        // Finds the exam entry by its view tag among the rows of the edition's video and podcast
        // list.
        View exam = detail.getView().findViewById(R.id.ll_edition_video_podcast).findViewWithTag("Test");
        assertEquals("Reisquiz: hoofdsteden", ((TextView) exam.findViewById(R.id.tv_pod_title)).getText().toString());
        exam.performClick();
        assertEquals(hub.getString(R.string.str_podcast_subscription_required),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // The first tap, while logged out, only showed the subscription dialog; after logging in,
        // the same view now starts the quiz.
        Editions.logIn(hub);
        exam.performClick();
        Activity quiz = Launch.open(Launch.started(QuestionAnswerActivity.class));
        assertEquals("West-Europa", text(quiz, R.id.tv_main_title));
        assertEquals("Wat is de hoofdstad van Frankrijk?", text(quiz, R.id.tv_question));
        assertEquals("Lyon", text(quiz, R.id.tv_optionB));

        // no answer, no next question
        quiz.findViewById(R.id.btn_next_ques).performClick();
        assertEquals(hub.getString(R.string.option_selection_error), text(quiz, R.id.tv_select_error));

        answer(quiz, R.id.ll_optionA); // Parijs, right
        quiz.findViewById(R.id.ll_optionA).performClick(); // Antwerpen, wrong: the right answer is explained
        assertEquals("Brussel is de hoofdstad.", text(quiz, R.id.tv_explB));
        // Next after the last question of a section moves on to the next section's first question.
        quiz.findViewById(R.id.btn_next_ques).performClick();
        assertEquals("Noord-Europa", text(quiz, R.id.tv_main_title));
        // back from a section's first question: the previous section's last question
        quiz.findViewById(R.id.btn_previous_ques).performClick();
        assertFalse(quiz.isFinishing());
        assertEquals("West-Europa", text(quiz, R.id.tv_main_title));
        assertEquals("Wat is de hoofdstad van Belgi\u00eb?", text(quiz, R.id.tv_question));
        // This Next leaves the already answered last question of the first section and returns to
        // the next section's first question.
        quiz.findViewById(R.id.btn_next_ques).performClick();
        answer(quiz, R.id.ll_optionA); // Oslo, right

        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_display_result).getVisibility());
        // Three questions were answered: two right (Parijs, Oslo) and one wrong (Antwerpen), so
        // the score reads "2 of 3".
        assertEquals("Total: \t2 of 3 Correct", text(quiz, R.id.tv_result));
        quiz.findViewById(R.id.btn_next_ques).performClick();
        // Next on the result screen finishes the quiz activity.
        assertTrue(quiz.isFinishing());
    }
}
