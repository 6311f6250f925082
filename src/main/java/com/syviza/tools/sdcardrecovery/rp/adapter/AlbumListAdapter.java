/*
 * Lists photo albums, one row per AlbumPhoto, showing the folder name and how many photos it
 * holds. Row clicks go to the supplied ItemClickListener with the holder's current adapter
 * position, and the caller maps that position back to its own list.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.classes.AlbumPhoto;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ItemViewHolder> {
    /**
     * Loaded once per adapter in the constructor from R.anim.button_push.
     */
    Animation push_animation;
    ArrayList<AlbumPhoto> mList = new ArrayList<>();
    private Context mContext;
    private ItemClickListener mClickListener;

    public AlbumListAdapter(Context context, ArrayList<AlbumPhoto> list, ItemClickListener listner) {
        mContext = context;
        // Replaces the default empty list with the caller's list by reference, so the caller's
        // later changes appear after a notify call.
        mList = list;
        mClickListener = listner;
        push_animation = AnimationUtils.loadAnimation(context, R.anim.button_push);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_albums, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        holder.tv_type.setText(mList.get(position).getStr_folder());
        ArrayList listPhoto = mList.get(position).getListPhoto();
        // Count text takes the form "(12)" for an album with 12 photos, using the list size at
        // bind time.
        holder.folder_count.setText("(" + String.valueOf(listPhoto.size()) + ")");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_type, folder_count;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            folder_count = itemView.findViewById(R.id.folder_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps do nothing.
                    if (mClickListener != null) {
                        // Position comes from the holder at tap time and can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed.
                        mClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

        }
    }

}
