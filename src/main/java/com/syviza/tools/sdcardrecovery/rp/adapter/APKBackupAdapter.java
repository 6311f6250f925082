/*
 * Shows APK entries as checkable rows and keeps each entry's checked flag in step with the row's
 * checkbox. Binding fills in the icon, label, checkbox state and file size from the SelectedApk at
 * that position. Tapping a row flips both the checkbox and the model flag. After each tap,
 * selectedApk() rebuilds the checked subset, which drives the shared select-all checkbox and the
 * count text on AppBackupsActivity. The list passed in is held by reference and read on every
 * call, so changes to it need a matching notify call.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.activity.AppBackupsActivity;
import com.syviza.tools.sdcardrecovery.rp.classes.SelectedApk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APKBackupAdapter extends RecyclerView.Adapter<APKBackupAdapter.MyViewHolder> {

    private Activity context;
    /**
     * Shared with the caller by reference; the checked flags stored in these entries are the
     * selection state that selectedApk() reads.
     */
    public List<SelectedApk> installedApps;
    /**
     * Select-all box owned by the caller; this adapter only sets its checked state, to true when
     * every entry is checked and to false otherwise.
     */
    public CheckBox checkAll;

    public APKBackupAdapter(Activity context, List<SelectedApk> installedApps, CheckBox checkAll) {
        this.context = context;
        this.installedApps = installedApps;
        this.checkAll = checkAll;
    }

    @Override
    public int getItemCount() {
        return installedApps.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_row, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            holder.application_icon_image.setImageDrawable(installedApps.get(position).getDrawable());
            holder.application_label_text.setText(installedApps.get(position).getLabel());
            // Both branches set the box explicitly because a recycled holder may still carry the
            // previous row's state.
            if (installedApps.get(position).isChecked()) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }

            // Any exception in this block ends binding early for the row. The size text and click
            // listener after the failing step are then not set. If the file cannot be parsed,
            // getPackageArchiveInfo returns null, and the size is read from the file itself.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(installedApps.get(position).getPublicSourceDir(), 0);
            if (packageInfo != null) {
                packageInfo.applicationInfo.sourceDir = installedApps.get(position).getPublicSourceDir();
                packageInfo.applicationInfo.publicSourceDir = installedApps.get(position).getPublicSourceDir();
            }

            String fileSize = AppConstants.formatFileSize(new File(installedApps.get(position).getPublicSourceDir()).length());
            holder.txt_apk_size.setText(fileSize);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the holder's position at click time, since the position captured at
                    // bind time can be stale after items move.
                    int position = holder.getAdapterPosition();
                    try {
                        if (holder.cb_select.isChecked()) {
                            holder.cb_select.setChecked(false);
                            installedApps.get(position).setChecked(false);
                        } else {
                            holder.cb_select.setChecked(true);
                            installedApps.get(position).setChecked(true);
                        }
                        // Example: with 5 entries, 5 checked turns select-all on, while 3 or 0
                        // checked turn it off.
                        int itemSelected = selectedApk().size();

                        if (itemSelected == 0) {
                            checkAll.setChecked(false);
                        } else {
                            if (itemSelected == installedApps.size()) {
                                checkAll.setChecked(true);
                            } else if (itemSelected > 0) {
                                checkAll.setChecked(false);
                            }
                        }
                        if (selectedApk() != null) {
                            // Writes through a static view on AppBackupsActivity, so that view
                            // must be set before any row is tapped.
                            AppBackupsActivity.txt_restore.setText("Applications (" + selectedApk().size() + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes one pass over the list, so the result keeps list order; an empty list or no checked
     * entries gives an empty list rather than null.
     */
    public ArrayList<SelectedApk> selectedApk() {
        ArrayList<SelectedApk> temp = new ArrayList<>();
        for (int i = 0; i < installedApps.size(); i++) {
            if (installedApps.get(i).isChecked()) {
                temp.add(installedApps.get(i));
            }
        }
        return temp;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView application_icon_image;
        TextView application_label_text, txt_apk_size;
        CheckBox cb_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            application_icon_image = itemView.findViewById(R.id.application_icon_image);
            application_label_text = itemView.findViewById(R.id.application_label_text);
            txt_apk_size = itemView.findViewById(R.id.txt_apk_size);
            cb_select = itemView.findViewById(R.id.cb_select);

        }
    }

}
