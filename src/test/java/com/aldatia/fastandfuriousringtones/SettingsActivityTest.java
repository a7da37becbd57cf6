/*
 * Checks the settings screen under Robolectric. The volume bar must mirror and set the music
 * stream, every button must start its intent, and the up arrow must lead to the main screen.
 */
package com.aldatia.fastandfuriousringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.app.NavUtils;

import app.ringtones.AppActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Intent click(SettingsActivity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their visible text and clicks the first match, so each word must first
        // appear on the intended button; the returned intent is the next one the activity started.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void volumeSeekBarStartsAtTheMusicVolumeAndSetsIt() {
        // The AudioManager is taken from another activity and the volume set to 5 before the
        // settings screen exists, so the bar must read it when created.
        AudioManager audio = Robolectric.setupActivity(MainActivity.class).getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SeekBar bar = activity.findViewById(R.id.volume_seek_bar);
        // The bar spans the music stream's full range, and moving it to 9 must set that stream's
        // volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(5, bar.getProgress());

        bar.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void eachButtonOpensItsLinkEmailOrShare() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The two support buttons go through sendEmail, the social buttons open their pages and
        // share uses a chooser. The more-app buttons open AppActions.moreAppUrls in order, and
        // rate opens the same store link MainActivityTest checks.
        assertEquals("mailto", click(activity, "Report a problem").getData().getScheme());
        assertEquals("Suggest a new sound", click(activity, "Suggest a new sound").getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.facebook.com/example.ringtones/", click(activity, "Facebook").getDataString());
        assertEquals("https://twitter.com/example_ringtones?s=07", click(activity, "Twitter").getDataString());
        assertEquals("https://www.instagram.com/example_ringtones/", click(activity, "Instagram").getDataString());
        assertEquals(Intent.ACTION_CHOOSER, click(activity, "Share app").getAction());
        assertEquals(AppActions.moreAppUrls[0], click(activity, "More app 1").getDataString());
        assertEquals(AppActions.moreAppUrls[1], click(activity, "More app 2").getDataString());
        assertEquals(AppActions.moreAppUrls[2], click(activity, "More app 3").getDataString());
        assertEquals(MainActivityTest.STORE_URL, click(activity, "Rate app").getDataString());
    }

    @Test
    public void upArrowReturnsToTheMainScreen() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The host records no navigation up: the item is taken, and its up intent names the main screen.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }
}
