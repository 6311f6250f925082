/*
 * Lists audio files by path, showing name, artist, duration and size, and plays a file when its
 * row is tapped. Metadata is read anew through a MediaMetadataRetriever on every bind. Playback
 * state lives in the static audio_player and in currentlyPlayingIndex; onPlayBtnTapped changes
 * both and then calls notifyItemChanged, so onBindViewHolder swaps the icon card for the music
 * animation on the playing row. In selection mode (isfromaudio), rows show a check icon driven by
 * AudioActivity.selectedIndices and forward check taps to the listener; otherwise they show a
 * share button.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.activity.AudioActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AudioAdaper extends RecyclerView.Adapter<AudioAdaper.MyHolder> {
    /**
     * Static, so one player is shared across all adapter instances and is visible to other
     * classes; constructing an adapter replaces it.
     */
    public static MediaPlayer audio_player;
    MediaMetadataRetriever metaRetriver;
    boolean isfromaudio;
    /**
     * Position of the row whose file the player holds, or -1 when there is none; binding compares
     * it with each position to choose between the animation and the icon.
     */
    int currentlyPlayingIndex = -1;
    private Context mContext;
    private ItemClickListener mClickListener;
    private ArrayList<String> mAudiolist = new ArrayList<>();

    public AudioAdaper(Context mContext, ArrayList<String> mAudiolist, boolean isFromAudio, ItemClickListener clickListener) {
        this.mAudiolist = mAudiolist;
        this.mContext = mContext;
        this.mClickListener = clickListener;
        this.isfromaudio = isFromAudio;
        audio_player = new MediaPlayer();

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audio_row,
                        parent,
                        false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        final String audioPath = mAudiolist.get(position);
        if (this.currentlyPlayingIndex == position) {
            holder.music_anim.setVisibility(View.VISIBLE);
            holder.audio_icon_card.setVisibility(View.GONE);
        } else {
            holder.music_anim.setVisibility(View.GONE);
            holder.audio_icon_card.setVisibility(View.VISIBLE);
        }
        try {
            // A new retriever is created on each bind, and the finally block releases it whether
            // or not reading succeeded.
            metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(audioPath);
            String artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long size = new File(audioPath).length();
            // A zero-length file, or one with no duration, gets the placeholder the catch block
            // uses, so a recycled row does not keep the last file's values.
            if (size != 0) {
                String fileSize = AppConstants.formatFileSize(size);
                holder.txtSize.setText(fileSize);
            } else {
                holder.txtSize.setText("00");
            }

            if (duration != null) {
                // Duration metadata is a millisecond count as a decimal string, for example
                // "185000" for just over three minutes; a non-numeric value throws and ends in the
                // catch placeholders.
                String Playtime = AppConstants.formatTimeUnit(Long.parseLong(duration));
                holder.txtDuration.setText(Playtime);
            } else {
                holder.txtDuration.setText("00:00:00");
            }
            if (artist != null) {
                holder.txtArtist.setText(artist);
            } else {
                holder.txtArtist.setText("Unknown Artist");
            }
        } catch (Exception ex) {
            // A failure in setDataSource or in extraction resets all three fields together,
            // including any already set in the try.
            holder.txtSize.setText("00");
            holder.txtDuration.setText("00:00:00");
            holder.txtArtist.setText("Unknown Artist");
        } finally {
            try {
                metaRetriver.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Strips the directory and the extension, so "/music/song.mp3" gives "song" and "a.b.mp3"
        // gives "a.b"; the indexOf > 0 test keeps a name starting with a dot, such as ".hidden",
        // whole.
        String fileName = audioPath.substring(audioPath.lastIndexOf("/") + 1);
        String name;
        if (fileName.indexOf(".") > 0) {
            name = fileName.substring(0, fileName.lastIndexOf("."));
        } else {
            name = fileName;
        }
        holder.txtName.setText(name);

        if (isfromaudio) {
            holder.audiocheck.setVisibility(View.VISIBLE);
            holder.img_share.setVisibility(View.GONE);
            // Selection is tracked by row position in AudioActivity.selectedIndices, not by path.
            if (AudioActivity.selectedIndices.contains(position)) {
                holder.audiocheck.setImageResource(R.drawable.ic_check_green);
            } else {
                holder.audiocheck.setImageResource(R.drawable.ic_check_round);
            }
        } else {
            holder.audiocheck.setVisibility(View.GONE);
            holder.img_share.setVisibility(View.VISIBLE);
        }
        holder.img_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                File file = new File(mAudiolist.get(position));
                String authority = mContext.getPackageName();
                Uri UriPath = FileProvider.getUriForFile(mContext, authority + ".provider", file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, UriPath);
                // Grants read access on the content URI so that the receiving app can open the
                // file.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
            }
        });
        holder.audiocheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // Passes the check view rather than the row, and the listener receives -1 if the
                // row is already gone.
                if (mClickListener != null) mClickListener.onItemClick(holder.audiocheck, position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                File file = new File(mAudiolist.get(position));
                // A tap on the whole row drives playback in both modes; only the check icon
                // reports selection.
                onPlayBtnTapped(position, file);
            }
        });
    }

    /**
     * Tapping a different row stops the old player and redraws the old row. Tapping the playing
     * row pauses it and sets the index to -1, so the next tap on that row builds a new player and
     * starts from the beginning. The old player is released before a new one is built; a file
     * that cannot be played leaves no row marked as playing.
     */
    private void onPlayBtnTapped(int position, File file) {
        // notifyItemChanged only schedules a rebind, so by the time the old row rebinds,
        // currentlyPlayingIndex already names the new row and the old row shows its icon.
        if (position != this.currentlyPlayingIndex && this.currentlyPlayingIndex != -1) {
            audio_player.stop();
            notifyItemChanged(this.currentlyPlayingIndex);
        }
        if (position == this.currentlyPlayingIndex) {
            if (audio_player.isPlaying()) {
                this.currentlyPlayingIndex = -1;
                audio_player.pause();
            } else {
                // Reached when the index still names this row but the player is not playing, as
                // after the file finishes; start() then plays it again.
                audio_player.start();
            }
        } else {
            try {
                // The index is set before preparing so that a failure can clear it in the catch;
                // prepare() blocks the calling thread until the file is ready.
                this.currentlyPlayingIndex = position;
                audio_player.release();
                audio_player = new MediaPlayer();
                audio_player.setDataSource(mContext, Uri.fromFile(file));
                audio_player.prepare();
                audio_player.start();
            } catch (IOException e) {
                this.currentlyPlayingIndex = -1;
                e.printStackTrace();
            }
        }
        // Redraws the tapped row in every case so its animation matches the new index.
        notifyItemChanged(position);
    }


    @Override
    public int getItemCount() {
        return mAudiolist.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView audio_icon_card;
        TextView txtName, txtArtist, txtDuration, txtSize;
        ImageView audiocheck, img_share;
        LottieAnimationView music_anim;
        CardView card_music;

        public MyHolder(View itemView) {
            super(itemView);
            audio_icon_card = itemView.findViewById(R.id.audio_icon_card);
            txtName = itemView.findViewById(R.id.txtName);
            txtArtist = itemView.findViewById(R.id.txtArtist);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtSize = itemView.findViewById(R.id.txtSize);
            audiocheck = itemView.findViewById(R.id.audioCheck);
            img_share = itemView.findViewById(R.id.img_share);
            music_anim = itemView.findViewById(R.id.music_anim);
            card_music = itemView.findViewById(R.id.card_music);
        }
    }
}
