/*
 * Plays an HLS stream from the static url through one SimpleExoPlayer shared by every instance,
 * and wires the play/pause button, stop button and slider in MuPDFActivity to it. initializePlayer
 * releases a player that is still playing, creates one if none exists, prepares the stream, starts
 * playback and then starts the progress loop before installing the button and slider listeners.
 * The progress loop in seekbarchange reposts itself every 50 ms and, while audio plays, writes the
 * slider percentage, the current time and, through calculateTotalTime, the total time.
 * initializePlayer reads the static url, so setURL has to be called before it.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ExoMediaPlayer {
    /**
     * Shared by all instances; it is set back to null after release by both initializePlayer and
     * the stop button, and later code checks for null before use.
     */
    public static SimpleExoPlayer simpleExoplayer;
    Context context;
    Handler handler = new Handler();
    /**
     * Static so that a newer updater, created by any instance, makes older loops stop at their
     * next run through the identity check in run().
     */
    private static Runnable progressUpdater;
    static String url;
    boolean oldState;
    /**
     * Playback position in milliseconds; the progress loop overwrites it, and slider drags add the
     * dragged offset to it before seeking.
     */
    long sec;
    boolean isFromUSer = false;
    int oldPosition = 0;
    /**
     * Slider progress captured when a drag starts; endPos holds the value when it ends.
     */
    int startPos = 0;
    int endPos = 0;

    public ExoMediaPlayer(Context context) {
        this.context = context;
    }

    public static void setURL(String url) {
        ExoMediaPlayer.url = url;
    }

    public void initializePlayer() {

        try {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

            //if Audio is already Playing and new audio player is clicked again the New Instance is created
            if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {
                Log.d("mytag", "initializePlayer: Playing");
                // Only a playing player is torn down here; a paused one is kept and reused by the
                // null check below.
                simpleExoplayer.stop();
                simpleExoplayer.release();
                simpleExoplayer = null;
            }
            if (simpleExoplayer == null) {

                Log.d("mytag", "initialized Player ");
                // The track selector built above is used only when a new player is created here.
                simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            }

            //Setting Plater to simple view
            Uri uri = Uri.parse(url);
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            // The URL is always treated as an HLS playlist and loaded over plain HTTP data
            // sources.
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

            new DefaultExtractorsFactory();

            // The same player is attached to both the player view and the separate control view so
            // both reflect one playback state.
            MuPDFActivity.exoplayerView.setPlayer(simpleExoplayer);
            MuPDFActivity.exoplayerView.setControllerHideOnTouch(false);
            MuPDFActivity.exoControls.setPlayer(simpleExoplayer);

            simpleExoplayer.prepare(mediaSource);
            // Playback starts on its own once buffering ends, so the button shows the pause icon
            // right away.
            simpleExoplayer.setPlayWhenReady(true);
            MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
            MuPDFActivity.ll_exoplayer_layout.setVisibility(View.VISIBLE); //show the Layout

            oldState = simpleExoplayer.getPlayWhenReady();

            // Starts the progress loop; any loop already running is replaced rather than doubled.
            seekbarchange();


        } catch (Exception ex) {
            Log.e("mytag", "Exo error : " + ex.toString());
        }

        // The listeners are installed after the try block, so they are set even when player setup
        // threw.
        MuPDFActivity.iv_audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (simpleExoplayer == null) {
                    // After the stop button released the player, this rebuilds it from the static
                    // url before the toggle below runs.
                    initializePlayer();
                }
                if (simpleExoplayer.isPlaying()) {
                    simpleExoplayer.pause();
                    MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                } else {
                    simpleExoplayer.play();
                    MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
                }

            }
        });
        MuPDFActivity.iv_audioStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The display is always reset, but the player is released only if it is playing at
                // that moment; a paused player survives.
                MuPDFActivity.sb_audioSlider.setProgress(0);
                MuPDFActivity.tv_current_time.setText("00.00");
                MuPDFActivity.tv_total_time.setText("00.00.00");
                MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;


                }


            }
        });
        MuPDFActivity.sb_audioSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startPos = seekBar.getProgress();
                Log.d("mytag", "onStartTrackingTouch: " + startPos);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                endPos = seekBar.getProgress();
                Log.d("mytag", "onStopTrackingTouch: " + endPos);
                if (simpleExoplayer == null) {
                    return;
                }

                int Diff = endPos - startPos;
                // Converts the dragged percentage into milliseconds, for example a drag from 20 to
                // 30 on a 200000 ms stream adds 10 * 200000 / 100 = 20000 ms to sec; the long
                // casts keep the product out of int range.
                sec += ((long) Diff) * ((long) simpleExoplayer.getDuration()) / 100;
                simpleExoplayer.seekTo((long) sec);

                Log.d("mytag", "Progress: " + "Diff:: " + Diff + ":::" + sec + "::" + ((long) simpleExoplayer.getDuration()));
            }
        });

    }

    private void seekbarchange() {

        if (simpleExoplayer.isPlaying()) {
            // The max is set in seconds, and only if playback is already running when this is
            // called.
            MuPDFActivity.sb_audioSlider.setMax(((int) simpleExoplayer.getDuration()) / 1000);   //Adding total Duration to seek bar
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());
        }
        // Cancels this handler's pending updater before a new one replaces the static reference.
        handler.removeCallbacks(progressUpdater);
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                // An older runnable, or one whose player was released, stops here without
                // reposting, which ends its loop.
                if (this != progressUpdater || simpleExoplayer == null) {
                    return;
                }
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

                    calculateTotalTime();
                    sec = simpleExoplayer.getCurrentPosition();
                    // Progress is a percentage of the duration, for example position 30000 of
                    // 120000 ms gives 25.
                    MuPDFActivity.sb_audioSlider.setProgress((int) ((sec * 100) / simpleExoplayer.getDuration()));
                    Log.d("mytag", "Run:" + sec + "::" + (sec * 100) / simpleExoplayer.getDuration());

                    // Milliseconds become hh:mm:ss, for example 3725000 ms is 3725 s, which is 1
                    // h, 2 min and 5 s, shown as 01:02:05.
                    long duration = simpleExoplayer.getCurrentPosition() / 1000;
                    long hours = duration / 3600;
                    duration = duration % 3600;
                    long minutes = duration / 60;
                    duration = duration % 60;
                    long seconds = duration;

                    String totalDuration1 = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    MuPDFActivity.tv_current_time.setText(totalDuration1);
                }
                // Reposts even while paused, so the display resumes updating when playback
                // restarts.
                handler.postDelayed(this, 50); //this runs for every 50 milliseconds
            }
        };
        handler.postDelayed(progressUpdater, 0);
    }

    private void calculateTotalTime() {
        if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

            // Same hh:mm:ss split as the current time, applied to the total duration in
            // milliseconds.
            long duration = simpleExoplayer.getDuration() / 1000;
            long hours = duration / 3600;
            duration = duration % 3600;
            long minutes = duration / 60;
            duration = duration % 60;
            long seconds = duration;

            String totalDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            MuPDFActivity.tv_total_time.setText(totalDuration);
        }
    }
}
