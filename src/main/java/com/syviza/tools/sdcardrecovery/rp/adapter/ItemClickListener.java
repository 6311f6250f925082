/*
 * Callback the adapters use to report a tapped view and its adapter position to their owner.
 */
package com.syviza.tools.sdcardrecovery.rp.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
