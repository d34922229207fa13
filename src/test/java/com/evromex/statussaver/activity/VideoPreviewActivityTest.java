/*
 * Drives the video preview screen with three saved videos and checks playback order, the next and
 * previous controls, sharing, full screen, deleting and pausing. Each test calls open first, which
 * fills the shared files list and starts the activity through its controller. video and
 * assertPlaying then read the player from the content root's first child. The files list stays in
 * step with the list sent in the intent, so an index names the same video in both.
 */
package com.evromex.statussaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.R;
import com.evromex.statussaver.model.MediaModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPreviewActivityTest extends AppTest {

    /**
     * Kept so a test can move the activity through its lifecycle after setup, as the pause test
     * does.
     */
    private ActivityController<VideoPreviewActivity> controller;
    private VideoPreviewActivity preview;
    /**
     * Filled by open: index i holds the file named i.mp4 and matches position i in the list given
     * to the activity.
     */
    private final ArrayList<File> files = new ArrayList<>();

    /**
     * Creates 0.mp4, 1.mp4 and 2.mp4 with the same third argument, grants storage and starts the
     * activity at the given position; meant to be called once per test.
     */
    private void open(int position) throws IOException {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            files.add(file(saved(), i + ".mp4", 1_000_000));
            list.add(new MediaModel(files.get(i)));
        }
        // Granted before setup, because setup runs the activity's creation at once and the files
        // must already be readable then.
        grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("videoFileList", list).putExtra("position", position);
        controller = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
        preview = controller.get();
    }

    private VideoView video() {
        // Relies on the video view being the first child of the content root.
        return (VideoView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void assertPlaying(int index) {
        assertEquals(files.get(index).getAbsolutePath(), shadowOf(video()).getVideoPath());
        assertTrue(preview.mkplayer.isPlaying());
    }

    @Test
    public void playsTheTappedVideoThenTheNextOnesToTheLast() throws Exception {
        open(1);
        assertPlaying(1);
        assertTrue(screenSent("Video Preview Activity"));

        // Calling the completion listener by hand simulates the clip ending. From index 1 it moves
        // to 2, and a further completion keeps 2, so playback stops advancing at the last video.
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        assertPlaying(2);
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        assertPlaying(2);
    }

    @Test
    public void nextAndPreviousStopAtTheEndsAndShareFollowsThem() throws Exception {
        open(0);
        // Previous at index 0 and a third next at index 2 leave the position unchanged. One
        // previous from the last video lands on 1, and sharing then uses that file.
        preview.mkplayer.clickPrevious();
        assertPlaying(0);
        preview.mkplayer.clickNext();
        preview.mkplayer.clickNext();
        preview.mkplayer.clickNext();
        assertPlaying(2);
        preview.mkplayer.clickPrevious();
        assertPlaying(1);

        preview.findViewById(R.id.imgShare).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, and the send intent carries
        // the current file's URI as EXTRA_STREAM.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(files.get(1)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fullScreenTurnsThePortraitScreenToLandscape() throws Exception {
        open(0);
        preview.findViewById(R.id.imgFullScreen).performClick();
        // The screen starts in portrait, so the full screen click is expected to request
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preview.getRequestedOrientation());
    }

    @Test
    public void deleteStopsPlaybackAndClosesWithOk() throws Exception {
        open(1);
        preview.findViewById(R.id.imgDelete).performClick();
        // Confirms in the dialog; the file must then be gone, playback stopped, and the activity
        // finishing with RESULT_OK so its caller can reload.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();

        assertFalse(files.get(1).exists());
        assertFalse(preview.mkplayer.isPlaying());
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void leavingTheScreenStopsPlayback() throws Exception {
        open(0);
        // Moving the controller to paused must stop playback.
        controller.pause();
        assertFalse(preview.mkplayer.isPlaying());
    }
}
