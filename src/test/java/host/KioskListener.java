package host;

import kiosk.KioskServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the kiosk backend stand-in before the first test of the run, so that the system properties
 * pointing the app's base URLs at it are set before any app class loads (Surefire registers it); before that it
 * gives the JVM's http URLs Android's encoding (AndroidHttpUrls).
 */
public class KioskListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // Installed before the kiosk starts and before any app class opens a connection; it can
        // run only once per JVM.
        AndroidHttpUrls.install();
        KioskServer.startShared();
    }
}
