/*
 * Shows recovered files from a list of path strings as a grid that mixes two layouts, loading each
 * thumbnail with Glide and giving each cell a share action and a preview action. getItemViewType
 * picks a layout from the position, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills that holder and attaches its click listeners. A preview click first
 * writes the chosen path into selectedFilePath and then calls PreviewScreen, which reads that
 * field, so the write must happen before the call. Sharing goes through ShareProcess, which turns
 * the path into a FileProvider content URI.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.activity.PreviewActivity;

import java.io.File;
import java.util.ArrayList;

public class MyRecoveredGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so the
     * caller must notify the adapter after changing it.
     */
    private ArrayList<String> mAllList = new ArrayList<>();
    /**
     * Passes the path from the click handlers to PreviewScreen, and keeps the last clicked path
     * until the next click overwrites it.
     */
    String selectedFilePath = "";
    /**
     * Loaded once in the constructor and shared by every share icon and card.
     */
    Animation push_animation;
    private static final int LAYOUT_TWO = 1;
    private static final int LAYOUT_ONE = 0;
    public MyRecoveredGridAdapter(Context context, ArrayList<String> path) {
        this.mAllList = path;
        this.mContext = context;
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.view_push);
    }

    @Override
    public int getItemViewType(int position) {
        // The layouts repeat in groups of four as ONE, TWO, TWO, ONE. For example, position 5
        // gives 5 % 4 = 1 and LAYOUT_TWO, while position 7 gives 3 and LAYOUT_ONE.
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
        // For a non-negative position, every remainder from 0 to 3 returns above, so this line
        // only satisfies the compiler.
        return LAYOUT_ONE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, and getItemViewType
        // returns only those two.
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
        // Read once per bind. The ViewHolderTwo listeners below capture this value, while the
        // ViewHolderOne listeners look the path up again when clicked.
        final String filePath = mAllList.get(position);

        if (holder.getItemViewType() == LAYOUT_ONE) {
            ViewHolderOne viewHolderOne = (ViewHolderOne) holder;
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.sample_loading);
            viewHolderOne.ic_share.setVisibility(View.VISIBLE);
            Glide.with(mContext).load("file://" + filePath).apply(requestOptions).into(viewHolderOne.img_filetype);
            // Only names ending in lowercase .jpg, .jpeg or .png hide the play icon. Because
            // endsWith is case-sensitive, "clip.mp4" and "photo.JPG" both show it.
            if (filePath.endsWith(".jpg")|| filePath.endsWith(".jpeg")|| filePath.endsWith(".png"))
            {
                viewHolderOne.ic_play.setVisibility(View.GONE);
            }else {
                viewHolderOne.ic_play.setVisibility(View.VISIBLE);
            }

            viewHolderOne.ic_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // Reading the position at click time gives the item's current index even if
                    // items moved after binding. NO_POSITION means the holder is no longer tied to
                    // an item, so the click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    selectedFilePath = mAllList.get(pos);
                    ShareProcess(selectedFilePath);
                }
            });

            viewHolderOne.item_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    selectedFilePath = mAllList.get(pos);
                    PreviewScreen();
                }
            });

        }
        else{
            ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.sample_loading);
            viewHolderTwo.ic_share.setVisibility(View.VISIBLE);
            if (filePath.endsWith(".jpg")|| filePath.endsWith(".jpeg")|| filePath.endsWith(".png"))
            {
                viewHolderTwo.ic_play.setVisibility(View.GONE);
            }else {
                viewHolderTwo.ic_play.setVisibility(View.VISIBLE);
            }
            Glide.with(mContext).load("file://" + filePath).apply(requestOptions).into(viewHolderTwo.img_filetype);

            viewHolderTwo.ic_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    ShareProcess(filePath);

                }
            });

            viewHolderTwo.item_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // Must be set before PreviewScreen runs, because PreviewScreen reads this
                    // field instead of taking a parameter.
                    selectedFilePath = filePath;
                PreviewScreen();
                }
            });
        }
    }

    private void PreviewScreen()
    {
        Intent intent = new Intent(mContext, PreviewActivity.class);
        // The receiving activity has to read the path under this exact "filepath" key.
        intent.putExtra("filepath", selectedFilePath);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return mAllList.size();
    }

    /**
     * Both holder classes look up the same ids, so both layouts must contain item_card,
     * iv_file_type, ic_share and ic_play. The lookups run once per holder, and every bind reuses
     * them.
     */
    public class ViewHolderTwo extends RecyclerView.ViewHolder {
        public ImageView img_filetype;
        ImageView ic_share;
        CardView item_card;
        ImageView ic_play;

        public ViewHolderTwo(View view) {
            super(view);
            item_card = view.findViewById(R.id.item_card);
            img_filetype = view.findViewById(R.id.iv_file_type);
            ic_share = view.findViewById(R.id.ic_share);
            ic_play = view.findViewById(R.id.ic_play);



        }
    }

    public class ViewHolderOne extends RecyclerView.ViewHolder {
        public ImageView img_filetype;
        ImageView ic_share;
        CardView item_card;
        ImageView ic_play;

        public ViewHolderOne(View view) {
            super(view);
            item_card = view.findViewById(R.id.item_card);
            img_filetype = view.findViewById(R.id.iv_file_type);
            ic_share = view.findViewById(R.id.ic_share);
            ic_play = view.findViewById(R.id.ic_play);

        }
    }


    private void ShareProcess(String filepath) {
        String packageName = mContext.getPackageName();
        File file = new File(filepath);
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared in the manifest. getUriForFile throws IllegalArgumentException when the file
        // lies outside the paths that provider shares.
        Uri contentUri = FileProvider.getUriForFile(mContext, packageName + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        mContext.startActivity(Intent.createChooser(intent, "Share file"));
    }


}
