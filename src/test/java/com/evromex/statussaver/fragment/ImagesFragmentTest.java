/*
 * Covers the images tab of the main screen. It checks which saved files are listed and in what
 * order, the empty view, reloading by refresh icon and by swipe, selecting and deleting,
 * cancelling a selection, and opening the preview. open launches the main activity and caches the
 * fragment and its grid, so view, name and checkMark only work after it. Files are created with a
 * third argument that orders them, the larger value first. A refresh copies files from statuses()
 * into saved().
 */
package com.evromex.statussaver.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.R;
import com.evromex.statussaver.activity.ImagePreviewActivity;
import com.evromex.statussaver.activity.MainActivity;
import com.evromex.statussaver.model.MediaModel;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagesFragmentTest extends AppTest {

    private MainActivity main;
    private ImagesFragment images;
    private RecyclerView grid;

    private void open() {
        main = launchMain();
        images = fragment(main, ImagesFragment.class);
        grid = view(R.id.rvImages);
    }

    private <T extends View> T view(int id) {
        return images.getView().findViewById(id);
    }

    private String name(int position) {
        // Reads the fragment's own list, which is in the same order as the grid.
        return images.imageList.get(position).getMediaFile().getName();
    }

    private int checkMark(int position) {
        // Visibility of a row's tick: VISIBLE when the row is selected, GONE when it is not.
        return row(grid, position).findViewById(R.id.imgIsChecked).getVisibility();
    }

    @Test
    public void showsSavedImagesNewestFirstInThreeColumnsWithABanner() throws Exception {
        file(saved(), "old.jpg", 1_000_000);
        file(saved(), "new.png", 3_000_000);
        file(saved(), "clip.mp4", 2_000_000);
        open();

        // clip.mp4 is left out, so two images remain: new.png, with the larger third argument,
        // comes first.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("new.png", name(0));
        assertEquals("old.jpg", name(1));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, view(R.id.llNoMedia).getVisibility());
        // Image rows hide the video mark that the videos tab shows.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.imgIsVideo).getVisibility());
        // The banner container's first child is expected to be the ad view, already loaded.
        assertTrue(((AdView) ((ViewGroup) view(R.id.banner_container)).getChildAt(0)).isAdLoaded());
    }

    @Test
    public void showsTheNoMediaViewWhenNoImageIsSaved() throws Exception {
        file(saved(), "clip.mp4", 1_000_000);
        open();

        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.llNoMedia).getVisibility());
    }

    @Test
    public void refreshIconAndSwipeCopyTheStatusesAgainThenReload() throws Exception {
        open();
        file(statuses(), "a.jpg", 1_000_000);
        view(R.id.imgRefresh).performClick();
        idle();
        // The refresh copies a.jpg from statuses into saved and then lists it.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(new File(saved(), "a.jpg").exists());

        file(statuses(), "b.jpg", 2_000_000);
        SwipeRefreshLayout swipe = view(R.id.srlMain);
        // The swipe layout keeps its listener in a private field, so it is read by reflection to
        // fire a refresh the way a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so the test can check that the refresh turns the spinner off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Advances the main looper by a second so delayed work posted by the refresh can run, then
        // idle drains what that work posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void deletesTheSelectionAndDoesNotCopyItBack() throws Exception {
        File a = file(saved(), "a.jpg", 3_000_000);
        File b = file(saved(), "b.jpg", 2_000_000);
        File c = file(saved(), "c.jpg", 1_000_000);
        // c.jpg also sits in statuses, so a later refresh would copy it back unless the deletion
        // is remembered.
        file(statuses(), "c.jpg", 1_000_000);
        open();

        // The long click starts selection mode with row 2, c.jpg with the smallest third argument,
        // selected. It shows the info bar and hides the refresh icon.
        assertTrue(row(grid, 2).performLongClick());
        assertEquals(View.VISIBLE, view(R.id.llInfo).getVisibility());
        assertEquals(View.GONE, view(R.id.imgRefresh).getVisibility());
        // Position 0 is toggled on and off again; position 2 stays selected.
        row(grid, 0).performClick();
        row(grid, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, checkMark(2));
        assertEquals(View.GONE, checkMark(0));

        // Only c.jpg is selected, so the confirmed delete removes it and leaves two rows and no
        // info bar.
        view(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        idle();
        assertFalse(c.exists());
        assertTrue(a.exists() && b.exists());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.llInfo).getVisibility());

        // Refreshing again must not restore c.jpg from statuses.
        view(R.id.imgRefresh).performClick();
        idle();
        assertFalse(c.exists());
    }

    @Test
    public void cancelsClearTheSelection() throws Exception {
        File a = file(saved(), "a.jpg", 2_000_000);
        file(saved(), "b.jpg", 1_000_000);
        open();

        row(grid, 0).performLongClick();
        // Cancel in the info bar ends selection mode and clears the tick.
        view(R.id.imgCancel).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.llInfo).getVisibility());
        assertEquals(View.GONE, checkMark(0));

        row(grid, 0).performLongClick();
        view(R.id.imgDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog closes it, deletes nothing and also leaves selection mode.
        dialog.findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(a.exists());
        assertEquals(View.GONE, view(R.id.llInfo).getVisibility());
    }

    @Test
    public void tapOpensThePreviewAtThatImageAndADeleteThereReloads() throws Exception {
        file(saved(), "a.jpg", 2_000_000);
        File b = file(saved(), "b.jpg", 1_000_000);
        open();

        row(grid, 1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the tapped position and the whole list, so index 1 in that list is
        // b.jpg.
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(b, ((ArrayList<MediaModel>) preview.getSerializableExtra("imageFileList")).get(1).getMediaFile());

        b.delete();
        // Deleting b.jpg here and returning RESULT_OK acts like a delete inside the preview; the
        // fragment reloads and finds one image.
        shadowOf(main).receiveResult(preview, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
