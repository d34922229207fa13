// Stand-in for the Android YouTube Player library's player listener.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {

    void onReady();
}
