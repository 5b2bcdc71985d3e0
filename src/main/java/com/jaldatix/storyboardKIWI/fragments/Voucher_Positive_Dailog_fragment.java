/*
 * Shows the message for a successfully claimed voucher in a no-title dialog, 400 dp wide on
 * tablets and full width on phones. The text is a fixed description resource followed by one line
 * per voucher item, unless KIWIConstants.hideVoucherListDisplayInsideDialog is set. The built text
 * is saved in the instance state. After recreation through the no-argument constructor the voucher
 * is null, and the saved text is shown instead.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

public class Voucher_Positive_Dailog_fragment extends DialogFragment {
    /**
     * Bundle key under which the built description is saved and restored.
     */
    private static final String KEY_DESCRIPTION_TEXT = "voucher_description_text";
    Voucher voucher;
    private Dialog dialog;
    private String descriptionText;

    /**
     * The no-argument constructor leaves voucher null; onCreateView then falls back to the saved
     * text.
     */
    public Voucher_Positive_Dailog_fragment() {
    }

    Voucher_Positive_Dailog_fragment(Voucher voucher){
        this.voucher=voucher;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_positive_dialog_fragment, container, false);
        ImageView closeButton = (ImageView) view.findViewById(R.id.login_close_btn);
        CustomFontTextView textView_discription = (CustomFontTextView) view.findViewById(R.id.description);
        textView_discription.setText("");
        String text = getActivity().getResources().getString(R.string.voucher_positive_dialog_text_description);
        // Each item is appended on its own line, so items {"A", "B"} give the description, then
        // "A", then "B".
        if (voucher != null && !KIWIConstants.hideVoucherListDisplayInsideDialog) {
            for (int i = 0; i < voucher.items.length; i++) {
                text = text + "\n" + voucher.items[i];
            }
        }
        // Used only when there is no voucher; the default argument keeps the plain description
        // when the key is absent.
        if (voucher == null && savedInstanceState != null) {
            text = savedInstanceState.getString(KEY_DESCRIPTION_TEXT, text);
        }
        descriptionText = text;
        textView_discription.setText(text);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is assigned in onCreateDialog, which runs before the view is created
                // when the fragment is shown as a dialog.
                dialog.dismiss();
            }
        });
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects the fragment to be shown as a dialog, since getDialog() is used without a null
        // check.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        window.getAttributes();
        if(CommonUtility.isTablet(getActivity())){
            window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the final text so a recreated instance, which has no voucher, can show the same
        // message.
        outState.putString(KEY_DESCRIPTION_TEXT, descriptionText);
    }

}
