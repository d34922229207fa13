// Stand-in for the Android YouTube Player library's player: takes listeners and loads videos by id.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {

    void addListener(YouTubePlayerListener listener);

    void loadVideo(String videoId, float startSeconds);
}
