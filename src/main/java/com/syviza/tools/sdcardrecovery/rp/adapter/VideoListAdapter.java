/*
 * Lists video files as rows, each with a thumbnail, a duration label and a selection mark. Each
 * bind reads the selection from VideoActivity.selectedPositions. Each tap is forwarded with its
 * adapter position to the listener passed to the constructor.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.activity.VideoActivity;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemViewHolder> {
    private Context mContext;
    private ItemClickListener mClickListener;
    ArrayList<String> mList = new ArrayList<>();
    Animation push_animation;

    public VideoListAdapter(Context context, ArrayList<String> list, ItemClickListener listener) {
        this.mContext = context;
        mList = list;
        mClickListener = listener;
        this.push_animation = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_row, parent, false);

        // Inflating with the parent and attachToRoot false gives the root layout params generated
        // by the parent, and the height set below overrides them.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Each row is a fifth of the display height, so a 1920-pixel-tall display gives rows
            // of 1920 / 5 = 384 pixels. The height is set once, when the holder is created.
            params.height = wm.getDefaultDisplay().getHeight()/5;
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.sample_loading);
        Glide.with(mContext).load("file://" + mList.get(position)).apply(requestOptions).into(holder.image);
        // Selection is keyed by position in VideoActivity.selectedPositions. Both branches set the
        // image because a recycled row keeps its previous one.
        if (VideoActivity.selectedPositions.contains(position)) {
            holder.img_check.setImageResource(R.drawable.tick_);
        } else {
            holder.img_check.setImageResource(R.drawable.tick);
        }
        // The duration is looked up again on every bind for this row's path, not cached, and then
        // formatted for the label.
        long durationInMillis = AppConstants.getDuration(mContext, mList.get(position));
        String duration = AppConstants.formatTimeUnit(durationInMillis);
        holder.txt_duration.setText(duration);
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image, img_check;
        TextView txt_duration;

        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageVideo);
            img_check = view.findViewById(R.id.vidCheck);
            txt_duration = view.findViewById(R.id.txt_duration);

            // Set once per holder, so the click reads the current adapter position rather than the
            // one at bind time. With no listener, a tap does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
