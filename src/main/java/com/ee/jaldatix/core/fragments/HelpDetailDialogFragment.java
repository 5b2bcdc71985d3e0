/*
 * Shows one FAQ question and its answer in an untitled dialog with a transparent window
 * background. The entry is kept in a field and also in the fragment arguments under "helpDetail",
 * so a fragment rebuilt through the empty constructor can read it back when its view is built.
 * DialogFragment calls onCreateDialog before onCreateView, which must happen because onCreateView
 * and the OK button use the dialog field.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;
import com.example.nmcore.R;

public class HelpDetailDialogFragment extends DialogFragment {

    private Dialog dialog;
    private View dialogView;
    private TextView questionTv;
    private TextView answerTv;
    private SettingsFaqDto helpDetailObj;
    private Button okBtn;

    public HelpDetailDialogFragment() {
    }

    /**
     * The system recreates fragments with the no-argument constructor, so only the arguments keep
     * the entry.
     */
    public HelpDetailDialogFragment(SettingsFaqDto helpDetailObj) {
        this.helpDetailObj = helpDetailObj;
        Bundle arguments = new Bundle();
        arguments.putSerializable("helpDetail", helpDetailObj);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        dialog = super.onCreateDialog(savedInstanceState);

        // A no-title request must reach the window before content is set, so it is made here
        // rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.help_detail_dialog, container, false);

        initView(dialogView);

        // Back presses and outside taps do not close the dialog; only the OK button does.
        dialog.setCancelable(false);


        return dialogView;
    }

    private void initView(View view) {
        questionTv = (TextView) view.findViewById(R.id.dialog_question_tv);
        answerTv = (TextView) view.findViewById(R.id.dialog_answer_tv);
        okBtn = (Button) view.findViewById(R.id.ok_btn);

        // The field is null after recreation, and the saved arguments then supply the entry.
        if (helpDetailObj == null) {
            helpDetailObj = (SettingsFaqDto) getArguments().getSerializable("helpDetail");
        }
        questionTv.setText(helpDetailObj.settingQuestion);
        answerTv.setText(helpDetailObj.settingAnswer);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }
}
