/*
 * Shows one sound passed in through MainActivity's extras, lets the user preview it, and saves it
 * as a ringtone, notification, alarm, contact ringtone or download, or shares it. Saving needs
 * storage permission first and then the write-settings permission. A missing permission is
 * requested, and any permission result shows WriteSettingsDialog while settings still cannot be
 * written. The chosen action code goes to RingtoneSaver, which saves through MediaStore on Android
 * Q and later and through the legacy path before that. The preview uses its own player and
 * progress animation, stopped on completion, on a second tap and in onStop.
 */
package com.aldatia.fastandfuriousringtones;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.ringtones.RingtoneSaver;
import app.ringtones.WriteSettingsDialog;

public class SoundOptionsActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * Raw resource id read from the intent.
     */
    public int soundResource;
    /**
     * Clip length in milliseconds from RingtoneSaver, used for both the duration label and the
     * progress animation.
     */
    public int soundDuration;
    public String soundTitle;
    public RingtoneSaver ringtoneSaver;

    public MediaPlayer mediaPlayer;
    public ImageView playButton;

    /**
     * Drives the toggle in onPlaySoundClick; playSound sets it and stopPlayback clears it.
     */
    public boolean isPlaying = false;
    public TextView titleView;
    public TextView durationView;
    public ProgressBar progressBar;
    public ObjectAnimator progressAnimator;
    public InterstitialAd interstitialAd;

    public final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean canWriteSettings() {
        return Settings.System.canWrite(this);
    }

    public final void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    public final boolean checkContactsPermission() {

        // Requests both contact permissions if either is missing and returns false at once, so
        // this tap saves nothing. The grant arrives later in onRequestPermissionsResult.
        if ((checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.WRITE_CONTACTS)) != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);

            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1236);
            return false;
        }
        // Reached only when both permissions are granted, so this check returns true.
        return !((checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) ||
                checkSelfPermission((Manifest.permission.WRITE_CONTACTS)) != PackageManager.PERMISSION_GRANTED);
    }

    public final boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Static route used by the completion listener to stop this activity's playback.
     */
    public static void stopPlayingFor(SoundOptionsActivity activity) {
        activity.stopPlayback();
    }

    public final void resetProgress() {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (progressBar != null)
            progressBar.setProgress(0);
    }

    public final void startProgress(int duration) {
        // Animates the bar from 0 to 10000 over duration milliseconds, e.g. over 3 s for a 3000 ms
        // clip, slowing toward the end.
        ObjectAnimator oj = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        oj.setDuration(duration);
        oj.setInterpolator(new DecelerateInterpolator());
        oj.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        progressAnimator = oj;
        progressAnimator.start();
    }

    public final void playSound(int soundResource, Context context) {
        // An existing player is released first, so playing again restarts from the beginning.
        if (mediaPlayer != null)
            stopPlayback();
        mediaPlayer = MediaPlayer.create(context, soundResource);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the clip ends, the button and bar return to idle.
                stopPlayingFor(SoundOptionsActivity.this);
            }
        });
        mediaPlayer.start();
        isPlaying = true;
        playButton.setImageResource(R.drawable.ic_stop_button_white);
        // The bar fills over soundDuration, read once in setupViews.
        startProgress(soundDuration);

    }

    public final void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_OPTIONS");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Reloads after each close, so an ad can be shown again after a later save.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    public final void openWriteSettingsDialog() {

        WriteSettingsDialog writeDialog = new WriteSettingsDialog();
        writeDialog.show(getSupportFragmentManager(), "write settings dialog");
    }

    public final void setupViews() {
        toolbar = findViewById(R.id.toolbar_options);
        titleView = findViewById(R.id.title_TV);
        durationView = findViewById(R.id.sound_duration_TV);
        playButton = findViewById(R.id.options_play_button_IV);
        progressBar = findViewById(R.id.ringtone_item_fill_PB);

        Intent intent = getIntent();
        soundTitle = intent.getStringExtra(MainActivity.EXTRA_TITLE);
        // Falls back to 0 when the extra is absent.
        soundResource = intent.getIntExtra(MainActivity.EXTRA_SOUND_RESOURCE, 0);
        ringtoneSaver = new RingtoneSaver(SoundOptionsActivity.this, soundTitle, soundResource);
        soundDuration = ringtoneSaver.getDuration(soundResource);
        // Integer division drops the fraction, so 4700 ms shows as 4s.
        durationView.setText(soundDuration / 1000 + "s");
        titleView.setText(soundTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_AppCompat_Subhead);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // This method is invoked only after saving a sound. It checks if the ad is ready to be presented on screen
    public final void maybeShowInterstitial() {
        // With no ad loaded, nothing is shown and no retry is made until the next save.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // Displays a message showing the result of a successful operation when used for saving a sound
    public final void showSuccessMessage(int soundAction) {

        TextView messageTV = findViewById(R.id.show_message_TV);
        String prefix = "";
        // Code 5 gives the download text. Otherwise 3 is labelled alarm and 4 contact ringtone,
        // matching the codes onUseSoundClick sets, and the first two branches compare with
        // RingtoneManager constants. An unknown code leaves only " was changed successfully!".
        if (soundAction == 5) {
            prefix = "Downloaded successfully!";
        } else {
            if (soundAction == RingtoneManager.TYPE_RINGTONE)
                prefix = "Ringtone";
            else if (soundAction == RingtoneManager.TYPE_NOTIFICATION)
                prefix = "Notification sound";
            else if (soundAction == 3) {
                prefix = "Alarm sound";
            } else if (soundAction == 4) {
                prefix = "Contact ringtone";
            } else {
                prefix = "";
            }
            prefix += " was changed successfully!";
        }
        messageTV.setText(prefix);
        messageTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every request code and result, so the settings alert appears whenever settings
        // cannot be written yet, even right after a storage grant.
        if (!canWriteSettings()) {
            openWriteSettingsDialog();
        }
    }

    public final void stopPlayback() {
        // Works when no player exists, still resetting the button and the bar; onStop relies on
        // this.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        playButton.setImageResource(R.drawable.ic_play_button_white);
        resetProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2189 with RESULT_OK is handled. The data goes to ringtoneSaver, then
        // the contact-ringtone message (code 4) and the ad are shown here rather than in
        // onUseSoundClick.
        if (requestCode == 2189 && resultCode == Activity.RESULT_OK) {
            ringtoneSaver.handleResult(data);

            showSuccessMessage(4);
            maybeShowInterstitial();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_options);
        setupViews();
        setupInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(SoundOptionsActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPlaySoundClick(View view) {
        if (isPlaying)
            stopPlayback();
        else
            playSound(soundResource, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the preview whenever the screen is hidden, including when the write-settings
        // screen opens on top.
        stopPlayback();
    }

    public void onShareSoundClick(View view) {
        // With storage permission, the sound is saved with code 5, the download code, before share
        // is called; the number 1 to 4 passed to share comes from the tapped element. Without
        // permission, only the request is made and the tap must be repeated.
        boolean hasPermission = hasStoragePermission();
        if (hasPermission) {
            boolean isNewSDK = isAndroidQOrLater();
            if (isNewSDK) {
                ringtoneSaver.saveWithMediaStore(5);
            } else
                ringtoneSaver.saveLegacy(5);
            if (view.getId() == R.id.share_element_1)
                ringtoneSaver.share(1);
            else if (view.getId() == R.id.share_element_2)
                ringtoneSaver.share(2);
            else if (view.getId() == R.id.share_element_3)
                ringtoneSaver.share(3);
            else if (view.getId() == R.id.share_element_4)
                ringtoneSaver.share(4);
        } else
            requestStoragePermission();

    }

    public void onUseSoundClick(View view) {

        boolean hasPermission = hasStoragePermission();

        if (hasPermission) {//storage permission was given but...
            boolean canWrite = canWriteSettings();
            if (canWrite) {//write settings permission was given too, so we are able to perform the operation...
                // -1 means no action: an unknown view, or contact permissions not granted yet.
                int soundAction = -1;
                if (view.getId() == R.id.ringtone_element)
                    soundAction = RingtoneManager.TYPE_RINGTONE;
                else if (view.getId() == R.id.notification_element)
                    soundAction = RingtoneManager.TYPE_NOTIFICATION;
                else if (view.getId() == R.id.alarm_element)
                    soundAction = 3;
                else if (view.getId() == R.id.contacts_element)
                    soundAction = checkContactsPermission() ? 4 : -1;
                else if (view.getId() == R.id.download_element) {
                    soundAction = 5;
                    // The download toast is shown before the save runs.
                    Toast.makeText(SoundOptionsActivity.this, "Sound " + soundTitle + " downloaded successfully!", Toast.LENGTH_SHORT).show();
                }

                if (soundAction != -1) {
                    boolean isNewSDK = isAndroidQOrLater();
                    if (isNewSDK)
                        ringtoneSaver.saveWithMediaStore(soundAction);
                    else
                        ringtoneSaver.saveLegacy(soundAction);
                    // Code 4 leaves its message and ad to onActivityResult.
                    if (soundAction != 4) {
                        showSuccessMessage(soundAction);
                        maybeShowInterstitial();
                    }
                }
            } else {
                // Storage is granted but settings cannot be written, so the alert leads the user
                // to the system screen.
                openWriteSettingsDialog();
            }
        } else {//we have to request for storage permission first
            requestStoragePermission();
        }
    }
}
