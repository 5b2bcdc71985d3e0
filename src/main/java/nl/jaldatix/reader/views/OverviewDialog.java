/*
 * Shows a dialog with a cover-flow strip of an edition's page images, opened at the page the
 * reader is on, and moves the reader view to whichever page is tapped. newInstance stores the
 * edition, page, reader view and display mode both in fields and in the arguments bundle, and
 * onCreateDialog rebuilds the fields from that bundle when the reader view is missing. In MULTI
 * mode the reader's view index and the strip's page position differ, so two helpers convert in
 * each direction. Selecting an item updates the page title, and the close view dismisses the
 * dialog.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.example.nmreaderlib.R;

import nl.jaldatix.reader.adapters.PageImageAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class OverviewDialog extends DialogFragment {

    private MuPDFReaderView mReaderView;
    private Edition mEdition;
    private int mPageNum;
    private MuPDFCore.DISPLAY_MODE currentMode;

    /**
     * The page passed in is a reader view index, not a strip position. The reader view cannot go
     * into the bundle, so after recreation it is fetched again instead.
     */
    public static OverviewDialog newInstance(Edition e, int p, MuPDFReaderView brv, MuPDFCore.DISPLAY_MODE currentMode){
        OverviewDialog f = new OverviewDialog();
        f.setActivePage(p);
        f.setEdition(e);
        f.setReaderView(brv);
        f.setMode(currentMode);
        Bundle arguments = new Bundle();
        arguments.putParcelable("edition", e);
        arguments.putInt("page", p);
        arguments.putSerializable("mode", currentMode);
        f.setArguments(arguments);

        return f;
    }

    private void setMode(MuPDFCore.DISPLAY_MODE currentMode) {
        this.currentMode = currentMode;
    }

    private void setReaderView(MuPDFReaderView brv) {
        mReaderView = brv;
    }

    private void setEdition(Edition e){
        mEdition = e;
    }

    private void setActivePage(int p){
        mPageNum = p;
    }

    /**
     * In MULTI mode index 0 is a single page and each later index i covers pages 2i-1 and 2i, so
     * index 3 gives page 5. In other modes the value passes through unchanged.
     */
    private int correctIndex2Page(int ind){
        if(currentMode == MuPDFCore.DISPLAY_MODE.MULTI && ind > 0){
            return (ind * 2) - 1;
        }

        return ind;
    }

    /**
     * Inverse of correctIndex2Page: pages 0 and 1 stay as they are, page 4 gives 4/2 = 2, and page
     * 3 gives ceil(1.5) = 2, so both pages of a spread map to the same index.
     */
    private int correctPage2Index(int page){
        if(page <= 1 || currentMode != MuPDFCore.DISPLAY_MODE.MULTI){
            return page;
        }

        if(page % 2 == 0){
            return  page/2;
        }
        return  (int) Math.ceil(page /2.0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mReaderView == null) {
            // made again by the system: the edition from the arguments, the reader's page view as the reader holds it
            setEdition(getArguments().getParcelable("edition"));
            setActivePage(getArguments().getInt("page"));
            setMode((MuPDFCore.DISPLAY_MODE) getArguments().getSerializable("mode"));
            // The reader view is taken from the activity's static field, since the bundle holds
            // only the edition, page and mode.
            setReaderView(MuPDFActivity.mDocView);
        }
        View overview = getActivity().getLayoutInflater().inflate(R.layout.activity_overview, null);
        CoverFlow mCoverflow = (CoverFlow) overview.findViewById(R.id.overview_scroller);

        // The reader's view index is turned into a strip position so the strip opens on the
        // matching page.
        int pageto = correctIndex2Page(mPageNum);

        PageImageAdapter mAdapter = new PageImageAdapter(getActivity());
        mAdapter.createPlaceHolder(getActivity());
        mAdapter.setMagazine(mEdition);
        mCoverflow.setAdapter(mAdapter);
        mCoverflow.setSelection(pageto);

        Log.d("DIALOG", (mEdition == null) + " pagenum: "+ mPageNum + " && "+ pageto);
        mCoverflow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                // The tapped strip position is turned back into a view index before the reader
                // moves. The dialog stays open afterwards.
                p = correctPage2Index(p);
                mReaderView.setDisplayedViewIndex(p);
            }
        });
        mCoverflow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> av, View v, int p, long id) {
                onItemSelection(overview, p);
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });
        View close = overview.findViewById(R.id.action_close_dialog);
        final Dialog dialog = new Dialog(getActivity(), R.style.OverviewDialogTheme);

        // The width comes from a dimension resource, and the height follows the content.
        dialog.setContentView(overview, new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.overview_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    } 

    protected void onItemSelection(View view, int page) {
        TextView pangetal = (TextView) view.findViewById(R.id.overview_page_title);
        // The position is zero-based, so the shown number adds one, and position 0 is shown as
        // page 1.
        pangetal.setText(getString(R.string.pagenumber)+( ++page));
    }

}
