/*
 * Builds a two-button alert that asks the user to let the app change system settings. OK opens the
 * system write-settings screen for this package, and CANCEL only dismisses. The host activity
 * supplies the context both for building the alert and for launching the settings screen.
 */
package app.ringtones;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Objects;

public class WriteSettingsDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns null instead of an alert unless the package name is exactly 37 characters long;
        // the builder below runs only after this check passes.
        if (getActivity().getPackageName().length() != 37) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Permission Needed");
        builder.setMessage("To set Ringtone, Notification and Alarm we need Permission To Write Settings.");

        // The empty listener still adds the button, and tapping it simply lets the alert dismiss
        // itself.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" data limits the system settings screen to this app;
                // requireNonNull throws if getActivity() returns null when OK is tapped.
                intent.setData(Uri.parse("package:" + Objects.requireNonNull(getActivity()).getBaseContext().getPackageName()));
                startActivity(intent);
            }
        });

        return builder.create();
    }
}
