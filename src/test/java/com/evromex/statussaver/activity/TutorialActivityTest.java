/*
 * Checks in Robolectric that the tutorial screen loads the expected video id into its player and
 * reports its screen name. It also checks that the continue button starts the main screen with
 * CLEAR_TASK and NEW_TASK, so the main screen becomes the only activity in a fresh task.
 */
package com.evromex.statussaver.activity;

import android.content.Intent;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialActivityTest extends AppTest {

    @Test
    public void playsTheTutorialAndContinueOpensMainAsTheOnlyActivity() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();

        assertEquals("HFUHLxRCcck", ((YouTubePlayerView) tutorial.findViewById(R.id.youtubePlayerView)).getVideoId());
        assertTrue(screenSent("Tutorial Activity"));

        tutorial.findViewById(R.id.btnContinue).performClick();

        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK only takes effect together with NEW_TASK, so the test requires exactly both
        // flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }
}
