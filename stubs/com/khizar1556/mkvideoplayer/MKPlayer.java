// Stand-in for MKVideoPlayer's player: plays a file in a plain VideoView laid under the activity's
// views; it has no controls of its own.
package com.khizar1556.mkvideoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class MKPlayer {

    /** Navigation button callbacks. */
    public interface playerCallbacks {

        void onNextClick();

        void onPreviousClick();
    }

    private final VideoView videoView;
    private Runnable onComplete;
    private playerCallbacks callbacks;

    public MKPlayer(Activity activity) {
        videoView = new VideoView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(videoView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }

    /** The stand-in draws no navigation icons, so there is nothing to show or hide. */
    public void setShowNavIcon(boolean show) {
    }

    /** Runs callback each time a video plays to its end. */
    public void onComplete(Runnable callback) {
        this.onComplete = callback;
    }

    public void setPlayerCallbacks(playerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Plays the file at path from the start. */
    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    /** Does what the player's "next" button does. */
    public void clickNext() {
        callbacks.onNextClick();
    }

    /** Does what the player's "previous" button does. */
    public void clickPrevious() {
        callbacks.onPreviousClick();
    }
}
