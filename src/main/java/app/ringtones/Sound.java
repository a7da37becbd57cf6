/*
 * Holds a sound's fixed title and raw resource id plus two mutable parts shared with the player:
 * the playing flag, which picks the row's play or stop icon, and the progress bar last bound to
 * it.
 */
package app.ringtones;

import android.widget.ProgressBar;

/**
 * A sound of the lists. The row that shows it hands it its progress bar when bound, so the
 * progress animation moves that row's bar.
 */
public class Sound {

    private final String title;
    private final int resource;
    private boolean playing;
    /**
     * Null until the sound's row is first bound.
     */
    private ProgressBar progressBar;

    public Sound(String title, int resource) {
        this.title = title;
        this.resource = resource;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
