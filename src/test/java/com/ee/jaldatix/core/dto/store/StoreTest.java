/*
 * Checks both ways Store hands a store list to its listener. startLoadingStoresInThread parses the
 * kiwidemo main store's list. startLoadingStores, given a port where nothing listens, passes null.
 * JUnit makes a fresh instance for each test, so the shared answers field never mixes the two
 * tests' results.
 */
package com.ee.jaldatix.core.dto.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ee.jaldatix.core.KioskStart;
import com.ee.jaldatix.core.constants.CoreApiConstants;

import host.Launch;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreTest {

    private final List<List<StoreDto>> answers = new ArrayList<>();

    @Test
    public void theStoresOfTheMainStoreReachTheListenerParsed() throws Exception {
        String url = CoreApiConstants.getVariableStoresURL(KioskStart.kiwidemo().getVariableStoreMainKey());

        Store.startLoadingStoresInThread(url, answers::add);
        assertTrue(Launch.until(20000, () -> !answers.isEmpty()));

        List<StoreDto> stores = answers.get(0);
        // Two stores in the kiosk's order: kiwidemo first, then kiwitravel.
        assertEquals(2, stores.size());
        assertEquals("kiwidemo", stores.get(0).storeKey);
        assertEquals("Kiwi Magazine", stores.get(0).storeTitle);
        assertEquals("kiwitravel", stores.get(1).storeKey);
        // storeItems is compared as the text 2, as the list delivers it.
        assertEquals("2", stores.get(1).storeItems);
    }

    @Test
    public void anUnreachableBackendGivesTheListenerNoList() throws Exception {
        int port;
        // Binding to port 0 lets the system pick a free port. Closing the socket at once leaves
        // nothing listening there, so the load below finds no server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }

        Store.startLoadingStores("http://127.0.0.1:" + port + "/Stores.ashx?Store=kiwidemo", answers::add);
        assertTrue(Launch.until(20000, () -> !answers.isEmpty()));

        // A failed load still calls the listener, with null rather than an empty list.
        assertNull(answers.get(0));
    }
}
