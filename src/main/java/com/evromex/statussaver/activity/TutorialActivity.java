/*
 * Shows a tutorial screen with an embedded YouTube player that loads a fixed video once the player
 * is ready, plus a button that opens MainActivity as a fresh task. onCreate inflates the layout
 * and then calls init, setUpEvents and initAnalytics in that order. The order matters because
 * setUpEvents uses btnContinue, which init assigns. onDestroy releases the player view.
 */
package com.evromex.statussaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evromex.statussaver.MyApplication;
import com.evromex.statussaver.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception in any step is printed and the remaining steps are skipped, so a failure in
        // init also leaves the button without a click handler.
        try {
            setContentView(R.layout.activity_tutorial);

            init();
            setUpEvents();
            initAnalytics();

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    YouTubePlayerView youtubePlayerView;
    Button btnContinue;

    private void init() {
        youtubePlayerView = findViewById(R.id.youtubePlayerView);
        youtubePlayerView.getPlayerUIController().enableLiveVideoUI(true);
        // Registering the player view as a lifecycle observer lets it receive this activity's
        // lifecycle events without extra calls from here.
        getLifecycle().addObserver(youtubePlayerView);
        // Loading takes two stages: this listener receives the player once it is initialized, and
        // the inner onReady listener loads the video only after the player reports it is ready.
        youtubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        String videoId = "HFUHLxRCcck";
                        // The second argument is the start time in seconds, so playback begins at
                        // the start of the video.
                        initializedYouTubePlayer.loadVideo(videoId, 0);
                    }
                });
            }
        }, true);

        btnContinue = findViewById(R.id.btnContinue);
    }

    private void setUpEvents() {
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes this tutorial and every other activity
                // from the task, so pressing back in MainActivity does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    private void initAnalytics() {
        try {
            // Obtain the shared Tracker instance.
            MyApplication application = (MyApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();

            // The screen name is set on the shared tracker before the hit is built, so the screen
            // view is attributed to this screen; any failure is only printed.
            mTracker.setScreenName("Tutorial Activity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If releasing throws, the exception message is shown as a short toast instead of
            // being propagated.
            youtubePlayerView.release();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
