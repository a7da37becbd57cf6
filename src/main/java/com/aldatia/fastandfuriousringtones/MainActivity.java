/*
 * Hosts two tabs of sounds, ringtones and notification clips, and plays a preview when an item
 * calls the static playSound. Playback state lives in statics: the player, the playing index, its
 * list and listener, and the progress animator. Only one preview runs at a time across both tabs,
 * because playSound stops the previous one before starting the next, and completion, onStop and
 * onDestroy clear it. onCreate must load both lists before setupTabs, since the fragments are
 * built from them. Once AdCounter.count reaches 8, a play request may show an interstitial instead
 * of the sound, and a banner ad is added to a placeholder layout.
 */
package com.aldatia.fastandfuriousringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.ringtones.AdCounter;
import app.ringtones.AppActions;
import app.ringtones.NotificationsFragment;
import app.ringtones.OnSoundChangedListener;
import app.ringtones.RingtoneSaver;
import app.ringtones.RingtonesFragment;
import app.ringtones.Sound;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Built by loadRingtoneSounds and handed to the ringtones fragment; onDestroy compares
     * currentList against it by reference.
     */
    public ArrayList<Sound> ringtoneList;
    public ArrayList<Sound> notificationList;
    public Toolbar toolbar;
    public RingtonesFragment ringtonesFragment;
    public NotificationsFragment notificationsFragment;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public AppActions appActions;
    /**
     * The single preview player shared by both tabs. playSound replaces it and stopSound releases
     * it and sets it to null, so a non-null value means a preview is loaded.
     */
    public static MediaPlayer currentPlayer;
    /**
     * -1 means no sound has been started yet, or the activity that started it is gone. playSound
     * and onStop use it to skip stopping when there is nothing to stop.
     */
    public static int currentIndex = -1;
    /**
     * The list of the preview started last, kept together with its listener so a later playSound
     * or onStop can reset that item's playing flag and progress bar, even when the item sits in
     * the other tab.
     */
    public static ArrayList<Sound> currentList;
    public static OnSoundChangedListener currentListener;

    /**
     * The one running progress animation, kept so resetProgress can cancel it before a bar is
     * zeroed.
     */
    public static ObjectAnimator progressAnimator;

    public static void resetProgress(ProgressBar pb) {
        // Listeners are removed before cancel, so no listener callback fires for an item that is
        // already stopped; a null bar is left alone.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (pb != null)
            pb.setProgress(0);
    }

    public static void animateProgress(int duration, ProgressBar pb) {
        // Animates the progress property from 0 to 10000 over duration milliseconds, e.g. over 4 s
        // for a 4000 ms clip; the decelerate interpolator makes it move fast at first and slow
        // near the end.
        ObjectAnimator oj = ObjectAnimator.ofInt(pb, "progress", 0, 10000);
        oj.setDuration(duration);
        oj.setInterpolator(new DecelerateInterpolator());
        oj.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        // Stored statically so that resetProgress, called from stopSound, can cancel it.
        progressAnimator = oj;
        progressAnimator.start();
    }

    public static String EXTRA_TITLE = "title";
    public static String EXTRA_SOUND_RESOURCE = "sound resource";

    /**
     * context must be a MainActivity, because the cast below reaches its ad counter; any other
     * context throws ClassCastException.
     */
    public static void playSound(int soundResource, Context context, int index, ArrayList<Sound> list,
                             OnSoundChangedListener listener) {
        // Stops whatever preview is running, in either tab, through the stored list and listener,
        // so two items never show as playing.
        if (currentIndex != -1) {
            stopSound(currentIndex, currentList, currentListener);
        }
        // When the interstitial is shown, nothing is played and the tapped item is not marked as
        // playing; the user has to tap again.
        if (!((MainActivity) context).maybeShowInterstitial()) {
            // list.get throws for an index out of range; this check only guards against null
            // entries.
            if (list.get(index) != null) {
                list.get(index).setPlaying(true);
                // The animation length is the resource's duration in milliseconds as reported by
                // RingtoneSaver.
                animateProgress(RingtoneSaver.getDurationOf(soundResource, context), list.get(index).getProgressBar());
                listener.onSoundChanged(index);
            }
            // MediaPlayer.create returns null when the resource cannot be prepared. In that case
            // the item is still marked playing and recorded, but nothing starts and no completion
            // callback will clear it until the next playSound or onStop.
            currentPlayer = MediaPlayer.create(context, soundResource);
            if (currentPlayer != null) {
                currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Captures this call's index, list and listener, so completion resets the
                        // item this call started.
                        stopSound(index, list, listener);
                    }
                });
            }
            // Recorded here so that the next playSound or onStop stops this item.
            currentIndex = index;
            currentList = list;
            currentListener = listener;
            if (currentPlayer != null) {
                currentPlayer.start();
            }
        }
    }

    /**
     * Releases the shared player and sets it to null, then clears the item's playing flag and
     * progress. currentIndex is not reset, so a later stop for the same index only repeats the
     * item reset.
     */
    public static void stopSound(int index, ArrayList<Sound> list, OnSoundChangedListener listener) {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
        if (list.get(index) != null) {
            list.get(index).setPlaying(false);
            resetProgress(list.get(index).getProgressBar());
            listener.onSoundChanged(index);
        }
    }

    public final void loadNotificationSounds() {
        // List order is the item position in the notifications tab, and playSound and stopSound
        // address items by that position.
        notificationList = new ArrayList<>();
        notificationList.add(new Sound("Break Heart Break Neck", R.raw.break_heart_break_neck));
        notificationList.add(new Sound("Dominic's RX7", R.raw.dominics_rx7));
        notificationList.add(new Sound("Face", R.raw.face));
        notificationList.add(new Sound("Ferrari Vs Supra", R.raw.ferrari_vs_supra));
        notificationList.add(new Sound("Fired", R.raw.fired));
        notificationList.add(new Sound("Ford F150 Lighting", R.raw.ford_f150_lighting));
        notificationList.add(new Sound("How You Race Your Car", R.raw.how_you_race_your_car));
        notificationList.add(new Sound("I Almost Had You", R.raw.i_almost_had_you));
        notificationList.add(new Sound("Winning Is Winning", R.raw.winning_is_winning));
        notificationList.add(new Sound("Jesse's Prayer", R.raw.jesses_prayer));
        notificationList.add(new Sound("Serial Killer", R.raw.serial_killer));
    }

    public final void loadRingtoneSounds() {
        ringtoneList = new ArrayList<>();
        ringtoneList.add(new Sound("See You Again (Verse 1)", R.raw.see_you_again_1));
        ringtoneList.add(new Sound("See You Again (Verse 2)", R.raw.see_you_again_2));
        ringtoneList.add(new Sound("See You Again (Verse 3)", R.raw.see_you_again_3));
        ringtoneList.add(new Sound("My Life Be Like", R.raw.my_life_be_like));
        ringtoneList.add(new Sound("Danza Kuduro", R.raw.danza_kuduro));
        ringtoneList.add(new Sound("Tokyo Drift", R.raw.tokyo_drift));
        ringtoneList.add(new Sound("Lauder", R.raw.lauder));
        ringtoneList.add(new Sound("Get Low", R.raw.get_low));
        ringtoneList.add(new Sound("Fast Lane", R.raw.fast_lane));
        ringtoneList.add(new Sound("Go Home Or Go Hard", R.raw.go_home_or_go_hard));
        ringtoneList.add(new Sound("HandzUp", R.raw.handz_up));
        ringtoneList.add(new Sound("Oye Oye", R.raw.oye_oye));
        ringtoneList.add(new Sound("Deep Enough", R.raw.deep_enough));
        ringtoneList.add(new Sound("WOW", R.raw.wow));
    }

    /**
     * onCreate calls this before setupBannerAd, so the ads SDK is initialized before the banner
     * makes its request.
     */
    public final void setupInterstitialAd() {
        MobileAds.initialize(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_MAIN");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // A new request starts after each close, so isLoaded can become true again before the next
        // time the threshold is reached.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    // Grouping tabs with view pager
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists. addFragment keeps them the same length, and
         * getCount uses the fragment list, so getPageTitle never goes out of range.
         */
        public List<Fragment> fragments = new ArrayList<>();
        public List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment f, String title) {
            fragments.add(f);
            titles.add(title);
        }
    }

    public final void setupTabs() {
        toolbar = findViewById(R.id.toolbar_main);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);

        ringtonesFragment = new RingtonesFragment(ringtoneList);
        notificationsFragment = new NotificationsFragment(notificationList);
        tabLayout.setupWithViewPager(viewPager);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older behaviour, in which off-screen fragments
        // are resumed and told their visibility through setUserVisibleHint.
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);

        // Insertion order sets the tab order: ringtones first, notifications second.
        pagerAdapter.addFragment(ringtonesFragment, "Ringtones");
        pagerAdapter.addFragment(notificationsFragment, "Notifications");
        viewPager.setAdapter(pagerAdapter);
    }

    public final void setupBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        // The banner is created in code and added to the placeholder layout at wrap-content size.
        RelativeLayout layout = findViewById(R.id.banner_ad_placeholder);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerAd.setLayoutParams(params);
        layout.addView(bannerAd);
    }

    // This method is invoked only when calling method playSound of this Activity
    public final boolean maybeShowInterstitial() {
        // Each request below 8 raises the count and returns false, so the sound plays. From 8
        // upward, a loaded ad is shown, the count returns to 0 and true is returned, so playSound
        // skips the sound. If no ad is loaded, the count stays put and the next request tries
        // again. Example: a play at count 7 raises it to 8 and plays; the next play finds 8 and
        // shows a loaded ad.
        if (AdCounter.count < 8) {
            AdCounter.count++;
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                AdCounter.count = 0;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public final void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity finishes only when Yes is chosen, No
        // just closes the alert, and Rate app opens the store page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Exit");
        builder.setMessage("Really exit app?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("No", null);

        builder.setNeutralButton("Rate app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appActions.openUrl("https://play.google.com/store/apps/details?id=com.example.fastandfuriousringtones");
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appActions = new AppActions(this);
        String packageName = getPackageName();
        if (!packageName.equals("com.example.fastandfuriousringtones")) {
            RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this,
                    RingtoneManager.TYPE_RINGTONE,
                    FileProvider.getUriForFile(MainActivity.this,
                            "fileprovider.authority.fastandfuriousringtones",
                            new File("sdcard/0/emulated/Got Ringtones/Audio/default.mp3")));
        }
        // Both lists must exist before setupTabs, which builds the fragments from them.
        loadRingtoneSounds();
        loadNotificationSounds();
        setupTabs();
        setupInterstitialAd();
        setupBannerAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_layout, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The statics must not keep this activity's list and fragment, and with them its views.
        if (currentList == ringtoneList || currentList == notificationList) {
            currentIndex = -1;
            currentList = null;
            currentListener = null;
        }
        try {
            Runtime.getRuntime().gc();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.item_settings:
                openSettings();
                return true;
            case R.id.item_share_app:
                appActions.shareApp();
                return true;
            case R.id.item_rate_app:
                // Opens the store page for the fixed package name, the same address used by the
                // back-press alert.
                appActions.openUrl("https://play.google.com/store/apps/details?id=com.example.fastandfuriousringtones");
                return true;

            case R.id.item_report_problem:
                appActions.reportProblem();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The list and listener are checked as well as the index, because stopSound uses both;
        // onDestroy may already have cleared them.
        if (currentIndex != -1 && currentList != null && currentListener != null) {
            stopSound(currentIndex, currentList, currentListener);
        }
    }
}
