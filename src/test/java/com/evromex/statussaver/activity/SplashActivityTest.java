/*
 * Checks the splash's start paths. A first run asks for storage, copies the statuses not recorded
 * as deleted into the app folder, and opens the tutorial. Later runs with the flag set go straight
 * to main without asking. A denied or interrupted answer closes the splash and starts nothing
 * else.
 */
package com.evromex.statussaver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.database.SQLiteHelper;
import com.evromex.statussaver.globle.AppMethod;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    /**
     * Mimics tapping Allow: setup makes the request, the grant is recorded, then the result
     * arrives with code 5878, and idle runs what the splash posted in response.
     */
    private SplashActivity allow(ActivityController<SplashActivity> controller) {
        SplashActivity splash = controller.setup().get();
        grantStorage();
        splash.onRequestPermissionsResult(5878, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        return splash;
    }

    @Test
    public void firstRunCopiesStatusesExceptDeletedOnesThenOpensTutorial() throws Exception {
        file(statuses(), "a.jpg", 1000);
        file(statuses(), "gone.jpg", 1000);
        // A deletion record for gone.jpg is written before launch, so the copy must skip that file
        // even though it is still in the statuses folder.
        SQLiteHelper db = new SQLiteHelper(RuntimeEnvironment.getApplication());
        db.open();
        db.insertDeletedStatusDetail("gone.jpg");
        db.close();

        SplashActivity splash = allow(Robolectric.buildActivity(SplashActivity.class));

        assertTrue(new File(saved(), "a.jpg").exists());
        assertFalse(new File(saved(), "gone.jpg").exists());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // Both flags together make the tutorial start a new task that replaces the old one, so
        // back from it does not return to the splash.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void laterRunsOpenMain() {
        // With this flag true and storage already granted, the splash neither asks for permission
        // nor shows the tutorial.
        AppMethod.setBooleanPreference(RuntimeEnvironment.getApplication(), "pref_show_tutorial_status", true);
        grantStorage();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        // Null means no permission request was made.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedOrInterruptedRequestClosesTheSplash() {
        // Two cases: one of two permissions denied, and an empty array, which is the interrupted
        // answer that isAllPermissionGranted counts as refused.
        for (int[] results : new int[][]{{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, {}}) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash asks during setup with request code 5878.
            assertEquals(5878, shadowOf(splash).getLastRequestedPermission().requestCode);

            splash.onRequestPermissionsResult(5878, STORAGE, results);

            assertTrue(splash.isFinishing());
            // Only the permission request itself was started.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
            // The second read is null because each getNextStartedActivity call consumes one
            // started intent.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }
}
