/*
 * Shows image files as a grid that alternates two layouts and marks which items are selected.
 * getItemViewType and onCreateViewHolder choose and inflate one of two holders, and
 * onBindViewHolder loads the thumbnail and sets the check mark from
 * PhotoListActivity.selectedPositions, a static set of positions read from that activity. Taps are
 * not handled here: each holder passes the tapped view and its adapter position to the listener
 * given to the constructor. A check mark only changes when its item is bound again.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.activity.PhotoListActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ItemClickListener mClickListener;
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so the caller must
     * notify the adapter after changing it.
     */
    ArrayList<File> mList = new ArrayList<>();
    Animation push_animation;
    private static final int LAYOUT_TWO = 1;
    private static final int LAYOUT_ONE = 0;

    public PhotoListAdapter(Context context, ArrayList<File> list, ItemClickListener listner) {
        this.mContext = context;
        mList = list;
        this.mClickListener = listner;
        this.push_animation = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
    }

    @Override
    public int getItemViewType(int position) {

        Log.e("Position:"," "+position);

        // Uses the same four-step pattern ONE, TWO, TWO, ONE. For example, position 6 gives 6 % 4
        // = 2 and LAYOUT_TWO.
        switch (position % 4) {
            case 0:
                return LAYOUT_ONE;
            case 1:
                return LAYOUT_TWO;
            case 2:
                return LAYOUT_TWO;
            case 3:
                return LAYOUT_ONE;
        }
        return LAYOUT_ONE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown view type, and getItemViewType produces only LAYOUT_ONE
        // or LAYOUT_TWO.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case LAYOUT_ONE:
                View layoutOne = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recover_image_sqaure, parent, false);
                holder = new ViewHolderOne(layoutOne);
                break;

            case LAYOUT_TWO:
                View layoutTwo = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recover_image, parent, false);
                holder = new ViewHolderTwo(layoutTwo);
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == LAYOUT_ONE) {

            ViewHolderOne viewHolderOne = (ViewHolderOne) holder;

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.sample_loading);
            Glide.with(mContext).load("file://" + mList.get(position)).apply(requestOptions).into(viewHolderOne.img_filetype);

            // Selection is keyed by adapter position, so reordering or removing items must also
            // update selectedPositions. Both branches set visibility because a recycled holder
            // keeps its previous item's state.
            if (PhotoListActivity.selectedPositions.contains(position)) {
                viewHolderOne.img_check.setVisibility(View.VISIBLE);
            } else {
                viewHolderOne.img_check.setVisibility(View.GONE);
            }


        } else {
            ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.sample_loading);
            Glide.with(mContext).load("file://" + mList.get(position)).apply(requestOptions).into(viewHolderTwo.img_filetype);

            if (PhotoListActivity.selectedPositions.contains(position)) {
                viewHolderTwo.img_check.setVisibility(View.VISIBLE);
            } else {
                viewHolderTwo.img_check.setVisibility(View.GONE);
            }


        }
    }




    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The holder for item_recover_image. Its layout, like the one for ViewHolderOne, needs the
     * iv_file_type and picCheck ids.
     */
    public class ViewHolderTwo extends RecyclerView.ViewHolder {
        public ImageView img_filetype;
        ImageView img_check;

        public ViewHolderTwo(View view) {
            super(view);
            img_filetype = view.findViewById(R.id.iv_file_type);
            img_check = view.findViewById(R.id.picCheck);

            // The listener is set once when the holder is created, not on each bind, so it reads
            // the position at click time with getAdapterPosition instead of capturing a bound
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, a tap does nothing.
                    if (mClickListener!=null){
                        mClickListener.onItemClick(view,getAdapterPosition());
                    }
                }
            });

        }
    }

    public class ViewHolderOne extends RecyclerView.ViewHolder {
        public ImageView img_filetype;
        ImageView img_check;

        public ViewHolderOne(View view) {
            super(view);
            img_filetype = view.findViewById(R.id.iv_file_type);
            img_check = view.findViewById(R.id.picCheck);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener!=null){
                        mClickListener.onItemClick(view,getAdapterPosition());
                    }
                }
            });

        }
    }
}
