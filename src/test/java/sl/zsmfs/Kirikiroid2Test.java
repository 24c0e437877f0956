/*
 * Robolectric tests of how Kirikiroid2 reacts to handleMessage codes. Code 65538 shows or hides
 * the ad banner by arg1. Code 65539 moves it to left arg1 and top arg2 and makes it visible. Other
 * codes, such as 1, leave it alone. Code 65537 shows or dismisses the AppConnect pop-up ad by
 * arg1, and destroying the activity must dismiss the ad too. The banner is read straight from the
 * activity's bannerLayout field.
 */
package sl.zsmfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.waps.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Kirikiroid2Test {

    /**
     * The target Handler is null because the tests call handleMessage directly instead of sending
     * the message.
     */
    private static Message message(int what, int arg1, int arg2) {
        return Message.obtain(null, what, arg1, arg2);
    }

    @Test
    public void bannerIsOnScreenAndFollowsMessages() {
        Kirikiroid2 activity = Robolectric.buildActivity(Kirikiroid2.class).setup().get();
        LinearLayout banner = activity.bannerLayout;
        assertTrue(banner.isShown());
        // Setup must have put exactly one ad view into the banner.
        assertEquals(1, banner.getChildCount());
        // The size is recorded here to prove later that a move keeps the banner's width and
        // height.
        int width = banner.getWidth();
        int height = banner.getHeight();

        activity.handleMessage(message(65538, 0, 0));
        assertEquals(View.INVISIBLE, banner.getVisibility());
        activity.handleMessage(message(65538, 1, 0));
        assertEquals(View.VISIBLE, banner.getVisibility());

        activity.handleMessage(message(65538, 0, 0));
        // The banner was hidden first, so the move must also make it visible again. 30 and 40
        // become its left and top edges.
        activity.handleMessage(message(65539, 30, 40));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(30, banner.getLeft());
        assertEquals(40, banner.getTop());
        assertEquals(width, banner.getWidth());
        assertEquals(height, banner.getHeight());

        // A code with no meaning here changes neither visibility nor position.
        activity.handleMessage(message(1, 0, 0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(30, banner.getLeft());
    }

    @Test
    public void popAdFollowsMessagesAndClosesOnDestroy() {
        ActivityController<Kirikiroid2> controller = Robolectric.buildActivity(Kirikiroid2.class).setup();
        Kirikiroid2 activity = controller.get();
        // Hiding before any pop-up was shown must not throw, although AppConnect holds no dialog
        // yet.
        activity.handleMessage(message(65537, 0, 0));

        activity.handleMessage(message(65537, 1, 0));
        // The dialog is fetched after the show message because each showPopAd builds a new dialog.
        Dialog popAd = AppConnect.getInstance(activity).getPopAdDialog();
        assertTrue(popAd.isShowing());
        activity.handleMessage(message(65537, 0, 0));
        assertFalse(popAd.isShowing());

        activity.handleMessage(message(65537, 1, 0));
        // Fetched again because the earlier dialog was dismissed and a new one now shows.
        popAd = AppConnect.getInstance(activity).getPopAdDialog();
        final boolean[] destroyReported = {false};
        // Registered on this activity only, so the flag is set only by its own destroy.
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            @Override public void onActivityDestroyed(Activity a) { destroyReported[0] = true; }
        });
        // Full lifecycle order; the pop-up must be gone by the time destroy returns.
        controller.pause().stop().destroy();
        assertFalse(popAd.isShowing());
        assertTrue(destroyReported[0]);
    }
}
