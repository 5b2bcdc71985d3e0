/*
 * Runs a multiple-choice quiz screen. It fetches a test for the edition id passed in the launching
 * intent, then walks the user through each question of each section of the first returned test.
 * Each answer is graded as soon as an option row is tapped, and a score is shown at the end. After
 * init wires the views and listeners, getQuestionsAnswers loads data asynchronously, and
 * setTestData starts rendering through setQuestionData, which every later navigation step calls
 * again for the current section_pos and ques_pos. Answers are stored under a "quesPos_sectionPos"
 * key, so a revisited question is redrawn as already answered and locked, and one static ExoPlayer
 * is shared by all video questions until onDestroy releases it.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jaldatix.storyboardKIWI.model.Answer;
import com.jaldatix.storyboardKIWI.model.Question;
import com.jaldatix.storyboardKIWI.model.SectionObj;
import com.jaldatix.storyboardKIWI.model.TestObject;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionAnswerActivity extends Activity {
    List<TestObject> testObjects;
    List<SectionObj> sections;
    /**
     * Current section; once set it stays non-null, and setQuestionData only draws when both this
     * and questionObj are set.
     */
    SectionObj sectionObj = null;
    List<Answer> answers;
    List<Question> questions;
    /**
     * Current question, reloaded by setQuestionData whenever ques_pos is in range for the current
     * section.
     */
    Question questionObj = null;
    ImageButton ib_qaclose;
    Button btn_next_ques;
    Button btn_previous_ques;
    TextView tv_main_title;
    /**
     * Zero-based index of the displayed question inside the current section; together with
     * section_pos it forms the answer key and drives all navigation.
     */
    int ques_pos = 0;
    int section_pos = 0;
    TextView tv_ques_title;
    TextView tv_ques_desc;
    TextView tv_ques_no;
    TextView tv_question;
    /**
     * Edition id sent with the questionnaire request; stays 0 when the intent carries no editionID
     * extra.
     */
    long editionID;
    TextView tv_optionA;
    TextView tv_optionB;
    TextView tv_optionC;
    TextView tv_optionD;
    TextView tv_explA;
    TextView tv_explB;
    TextView tv_explC;
    TextView tv_explD;

    TextView tv_result;
    ImageView iv_ques_image;
    PlayerView exoPlayer_ques;
    RadioButton rb_optionA;
    RadioButton rb_optionB;
    RadioButton rb_optionC;
    RadioButton rb_optionD;

    ImageView iv_optionA;
    ImageView iv_optionB;
    ImageView iv_optionC;
    ImageView iv_optionD;

    TextView tv_select_error;

    LinearLayout ll_optionA;
    LinearLayout ll_optionB;
    LinearLayout ll_optionC;
    LinearLayout ll_optionD;
    LinearLayout ll_display_result;
    LinearLayout ll_qa_layout;
    LinearLayout ll_qa_main_layout;
    /**
     * Grows by a section's question count each time Next crosses into a new section, but
     * displayResult overwrites it with the number of answered questions before showing it.
     */
    int totalQuesCount = 0;
    /**
     * Number of correct answers; it is computed in displayResult only while it is still zero, so
     * returning to the results after going back does not count again.
     */
    int resultCount = 0;
    /**
     * Maps "quesPos_sectionPos" to the chosen letter, e.g. "2_1" -> "B" for the third question of
     * the second section; its size is the number of answered questions.
     */
    HashMap<String, String> selectedOptions = new HashMap<>();
    /**
     * Same choices in answer order as "key_letter" strings such as "2_1_B"; index i is compared
     * with index i of correctOptions when scoring.
     */
    List<String> selectedOptionsList = new ArrayList<>();
    /**
     * Letter of the right answer for each graded user click, appended in the same order as
     * selectedOptionsList.
     */
    List<String> correctOptions = new ArrayList<>();
    /**
     * Gate for the Next button: set by an option tap or when a revisited question already has an
     * answer, cleared when a question without a stored answer is shown.
     */
    boolean isSelected = false;
    /**
     * Index of the first answer flagged correct, found by checkCorrectOption; it is a field, so it
     * keeps its previous value if no answer is flagged.
     */
    int correctOptionPos;
    /**
     * Static, so one player instance outlives each question and is reused; onDestroy releases it
     * and sets it to null so the next video builds a fresh one.
     */
    public static SimpleExoPlayer simpleExoplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_question_answers);
        if (getIntent().hasExtra("editionID")) {
            editionID = getIntent().getLongExtra("editionID", 0);
            Log.d("mytag", "onCreate: QAActivity editionID:" + editionID);
        }
        // Views and listeners must exist before the request starts, because its callback renders
        // straight into them.
        init();
        getQuestionsAnswers();
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the shared player's resources; nulling the static reference makes
        // setupVideoPlayer create a new player the next time a video is shown.
        if (simpleExoplayer != null) {
            simpleExoplayer.release();
            simpleExoplayer = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up every view, clears the answer records and attaches the navigation and option
     * listeners; this runs before any data arrives, and sections and questions are filled later by
     * setTestData.
     */
    private void init() {

        ib_qaclose = (ImageButton) findViewById(R.id.ib_qaclose);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_ques_title = (TextView) findViewById(R.id.tv_ques_title);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_ques_desc = (TextView) findViewById(R.id.tv_ques_desc);
        tv_ques_no = (TextView) findViewById(R.id.tv_ques_no);
        tv_optionA = (TextView) findViewById(R.id.tv_optionA);
        tv_optionB = (TextView) findViewById(R.id.tv_optionB);
        tv_optionC = (TextView) findViewById(R.id.tv_optionC);
        tv_optionD = (TextView) findViewById(R.id.tv_optionD);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_select_error = (TextView) findViewById(R.id.tv_select_error);
        ll_optionA = (LinearLayout) findViewById(R.id.ll_optionA);
        ll_optionB = (LinearLayout) findViewById(R.id.ll_optionB);
        ll_optionC = (LinearLayout) findViewById(R.id.ll_optionC);
        ll_optionD = (LinearLayout) findViewById(R.id.ll_optionD);

        tv_explA = (TextView) findViewById(R.id.tv_explA);
        tv_explB = (TextView) findViewById(R.id.tv_explB);
        tv_explC = (TextView) findViewById(R.id.tv_explC);
        tv_explD = (TextView) findViewById(R.id.tv_explD);


        ll_display_result = (LinearLayout) findViewById(R.id.ll_display_result);
        ll_qa_layout = (LinearLayout) findViewById(R.id.ll_qa_layout);
        ll_qa_main_layout = (LinearLayout) findViewById(R.id.ll_qa_main_layout);

        rb_optionA = (RadioButton) findViewById(R.id.rb_optionA);
        rb_optionB = (RadioButton) findViewById(R.id.rb_optionB);
        rb_optionC = (RadioButton) findViewById(R.id.rb_optionC);
        rb_optionD = (RadioButton) findViewById(R.id.rb_optionD);

        iv_optionA = (ImageView) findViewById(R.id.iv_optionA);
        iv_optionB = (ImageView) findViewById(R.id.iv_optionB);
        iv_optionC = (ImageView) findViewById(R.id.iv_optionC);
        iv_optionD = (ImageView) findViewById(R.id.iv_optionD);

        iv_ques_image = (ImageView) findViewById(R.id.iv_ques_image);
        exoPlayer_ques = (PlayerView) findViewById(R.id.exoPlayer_ques);
        btn_previous_ques = (Button) findViewById(R.id.btn_previous_ques);
        btn_next_ques = (Button) findViewById(R.id.btn_next_ques);
        //storing selected options
        selectedOptions.clear();
        correctOptions.clear();
        selectedOptionsList.clear();

        // The radio buttons only display state; taps are taken by the surrounding option rows,
        // whose listeners grade the answer.
        rb_optionA.setClickable(false);
        rb_optionB.setClickable(false);
        rb_optionC.setClickable(false);
        rb_optionD.setClickable(false);


        try {
            btn_next_ques.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's label doubles as a mode flag: displayResult relabels it to
                    // close_test, and the Previous handler restores the next label.
                    if (btn_next_ques.getText().toString().equals(getResources().getString(R.string.close_test))) {
                        finish();
                    } else {
                        // Advancing needs an answered question; otherwise the selection error is
                        // shown and the position stays where it is.
                        if (isSelected) {
                            tv_select_error.setVisibility(View.GONE);
                            // Order matters: first try the next question in this section, then the
                            // first question of the next section, and only at the last question of
                            // the last section show the results. Example with sections of 3 and 2
                            // questions: from (section 0, question 2) Next moves to (1, 0) and
                            // adds 3 to totalQuesCount; from (1, 1) it shows the results.
                            if (ques_pos + 1 < questions.size()) {
                                ques_pos = ques_pos + 1;
                                setQuestionData();
                            } else if (section_pos + 1 < sections.size()) {
                                totalQuesCount = totalQuesCount + questions.size();
                                Log.d("mytag", "onClick: totalQuesCount:" + totalQuesCount);
                                section_pos = section_pos + 1;
                                ques_pos = 0;
                                setQuestionData();
                            } else if ((section_pos + 1) == sections.size() && (ques_pos + 1) == questions.size()) {
                                displayResult();
                            }
                            Log.d("mytag", "onClick: ques_pos: " + ques_pos + " section_pos: " + section_pos);
                        } else {
                            tv_select_error.setVisibility(View.VISIBLE);
                            tv_select_error.setText(getResources().getString(R.string.option_selection_error));
                            Log.d("mytag", "option not selected..: ");
                        }
                    }
                }
            });

            btn_previous_ques.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("mytag", "onClick:section_pos: " + section_pos + " ques_pos:" + ques_pos);

                    // While the results are shown, Previous returns to the last question, which is
                    // redrawn as answered because its key is already in selectedOptions.
                    if (ll_display_result.getVisibility() == View.VISIBLE) {
                        if ((section_pos + 1) == sections.size() && (ques_pos + 1) == questions.size()) {
                            ll_qa_layout.setVisibility(View.VISIBLE);
                            tv_ques_no.setVisibility(View.VISIBLE);
                            ll_display_result.setVisibility(View.GONE);
                            btn_next_ques.setText(getResources().getString(R.string.next_qa));
                            setQuestionData();
                        }
                    } else if (ques_pos == 0 && section_pos == 0) {
                        finish();
                    } else if (ques_pos > 0) {
                        ques_pos = ques_pos - 1;
                        setQuestionData();
                    } else if (section_pos > 0) {
                        section_pos = section_pos - 1;
                        ques_pos = sections.get(section_pos).getQuestions().size() - 1;
                        setQuestionData();
                    }
                }
            });

            ib_qaclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Each option row marks the question answered and locks all four rows before grading,
            // so one tap settles the question; the letter passed to validateOptions picks the
            // answer at the same index (A is 0, B is 1, C is 2, D is 3).
            ll_optionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSelected = true;
                    tv_select_error.setVisibility(View.GONE);
                    setOptionsClickable(false);
                    validateOptions("A", true);

                }
            });

            ll_optionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSelected = true;
                    tv_select_error.setVisibility(View.GONE);
                    setOptionsClickable(false);
                    validateOptions("B", true);
                }
            });

            ll_optionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSelected = true;
                    setOptionsClickable(false);
                    tv_select_error.setVisibility(View.GONE);
                    validateOptions("C", true);
                }
            });

            ll_optionD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSelected = true;
                    tv_select_error.setVisibility(View.GONE);
                    setOptionsClickable(false);
                    validateOptions("D", true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "init: EXC: " + e);
        }
    }

    /**
     * Swaps the question view for the score, relabels Next as the close button, and counts matches
     * between each recorded choice and the correct letter at the same position.
     */
    private void displayResult() {
        Log.d("mytag", "displayResult: ");
        try {
            ll_qa_layout.setVisibility(View.GONE);
            tv_ques_no.setVisibility(View.GONE);
            ll_display_result.setVisibility(View.VISIBLE);
            btn_next_ques.setText(getResources().getString(R.string.close_test));
            //calculate result
            Log.d("mytag", "displayResult: selectedOptions: " + selectedOptions);
            Log.d("mytag", "displayResult: selectedOptionsList: " + selectedOptionsList);
            Log.d("mytag", "displayResult: correctOptions: " + correctOptions);
            // Counting only while resultCount is zero keeps a second visit to the results from
            // adding the same matches again.
            if (resultCount == 0) {
                // The lists are compared by index only when the number of answered keys equals the
                // number of correct letters recorded; otherwise the score stays zero.
                if (selectedOptions.size() == correctOptions.size()) {
                    for (int i = 0; i < selectedOptionsList.size(); i++) {
                        // Each list entry ends in the chosen letter, so for example "2_1_B"
                        // contains "B" when B was the right answer.
                        if (selectedOptionsList.get(i).contains(correctOptions.get(i))) {
                            resultCount = resultCount + 1;
                        }
                    }
                }
            }
            // The shown total is the number of answered questions, e.g. 4 answered with 3 right
            // reads "Total: 3 of 4 Correct".
            totalQuesCount = selectedOptions.size();
            tv_result.setText("Total: \t" + resultCount + " of " + totalQuesCount + " Correct");
            Log.d("mytag", "displayResult:resultCount: " + resultCount);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "displayResult: EXC:" + e);
        }
    }

    /**
     * Enables or disables taps on all four option rows at once; setQuestionData enables them and
     * every grading path disables them.
     */
    private void setOptionsClickable(boolean isClickable) {
        ll_optionA.setClickable(isClickable);
        ll_optionB.setClickable(isClickable);
        ll_optionC.setClickable(isClickable);
        ll_optionD.setClickable(isClickable);
    }

    /**
     * Marks the chosen option as right or wrong. With isUserClicked true it also records the
     * choice and the correct letter; with false, as when redrawing a revisited question, it only
     * repaints. Each letter indexes answers directly, so the letter must belong to a visible
     * option.
     */
    private void validateOptions(String selected, boolean isUserClicked) {
        if (isUserClicked) {
            // Key format "quesPos_sectionPos"; setQuestionData builds the same string to find
            // earlier answers.
            String key = ques_pos + "_" + section_pos;
            Log.d("mytag", "validateOptions:key:" + key);
            selectedOptions.put(key, selected);
            selectedOptionsList.add(key + "_" + selected);
        }
        switch (selected) {
            case "A":
                // When the pick is right, the chosen letter itself is the recorded correct letter.
                if (answers.get(0).isIs_Correct()) {
                    iv_optionA.setImageResource(R.drawable.green_tick);
                    tv_optionA.setTypeface(null, Typeface.BOLD);
                    rb_optionA.setChecked(true);
                    if (isUserClicked) {
                        correctOptions.add("A");
                    }
                } else {
                    iv_optionA.setImageResource(R.drawable.red_cross);
                    rb_optionA.setChecked(true);
                    // A wrong pick also highlights the right answer, shows its explanation, and on
                    // a user click records that answer's letter.
                    checkCorrectOption(isUserClicked);
                }
                break;
            case "B":
                if (answers.get(1).isIs_Correct()) {
                    iv_optionB.setImageResource(R.drawable.green_tick);
                    tv_optionB.setTypeface(null, Typeface.BOLD);
                    if (isUserClicked) {
                        correctOptions.add("B");
                    }
                    rb_optionB.setChecked(true);
                } else {
                    iv_optionB.setImageResource(R.drawable.red_cross);
                    rb_optionB.setChecked(true);
                    checkCorrectOption(isUserClicked);
                }
                break;
            case "C":
                if (answers.get(2).isIs_Correct()) {
                    iv_optionC.setImageResource(R.drawable.green_tick);
                    tv_optionC.setTypeface(null, Typeface.BOLD);
                    if (isUserClicked) {
                        correctOptions.add("C");
                    }
                    rb_optionC.setChecked(true);
                } else {
                    iv_optionC.setImageResource(R.drawable.red_cross);
                    rb_optionC.setChecked(true);
                    checkCorrectOption(isUserClicked);
                }
                break;
            case "D":
                if (answers.get(3).isIs_Correct()) {
                    iv_optionD.setImageResource(R.drawable.green_tick);
                    tv_optionD.setTypeface(null, Typeface.BOLD);
                    if (isUserClicked) {
                        correctOptions.add("D");
                    }
                    rb_optionD.setChecked(true);
                } else {
                    iv_optionD.setImageResource(R.drawable.red_cross);
                    rb_optionD.setChecked(true);
                    checkCorrectOption(isUserClicked);
                }
                break;
        }
        Log.d("mytag", "validateOptions: correctOptions: " + correctOptions);
        Log.d("mytag", "validateOptions: selectedOptions: " + selectedOptionsList);
    }

    /**
     * Finds the first answer flagged correct, makes its text bold and black, shows its explanation
     * when it is non-empty, and on a user click appends its letter to correctOptions. Only indices
     * 0 to 3 have a matching case, so a flagged answer beyond the fourth is neither highlighted
     * nor recorded.
     */
    private void checkCorrectOption(boolean isUserClicked) {
        try {
            Log.d("mytag", "checkCorrectOption: ");
            // Stops at the first match, so when several answers are flagged only the earliest one
            // is used.
            for (int i = 0; i < answers.size(); i++) {
                boolean isTrue = answers.get(i).isIs_Correct();
                if (isTrue) {
                    correctOptionPos = i;
                    break;
                }
            }
            Log.d("mytag", "checkCorrectOption: correctOptionPos: " + correctOptionPos);
            switch (correctOptionPos) {
                case 0:
                    tv_optionA.setTypeface(null, Typeface.BOLD);
                    tv_optionA.setTextColor(Color.BLACK);
                    if (isUserClicked) {
                        correctOptions.add("A");
                    }

                    // An empty explanation hides the view instead of showing a blank line.
                    if (!answers.get(0).getExplanation().equals("")) {
                        tv_explA.setVisibility(View.VISIBLE);
                        tv_explA.setText(answers.get(0).getExplanation());
                    } else {
                        tv_explA.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    tv_optionB.setTypeface(null, Typeface.BOLD);
                    tv_optionB.setTextColor(Color.BLACK);
                    if (isUserClicked) {
                        correctOptions.add("B");
                    }

                    if (!answers.get(1).getExplanation().equals("")) {
                        tv_explB.setVisibility(View.VISIBLE);
                        tv_explB.setText(answers.get(1).getExplanation());
                    } else {
                        tv_explB.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    tv_optionC.setTypeface(null, Typeface.BOLD);
                    tv_optionC.setTextColor(Color.BLACK);
                    if (isUserClicked) {
                        correctOptions.add("C");
                    }

                    if (!answers.get(2).getExplanation().equals("")) {
                        tv_explC.setVisibility(View.VISIBLE);
                        tv_explC.setText(answers.get(2).getExplanation());
                    } else {
                        tv_explC.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    tv_optionD.setTypeface(null, Typeface.BOLD);
                    tv_optionD.setTextColor(Color.BLACK);
                    if (isUserClicked) {
                        correctOptions.add("D");
                    }

                    if (!answers.get(3).getExplanation().equals("")) {
                        tv_explD.setVisibility(View.VISIBLE);
                        tv_explD.setText(answers.get(3).getExplanation());
                    } else {
                        tv_explD.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkCorrectOption: EXC: " + e);
        }
    }

    private void showExplaination(int pos) {
        String explaination = answers.get(pos).getExplanation();
        if (!explaination.equals("")) {
        }
    }

    /**
     * Requests the questionnaire with the core store key and editionID. Retrofit's enqueue runs
     * the request off the main thread and delivers the callback on it, so setTestData can touch
     * views directly. An unsuccessful response, a failure or an empty list is only logged, and
     * nothing is rendered.
     */
    private void getQuestionsAnswers() {

        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + storeKey);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            apiService.getQuestionaries(storeKey, editionID).enqueue(new Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    if (response.isSuccessful()) {
                        testObjects = response.body();
                        if (testObjects != null) {
                            // Only the first TestObject is used, by setTestData.
                            if (testObjects.size() > 0) {
                                Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());
                                setTestData();
                            }
                        }
                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }
                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + e);
        }
    }

    /**
     * Takes the sections of the first test, resets the answer map and correct letters, makes the
     * main layout visible, and renders the first position when there is at least one section.
     * questions is set to an empty list so it is non-null before setQuestionData replaces it with
     * the section's list.
     */
    private void setTestData() {
        try {
            sections = testObjects.get(0).getSections();
            questions = new ArrayList<>();
            selectedOptions.clear();
            correctOptions.clear();
            ll_qa_main_layout.setVisibility(View.VISIBLE);
            if (sections.size() > 0) {
                setQuestionData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setTestData: Exc: " + e);
        }
    }

    /**
     * Redraws the whole screen for the current section_pos and ques_pos: clears marks, re-enables
     * the options, loads the section and question, fills texts, image, options and video, then
     * reapplies any stored answer.
     */
    private void setQuestionData() {
        try {
            Log.d("mytag", "setQuestionData: Ques Pos:" + ques_pos + " section_pos:" + section_pos);
            clearOptions();
            setOptionsClickable(true);
            try {
                // Out-of-range positions keep the previously loaded section or question, so the
                // screen is redrawn with the old data instead of failing.
                if (section_pos < sections.size()) {
                    sectionObj = sections.get(section_pos);
                    questions = sectionObj.getQuestions();
                }
                if (ques_pos < questions.size()) {
                    questionObj = questions.get(ques_pos);
                    answers = questionObj.getAnswers();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setQuestionData: EXC: " + e);
            }

            if (sectionObj != null && questionObj != null) {
                // Progress is one-based, e.g. ques_pos 2 in a section of 5 questions shows "3 -
                // 5".
                int pos = ques_pos + 1;
                String progress = pos + " - " + questions.size();
                tv_main_title.setText(sectionObj.getTitle());
                tv_ques_title.setText(getResources().getString(R.string.question) + " " + progress + " | " + questionObj.getTitle());
                tv_question.setText(questionObj.getText());
                tv_ques_desc.setText(questionObj.getDescription());
                tv_ques_no.setText(progress);
                //set Image
                if (!questionObj.getImage().equals("")) {
                    iv_ques_image.setVisibility(View.VISIBLE);
                    Log.d("mytag", "setQuestionData:getImage: " + questionObj.getImage());
                    Picasso.with(this).load(questionObj.getImage()).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(iv_ques_image);
                } else {
                    iv_ques_image.setVisibility(View.GONE);
                }
                //set options..
                if (answers.size() > 0) {
                    Log.d("mytag", "setQuestionData:answers: " + answers.size());
                    // Only two- or four-answer questions change the option rows; other counts
                    // leave the rows as the previous question set them.
                    if (answers.size() == 2) {
                        ll_optionA.setVisibility(View.VISIBLE);
                        ll_optionB.setVisibility(View.VISIBLE);
                        ll_optionC.setVisibility(View.GONE);
                        ll_optionD.setVisibility(View.GONE);
                        tv_optionA.setText(answers.get(0).getText());
                        tv_optionB.setText(answers.get(1).getText());
                    } else if (answers.size() == 4) {
                        ll_optionA.setVisibility(View.VISIBLE);
                        ll_optionB.setVisibility(View.VISIBLE);
                        ll_optionC.setVisibility(View.VISIBLE);
                        ll_optionD.setVisibility(View.VISIBLE);
                        tv_optionA.setText(answers.get(0).getText());
                        tv_optionB.setText(answers.get(1).getText());
                        tv_optionC.setText(answers.get(2).getText());
                        tv_optionD.setText(answers.get(3).getText());
                    }
                }

                //set video
                if (!questionObj.getVideo().equals("")) {
                    setupVideoPlayer(questionObj.getVideo());
                } else {
                    // A question without video stops the shared player so the previous clip does
                    // not keep playing, and the view is hidden.
                    if (simpleExoplayer != null) {
                        simpleExoplayer.stop();
                    }
                    exoPlayer_ques.setVisibility(View.GONE);
                }

                String key = ques_pos + "_" + section_pos;
                Log.d("mytag", "setQuestionData:key:" + key);

                // A stored answer redraws the marks through validateOptions with isUserClicked
                // false, so nothing is recorded twice, and locks the rows again; an unanswered
                // question clears isSelected so Next is blocked. With an empty map isSelected is
                // left unchanged.
                if (selectedOptions != null && selectedOptions.size() > 0) {
                    if (selectedOptions.containsKey(key)) {
                        isSelected = true;
                        tv_select_error.setVisibility(View.GONE);
                        validateOptions(selectedOptions.get(key), false);
                        setOptionsClickable(false);
                    } else {
                        isSelected = false;
                        Log.d("mytag", "setQuestionData: option not selected:");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setQuestionData: Exc: " + e);
        }
    }

    /**
     * Shows the player view, creates the shared player if none exists, and prepares a progressive
     * media source for the URL; each call replaces what the player was playing.
     */
    private void setupVideoPlayer(String videoURL) {
        // preparing DefaultDataSourceFactory object
        Log.d("mytag", "setupVideoPlayer:videoURL: " + videoURL);
        exoPlayer_ques.setVisibility(View.VISIBLE);
        // The track selector only matters when a new player is created here; an existing player
        // keeps the one it was built with.
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector();
        if (simpleExoplayer == null) {
            simpleExoplayer = ExoPlayerFactory.newSimpleInstance(this, defaultTrackSelector);
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "agent");
        Uri video = Uri.parse(videoURL);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(video);
        exoPlayer_ques.setPlayer(simpleExoplayer);
        simpleExoplayer.prepare(mediaSource);
        // Playback starts as soon as the source is ready; the controller stays on screen because
        // touches do not hide it and a zero timeout turns off auto-hiding.
        simpleExoplayer.setPlayWhenReady(true);
        exoPlayer_ques.setControllerHideOnTouch(false);
        exoPlayer_ques.setControllerShowTimeoutMs(0);
    }

    /**
     * Resets the per-option marks (bold text, checked radio, tick or cross icon, explanation) so
     * each question starts unmarked before any stored answer is reapplied.
     */
    private void clearOptions() {
        tv_optionA.setTypeface(null, Typeface.NORMAL);
        tv_optionB.setTypeface(null, Typeface.NORMAL);
        tv_optionC.setTypeface(null, Typeface.NORMAL);
        tv_optionD.setTypeface(null, Typeface.NORMAL);
        rb_optionA.setChecked(false);
        rb_optionB.setChecked(false);
        rb_optionC.setChecked(false);
        rb_optionD.setChecked(false);
        iv_optionA.setImageDrawable(null);
        iv_optionB.setImageDrawable(null);
        iv_optionC.setImageDrawable(null);
        iv_optionD.setImageDrawable(null);
        tv_explA.setVisibility(View.GONE);
        tv_explB.setVisibility(View.GONE);
        tv_explC.setVisibility(View.GONE);
        tv_explD.setVisibility(View.GONE);
    }

}
