/*
 * Follows the path of a store's edition list. Magazine.startLoadingStoreMagazines only starts
 * MagazineService. The test takes that started intent and runs the service by hand under
 * Robolectric, and the result reaches a main-looper Handler as a Bundle. The kiwidemo setup
 * supplies the app context and the store key. The bundle carries the request URL, a last-store
 * flag and the serialized edition list.
 */
package com.ee.jaldatix.core.dto.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ee.jaldatix.core.KioskStart;
import com.ee.jaldatix.core.constants.CoreApiConstants;

import host.Launch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MagazineTest {

    @Test
    public void theEditionsOfAStoreReachTheHandlerThroughMagazineService() throws Exception {
        Application app = (Application) KioskStart.kiwidemo().getAppContext();
        List<Bundle> answers = new ArrayList<>();
        // The callback returns the result of List.add, which is true, so each message counts as
        // handled and its data is kept in answers.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> answers.add(msg.getData()));

        // Robolectric only records started services and doesn't run them, so the next lines fetch
        // the recorded intent and pass it to the service.
        Magazine.startLoadingStoreMagazines(app, handler, "kiwidemo", true);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MagazineService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's onHandleIntent with that intent, so the load behind it
        // starts here.
        Robolectric.buildIntentService(MagazineService.class, intent).create().handleIntent();
        assertTrue(Launch.until(20000, () -> !answers.isEmpty()));

        Bundle data = answers.get(0);
        assertEquals(CoreApiConstants.getMagazines("kiwidemo"), data.getString("magazineUrl"));
        assertTrue(data.getBoolean("magazineLastStore"));
        // The cast is unchecked: the list comes back as whatever Serializable the service put
        // under magazineList.
        List<MagazineDetailDto> editions = (List<MagazineDetailDto>) data.getSerializable("magazineList");
        // Three editions, ordered by id from 103 at index 0 down to 101 at index 2; edition 103
        // holds three children.
        assertEquals(3, editions.size());
        assertEquals(103, editions.get(0).id);
        assertEquals("Kiwi Magazine 2: Zomer", editions.get(1).title);
        assertEquals("2.99", editions.get(1).price);
        assertEquals(3, editions.get(0).Children.size());
        assertEquals(101, editions.get(2).id);
    }
}
