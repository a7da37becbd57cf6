/*
 * Shows a list of sounds in a RecyclerView and routes taps on its rows. The adapter binds each
 * Sound to a row and hands it the row's progress bar. The play button calls MainActivity.playSound
 * or stopSound with the row's position, the shared list and this fragment, which is called back
 * through onSoundChanged to rebind that row and flip its icon. The list is the one passed in, not
 * a copy, so changes to it show on the next bind.
 */
package app.ringtones;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatia.fastandfuriousringtones.MainActivity;
import com.aldatia.fastandfuriousringtones.R;
import com.aldatia.fastandfuriousringtones.SoundOptionsActivity;

import java.util.ArrayList;

/**
 * A tab of sounds: a row per sound with its title, a play/stop button and a progress bar. The
 * button plays or stops the sound; the rest of the row opens the sound's options screen.
 */
public class SoundListFragment extends Fragment implements OnSoundChangedListener {

    public final ArrayList<Sound> sounds;
    public RecyclerView recyclerView;

    public SoundListFragment(ArrayList<Sound> sounds) {
        this.sounds = sounds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Rows change in place, so the bar that the progress animation moves stays on screen.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(new SoundAdapter());
        return recyclerView;
    }

    @Override
    public void onSoundChanged(int index) {
        recyclerView.getAdapter().notifyItemChanged(index);
    }

    /**
     * Looks up the row's three views once per inflated row, so binding only sets them.
     */
    static class SoundRow extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView playButton;
        final ProgressBar progressBar;

        SoundRow(View view) {
            super(view);
            titleView = view.findViewById(R.id.sound_title_TV);
            playButton = view.findViewById(R.id.sound_play_button_IV);
            progressBar = view.findViewById(R.id.sound_progress_PB);
        }
    }

    class SoundAdapter extends RecyclerView.Adapter<SoundRow> {

        @Override
        public SoundRow onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SoundRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SoundRow row, final int position) {
            final Sound sound = sounds.get(position);
            sound.setProgressBar(row.progressBar);
            row.titleView.setText(sound.getTitle());
            row.playButton.setImageResource(sound.isPlaying() ? R.drawable.ic_stop_button_white : R.drawable.ic_play_button_white);
            // A playing sound's button stops it and any other button starts its sound; both calls
            // get this fragment so they can report back which row changed.
            row.playButton.setOnClickListener(v -> {
                if (sound.isPlaying())
                    MainActivity.stopSound(position, sounds, SoundListFragment.this);
                else
                    MainActivity.playSound(sound.getResource(), getActivity(), position, sounds, SoundListFragment.this);
            });
            row.itemView.setOnClickListener(v -> {
                // The options screen reads the title and raw resource from these two extras.
                Intent intent = new Intent(getActivity(), SoundOptionsActivity.class);
                intent.putExtra(MainActivity.EXTRA_TITLE, sound.getTitle());
                intent.putExtra(MainActivity.EXTRA_SOUND_RESOURCE, sound.getResource());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return sounds.size();
        }
    }
}
