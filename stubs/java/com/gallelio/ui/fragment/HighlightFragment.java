/*
 * Shows each highlight as a plain text row, content then note; the library's fragment lists them
 * in a RecyclerView whose rows can be edited and deleted.
 */
package com.gallelio.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.HighLightTable;

// Stands in for FolioReader-Android's HighlightFragment (renamed com.gallelio): lists a book's highlights and notes.
public class HighlightFragment extends Fragment {

    public static HighlightFragment newInstance(String bookId, String epubTitle, String epubFilePath) {
        HighlightFragment fragment = new HighlightFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HighLightTable.open(getActivity());
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        for (HighlightImpl highlight : HighLightTable.getAllHighlights(getArguments().getString("bookId"))) {
            TextView row = new TextView(getActivity());
            row.setText(highlight.getNote() == null ? highlight.getContent() : highlight.getContent() + "\n" + highlight.getNote());
            list.addView(row);
        }
        return list;
    }
}
