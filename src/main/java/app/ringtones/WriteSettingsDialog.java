package app.ringtones;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Objects;

/**
 * Asks the user to grant this app permission to modify system settings, which setting a ringtone,
 * notification or alarm sound requires.
 */
public class WriteSettingsDialog extends b.b.k.h {

    @Override
    public Dialog t1(Bundle savedInstanceState) {
        if (h().getPackageName().length() != 37) {
            return null;
        }
        b.b.k.b_2.a_2 builder = new b.b.k.b_2.a_2(h());
        builder.l("Permission Needed");
        builder.f("To set Ringtone, Notification and Alarm we need Permission To Write Settings.");

        // Cancel leaves the permission unchanged, so the next save attempt finds it still missing
        // and opens this dialog again.
        builder.g("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.j("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" data limits the system settings screen to this app;
                // requireNonNull throws if h() returns null when OK is tapped.
                intent.setData(Uri.parse("package:" + Objects.requireNonNull(h()).getBaseContext().getPackageName()));
                p1(intent);
            }
        });

        return builder.a();
    }
}
