/*
 * Runs as a foreground IntentService that looks up one magazine's price and sends it back to the
 * caller through a Messenger passed in the intent. The position, id, imgid, index and isLast
 * extras are not used here; they are copied unchanged into the reply bundle next to the updated
 * dto, so the receiver can match each reply to its request.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmcore.R;

public class GetPriceService extends IntentService {

    MagazineDetailDto magazine;
    Messenger messenger;

    String NOTIFICATION_CHANNEL_ID = "1000";




    public GetPriceService() {
        super("GetPrice");
    }

    @Override
    public void onCreate() {
        // From Android O on, the notification channel is created before startForeground, because
        // the notification passed to it names that channel; on older versions the service is not
        // put in the foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon) //your app icon
                    .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText("")
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setVibrate(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);


            startForeground(1, builder.build());
        }


        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle b = intent.getExtras();
        if(b !=null){
           // When the intent has no extras, the field keeps its previous value, which is null on
           // the first call, so callers must supply a "messenger" extra for the reply to be sent.
           messenger = (Messenger) b.get("messenger");
        }
        boolean isLast = intent.getBooleanExtra("isLast",false);

        magazine = (MagazineDetailDto)intent.getSerializableExtra("download_object");
        final int position = intent.getIntExtra("magazine_position",-1);
        final int id = intent.getIntExtra("id",-1);
        final int imgid = intent.getIntExtra("imgid",-1);
        final int index = intent.getIntExtra("index",0);

        // The price comes back through the listener, which sets newPrice on the dto it is handed
        // and sends that dto in the reply.
        Magazine.getMagazinePrice(this,Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazine.id,magazine, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(String price,MagazineDetailDto magazine) {
                Log.e("mytag","onGetPrice:price: "+price);
                magazine.newPrice = price;
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download_object",magazine);
                bundle.putInt("magazine_position",position);
                bundle.putBoolean("isLast",isLast);
                bundle.putInt("index",index);
                bundle.putInt("id",id);
                bundle.putInt("imgid",imgid);
                message.setData(bundle);
                try {
                    // A RemoteException means the receiver of the Messenger is gone; it is only
                    // printed and no reply is sent.
                    messenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, the foreground notification is dropped before the
        // default handling runs.
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }
}
