/*
 * Lists saved APK files by path, showing each file's app icon and file name, with a share button
 * on each row. Binding parses each path through PackageManager to load the icon and falls back to
 * the default activity icon. The share button builds a content URI through the app's FileProvider,
 * using the package name plus ".provider" as the authority. It then opens a chooser with an
 * ACTION_SEND intent that carries the file.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.R;

import java.io.File;
import java.util.ArrayList;

public class ApplicationBackupAdapter extends RecyclerView.Adapter<ApplicationBackupAdapter.MyViewHolder> {

    private static final String TAG = "AlreadyBackupAdapter";
    /**
     * Absolute file paths, held by reference; the position indexes this list directly, both in
     * binding and in the share click.
     */
    public ArrayList<String> savedApps;
    public Context mContext;

    public ApplicationBackupAdapter(Context context, ArrayList<String> savedApps) {
        this.mContext = context;
        this.savedApps = savedApps;
    }

    @Override
    public int getItemCount() {
        return savedApps.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recover_apk, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            // Pointing sourceDir and publicSourceDir at the file lets loadIcon read resources from
            // an APK that is not installed. A file that getPackageArchiveInfo cannot parse gets the
            // default icon, and its label and share button are still set.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(savedApps.get(position), 0);
            if (packageInfo != null) {
                packageInfo.applicationInfo.sourceDir = savedApps.get(position);
                packageInfo.applicationInfo.publicSourceDir = savedApps.get(position);
                holder.application_icon_image.setImageDrawable(packageInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
            } else {
                holder.application_icon_image.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
            }

            String fileName = savedApps.get(position);
            // Keeps the text after the last slash, so "/a/b/app.apk" gives "app.apk"; a path with
            // no slash gives lastIndexOf -1, and the whole string is kept.
            String name = fileName.substring(fileName.lastIndexOf("/") + 1);
            holder.application_label_text.setText(name);

            holder.img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the position at click time and returns on NO_POSITION, which occurs
                    // when the row has been removed but its view is still on screen.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    String authority = mContext.getPackageName();
                    File file = new File(savedApps.get(position));
                    // FileProvider throws IllegalArgumentException for a file outside its
                    // configured paths; this click runs after onBindViewHolder has returned, so
                    // the try block there does not cover it.
                    Uri photoURI = FileProvider.getUriForFile(mContext, authority + ".provider", file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The wildcard MIME type lets any app that accepts ACTION_SEND appear in the
                    // chooser.
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    mContext.startActivity(Intent.createChooser(shareIntent,"Share Apk"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView application_icon_image, img_share;
        TextView application_label_text;

        public MyViewHolder(View itemView) {
            super(itemView);
            application_icon_image = itemView.findViewById(R.id.application_icon_image);
            application_label_text = itemView.findViewById(R.id.application_label_text);
            img_share = itemView.findViewById(R.id.img_share);
        }
    }

}
