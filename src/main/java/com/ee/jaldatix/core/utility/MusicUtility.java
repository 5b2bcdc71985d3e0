/*
 * Process-wide singleton that ties a radio button in an activity to MusicService. Load stores the
 * activity and button and builds the progress dialog. On first use, startMusic binds and starts
 * the service; once connected, later calls toggle between stopping the stream and streaming it
 * again. The loaderRequired flag, also set by MusicService.onCompletion, decides whether the
 * progress dialog is shown. updateRadioButton maps the service state to one of three icons.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.ImageView;

import com.example.nmcore.R;

public class MusicUtility {

    //service
    private MusicService musicSrv;
    private Intent musicIntent;
    //binding
    private boolean musicBound = false;

    /**
     * True until a stream reaches onPrepared; it is set back to true on stop, completion or
     * disconnect so the next start shows the dialog.
     */
    public Boolean loaderRequired=true;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MusicUtility Instance;
    private ProgressDialog musicProgressDialog;
    public ImageView musicButton;
    public Activity mActivity;

    private MusicUtility() {

    }
    public static MusicUtility getInstance() {
        if (Instance == null) {
            Instance = new MusicUtility();
        }
        return Instance;
    }
    /**
     * Must run before startMusic or updateRadioButton, which use the activity, dialog and button
     * stored here; calling it again replaces them, for example for a new activity.
     */
    public void Load(Activity mActivity, ImageView mButton){
        MusicUtility.getInstance().mActivity=mActivity;
        MusicUtility.getInstance().musicButton = mButton;
        musicProgressDialog = CommonUtility.getProgressDialog(
                this.mActivity, "",
                this.mActivity.getString(R.string.radioloading),
                true);
    }


    /**
     * Stops only if the service is bound and currently playing, then refreshes the icon; before
     * the first connection it does nothing.
     */
    public void StopMusic(){
        if (null != musicSrv) {
            if(musicSrv.isPlaying()) musicSrv.stopEntirely();
            updateRadioButton();
        }

    }

    public void startMusic() {
        ServiceConnection musicConnection;

        //connect to the service
        musicConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only for a same-process bind of MusicService, whose onBind
                // returns a MusicBinder.
                MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                //get service
                musicSrv = binder.getService();

                // On first connection the stream is loaded at once; the callback starts playback,
                // hides the dialog and clears loaderRequired so later toggles skip the dialog.
                musicSrv.playStream(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        //start playback
                        mediaPlayer.start();

                        //to hide loader after radio start playing
                        musicProgressDialog.hide();
                        updateRadioButton();
                        loaderRequired = false;
                    }
                });

                musicBound = true;

            }


            @Override
            public void onBindingDied(ComponentName name) {
            }

            public void onServiceDisconnected(ComponentName name) {
                musicBound = false;
                musicSrv.stopEntirely();
                loaderRequired = true;
            }
        };


        //to show loader in start of radio
        if(loaderRequired) musicProgressDialog.show();

        // musicIntent doubles as a first-call flag: the first call binds through the application
        // context and starts the service, and later calls reuse that connection. Until
        // onServiceConnected arrives musicSrv is still null, so a second tap in that window does
        // nothing.
        if (musicIntent == null) {
            musicIntent = new Intent(mActivity, MusicService.class);
            mActivity.getApplicationContext().bindService(musicIntent, musicConnection, Context.BIND_AUTO_CREATE);
            // On API 26+ startForegroundService requires the service to call startForeground,
            // which MusicService.onStartCommand does.
            if (Build.VERSION.SDK_INT>=26) {
                mActivity.getApplicationContext().startForegroundService(musicIntent);
            } else {
                mActivity.getApplicationContext().startService(musicIntent);
            }
        } else {
            if (null != musicSrv) {
                // Toggle: a playing stream is stopped and the loader re-armed; an idle one is
                // loaded again with the same callback as on first connection.
                if (musicSrv.isPlaying()) {
                    musicSrv.stopEntirely();
                    loaderRequired=true;
                } else {
                    musicSrv.playStream(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            //start playback
                            mediaPlayer.start();

                            //to hide loader after radio start playing
                            musicProgressDialog.hide();
                            updateRadioButton();
                            loaderRequired=false;
                        }
                    });
                }
                updateRadioButton();
            }
        }

    }

    /**
     * Icons are stop while playing, play while bound but idle, and close before any service
     * connection exists; musicButton must already be set by Load.
     */
    public void updateRadioButton() {
        if(null!= musicSrv) {
            if(musicSrv.isPlaying()) musicButton.setImageResource(R.drawable.ic_radio_stop);
            else musicButton.setImageResource(R.drawable.ic_radio_play);
        }
        else{
            musicButton.setImageResource(R.drawable.close_btn);
        }
    }
}
