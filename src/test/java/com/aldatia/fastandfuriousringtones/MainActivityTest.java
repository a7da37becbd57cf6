/*
 * Drives the main screen under Robolectric. setUp makes every sound last 2500 ms with no
 * preparation delay, pauses frames, and clears the static play count and current player before
 * building and resuming the activity. Tests tap rows through the helpers and move the main
 * looper's clock. They then check sound state, the current player, the interstitial count, started
 * intents and dialogs.
 */
package com.aldatia.fastandfuriousringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtones.AdCounter;
import app.ringtones.Sound;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.example.fastandfuriousringtones";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        // Frames run only as the clock is moved, so a sound is not played through at the next idle.
        ShadowChoreographer.setPaused(true);
        // These are static and outlive a single activity, so each test starts with no counted
        // plays and no current player.
        AdCounter.count = 0;
        MainActivity.currentPlayer = null;
        MainActivity.currentIndex = -1;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Runs 100 ms of the app: its frames, layouts and animations. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int position) {
        // Reads the row from the ringtones tab, whatever tab is selected.
        return ((RecyclerView) activity.ringtonesFragment.getView()).findViewHolderForAdapterPosition(position).itemView;
    }

    private ImageView button(int position) {
        return row(position).findViewById(R.id.sound_play_button_IV);
    }

    private void tapPlay(int position) {
        // Idling after the click lets the play callbacks and the row rebind run before any
        // assertion.
        button(position).performClick();
        idle();
    }

    @Test
    public void startShowsToolbarBothTabsWithTheirSoundsAndTheBanner() {
        assertEquals("Ringtones", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Notifications", activity.tabLayout.getTabAt(1).getText());
        // The ringtones list has 14 sounds and the notifications list 11; the banner placeholder's
        // first child must be an AdView.
        assertEquals(14, activity.ringtonesFragment.recyclerView.getAdapter().getItemCount());
        assertEquals("See You Again (Verse 1)", activity.ringtoneList.get(0).getTitle());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.banner_ad_placeholder)).getChildAt(0) instanceof AdView);

        // Selecting the second tab must move the pager to page 1.
        activity.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(11, ((RecyclerView) activity.notificationsFragment.getView()).getAdapter().getItemCount());
    }

    @Test
    public void playingARowPlaysItAndAnotherRowItsEndOrLeavingStopsIt() {
        Sound first = activity.ringtoneList.get(0);
        tapPlay(0);
        assertTrue(first.isPlaying());
        assertTrue(MainActivity.currentPlayer.isPlaying());
        assertEquals(R.drawable.ic_stop_button_white, shadowOf(button(0).getDrawable()).getCreatedFromResId());
        // A second of play must have moved the first row's bar above 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(first.getProgressBar().getProgress() > 0);

        // Starting row 1 stops row 0: its flag clears, its bar returns to 0 and its button shows
        // play again.
        tapPlay(1);
        assertFalse(first.isPlaying());
        assertEquals(0, first.getProgressBar().getProgress());
        assertEquals(R.drawable.ic_play_button_white, shadowOf(button(0).getDrawable()).getCreatedFromResId());
        assertTrue(activity.ringtoneList.get(1).isPlaying());

        // 3000 ms more passes the 2500 ms length, so the sound ends by itself and the current
        // player is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(activity.ringtoneList.get(1).isPlaying());
        assertNull(MainActivity.currentPlayer);

        tapPlay(2);
        // Pausing and stopping the activity must stop whatever plays.
        controller.pause().stop();
        assertFalse(activity.ringtoneList.get(2).isPlaying());
        assertNull(MainActivity.currentPlayer);
    }

    @Test
    public void everyNinthPlayShowsTheInterstitialAndPlaysNothing() {
        // Alternating rows 0 and 1 makes each tap a play, since tapping a playing row's button
        // stops it instead; eight plays show no ad.
        for (int i = 0; i < 8; i++)
            tapPlay(i % 2);
        assertEquals(0, activity.interstitialAd.shown);

        // The ninth play shows the interstitial in place of the sound and resets the counter to 0,
        // so the tenth tap plays again.
        tapPlay(2);
        assertEquals(1, activity.interstitialAd.shown);
        assertFalse(activity.ringtoneList.get(2).isPlaying());
        assertNull(MainActivity.currentPlayer);
        assertEquals(0, AdCounter.count);

        tapPlay(2);
        assertTrue(activity.ringtoneList.get(2).isPlaying());
    }

    @Test
    public void tappingARowOpensItsOptionsScreen() {
        row(3).performClick();
        // Row 3 must carry its own title and raw resource in the extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundOptionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("My Life Be Like", intent.getStringExtra(MainActivity.EXTRA_TITLE));
        assertEquals(R.raw.my_life_be_like, intent.getIntExtra(MainActivity.EXTRA_SOUND_RESOURCE, 0));
    }

    @Test
    public void menuOpensSettingsSharesRatesAndReports() {
        shadowOf(activity).clickMenuItem(R.id.item_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.item_share_app);
        // Sharing goes through a chooser, so the store link sits in the wrapped intent under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.item_rate_app);
        // Rating opens the store page as a view intent.
        assertEquals(STORE_URL, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.item_report_problem);
        assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    private void pressBackAndTap(int button) {
        activity.onBackPressed();
        // Each back press shows a new dialog, and the latest one is taken.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Really exit app?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void backAsksBeforeExitingAndOffersRating() {
        // Neutral opens the store page, negative leaves the activity running, and positive
        // finishes it.
        pressBackAndTap(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(STORE_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        pressBackAndTap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        pressBackAndTap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
