/*
 * Writes popup messages and closures to android.util.Log under the caller's tag. It also holds one
 * static set of closed popup ids that callers add to themselves; this class never adds or removes
 * entries.
 */
package framework.logger.core;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Logger behind the message popups: remembers which popups were closed and writes its
 * messages to android.util.Log. No line of the app opens a floating window, so none is shown.
 */
public final class FloatingLogger {

    /**
     * Static and never cleared here, so ids stay for the life of the JVM, across activities and
     * test methods alike.
     */
    public static final Set<String> closedMessagePopupIds = new HashSet<>();

    private FloatingLogger() {
    }

    public static void logToFloatingWindow(String message, String tag) {
        Log.i(tag, message);
    }

    public static void onPopupClosed(Activity activity, String popupId, String tag) {
        // The activity must not be null, since its class name goes into the text, e.g. "popup
        // notice closed on android.app.Activity".
        Log.i(tag, "popup " + popupId + " closed on " + activity.getClass().getName());
    }
}
