package framework.logger.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.Set;

/**
 * Click handler for a message popup: dismisses the dialog, remembers the popup id
 * as closed, logs the action and hands the popup over to FloatingLogger.
 */
public final class PopupClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Activity activity;
    public final String popupId;
    public final String tag;

    public PopupClickListener(String popupId, Activity activity, String tag, Dialog dialog) {
        this.popupId = popupId;
        this.activity = activity;
        this.tag = tag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing() && !activity.isFinishing()) {
            StringBuilder log = new StringBuilder();
            log.append(StringDecryptor.decrypt("", "")).append(popupId);

            dialog.dismiss();
            Set<String> closedIds = FloatingLogger.closedMessagePopupIds;
            closedIds.add(popupId);

            FloatingLogger.logToFloatingWindow(log.toString(), StringDecryptor.decrypt("", ""));

            FloatingLogger.onPopupClosed(activity, popupId, tag);
        }
    }
}
