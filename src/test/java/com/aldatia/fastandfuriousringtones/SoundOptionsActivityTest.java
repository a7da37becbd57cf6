/*
 * Drives the sound options screen under Robolectric for one sound, Face from R.raw.face. setUp
 * makes sounds last 2500 ms, pauses frames and opens the screen with the same title and resource
 * extras the list rows send. click presses a view and runs 100 ms of the looper, and the shadow
 * content resolver's recorded inserts and updates show what each action saved. Permissions are
 * granted to the application per test, so a test that grants none sees the requests instead.
 */
package com.aldatia.fastandfuriousringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import app.ringtones.WriteSettingsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundOptionsActivityTest {

    private ActivityController<SoundOptionsActivity> controller;
    private SoundOptionsActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundOptionsActivity.class)
                .putExtra(MainActivity.EXTRA_TITLE, "Face")
                .putExtra(MainActivity.EXTRA_SOUND_RESOURCE, R.raw.face);
        // setup runs creation through resume, so the screen is ready to click.
        controller = Robolectric.buildActivity(SoundOptionsActivity.class, intent).setup();
        activity = controller.get();
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling 100 ms runs the work a click posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        // The shadow resolver records every insert in order; each save action adds one.
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    private ContentValues lastInsert() {
        return inserts().get(inserts().size() - 1).getContentValues();
    }

    private String message() {
        // The status line where the screen reports each action's outcome.
        return ((TextView) activity.findViewById(R.id.show_message_TV)).getText().toString();
    }

    @Test
    public void showsTheSoundAndPlaysAndStopsIt() {
        assertEquals("Face", ((TextView) activity.findViewById(R.id.title_TV)).getText().toString());
        // The 2500 ms set in setUp shows as 2s.
        assertEquals("2s", ((TextView) activity.findViewById(R.id.sound_duration_TV)).getText().toString());

        click(R.id.options_play_button_IV);
        assertTrue(activity.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.progressBar.getProgress() > 0);
        // A second press stops the sound: the player is released to null and the bar reset to 0.
        click(R.id.options_play_button_IV);
        assertNull(activity.mediaPlayer);
        assertEquals(0, activity.progressBar.getProgress());

        click(R.id.options_play_button_IV);
        // After the sound runs out, isPlaying is false; one more play followed by pausing and
        // stopping the activity must release the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(activity.isPlaying);
        click(R.id.options_play_button_IV);
        controller.pause().stop();
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void setsTheSoundAsRingtoneNotificationOrAlarm() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each case gives the button, the flag column that must be true, the manager type whose
        // default must become the saved Uri, and the message label.
        Object[][] cases = {
                {R.id.ringtone_element, MediaStore.Audio.AudioColumns.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE, "Ringtone"},
                {R.id.notification_element, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION, "Notification sound"},
                {R.id.alarm_element, MediaStore.Audio.AudioColumns.IS_ALARM, RingtoneManager.TYPE_ALARM, "Alarm sound"}};
        for (Object[] c : cases) {
            click((int) c[0]);
            ContentValues values = lastInsert();
            // Display name and type come from the title plus the raw file's .wav extension.
            assertEquals("Face.wav", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertEquals("audio/x-wav", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertTrue(values.getAsBoolean((String) c[1]));
            assertEquals(activity.ringtoneSaver.savedUri, RingtoneManager.getActualDefaultRingtoneUri(activity, (int) c[2]));
            assertEquals(c[3] + " was changed successfully!", message());
        }
        // Each press inserts its own row, so three presses give three inserts.
        assertEquals(3, inserts().size());
    }

    @Test
    public void missingPermissionsAreAskedForAndNothingIsSaved() {
        // With nothing granted, the ringtone action asks for storage first.
        click(R.id.ringtone_element);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted, the contact action's request holds WRITE_CONTACTS second.
        click(R.id.contacts_element);
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.ringtone_element).performClick();
        // The dialog's package check yields no dialog, so showing the fragment fails.
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        WriteSettingsDialog dialog = (WriteSettingsDialog) activity.getSupportFragmentManager().findFragmentByTag("write settings dialog");
        assertNull(dialog.onCreateDialog(null));
        // None of the refused actions saved a row.
        assertTrue(inserts().isEmpty());
    }

    @Test
    public void setsThePickedContactsRingtone() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The contact action saves first, then opens the contact picker on the contacts
        // collection.
        click(R.id.contacts_element);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // Returning a picked contact must update that contact's custom ringtone to the saved Uri
        // and report success.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        ShadowContentResolver.UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(activity.ringtoneSaver.savedUri.toString(), update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Contact ringtone was changed successfully!", message());
    }

    @Test
    public void downloadSavesTheSound() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Download, action 5, saves into the music folder with the ringtone flag false and reports
        // by toast and message.
        click(R.id.download_element);
        assertEquals("Sound Face downloaded successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Downloaded successfully!", message());
        assertEquals(Environment.DIRECTORY_MUSIC, lastInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertFalse(lastInsert().getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        // Reading the saved Uri back returns the copied bytes, checked by their first one.
        assertEquals('R', activity.getContentResolver().openInputStream(activity.ringtoneSaver.savedUri).read());
    }

    @Test
    public void sharesTheSavedSoundToEachButtonsTarget() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Buttons 1 to 3 must target the same packages, in the same order, as RingtoneSaver's
        // share list, and each sends the saved Uri as its stream.
        int[] buttons = {R.id.share_element_1, R.id.share_element_2, R.id.share_element_3};
        String[] packages = {"com.whatsapp", "com.facebook.orca", "org.telegram.messenger"};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(activity.ringtoneSaver.savedUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(R.id.share_element_4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Button 4 wraps the send in a chooser whose inner intent keeps the guessed audio type;
        // four presses made four inserts, since each share saves anew.
        assertEquals("audio/x-wav", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(4, inserts().size());

        // checkActivities makes startActivity fail when nothing resolves the intent, so the pinned
        // package is taken as absent and a toast follows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.share_element_1);
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeAndroid10TheFileIsWrittenIntoThePublicFolderAndRegistered() {
        // The host's media provider is Android 15's, which takes no file paths; the older one took them.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public int delete(Uri uri, String selection, String[] arguments) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] arguments) { return 0; }
        });
        // Called directly with action 2, so the file lands in the notifications folder, its path
        // goes into DATA, and the notification default becomes the returned Uri.
        activity.ringtoneSaver.saveLegacy(RingtoneManager.TYPE_NOTIFICATION);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), "Face.wav");
        assertTrue(file.length() > 0);
        assertEquals(file.getAbsolutePath(), lastInsert().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(activity.ringtoneSaver.savedUri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void upArrowReturnsToTheMainScreen() {
        // The menu takes the up item, and the parent intent names the main screen.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }
}
