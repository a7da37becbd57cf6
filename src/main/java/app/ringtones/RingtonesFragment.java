/*
 * Adds nothing to SoundListFragment; the first tab's list uses this type.
 */
package app.ringtones;

import java.util.ArrayList;

public class RingtonesFragment extends SoundListFragment {

    public RingtonesFragment(ArrayList<Sound> sounds) {
        super(sounds);
    }
}
