/*
 * Shows a dialog for attaching a note to the text the reader selected. onCreateView reads the
 * selection from the "selected_word" argument, loads the current book's highlights, and prefills
 * the note field from the first highlight whose trimmed content equals the trimmed selection.
 * Saving writes the trimmed note into that matched highlight and updates it through
 * HighLightTable; on success it sends a MODIFY highlight broadcast, and then the dialog closes. If
 * no highlight matched, saving only shows a toast, so a note can be stored only against text that
 * is already highlighted.
 */
package com.gallelio.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.gallelio.R;
import com.gallelio.model.HighLight;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.util.HighlightUtil;

import java.util.List;

public class CommentDialogFragment extends DialogFragment {

    TextView tv_selected_text;
    EditText et_comment;
    ImageButton ib_close_comment;
    TextView tv_save_comment;
    View layout_2;
    String selected_text="";
     /**
      * Highlights of the book named by FolioPageFragment.mBookId, loaded again each time the view
      * is created.
      */
     List<HighlightImpl> highlights;
     /**
      * The highlight matched to the selection. It stays null when nothing matches, and save then
      * refuses with a toast.
      */
     HighlightImpl highlightImpl = null;
     /**
      * Index of the match in highlights, or -1 when none was found; it is only used for logging.
      */
     int position = -1;
    FolioPageFragment parentFrgament;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.comment_dialog_fragment, container, false);
        tv_selected_text = (TextView) layout_2.findViewById(R.id.tv_selected_text);
        et_comment= (EditText) layout_2.findViewById(R.id.et_comment);
        ib_close_comment= (ImageButton) layout_2.findViewById(R.id.ib_close_comment);
        tv_save_comment= (TextView) layout_2.findViewById(R.id.tv_save_comment);
        Bundle bundle = getArguments();


        // Without this key selected_text stays empty, and the loop below can then match only a
        // highlight whose trimmed content is empty.
        if (bundle.containsKey("selected_word")) {
            selected_text = bundle.getString("selected_word");
            Log.d("mytag", "onCreateView: selected_text:"+selected_text.trim());
                if (!selected_text.isEmpty()) {
                    tv_selected_text.setText(selected_text);

                }
        }

        highlights = HighLightTable.getAllHighlights(FolioPageFragment.mBookId);


        if(highlights != null && highlights.size()>0)
        {

            for(int i=0; i<highlights.size();i++)
            {
                Log.d("mytag", "onCreateView:getContent:: "+highlights.get(i).getContent().trim());
                // Both sides are trimmed before an exact, case-sensitive comparison, so "word "
                // matches "word" but "Word" does not. The break keeps the first match when several
                // highlights share the same text.
                if(highlights.get(i).getContent().trim().equals(selected_text.trim())) {
                    highlightImpl = highlights.get(i);
                    position = i;
                    // Prefills the editor with the note already stored, so saving replaces that
                    // note with the edited text.
                    et_comment.setText(highlightImpl.getNote());
                    Log.d("mytag", "onClick: Match FOund: " + position);
                    break;
                }
            }
            if (position == -1) {
                Log.d("mytag", "onCreateView: Highlight not found ");
            }
        }else{
            Log.d("mytag", "onCreateView: Highlight list Null");
        }
        ib_close_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_save_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    String comment = et_comment.getText().toString().trim();
                    Log.d("mytag", "onClick: comment: "+comment);
                    // A comment that is empty after trimming is not saved; the user gets the
                    // please_enter_note toast instead.
                    if (!TextUtils.isEmpty(comment)) {
                        if(highlightImpl!=null)
                        {
                            // The in-memory highlight gets the note before the database update, so
                            // this object keeps the new note even when the update returns false.
                            highlightImpl.setNote(comment);
                            // The broadcast is sent only when the update succeeds, but the dialog
                            // is dismissed in both cases.
                            if (HighLightTable.updateHighlight(highlightImpl)) {
                                HighlightUtil.sendHighlightBroadcastEvent(getActivity().getApplicationContext(), highlightImpl, HighLight.HighLightAction.MODIFY);
                            } else {
                                Log.d("mytag", "onClick: updateHighlight false ");
                            }
                            Log.d("mytag", "onClick: updateHighlight done ");
                            dismiss();
                        }else{
                            Log.d("mytag", "onClick: Text is not highlighted..");
                            Toast.makeText(getActivity(),"Text is not highlighted..",Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.please_enter_note),
                                Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e)
                {
                    // Any exception while saving is logged and swallowed, and because dismiss is
                    // the last step, the dialog then stays open.
                    e.printStackTrace();
                    Log.d("mytag", "onClick: tv_save_comment EXC:"+e);
                }
            }
        });

        return layout_2;
    }



}
