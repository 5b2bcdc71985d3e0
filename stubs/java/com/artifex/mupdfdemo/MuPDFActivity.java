package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nmreaderlib.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

import nl.jaldatix.activity.ArticleViewActivity;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;

/**
 * Stand-in for MuPDFActivity of the customised MuPDF fork (a PDF reader, not served). Opens what
 * CommonUtility.openMagazine/openArticle/openDemoMagazine hand it: the edition folder (extra
 * OVERLAYLIBRARY, else the folder of the PDF in the intent data) is read with ParseEdition and shown
 * page by page in a MuPDFReaderView, at the page of extra PAGE (0-based). The PDF is not rendered.
 * In article mode (extra showArticleView) the edition's articles open over it in ArticleViewActivity;
 * a PDF without its edition folder (a preview) stays open, blank.
 * The statics are the ones the reader code reaches into; the two sets of audio controls are one bar.
 */
public class MuPDFActivity extends Activity {

    public static Context context;
    public static MuPDFCore core;
    public static MuPDFReaderView mDocView;
    public static Edition mEdition;

    public static View ll_pdf_reader_menu, ll_exoplayer_layout, audioPlayer;
    public static PlayerView exoplayerView;
    public static PlayerControlView exoControls;
    public static ImageView iv_audioPlayPauseButton, iv_audioStopButton, audioPlayPauseButton, audioStopButton;
    public static SeekBar sb_audioSlider, seekBar;
    public static TextView tv_current_time, tv_total_time, audioCurrentTime, audioTotalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mupdf_reader);
        mDocView = findViewById(R.id.mupdf_reader_view);
        ll_pdf_reader_menu = findViewById(R.id.ll_pdf_reader_menu);
        ll_exoplayer_layout = audioPlayer = findViewById(R.id.ll_exoplayer_layout);
        exoplayerView = findViewById(R.id.exoplayerView);
        exoControls = findViewById(R.id.exoControls);
        iv_audioPlayPauseButton = audioPlayPauseButton = findViewById(R.id.iv_audioPlayPauseButton);
        iv_audioStopButton = audioStopButton = findViewById(R.id.iv_audioStopButton);
        sb_audioSlider = seekBar = findViewById(R.id.sb_audioSlider);
        tv_current_time = audioCurrentTime = findViewById(R.id.tv_current_time);
        tv_total_time = audioTotalTime = findViewById(R.id.tv_total_time);

        String overlayLibrary = getIntent().getStringExtra("OVERLAYLIBRARY");
        final String folder = overlayLibrary != null ? overlayLibrary : new File(getIntent().getData().getPath()).getParent() + "/";
        new ParseEdition().handleApiRequest(this, folder, null, new OnEditionParsed() {
            @Override
            public void onSuccess(Edition edition) {
                mEdition = edition;
                core = new MuPDFCore(folder, edition, mDocView);
                mDocView.setCore(core);
                mDocView.setDisplayedViewIndex(Integer.parseInt(getIntent().getStringExtra("PAGE")));
                if (getIntent().getBooleanExtra("showArticleView", false)) {
                    ArticleViewActivity.mEdition = edition;
                    ArticleViewActivity.mCore = core;
                    startActivity(new Intent(MuPDFActivity.this, ArticleViewActivity.class));
                }
            }

            @Override
            public void onError(int code) {
                if (!new File(getIntent().getData().getPath()).isFile()) {
                    Toast.makeText(MuPDFActivity.this, code, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
}
