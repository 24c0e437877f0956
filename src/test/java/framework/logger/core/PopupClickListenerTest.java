/*
 * Robolectric tests of PopupClickListener.onClick, built from an id, an activity, a log tag and a
 * dialog. With a showing dialog and a live activity, one click must dismiss the dialog, add the id
 * to FloatingLogger.closedMessagePopupIds and log one closure line. A hidden dialog or a finishing
 * activity must make it do nothing. The view passed to onClick is null, so the click path must not
 * need it.
 */
package framework.logger.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PopupClickListenerTest {

    /**
     * The dialog is shown before it is returned because the listener acts only on a showing
     * dialog, as the second test checks.
     */
    private static Dialog shownDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.show();
        return dialog;
    }

    @Test
    public void clickDismissesDialogRemembersIdAndLogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = shownDialog(activity);
        new PopupClickListener("clicked", activity, "popups", dialog).onClick(null);

        assertFalse(dialog.isShowing());
        assertTrue(FloatingLogger.closedMessagePopupIds.contains("clicked"));
        // Exactly one line under the tag, and it must name the id and say closed, as the text of
        // FloatingLogger.onPopupClosed does.
        assertEquals(1, ShadowLog.getLogsForTag("popups").size());
        String logged = ShadowLog.getLogsForTag("popups").get(0).msg;
        assertTrue(logged.contains("clicked") && logged.contains("closed"));
    }

    @Test
    public void clickDoesNothingWhenDialogHiddenOrActivityFinishing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog hidden = new Dialog(activity);
        new PopupClickListener("hidden", activity, "popups", hidden).onClick(null);

        Dialog shown = shownDialog(activity);
        // The activity is finished while its dialog still shows, so only the finishing guard can
        // stop this click.
        activity.finish();
        new PopupClickListener("finishing", activity, "popups", shown).onClick(null);

        assertTrue(shown.isShowing());
        // Each test uses its own ids because this static set keeps entries from earlier tests.
        assertFalse(FloatingLogger.closedMessagePopupIds.contains("hidden"));
        assertFalse(FloatingLogger.closedMessagePopupIds.contains("finishing"));
        // Robolectric resets ShadowLog between tests, so an empty list means neither click logged
        // anything.
        assertTrue(ShadowLog.getLogsForTag("popups").isEmpty());
    }
}
