package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own: its tabs get no indicator in the tab bar,
 * choosing a tab shows nothing and setCurrentTab reports a change even when the tab stays (Android's ignores
 * it). Registered in robolectric.properties, these empty shadows let Android's TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

    /**
     * Left empty so Android's own TabSpec code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
