/*
 * SoundListFragment implements it to redraw the row at the index.
 */
package app.ringtones;

/**
 * Told when the sound at an index of a list starts or stops playing.
 */
public interface OnSoundChangedListener {
    void onSoundChanged(int index);
}
