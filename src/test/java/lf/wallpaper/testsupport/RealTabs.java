package lf.wallpaper.testsupport;

import android.app.TabActivity;
import android.widget.TabHost;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the framework's own TabActivity/TabHost (tabs whose content is an activity) under
 * Robolectric: {@code @Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class})}
 * and {@link #allowActivityTabs()} before the activity is built (see shared/ROBOLECTRIC.md).
 */
public final class RealTabs {
    private RealTabs() {
    }

    /**
     * These shadows declare no methods, so the framework's own TabActivity and TabHost code runs.
     */
    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** Turns off the SDK-sandbox flag that makes LocalActivityManager.startActivity die in ActivityThread. */
    public static void allowActivityTabs() {
        try {
            // Wraps the default flags, so only this one flag differs.
            com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                    new com.android.sdksandbox.flags.FeatureFlagsImpl());
            flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            // Replaces the static FEATURE_FLAGS for the whole sandbox; it is never put back.
            Field field = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            field.set(null, flags);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
