package host;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Retrofit picks its platform from the VM's name: on Android ("Dalvik") it hands call results to the
 * main thread, on the JVM it leaves them on OkHttp's thread. The app's callbacks expect the main
 * thread (toasts, views), so under Robolectric (registered in robolectric.properties) Retrofit gets
 * Android's executor.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        // Each result is posted to the main looper, so the app's callbacks run on the main thread
        // as on a device.
        return new Handler(Looper.getMainLooper())::post;
    }
}
