/*
 * A demo that prints rather than asserts. Each id gets its own dialog holding an OK button whose
 * click listener is a PopupClickListener. The printed lines show what a click does to the dialog,
 * to the shared id set and to the log.
 */
package framework.logger.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Shows a dialog for each id given as -DpopupIds=ID,ID,..., clicks its PopupClickListener
 * button, clicks the first button once more, and prints the closed ids and the log.
 * Run with: mvn -q test -Dtest=PopupExample -DpopupIds=notice-1,notice-2
 */
@RunWith(RobolectricTestRunner.class)
public class PopupExample {

    @Test
    public void clickPopups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sends Log output to standard output, so the listener's log lines appear among the
        // printed lines.
        ShadowLog.stream = System.out;
        List<Button> buttons = new ArrayList<>();
        // Without the property, a single popup with id notice is used. Ids are not trimmed, so a
        // space after a comma becomes part of the next id.
        for (String id : System.getProperty("popupIds", "notice").split(",")) {
            Dialog dialog = new Dialog(activity);
            Button button = new Button(activity);
            button.setText("OK");
            button.setOnClickListener(new PopupClickListener(id, activity, "PopupExample", dialog));
            dialog.setContentView(button);
            dialog.show();
            button.performClick();
            System.out.println("popup " + id + " still shows: " + dialog.isShowing());
            buttons.add(button);
        }
        System.out.println("clicking the first button again");
        // The first dialog was already dismissed by its own click, so this second click shows the
        // hidden-dialog case. PopupClickListenerTest expects no new log line and no change to the
        // set in that case.
        buttons.get(0).performClick();
        System.out.println("closedMessagePopupIds: " + FloatingLogger.closedMessagePopupIds);
    }
}
