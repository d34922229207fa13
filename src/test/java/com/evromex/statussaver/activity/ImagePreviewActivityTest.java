/*
 * Checks the full-screen image pager: opening at a given position from a MediaModel list extra,
 * toggling the bars with a tap, sharing the current page, and deleting pages with an OK result on
 * exit. Each test creates its own numbered jpg files in the app folder. It then builds the
 * activity with the imageFileList and position extras.
 */
package com.evromex.statussaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.R;
import com.evromex.statussaver.model.MediaModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagePreviewActivityTest extends AppTest {

    private ImagePreviewActivity preview;
    private ViewPager pager;
    /**
     * Kept in creation order, so files.get(i) is the file at pager position i.
     */
    private final ArrayList<File> files = new ArrayList<>();

    private void open(int count, int position) throws IOException {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Names run 0.jpg, 1.jpg and so on, all with the same modification time; open(3, 1)
            // creates three files and starts on 1.jpg.
            files.add(file(saved(), i + ".jpg", 1_000_000));
            list.add(new MediaModel(files.get(i)));
        }
        grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("imageFileList", list).putExtra("position", position);
        preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        pager = preview.findViewById(R.id.pagerPreviewImages);
    }

    private void delete() {
        preview.findViewById(R.id.imgDelete).performClick();
        // Deleting takes two clicks: the delete icon opens a confirmation dialog, and its
        // btnDelete confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling one second lets the double-tap timeout pass, so the gesture detector confirms the
        // tap as single and TouchImageView passes it on as a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void opensAtTheTappedImageAndATapTogglesFullScreen() throws Exception {
        open(3, 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screenSent("Image Preview Activity"));

        tap(pager.getChildAt(0).findViewById(R.id.imgPreviewImage));
        assertFalse(preview.getSupportActionBar().isShowing());
        assertEquals(View.GONE, preview.findViewById(R.id.llBottomOptions).getVisibility());

        // The full-screen icon brings the action bar and bottom options back, undoing what the tap
        // hid.
        preview.findViewById(R.id.imgFullScreen).performClick();
        assertTrue(preview.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.llBottomOptions).getVisibility());
    }

    @Test
    public void sharesTheImageShownNow() throws Exception {
        open(3, 0);
        // The page changes after opening, so the share must use the current item rather than the
        // starting position.
        pager.setCurrentItem(2);

        preview.findViewById(R.id.imgShare).performClick();

        // The activity starts a chooser, so the send intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(files.get(2)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheShownImageAndBackThenReturnsOk() throws Exception {
        open(3, 1);

        delete();

        // Deleting at position 1 removes 1.jpg from disk and leaves two pages.
        assertFalse(files.get(1).exists());
        assertEquals(2, pager.getAdapter().getCount());
        // While pages remain, the activity stays open after a delete; the OK result is only seen
        // once back finishes it.
        assertFalse(preview.isFinishing());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void deletingTheLastImageClosesWithOk() throws Exception {
        open(1, 0);

        delete();

        // With one image, the delete leaves no page, so the activity finishes itself at once and
        // still returns OK.
        assertFalse(files.get(0).exists());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
