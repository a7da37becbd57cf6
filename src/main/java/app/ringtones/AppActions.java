/*
 * Starts the app's outgoing actions as implicit intents from the activity it was built with.
 * openUrl views any link, and shareApp sends the store link as plain text through a chooser. The
 * two support actions share sendEmail, which opens a mailto address with a fixed subject.
 */
package app.ringtones;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's outward actions: links, sharing the app, and e-mails to support.
 */
public class AppActions {

    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.example.fastandfuriousringtones";
    public static final String SUPPORT_EMAIL = "support@example.com";

    /**
     * Public and mutable; the settings screen's three more-app buttons open these entries in
     * order.
     */
    public static String[] moreAppUrls = {
            "https://play.google.com/store/apps/details?id=com.example.moviequotes",
            "https://play.google.com/store/apps/details?id=com.example.carsounds",
            "https://play.google.com/store/apps/details?id=com.example.wallpapers"
    };

    private final Activity activity;

    public AppActions(Activity activity) {
        this.activity = activity;
    }

    public void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL);
        activity.startActivity(Intent.createChooser(intent, "Share app"));
    }

    public void reportProblem() {
        sendEmail("Report a problem");
    }

    public void suggestSound() {
        sendEmail("Suggest a new sound");
    }

    /**
     * ACTION_SENDTO with a mailto Uri limits the handlers to mail apps; only the subject is
     * filled.
     */
    private void sendEmail(String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(intent);
    }
}
