/*
 * Streams audio from CoreConstant.RadioUrl through one MediaPlayer owned by an Android service.
 * Clients bind through MusicBinder to get the service, then call playStream to load the URL and
 * prepare it asynchronously; play, isPlaying and stopEntirely then act on that same shared player.
 * On API 26 and later, each start command creates a notification channel and moves the service to
 * the foreground. When the stream ends, MusicUtility is flagged to need its loader, its radio
 * button is updated, and the player is stopped and reset.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener{


    public static final String NOTIFICATION_CHANNEL_ID = "1234";

    //media player
    private MediaPlayer player;
    private final IBinder musicBind = new MusicBinder();


    public void onCreate() {
        //create the service
        super.onCreate();
        //initialize player
        player = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback with the screen off, which
        // needs the WAKE_LOCK permission.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(Build.VERSION.SDK_INT>=26) {
            NotificationCompat.Builder builder;
            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText(getApplicationContext().getResources().getString(R.string.app_name)+"FM")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // The channel id must match the builder's id. Creating an existing channel again does
            // not duplicate it, so repeated start commands are harmless.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name",
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(channel);

            // Notification id 1 is used because startForeground rejects an id of zero.
            super.startForeground(1,builder.build());
        }

        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    //is called when stream is finished
    public void onCompletion(MediaPlayer mp) {
        Log.e("on completion", "completed");

        MusicUtility.getInstance().loaderRequired=true;
        MusicUtility.getInstance().updateRadioButton();
        // Stop followed by reset returns the player to the idle state, the only state in which
        // playStream can set a data source again.
        stopEntirely();

    }

    //is called when stream is ready
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false makes MediaPlayer call onCompletion, so an error also ends in
        // stopEntirely.
        return false;
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }

    }
    public void play(){
        if(player!=null){
            player.setVolume(1.0f,1.0f);
            player.start();
        }
        else{
            Log.e("RADIO","player NOT SET!!! ");
        }
    }


    public void stopEntirely(){
        Log.e("stop", "entirely= ");

       // If stop is not allowed in the player's current state, the exception is logged and the
       // reset is skipped.
       if(player!=null) {
            try {
                player.stop();
                player.reset();
            }catch (Exception e){
                Log.e("execption here", "exception= "+e);
                e.printStackTrace();
            }
        }

    }

    public boolean isPlaying(){
       if(player!=null){
           return player.isPlaying();
       }
       else{
           return false;
       }
    }

    /**
     * setDataSource only succeeds on an idle player, so a second call needs stopEntirely first;
     * otherwise the exception is just logged. The given callback replaces onPrepared here, so it
     * decides whether playback starts.
     */
    public void playStream(MediaPlayer.OnPreparedListener callback) {

        Log.e("radio ", "url= "+ CoreConstant.RadioUrl);
        try {
            player.setDataSource(CoreConstant.RadioUrl);
            player.prepareAsync();
            player.setOnPreparedListener(callback);
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        Log.e("buffer","buffering== "+i);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Log.e("music","service stop= ");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is never called for later binds.
        return false;
    }
}
