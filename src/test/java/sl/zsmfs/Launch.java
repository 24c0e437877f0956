/*
 * A manual run that prints the start-up path instead of asserting it. A first MainActivity runs
 * until it finishes; its status text, the files it extracted and the activity it started are
 * printed. A second MainActivity then shows what a later launch opens. The first launch's intent
 * creates Kirikiroid2, each given message goes to its handleMessage, and the banner and pop-up
 * state are printed after each one.
 */
package sl.zsmfs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.waps.AppConnect;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the system does: MainActivity twice, then the game screen that it opened,
 * which gets the engine's messages given as -Dmessages=WHAT:ARG1:ARG2,...
 * Run with: mvn -q test -Dtest=Launch -Dmessages=65538:0:0,65539:30:40
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes itself only after its work is done, which needs real time to pass
        // and the main looper to run.
        waitUntilFinishing(main);
        System.out.println("loading shows: " + ((TextView) main.findViewById(R.id.loading)).getText());
        File external = main.getExternalFilesDir("");
        // The same root is passed down through the recursion, so every path prints relative to the
        // external files directory.
        printFiles(external, external);
        Intent started = shadowOf(main).getNextStartedActivity();
        System.out.println("first launch opened: " + started.getComponent().getClassName());

        // The first run left its extracted files in place, so this launch takes the path that
        // MainActivityTest expects to open the game without extracting.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntilFinishing(again);
        Intent startedAgain = shadowOf(again).getNextStartedActivity();
        System.out.println("second launch opened: " + startedAgain.getComponent().getClassName());

        // Built with the first launch's intent, so Kirikiroid2 receives whatever MainActivity
        // passed on.
        ActivityController<Kirikiroid2> game = Robolectric.buildActivity(Kirikiroid2.class, started).setup();
        String messages = System.getProperty("messages", "");
        // Each entry is WHAT:ARG1:ARG2 in decimal, e.g. 65539:30:40 gives what 65539, arg1 30,
        // arg2 40. An empty property sends no messages.
        for (String given : messages.isEmpty() ? new String[0] : messages.split(",")) {
            String[] parts = given.split(":");
            Message msg = Message.obtain(null, Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            game.get().handleMessage(msg);
            // Runs any work queued on the main looper before the state is read.
            ShadowLooper.idleMainLooper();
            LinearLayout banner = game.get().bannerLayout;
            // Stays null until a 65537 message with arg1 1 has shown a pop-up, which is why the
            // print checks for null.
            Dialog popAd = AppConnect.getInstance(game.get()).getPopAdDialog();
            System.out.println("message " + given + ": banner "
                    + (banner.getVisibility() == View.VISIBLE ? "VISIBLE" : "INVISIBLE")
                    + " left " + banner.getLeft() + " top " + banner.getTop()
                    + " width " + banner.getWidth() + " height " + banner.getHeight()
                    + ", pop-up ad " + (popAd != null && popAd.isShowing() ? "shows" : "does not show"));
        }
        // Tearing down in lifecycle order lets the destroy step dismiss the ad, as Kirikiroid2Test
        // expects.
        game.pause().stop().destroy();
        System.out.println("game screen destroyed");
    }

    private static void waitUntilFinishing(MainActivity activity) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds; a timeout returns quietly without any
        // report.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Walks dir depth first and prints each plain file relative to root, e.g.
     * assets/recentpath.xml.
     */
    private static void printFiles(File root, File dir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                printFiles(root, file);
            } else {
                System.out.println("extracted: " + root.toURI().relativize(file.toURI()));
            }
        }
    }
}
