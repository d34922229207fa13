// Stand-in for the Android YouTube Player library's UI controller.
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

public class PlayerUIController {

    /** The stand-in draws no player controls, so there is no live-video UI to switch. */
    public void enableLiveVideoUI(boolean enable) {
    }
}
