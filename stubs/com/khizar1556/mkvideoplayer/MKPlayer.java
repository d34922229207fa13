// Stand-in for MKVideoPlayer's player: plays a file with android.media.MediaPlayer, no player UI.
package com.khizar1556.mkvideoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;

public class MKPlayer {

    /** Navigation button callbacks. */
    public interface playerCallbacks {

        void onNextClick();

        void onPreviousClick();
    }

    private static final String TAG = "MKPlayer";

    private final Activity activity;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean showNavIcon = true;
    private Runnable onComplete;
    private playerCallbacks callbacks;
    private String currentPath;
    private boolean prepared;

    public MKPlayer(Activity activity) {
        this.activity = activity;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }

    public void setShowNavIcon(boolean show) {
        this.showNavIcon = show;
    }

    public boolean isShowNavIcon() {
        return showNavIcon;
    }

    /** Runs callback each time a video plays to its end. */
    public void onComplete(Runnable callback) {
        this.onComplete = callback;
    }

    public void setPlayerCallbacks(playerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Plays the file at path from the start; a file that cannot be played is logged. */
    public void play(String path) {
        currentPath = path;
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "Cannot play " + path, e);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Path given to the last play(), or null. */
    public String getCurrentPath() {
        return currentPath;
    }

    /** Does what the player's "next" button does. */
    public void clickNext() {
        if (callbacks != null) {
            callbacks.onNextClick();
        }
    }

    /** Does what the player's "previous" button does. */
    public void clickPrevious() {
        if (callbacks != null) {
            callbacks.onPreviousClick();
        }
    }
}
