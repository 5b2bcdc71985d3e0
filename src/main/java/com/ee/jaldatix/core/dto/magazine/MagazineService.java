/*
 * Background worker that fetches magazine details from a URL and sends the parsed list back to a
 * Messenger supplied by the caller. The starting Intent carries "magazineHandler", "magazineUrl"
 * and "magazineLastStore", and onHandleIntent stores them in fields before downloading the
 * response. showMagazineResults then parses it and replies with a Message whose Bundle echoes the
 * URL and last-store flag beside the "magazineList" entry.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

public class MagazineService extends IntentService {

	public static String magazineStoreKey;
	String magazineUrl;
	Bundle magazineBundle;
	Messenger messenger;
	private boolean isLastStore = false;

	public MagazineService() {
		super("MagazineService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			// The messenger is read only when extras exist; the reply in showMagazineResults
			// depends on it.
			messenger = (Messenger) b.get("magazineHandler");
		}
		magazineUrl = intent.getStringExtra("magazineUrl");
		Log.d("mytag", "onHandleIntent:magazineUrl: " + magazineUrl);

		isLastStore = intent.getBooleanExtra("magazineLastStore", false);

		try {
			String serverResponse = InternetUtility.getServerResponse(magazineUrl);
			showMagazineResults(serverResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showMagazineResults(String responseString) {
		magazineBundle = new Bundle();
		try {
			List<MagazineDetailDto> magazineDetailDto = Magazine.parseMagazineDetailData(responseString);
			// send the parsed list back through the messenger
			Message msg = Message.obtain();
			// URL and flag are echoed back so the receiver can match this reply to its request and
			// know whether it answers the last store.
			magazineBundle.putString("magazineUrl", magazineUrl);
			magazineBundle.putBoolean("magazineLastStore", isLastStore);
			magazineBundle.putSerializable("magazineList", (Serializable) magazineDetailDto);
			msg.setData(magazineBundle);
			try {
				messenger.send(msg);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		} catch (JSONException e) {
			// A parse failure is only logged and no message is sent, so the receiver gets no reply
			// for that URL.
			e.printStackTrace();
		}

	}
}
