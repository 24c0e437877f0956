/*
 * Stand-in for the game engine's activity. The engine is not rebuilt: this holds only the
 * members that Kirikiroid2 overrides, and shows the image that get_res_sd_operate_step()
 * names in place of the engine's surface.
 */
package org.tvp.kirikiri2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

public class KR2Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView surface = new ImageView(this);
        surface.setImageResource(get_res_sd_operate_step());
        setContentView(surface);
    }

    /** Where the engine delivers its messages; the stand-in has nothing to do with them. */
    public void handleMessage(Message msg) {
    }

    public int get_res_sd_operate_step() {
        return 0;
    }
}
