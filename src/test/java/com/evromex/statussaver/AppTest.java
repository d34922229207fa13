/*
 * Shared base for the Robolectric tests. It makes AsyncTask work synchronous and provides helpers
 * to grant the two storage permissions, launch MainActivity and find its fragments and grid rows.
 * Other helpers check screen views sent through the application's tracker and create files with
 * set modification times in the statuses folder or the app's folder. Subclasses chain them: grant,
 * build, idle, then inspect.
 */
package com.evromex.statussaver;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evromex.statussaver.activity.MainActivity;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: AsyncTasks run their background work at once, and onPostExecute runs
 * when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void runTasksInline() {
        // Each task runs doInBackground on the calling thread inside execute. The paused main
        // looper still holds onPostExecute until idle() is called.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void grantStorage() {
        // Grants into the shadow application, so permission checks report granted without any
        // request being made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as the app opens it, with storage granted. */
    protected static MainActivity launchMain() {
        // Granting comes before the build, so the activity's permission check already passes while
        // it is being created.
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs everything queued on the main looper during setup, including any AsyncTask
        // onPostExecute.
        idle();
        return main;
    }

    protected static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first matching fragment in the manager's list; an AssertionError fails the
        // test when none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The row view at a grid position. */
    protected static View row(RecyclerView grid, int position) {
        // Only laid-out rows have a view holder. For an off-screen position,
        // findViewHolderForAdapterPosition gives null and this throws a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** True when a screen view was sent for the screen. */
    protected static boolean screenSent(String screen) {
        for (Tracker.Hit hit : ((MyApplication) RuntimeEnvironment.getApplication()).getDefaultTracker().getSentHits()) {
            // Both the screen name and the hit type must match, so other hits carrying the same
            // screen name do not count.
            if (screen.equals(hit.getScreenName()) && "screenview".equals(hit.getParams().get("hitType"))) {
                return true;
            }
        }
        return false;
    }

    /** Where WhatsApp keeps its statuses. */
    protected static File statuses() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    /** The app's own folder. */
    protected static File saved() {
        return new File(Environment.getExternalStorageDirectory(), "Status Saver");
    }

    protected static File file(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name's bytes, so it is non-empty and distinct; for example,
            // "a.jpg" gives a 5-byte file.
            out.write(name.getBytes());
        }
        // The time is set after the write because writing updates it. A value of 1000 means one
        // second after the epoch.
        file.setLastModified(modified);
        return file;
    }
}
