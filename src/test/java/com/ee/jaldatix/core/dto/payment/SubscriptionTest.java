/*
 * Logs a registered reader in through Subscription.loginThread against the kiwidemo store and
 * checks the LoginDto it hands back. The helper builds the login URL from the store key, the
 * device id and the credentials. It then waits for the callback to fill the answers list.
 */
package com.ee.jaldatix.core.dto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.KioskStart;
import com.ee.jaldatix.core.constants.CoreApiConstants;

import host.Launch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubscriptionTest {

    private LoginDto login(String password) throws InterruptedException {
        CoreSetup setup = KioskStart.kiwidemo();
        String url = CoreApiConstants.getLoginURL(setup.getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(setup.getAppContext()), "lezer@kiwi.example", password);
        List<LoginDto> answers = new ArrayList<>();
        Subscription.loginThread(url, answers::add);
        // If no answer comes in time, this assertion fails before get(0) could throw on an empty
        // list.
        assertTrue(Launch.until(20000, () -> !answers.isEmpty()));
        return answers.get(0);
    }

    @Test
    public void theRegisteredUserLogsIn() throws Exception {
        LoginDto dto = login("kiwi-lezer-1");
        assertTrue(dto.status);
        // A good login reports status true and the output text 1.
        assertEquals("1", dto.output);
    }
}
