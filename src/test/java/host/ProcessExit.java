package host;

import java.security.Permission;

/**
 * On Android, Runtime.exit ends the app's process, and what the app started just before comes up in a new one;
 * here the JVM that runs the tests is the app's process. While an action runs, an exit it calls ends only the action.
 */
@SuppressWarnings("removal") // the JVM's only hook on exit; the pom allows it (java.security.manager=allow)
public final class ProcessExit {

    private ProcessExit() {
    }

    /** Runs the action; returns whether it ended the app's process. */
    public static boolean ends(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so this manager refuses nothing else the action does; only
        // an exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here unwinds the action out of Runtime.exit, which would otherwise
                // never return.
                throw new Exit();
            }
        });
        try {
            action.run();
            return false;
        } catch (Exit e) {
            return true;
        } finally {
            // The earlier manager comes back even when the action throws something other than
            // Exit.
            System.setSecurityManager(before);
        }
    }

    private static final class Exit extends SecurityException {
    }
}
