/*
 * Shows the settings screen: a toolbar with a white up arrow, a seek bar bound to the music stream
 * volume, and layout buttons routed to AppActions for reporting a problem, suggesting a sound,
 * following social pages, sharing, opening other apps and rating. onCreate sets up the toolbar and
 * the volume bar, then creates appActions for the click handlers.
 */
package com.aldatia.fastandfuriousringtones;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import app.ringtones.AppActions;

public class SettingsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SeekBar volumeSeekBar;
    public AppActions appActions;

    public final void setupVolumeControl() {
        try {
            volumeSeekBar = findViewById(R.id.volume_seek_bar);
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The bar uses the stream's own range, so each position is one volume step; e.g. a
            // maximum of 15 gives 16 positions, 0 to 15.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(maxVolume);
            // The listener is attached after this call, so setting the starting value does not
            // write the volume back.
            volumeSeekBar.setProgress(currVolume);

            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Applies every change straight to the music stream; flag 0 shows no system
                    // volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings & More");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after setDisplayHomeAsUpEnabled so the toolbar has an up icon to tint white.
        toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFfff"), PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        setupVolumeControl();
        appActions = new AppActions(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpFromSameTask(SettingsActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onReportProblemClick(View view) {
        appActions.reportProblem();
    }

    public void onSuggestNewSoundClick(View view) {
        appActions.suggestSound();
    }

    public void onFollowClick(View view) {
        // One handler serves four buttons: the view id picks the target, and any other id does
        // nothing.
        if (view.getId() == R.id.follow_facebook_button)
            appActions.openUrl("https://www.facebook.com/example.ringtones/");
        else if (view.getId() == R.id.follow_twitter_button)
            appActions.openUrl("https://twitter.com/example_ringtones?s=07");
        else if (view.getId() == R.id.follow_instagram_button)
            appActions.openUrl("https://www.instagram.com/example_ringtones/");
        else if (view.getId() == R.id.share_app_button)
            appActions.shareApp();
    }

    public void onMoreAppClick(View view) {
        // Icons 1 to 3 map to indexes 0 to 2 of AppActions.moreAppUrls.
        if (view.getId() == R.id.app_icon_1)
            appActions.openUrl(AppActions.moreAppUrls[0]);
        else if (view.getId() == R.id.app_icon_2)
            appActions.openUrl(AppActions.moreAppUrls[1]);
        else if (view.getId() == R.id.app_icon_3)
            appActions.openUrl(AppActions.moreAppUrls[2]);
    }

    public void onRateAppClick(View view) {
        appActions.openUrl("https://play.google.com/store/apps/details?id=com.example.fastandfuriousringtones");
    }

}
