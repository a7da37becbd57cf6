/*
 * Adds nothing to SoundListFragment; the second tab's list uses this type.
 */
package app.ringtones;

import java.util.ArrayList;

public class NotificationsFragment extends SoundListFragment {

    public NotificationsFragment(ArrayList<Sound> sounds) {
        super(sounds);
    }
}
