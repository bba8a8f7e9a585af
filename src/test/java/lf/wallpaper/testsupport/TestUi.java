package lf.wallpaper.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** Waiting for the app's worker threads, and finding views on a screen. */
public final class TestUi {
    private TestUi() {
    }

    /** Lets the worker threads work and the main looper deliver what they post, until condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Fails after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first lets posted results arrive before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the last moment still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives worker threads time to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, null);
    }

    /** The first view under v of that type (with that text, when given). */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        // Searches depth-first and returns the first match. When text is given, type must be a
        // TextView or a subclass of it, or the cast fails.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    public static Button button(View v, String text) {
        return find(v, Button.class, text);
    }
}
