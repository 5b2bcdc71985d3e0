/*
 * Plays one audio URL with an Android MediaPlayer and drives the audio panel in MuPDFActivity. The
 * constructor hooks the back key on the parent view, creates the player, shows the panel and calls
 * mediaplayer, which sets the source and prepares asynchronously; once prepared, playback starts
 * along with a 50 ms loop that writes the slider position in milliseconds and both time labels.
 * Play/pause, stop, the back key, change_url and stop() share the one handler, and stopping clears
 * every posted callback before releasing the player. After a release the field is null, and the
 * play button rebuilds the player from the stored url.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;

import java.io.IOException;

public class PDFGenericAudioPlayer {
    /**
     * Null after stop, the back key or change_url; mediaplayer creates a new one when it finds
     * null.
     */
    MediaPlayer mediaPlayer;
    private RelativeLayout audioPlayer;

    Handler handler = new Handler();

    Runnable updateSeekBar;

    String url;


    public PDFGenericAudioPlayer(String url, View parentView, Context context) {



        this.url = url;

        Log.e("url", "== " + this.url);
        try {
            parentView.setFocusableInTouchMode(true);
            // The parent view must hold focus for its key listener to receive the back key.
            parentView.requestFocus();

            parentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if( keyCode == KeyEvent.KEYCODE_BACK ) {

                        // Removing every callback ends the progress loop before the player is
                        // released.
                        handler.removeCallbacksAndMessages(null);
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    // Returning false leaves the back key to its normal handling after playback is
                    // torn down.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // mediaplayer reuses this instance because the field is not null.
        mediaPlayer = new MediaPlayer();

        MuPDFActivity.audioPlayer.setVisibility(View.VISIBLE);


        mediaplayer(this.url);


        MuPDFActivity.audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        Log.d("mytag", "pause: ");

                        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
                        mediaPlayer.pause();

                    } else {
                        Log.d("mytag", "Play: " + url);
                        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                        mediaPlayer.start();
                    }
                } else {
                    // With no player, this rebuilds and prepares one; playback then starts in
                    // onPrepared rather than here.
                    mediaplayer(PDFGenericAudioPlayer.this.url);
                }
            }
        });
        MuPDFActivity.audioStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the progress loop first so it stops updating the labels reset below.
                handler.removeCallbacksAndMessages(null);
                MuPDFActivity.seekBar.setProgress(0);
                MuPDFActivity.audioCurrentTime.setText("00.00");
                MuPDFActivity.audioTotalTime.setText("00.00.00");
                MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    private void mediaplayer(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The stream type is set before the data source and prepare, which MediaPlayer requires.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync(); //prepare async to not block main thread
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("mytag", "mediaplayer: EXC:" + e);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                seekbarchange();
            }

            private void seekbarchange() {
                // Both max and progress are in milliseconds, so a slider value can be passed
                // straight to seekTo.
                MuPDFActivity.seekBar.setMax(mediaPlayer.getDuration());
                Log.d("TOTALDURATION", Integer.toString(mediaPlayer.getDuration()));


                // Each onPrepared starts its own loop; only removeCallbacksAndMessages ends it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            // For example 3725000 ms gives 3725 s, which splits into 1 h, 2 min
                            // and 5 s and shows as 01:02:05.
                            long duration = mediaPlayer.getDuration() / 1000;
                            long hours = duration / 3600;
                            duration = duration % 3600;
                            long minutes = duration / 60;
                            duration = duration % 60;
                            long seconds = duration;
                            String totalDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                            MuPDFActivity.audioTotalTime.setText(totalDuration);

                            long position = mediaPlayer.getCurrentPosition();
                            MuPDFActivity.seekBar.setProgress((int) position);

                            long currentDuration = mediaPlayer.getCurrentPosition() / 1000;
                            long totalHours = currentDuration / 3600;
                            currentDuration = currentDuration % 3600;
                            long currentMinutes = currentDuration / 60;
                            currentDuration = currentDuration % 60;
                            long currentSeconds = currentDuration;
                            String current_time = String.format("%02d:%02d:%02d", totalHours, currentMinutes, currentSeconds);
                            MuPDFActivity.audioCurrentTime.setText(current_time);
                        }
                        // Reposts even while paused or after the player is gone, so the loop keeps
                        // running until the handler is cleared.
                        handler.postDelayed(this, 50);
                    }
                }, 0);

            }
        });
        MuPDFActivity.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the loop's own setProgress calls report fromUser false, so
                // they don't trigger seeks.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
                Log.d("PROGRESSLOGGED", Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The url is always stored; playback restarts only if a player exists, otherwise the next play
     * tap uses the new url.
     */
    public void change_url(String newUrl){
        this.url = newUrl;
        if(mediaPlayer!=null)

        {
            handler.removeCallbacksAndMessages(null);
            MuPDFActivity.seekBar.setProgress(0);
            MuPDFActivity.audioCurrentTime.setText("00.00");
            MuPDFActivity.audioTotalTime.setText("00.00.00");
            MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Builds a new player for the new URL; playback starts once asynchronous preparation
            // finishes.
            mediaplayer(newUrl);
        }

    }

    /**
     * Public teardown matching the stop button: clears the loop, resets the panel and releases the
     * player if one exists.
     */
    public void stop(){
        handler.removeCallbacksAndMessages(null);
        MuPDFActivity.seekBar.setProgress(0);
        MuPDFActivity.audioCurrentTime.setText("00.00");
        MuPDFActivity.audioTotalTime.setText("00.00.00");
        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


}
