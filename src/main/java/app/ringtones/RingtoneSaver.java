/*
 * Copies a raw sound resource into the shared audio collection and puts it to use.
 * saveWithMediaStore and saveLegacy both build the row's columns with describe, choose the folder
 * with folderFor and stream the bytes with copySound. Both end in apply, which stores the new Uri
 * in savedUri and sets a default sound or opens the contact picker. handleResult and share read
 * savedUri, so a save must come first, and each save inserts a new row.
 */
package app.ringtones;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Saves a sound into the shared audio collection and uses it, by the options screen's actions:
 * 1 ringtone, 2 notification, 3 alarm, 4 contact ringtone, 5 download only.
 */
public class RingtoneSaver {

    /**
     * share(n) uses index n - 1 into this array and SHARE_APPS alike.
     */
    private static final String[] SHARE_PACKAGES = {"com.whatsapp", "com.facebook.orca", "org.telegram.messenger"};
    private static final String[] SHARE_APPS = {"WhatsApp", "Messenger", "Telegram"};

    private final Activity activity;
    private final String title;
    private final int soundResource;
    private final String fileName;
    private final String mimeType;
    /** The saved sound, set by the last save. */
    public Uri savedUri;

    public RingtoneSaver(Activity activity, String title, int soundResource) {
        this.activity = activity;
        this.title = title;
        this.soundResource = soundResource;
        // The saved file takes the title and the extension of the sound's raw file.
        TypedValue value = new TypedValue();
        // With resolveRefs true, the value's string is the raw file's path. For a path ending in
        // face.wav and the title Face, the substring from the last dot gives Face.wav, and
        // guessContentTypeFromName maps that to audio/x-wav.
        activity.getResources().getValue(soundResource, value, true);
        String path = value.string.toString();
        fileName = title + path.substring(path.lastIndexOf('.'));
        mimeType = URLConnection.guessContentTypeFromName(fileName);
    }

    /** The sound's length in ms, or 0 when it cannot be prepared. */
    public static int getDurationOf(int soundResource, Context context) {
        // create prepares the player and gives null when it fails, so an unplayable resource
        // reports 0; the player is released at once, as only its length is wanted.
        MediaPlayer player = MediaPlayer.create(context, soundResource);
        if (player == null)
            return 0;
        int duration = player.getDuration();
        player.release();
        return duration;
    }

    public int getDuration(int soundResource) {
        return getDurationOf(soundResource, activity);
    }

    /** Android 10 and later: the sound is written through MediaStore into the action's folder. */
    public void saveWithMediaStore(int soundAction) {
        ContentValues values = describe(soundAction);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folderFor(soundAction));
        ContentResolver resolver = activity.getContentResolver();
        // The insert yields the new row's Uri, whose stream takes the bytes and closes before
        // apply; on an IOException nothing is applied and savedUri keeps its earlier value.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            copySound(out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        apply(soundAction, uri);
    }

    /** Before Android 10: the sound is written into the action's public folder, then registered. */
    public void saveLegacy(int soundAction) {
        File folder = Environment.getExternalStoragePublicDirectory(folderFor(soundAction));
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            copySound(out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The row is registered only after the file is written, with its absolute path in DATA.
        ContentValues values = describe(soundAction);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        apply(soundAction, activity.getContentResolver().insert(
                MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values));
    }

    /** Sets the contact picked for action 4 to ring with the saved sound. */
    public void handleResult(Intent data) {
        ContentValues values = new ContentValues();
        // savedUri must already hold the sound saved for action 4, which apply sets before opening
        // the picker; data.getData() is the picked contact's Uri, updated in place.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, savedUri.toString());
        activity.getContentResolver().update(data.getData(), values, null, null);
    }

    /** Sends the saved sound: 1 to 3 to one messaging app each, 4 to any app the user chooses. */
    public void share(int n) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, savedUri);
        // Lets the receiver read the content Uri; n must be 1 to 4.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (n == 4) {
            activity.startActivity(Intent.createChooser(intent, "Share sound"));
            return;
        }
        // Pinning the package makes startActivity throw when that app is absent, and the catch
        // turns that into a toast naming the app.
        intent.setPackage(SHARE_PACKAGES[n - 1]);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, SHARE_APPS[n - 1] + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void apply(int soundAction, Uri uri) {
        // Recorded first for every action, including download, so share and handleResult use this
        // save's Uri.
        savedUri = uri;
        // Actions 1 and 2 equal TYPE_RINGTONE and TYPE_NOTIFICATION and pass through, while action
        // 3 is mapped to TYPE_ALARM. Action 4 opens the contact picker, answered under this
        // request code, and action 5 only records the Uri.
        if (soundAction == RingtoneManager.TYPE_RINGTONE || soundAction == RingtoneManager.TYPE_NOTIFICATION)
            RingtoneManager.setActualDefaultRingtoneUri(activity, soundAction, uri);
        else if (soundAction == 3)
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, uri);
        else if (soundAction == 4)
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 2189);
    }

    private ContentValues describe(int soundAction) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // IS_RINGTONE is true for actions 1 and 4, IS_NOTIFICATION for 2 and IS_ALARM for 3;
        // download, action 5, sets all three false.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, soundAction == RingtoneManager.TYPE_RINGTONE || soundAction == 4);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, soundAction == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, soundAction == 3);
        return values;
    }

    private static String folderFor(int soundAction) {
        // Actions 1, 4 and any unknown number fall to the ringtones folder.
        switch (soundAction) {
            case RingtoneManager.TYPE_NOTIFICATION:
                return Environment.DIRECTORY_NOTIFICATIONS;
            case 3:
                return Environment.DIRECTORY_ALARMS;
            case 5:
                return Environment.DIRECTORY_MUSIC;
            default:
                return Environment.DIRECTORY_RINGTONES;
        }
    }

    private void copySound(OutputStream out) throws IOException {
        try (InputStream in = activity.getResources().openRawResource(soundResource)) {
            // Copies in 8192-byte chunks until read reports no more bytes; only the input stream
            // is closed here, and the caller closes the output.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }
}
