/*
 * Starts the app under Robolectric by looking up the launcher activity through the package
 * manager, then brings it up to the resumed, visible state. It then selects each tab in turn and
 * drains the main looper before searching that tab's fragment view for text. The run checks
 * nothing and only prints the toolbar title, each tab label and the visible texts on each page.
 */
package com.aldatia.fastandfuriousringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start, with Robolectric as the host: launches the manifest's MAIN/LAUNCHER activity
 * and prints what its screen shows. Run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs the work they posted to the main looper.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle() + " ==");
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // Selecting a tab only posts the page change to the main looper, so the looper is
            // drained before the page's view is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            // If the fragment has no view, getView() gives null, which matches neither instanceof
            // test, so nothing is printed for that page.
            printTexts(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView(), "  ");
        }
    }

    /**
     * Walks the tree depth first and prints any TextView that is shown with all its ancestors; a
     * TextView subclass is printed but never entered, and every line gets the same indent.
     */
    private static void printTexts(View view, String indent) {
        if (view instanceof TextView && view.isShown())
            System.out.println(indent + ((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), indent);
    }
}
