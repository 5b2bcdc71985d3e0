/*
 * Reacts to broadcast intents about magazine downloads. Progress counts are forwarded to the
 * listener registered in Core and to QueueHandler. Completed downloads are recorded in the
 * downloaded-magazine map kept by FileUtility and announced with a notification, and failures are
 * reported to the listener. Each path acts only when the intent's current-package extra equals
 * this app's package name, so broadcasts for another app using the same library are ignored.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.example.nmcore.R;

import java.util.HashMap;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * These are the three action values that onReceive distinguishes; any action other than
     * progress goes on to the complete/failed handling.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE";
    public static final String ACTION_DOWNLOAD_FAILED = "com.ee.jaldatix.core.utility.DOWNLOAD_FAILED";
    /**
     * Every download notification uses this channel id on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "4565";
    private String downloadLocation;
    NotificationChannel notificationChannel;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The listener may be null when the host app registered none, so each call on it is
        // guarded.
        OnMagazineContentDownloadListener onMagazineContentDownloadListener = Core.getInstance().getCoreSetup().getOnMagazineContentDownloadListener();
        if (action == ACTION_DOWNLOAD_PROGRESS) {
            // A missing count extra reads as 100.
            int count = intent.getIntExtra("download_download_count", 100);
            try {
                // Progress is forwarded only when the intent also carries the INTENT_CLASS extra
                // and the package matches.
                if (intent.hasExtra(CoreConstant.INTENT_CLASS) && context.getPackageName().equals(intent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE)) && onMagazineContentDownloadListener != null) {
                    onMagazineContentDownloadListener.onMagazineContentDownloadingProgress(count);
                    QueueHandler.shared.updateDownloadManagerPercentage(count);
                }
            } catch (Exception exc) {
                Log.d("mytag", "onReceive:ACTION_DOWNLOAD_PROGRESS EXC: " + exc);
            }
            // Returning here keeps progress intents out of the completion handling below.
            return;
        }
        try {
            MagazineDetailDto magazineDetailDto = (MagazineDetailDto) intent.getSerializableExtra("download_object");
            String currentPackage = intent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE);
            if (context.getPackageName().equals(currentPackage)) {
                if (action == ACTION_DOWNLOAD_COMPLETE) {
                    downloadLocation = intent.getStringExtra("download_location");
                    if (magazineDetailDto != null) {
                        Long magazineDetailsId = magazineDetailDto.id;
                        // The map is keyed by the magazine id as a string, so id 42 is stored
                        // under "42". If the id is already present, its earlier entry stays and
                        // nothing is written. A null map means none was stored yet, so a new map
                        // holding just this entry is saved.
                        HashMap<String, MagazineDetailDto> downloadedMagazineDetails = FileUtility.getDownloadedMagazine(context);
                        if (downloadedMagazineDetails != null) {
                            if (!downloadedMagazineDetails.containsKey(magazineDetailsId.toString())) {
                                downloadedMagazineDetails.put(magazineDetailsId.toString(), magazineDetailDto);
                                FileUtility.addDownloadedMagazine(context, downloadedMagazineDetails);
                            }
                        } else {
                            downloadedMagazineDetails = new HashMap<>();
                            downloadedMagazineDetails.put(magazineDetailsId.toString(), magazineDetailDto);
                            FileUtility.addDownloadedMagazine(context, downloadedMagazineDetails);
                        }
                    }
                    if (onMagazineContentDownloadListener != null) {
                        onMagazineContentDownloadListener.onMagazineContentDownloaded(true, magazineDetailDto);
                    }

                    showNotification(context, magazineDetailDto.id, downloadLocation);
                } else if (action == ACTION_DOWNLOAD_FAILED) {
                    if (onMagazineContentDownloadListener != null) {
                        onMagazineContentDownloadListener.onMagazineContentDownloaded(false, magazineDetailDto);
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Builds a notification that reopens this app's launch activity on the downloaded PDF. The
     * path is plain concatenation, so downloadLocation must end with a separator: "/files/" and id
     * 42 give "/files/42/42.pdf", with "/files/42/" as the OVERLAYLIBRARY extra.
     */
    public void showNotification(Context mContext, long magazineId, String downloadLocation) {
        try {
            Uri fileUri = Uri.parse(downloadLocation + magazineId + "/" + magazineId + ".pdf");
            Log.d("mytag", "showNotification: getPackageName:: " + mContext.getPackageName());
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("OVERLAYLIBRARY", downloadLocation + magazineId + "/");
            intent.putExtra("MAGAZINEID", magazineId);
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
            intent.putExtra("PAGE", "0");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(fileUri);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the
            // extras of the previous pending intent. FLAG_IMMUTABLE exists only from API 23, hence
            // the version check.
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(Core.getInstance().getNotificationIcon())
                    .setColor(ContextCompat.getColor(mContext, R.color.black))
                    .setTicker(mContext.getString(R.string.download_complete))
                    .setContentTitle("Download")
                    .setContentText(mContext.getString(R.string.download_complete))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            // Notification channels exist only from Android O, so the channel is built and
            // registered only there. Creating a channel whose id already exists does not make a
            // second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            }
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 makes each completion replace the previous download notification
            // instead of adding another.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "showNotification: EXC::" + exc);
        }
    }
}
