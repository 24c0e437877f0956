/*
 * Robolectric tests of how MainActivity starts. When the marker file lybh is missing from its
 * external files directory, it extracts assets and reports progress in the loading view, then
 * starts Kirikiroid2 and finishes. When the marker exists, it starts the game at once. The tests
 * also call onRequestPermissionsResult by hand, and call copyAsset directly to check where it
 * writes.
 */
package sl.zsmfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Only filled in as the permissions argument; the result arrays decide what the activity does.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void firstLaunchExtractsAssetsThenOpensGame() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 100 rounds of 50 ms, running the main looper, because the activity finishes
        // only when extraction ends.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        File external = activity.getExternalFilesDir("");
        // The preference copy goes under the app's internal files directory, in a hidden
        // .preference folder.
        assertTrue(new File(activity.getFilesDir(), ".preference/recentpath.xml").isFile());
        assertTrue(new File(external, "assets/recentpath.xml").isFile());
        // Extraction writes the marker, and its presence makes later launches skip extraction.
        assertTrue(new File(external, "lybh").isFile());
        // Once extraction ends, the loading view must show the status text for
        // assets/recentpath.xml.
        assertEquals("开始释放资源：assets/recentpath.xml",
                ((TextView) activity.findViewById(R.id.loading)).getText().toString());
        assertEquals(Kirikiroid2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchOpensGameWithoutExtracting() throws Exception {
        // build without setup creates the activity without running onCreate. It is used only to
        // reach the external files directory and plant the marker before the real launch.
        MainActivity before = Robolectric.buildActivity(MainActivity.class).get();
        assertTrue(new File(before.getExternalFilesDir(""), "lybh").createNewFile());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Kirikiroid2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The missing assets folder shows that no extraction ran.
        assertFalse(new File(activity.getExternalFilesDir(""), "assets").exists());
    }

    @Test
    public void permissionResultStartsTransferOrFinishes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        assertTrue(new File(activity.getExternalFilesDir(""), "lybh").createNewFile());

        // Request code 2 is ignored even when granted: nothing starts and the activity stays open.
        activity.onRequestPermissionsResult(2, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Code 1 granted with the marker present starts the game directly.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Kirikiroid2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity denied = Robolectric.buildActivity(MainActivity.class).get();
        // A denial under code 1 finishes the activity without starting anything.
        denied.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(denied).getNextStartedActivity());
        assertTrue(denied.isFinishing());
    }

    @Test
    public void copyAssetCopiesIntoPreferencesAndExternalStorage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // onCreate has not run here; copyAsset must return true and leave both copies below.
        assertTrue(activity.copyAsset());
        assertTrue(new File(activity.getFilesDir(), ".preference/recentpath.xml").isFile());
        // This copy goes under the shared external storage root, in the folder
        // lybh.qlwhlhbishanghuoche, not under getExternalFilesDir.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "lybh.qlwhlhbishanghuoche/recentpath.xml").isFile());
    }
}
