/*
 * Stand-in for the ad service's SDK. The service is not rebuilt: this holds only the members
 * that the app calls, and shows plain placeholders with the word "AD" for its banner and
 * pop-up ad.
 */
package cn.waps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppConnect {

    private static AppConnect instance;

    private Dialog popAdDialog;

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public void initAdInfo() {
    }

    public void initPopAd(Context context) {
    }

    public void showBannerAd(Context context, LinearLayout layout) {
        layout.addView(placeholder(context));
    }

    public void showPopAd(Context context) {
        popAdDialog = new Dialog(context);
        popAdDialog.setContentView(placeholder(context));
        popAdDialog.show();
    }

    public Dialog getPopAdDialog() {
        return popAdDialog;
    }

    public void close() {
        if (popAdDialog != null) {
            popAdDialog.dismiss();
        }
        synchronized (AppConnect.class) {
            instance = null;
        }
    }

    private static TextView placeholder(Context context) {
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setPadding(24, 12, 24, 12);
        return ad;
    }
}
