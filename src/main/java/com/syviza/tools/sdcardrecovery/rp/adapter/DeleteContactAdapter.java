/*
 * Shows contacts as rows with a name, a number and a checkbox that mirrors each ContactDataClass's
 * checked flag. Row taps go to the ItemClickListener with the current adapter position. This
 * adapter never changes the flag itself, so the listener must update the model and notify the
 * adapter before the checkbox changes.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.classes.ContactDataClass;

import java.util.ArrayList;

public class DeleteContactAdapter extends RecyclerView.Adapter<DeleteContactAdapter.MyViewHolder> {

    private static final String TAG = "DeleteContactAdapter";
    private Activity context;
    private ItemClickListener mClickListener;
    /**
     * Replaced by the caller's list in the constructor and shared by reference.
     */
    public ArrayList<ContactDataClass> deletedContacts = new ArrayList<>();

    public DeleteContactAdapter(Activity context, ArrayList<ContactDataClass> deletedContacts, ItemClickListener listener) {
        this.context = context;
        this.mClickListener = listener;
        this.deletedContacts = deletedContacts;
    }


    @Override
    public int getItemCount() {
        return deletedContacts.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            holder.person_name.setText(deletedContacts.get(position).getName());
            holder.person_number.setText(deletedContacts.get(position).getNumber());
            // Both branches set the box because a recycled holder keeps the last row's state.
            if (deletedContacts.get(position).isChecked()) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }

        } catch (Exception e) {
            // An exception here leaves the rest of the row's fields as they were in the recycled
            // view.
            e.printStackTrace();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView person_name, person_number;
        CheckBox cb_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            person_name = itemView.findViewById(R.id.tvName);
            person_number = itemView.findViewById(R.id.tvNumber);
            cb_select = itemView.findViewById(R.id.cb_select);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        // Position is read from the holder at tap time and can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed.
                        mClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

        }
    }

}
