/*
 * Walks the app from its launcher entry through Robolectric and prints what it sees; nothing is
 * asserted. After optional seeding it launches the launcher activity and answers its storage
 * request with Allow. It then loops: it idles the main looper until the current activity starts
 * another one, launches that, and clicks Continue where a screen has one. The loop stops after
 * printing the tabs and grid counts of the screen that holds tabMain.
 */
package com.evromex.statussaver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the launcher activity as the launcher starts it, taps Allow on the storage
 * request, and follows the screens it opens, printing what each shows. The folder given as
 * -Dstatuses is first copied to where WhatsApp keeps its statuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty or unset property skips the seeding, and the app starts with whatever storage
        // Robolectric provides.
        String statuses = System.getProperty("statuses", "");
        File whatsApp = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        if (!statuses.isEmpty()) {
            whatsApp.mkdirs();
            for (File file : new File(statuses).listFiles()) {
                // REPLACE_EXISTING lets a rerun overwrite files of the same name. listFiles gives
                // only the top level, so subfolders are not descended into.
                Files.copy(file.toPath(), new File(whatsApp, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The intent comes from the package manager, so the activity the manifest marks as
        // launcher is the one started.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);

        // The launcher activity must have asked for permissions during setup; otherwise
        // getLastRequestedPermission gives null here.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("Asks for: " + String.join(", ", asked) + " -> Allow");
        // Granting in the shadow application first means later permission checks see the same
        // answer that the result array reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The request code is read back from the recorded request, so the activity's own code
        // check matches.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Ends when a screen starts nothing within the wait, or breaks once the main screen has
        // been printed.
        while ((intent = waitForNext(activity)) != null) {
            activity = launch(intent);
            View continueButton = activity.findViewById(R.id.btnContinue);
            // A screen with btnContinue is treated as the tutorial: its click should start the
            // next activity, which the next waitForNext picks up. Screens with neither view are
            // only waited on.
            if (continueButton != null) {
                YouTubePlayerView player = activity.findViewById(R.id.youtubePlayerView);
                System.out.println("  plays tutorial video " + player.getVideoId() + "; taps Continue");
                continueButton.performClick();
            } else if (activity.findViewById(R.id.tabMain) != null) {
                showMain(activity);
                break;
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Loads the started component by class name so any activity can be built; asSubclass
        // throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before they are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Screen: " + type.getSimpleName());
        return activity;
    }

    /**
     * Runs the main looper until the activity starts another one, as its background work ends.
     */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // 200 rounds of 50 ms allow about ten seconds of background work before giving up with
        // null. Each round idles first, so posted results such as onPostExecute can run and start
        // the next activity.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void showMain(Activity activity) throws InterruptedException {
        // Twenty idle rounds of 50 ms, about one second, let the grids fill before they are read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TabLayout tabs = activity.findViewById(R.id.tabMain);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("  tabs: " + titles);
        showGrid(activity, R.id.rvVideos, "Videos");
        showGrid(activity, R.id.rvImages, "Images");
    }

    private static void showGrid(Activity activity, int gridId, String name) {
        RecyclerView grid = activity.findViewById(gridId);
        // Searching from the grid's grandparent keeps the lookup within this grid's own layout.
        // activity.findViewById would return the first llNoMedia in the whole tree.
        View noMedia = ((View) grid.getParent().getParent()).findViewById(R.id.llNoMedia);
        System.out.println("  " + name + " grid: " + grid.getAdapter().getItemCount() + " items"
                + (noMedia.getVisibility() == View.VISIBLE ? ", shows the no-media view" : ""));
    }
}
