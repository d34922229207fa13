/*
 * Covers the videos tab of the main screen. It checks that saved videos are listed with their mark
 * and a banner, the storage permission request, reloading by swipe with and without permission,
 * and deleting several videos while their names go into the deleted-status table. show looks up
 * the fragment and its grid on a started main activity and must run before videos or grid are
 * used. The permission test builds MainActivity itself and grants storage only in its allowed
 * round.
 */
package com.evromex.statussaver.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.R;
import com.evromex.statussaver.activity.MainActivity;
import com.evromex.statussaver.activity.VideoPreviewActivity;
import com.evromex.statussaver.database.SQLiteHelper;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosFragmentTest extends AppTest {

    private VideosFragment videos;
    private RecyclerView grid;

    private void show(MainActivity main) {
        videos = fragment(main, VideosFragment.class);
        grid = videos.getView().findViewById(R.id.rvVideos);
    }

    @Test
    public void showsSavedVideosWithTheVideoMarkAndABanner() throws Exception {
        file(saved(), "a.jpg", 3_000_000);
        file(saved(), "old.mp4", 1_000_000);
        file(saved(), "new.mp4", 2_000_000);
        MainActivity main = launchMain();
        show(main);

        assertEquals(2, grid.getAdapter().getItemCount());
        // Only the two videos are listed, the one with the larger third argument first; the image
        // is left out.
        assertEquals("new.mp4", videos.videoList.get(0).getMediaFile().getName());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.imgIsVideo).getVisibility());
        ViewGroup banner = videos.getView().findViewById(R.id.banner_container);
        assertTrue(((AdView) banner.getChildAt(0)).isAdLoaded());

        row(grid, 1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The tapped row's index goes to the preview as its position.
        assertEquals(1, preview.getIntExtra("position", -1));
    }

    @Test
    public void asksForStorageAndLoadsOnlyOnAFullGrant() throws Exception {
        file(saved(), "a.mp4", 1_000_000);
        // Two rounds, each on a fresh activity and fragment: first refused, then allowed.
        for (boolean allow : new boolean[]{false, true}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(main);
            // The first fragment's request is the one the system shows; the second is refused.
            int request = shadowOf(main).getNextStartedActivityForResult().requestCode;
            if (allow) {
                grantStorage();
            }

            // The result always grants the first permission and grants the second only when
            // allowed, so the refused round is a partial grant that must load nothing.
            int second = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            main.onRequestPermissionsResult(request, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, second});
            idle();

            // One video after a full grant, none after a partial one.
            assertEquals(allow ? 1 : 0, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void swipeCopiesTheStatusesAgainThenReloads() throws Exception {
        show(launchMain());
        // With the saved folder empty, the no-media view shows before the refresh.
        assertEquals(View.VISIBLE, videos.getView().findViewById(R.id.llNoMedia).getVisibility());
        file(statuses(), "a.mp4", 1_000_000);
        SwipeRefreshLayout swipe = videos.getView().findViewById(R.id.srlMain);

        swipe.setRefreshing(true);
        // Calls the fragment's refresh handler directly, as a swipe would.
        videos.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();

        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, videos.getView().findViewById(R.id.llNoMedia).getVisibility());
        assertFalse(swipe.isRefreshing());

        // Without storage permission the spinner stops as well.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        swipe.setRefreshing(true);
        videos.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner must stop even when the refresh cannot read storage.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void deletesSeveralSelectedVideosAndRecordsTheirNames() throws Exception {
        File a = file(saved(), "a.mp4", 3_000_000);
        File b = file(saved(), "b.mp4", 2_000_000);
        File c = file(saved(), "c.mp4", 1_000_000);
        show(launchMain());

        // The long click selects a.mp4 at row 0, and the click then adds c.mp4 at row 2, leaving
        // b.mp4 unselected.
        row(grid, 0).performLongClick();
        row(grid, 2).performClick();
        videos.getView().findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        idle();

        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        // A separate helper reads the table to confirm that only the deleted names were recorded.
        SQLiteHelper db = new SQLiteHelper(RuntimeEnvironment.getApplication());
        db.open();
        assertTrue(db.deletedStatusDetailsExists("a.mp4") && db.deletedStatusDetailsExists("c.mp4"));
        assertFalse(db.deletedStatusDetailsExists("b.mp4"));
        db.close();
    }
}
