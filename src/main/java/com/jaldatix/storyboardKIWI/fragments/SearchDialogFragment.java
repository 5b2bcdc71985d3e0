/*
 * Shows a search dialog with a text field, a close button and an OK button. Both buttons dismiss
 * the dialog. OK also passes the typed query to the core setup's layout-update listener, which
 * loads the search feed for "article#searchfeed_" plus the query into the main content layout. The
 * dialog has no title, starts with the keyboard hidden, and ignores taps outside it.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

public class SearchDialogFragment extends DialogFragment implements View.OnClickListener {


    private SearchView searchview;
    private Dialog dialog;

    private ImageView search_close_btn;
    private CustomFontButtonView search_button;
    private CoreSetup setup;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_dialog_fragment,
                container, false);



        search_close_btn = (ImageView) rootView.findViewById(R.id.search_close_btn);
        search_button = (CustomFontButtonView) rootView.findViewById(R.id.searchok_button);
        searchview = (SearchView) rootView.findViewById(R.id.searchview);

        search_close_btn.setOnClickListener(this);
        search_button.setOnClickListener(this);


        return rootView;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, which
        // DialogFragment does after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();

        // This is set again here as well as when the dialog is built, on the dialog returned by
        // getDialog().
        getDialog().setCanceledOnTouchOutside(false);

        // Tablets get a fixed width of 1000 pixels, phones use the full screen width, and the
        // height wraps the content in both cases.
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(1000, LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_close_btn) {
            this.getDialog().dismiss();

        } else if (id == R.id.searchok_button) {


            this.getDialog().dismiss();
            // The query is turned into a String; an empty field gives an empty string, so the
            // target is just "article#searchfeed_". For example, "jazz" gives
            // "article#searchfeed_jazz".
            String query = String.valueOf(searchview.getQuery());

            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(),
                    CoreKIWIActivity.getkiwicontent_layout(), "article#searchfeed_" + query);
        }

    }


}
