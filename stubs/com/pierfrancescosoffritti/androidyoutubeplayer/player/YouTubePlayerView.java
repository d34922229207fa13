// Stand-in for the Android YouTube Player library's player view: shows the loaded video id as text, no network.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    private final PlayerUIController playerUIController = new PlayerUIController();
    private final TextView label;
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private boolean released;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /** Hands the player to initListener, then tells the player's listeners it is ready. */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        if (released) {
            return;
        }
        Player player = new Player();
        initListener.onInitSuccess(player);
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    public void release() {
        released = true;
        listeners.clear();
    }

    /** Id of the last loaded video, or null. */
    public String getVideoId() {
        return videoId;
    }

    private class Player implements YouTubePlayer {

        @Override
        public void addListener(YouTubePlayerListener listener) {
            if (!released) {
                listeners.add(listener);
            }
        }

        /**
         * Unlike the library's player, which plays the video starting at the given seconds, this
         * stub ignores seconds and plays nothing; it only records the id and shows it as text.
         */
        @Override
        public void loadVideo(String id, float seconds) {
            if (released) {
                return;
            }
            videoId = id;
            label.setText("Video: " + id);
        }
    }
}
