// Stand-in for the Android YouTube Player library's UI controller: holds UI options.
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

public class PlayerUIController {

    private boolean liveVideoUI;

    public void enableLiveVideoUI(boolean enable) {
        this.liveVideoUI = enable;
    }
}
