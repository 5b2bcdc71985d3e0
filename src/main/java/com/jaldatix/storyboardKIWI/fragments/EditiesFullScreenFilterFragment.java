/*
 * The opener fills filtersG and filtersGInt and sets the dismiss listener before showing the
 * dialog. The adapter is given these same list objects, so whatever it writes into filtersGInt is
 * seen by the opener through that list. Closing the dialog in any way calls the listener, which
 * then reads the switch states.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;

import java.util.ArrayList;

/**
 * Full screen list of the edition categories with a switch each; the switches write into
 * filtersGInt (1 shown, 0 hidden), and closing the dialog tells the listener to apply them.
 */
public class EditiesFullScreenFilterFragment extends DialogFragment {

    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    public ArrayList<Integer> filtersGInt = new ArrayList<>();
    public EditiesFullScreenFilterFragmentDismissListner editiesFullScreenFilterFragmentDismissListner;

    public interface EditiesFullScreenFilterFragmentDismissListner {
        void onDismissCliked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edities_full_screen_filter, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_edities_filters);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new EditiesFullScrollFilterAdapter(getContext(), filtersG, filtersGInt));
        view.findViewById(R.id.btn_close_edities_filters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, including the close button's dismiss, so the listener
        // applies the switches however the dialog closes. Without a listener, nothing is applied.
        super.onDismiss(dialog);
        if (editiesFullScreenFilterFragmentDismissListner != null) {
            editiesFullScreenFilterFragmentDismissListner.onDismissCliked();
        }
    }
}
