/*
 * Lists raw contacts that the contacts provider still marks as deleted, lets the user tick rows
 * and restore them by clearing their deleted flag, and shows a banner ad depending on stored
 * preferences. On create, the list loads through LoadContactsTask behind a progress dialog when
 * READ_CONTACTS is granted. Without it, refreshContacts requests the permission and
 * onRequestPermissionsResult reloads after a grant. Both refreshContacts and the task wrap the
 * result of loadContacts in a fresh DeleteContactAdapter. Ticked rows are kept in
 * selectedPositions as adapter positions, which the search watcher and restoreContact reset, and
 * which the recover button maps back to contact ids through the current adapter's list.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.DeleteContactAdapter;
import com.syviza.tools.sdcardrecovery.rp.classes.ContactDataClass;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;
import ads.mediation.RecyclerItemTouchListener;

public class ContactDeletedActivity extends AppCompatActivity {
    /**
     * Full unfiltered result of the last load; the search watcher filters from this list, so it
     * holds every deleted contact rather than what is currently shown.
     */
    public ArrayList<ContactDataClass> contacts = new ArrayList<>();
    public RecyclerView contactList;
    public EditText searchInput;
    public ImageView backButton, refreshButton, searchButton;
    public RelativeLayout headerLayout, emptyLayout;
    public LinearLayout searchLayout;
    /**
     * True while the search bar is shown in place of the header; the back button reads it to close
     * the search before leaving the activity.
     */
    public boolean searchVisible = false;
    public DeleteContactAdapter contactAdapter;
    public CardView recoverButton;
    public Animation buttonAnimation;
    public TextView restoreText;
    /**
     * Adapter positions of ticked rows, in tick order; because they are Integer objects, removal
     * has to go by value rather than by index.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public AdRequest adRequest;
    public RelativeLayout adLayout;
    /**
     * Holds only the most recently created progress dialog; each showProgressDialog call replaces
     * the reference.
     */
    public Dialog progressDialog;
    public TextView progressText;

    /**
     * Static wrappers that LoadContactsTask uses to show and hide the progress dialog on the given
     * activity.
     */
    public static void showLoadingDialog(ContactDeletedActivity activity, String message) {
        activity.showProgressDialog(message);
    }

    public static void hideLoadingDialog(ContactDeletedActivity activity) {
        activity.dismissProgressDialog();
    }

    /**
     * Hides the ad layout when REMOVE_ADS is set or the device is offline, asks an EEA user
     * without stored consent for consent instead of showing an ad, and otherwise defers to
     * loadAdsForStoreUser; runs on every onResume, so the decision is re-checked each time the
     * screen returns.
     */
    public final void setupAds() {
        if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AdUtils.isOnline(this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        loadAdsForStoreUser();
                    } else {
                        AdUtils.requestConsent(this, this);
                    }
                } else {
                    loadAdsForStoreUser();
                }
            }else {
                hideAdLayout();
            }
        } else {
            hideAdLayout();
        }
    }

    /**
     * Loads the banner only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true; a missing key
     * reads as false and hides the ad layout.
     */
    public final void loadAdsForStoreUser() {
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            loadAdView();
        } else {
            hideAdLayout();
        }
    }

    public final void closeActivity() {
        finish();
    }

    /**
     * Binds the views and wires the back, search, recover and refresh buttons; it has to run after
     * setContentView, since every lookup goes through the inflated layout.
     */
    public void initViews() {
        searchInput = findViewById(R.id.etSearch);
        emptyLayout = findViewById(R.id.emty1);
        contactList = findViewById(R.id.rvContactlist);
        contactList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contactList.setLayoutManager(layoutManager);
        backButton = findViewById(R.id.ivBack);
        searchButton = findViewById(R.id.ivSearch);
        headerLayout = findViewById(R.id.header_title);
        searchLayout = findViewById(R.id.search_layout);
        refreshButton = findViewById(R.id.ivRefresh);
        recoverButton = findViewById(R.id.recover_Contact);
        restoreText = findViewById(R.id.txt_restore);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first closes an open search by sliding the header back in; only a press
                // with no search open leaves the activity.
                if (searchVisible) {
                    searchVisible = false;
                    switchViews(headerLayout, searchLayout);
                } else {
                    onBackPressed();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchVisible = true;
                switchViews(searchLayout, headerLayout);
            }
        });
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPositions.size() > 0) {
                    // Ids are collected first because restoring clears the selection and reloads the list
                    ArrayList<String> contactIds = new ArrayList<>();
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        Log.e("Selected Id", String.valueOf(selectedPositions.get(i)));
                        // Each position indexes into the list the adapter shows, which the search
                        // may have filtered.
                        String contactId = String.valueOf(contactAdapter.deletedContacts.get(selectedPositions.get(i)).getId());
                        Log.e("ContactId", "" + contactId);
                        contactIds.add(contactId);
                    }
                    for (String contactId : contactIds) {
                        restoreContact(contactId);
                    }
                } else {
                    AdUtils.showToast(ContactDeletedActivity.this, "Please Select Contacts First");
                }

            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshContacts();
            }
        });
    }

    /**
     * Looks the ad container up on each call instead of relying on adLayout already being set, so
     * it works even when no ad was ever loaded.
     */
    public final void hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    @SuppressLint("MissingPermission")
    public final void loadAdView() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // With SHOW_NON_PERSONALIZE_ADS set, the request carries the npa=1 extras bundle for the
        // AdMob adapter; otherwise a plain request is built.
        if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView replaces the one in ad_layout on every call.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(adRequest);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Anchored adaptive banner for the current screen width in dp, e.g. a 411 dp wide screen asks
     * for a 411 dp wide banner whose height the ads library picks for that width and orientation.
     */
    public final AdSize getAdSize() {
        Configuration configuration = getResources().getConfiguration();
        int width = configuration.screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }

    /**
     * Called on a background thread from LoadContactsTask and on the UI thread from
     * refreshContacts, which is why the search hint updates go through runOnUiThread; returns a
     * new list each call, one item per deleted raw contact in cursor order.
     */
    public ArrayList<ContactDataClass> loadContacts() {
        ArrayList<ContactDataClass> contactInfos = new ArrayList<>();
        // Only raw contacts still flagged as deleted
        Cursor c = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, "deleted", null, null);
        // The do-while reads a row before testing, so the count check keeps it from running on an
        // empty cursor.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                ContactDataClass contactInfo = new ContactDataClass();
                // The raw contact's _id becomes the item's id; restoreContact later matches this
                // same value against the RawContacts _id column.
                String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name = c.getString(
                        c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contactInfo.setId(contactId);
                Uri phonesUri = ContactsContract.RawContactsEntity.CONTENT_URI;
                String selectionClause = ContactsContract.RawContactsEntity._ID + " = " + contactId;
                // Only the contact's phone rows; its name and email rows hold data1 too.
                Cursor phoneCur = getContentResolver().query(phonesUri, null, selectionClause + " AND " + ContactsContract.RawContactsEntity.MIMETYPE + " = ?",
                        new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
                // When no phone row matches, the number is set to an empty string, never left
                // null.
                if (phoneCur != null && phoneCur.moveToFirst()) {
                    // Only the first phone row is read, so a contact with several numbers carries
                    // just one.
                    contactInfo.setNumber(phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.Data.DATA1)));
                }else {
                    contactInfo.setNumber("");
                }
                phoneCur.close();
                contactInfo.setName(name);
                contactInfos.add(contactInfo);

            } while (c.moveToNext());
        }
        c.close();
        // With no deleted contacts the search box is disabled and its hint switches to no_contact,
        // so an empty list cannot be filtered.
        if (contactInfos.size() <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchInput.setEnabled(false);
                    searchInput.setHint(getResources().getString(R.string.no_contact));
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchInput.setEnabled(true);
                    searchInput.setHint(getResources().getString(R.string.search_contact));
                }
            });
        }
        return contactInfos;
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a fresh untitled, non-cancelable dialog from app_dialog_progress on each call, so
     * back cannot dismiss it and only dismissProgressDialog closes it.
     */
    public final void showProgressDialog(String message) {
        progressDialog = new Dialog(this, R.style.TransparentBackground);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.app_dialog_progress);
        progressDialog.setCancelable(false);
        progressText = progressDialog.findViewById(R.id.txt_progress);
        progressText.setText(message);
        progressDialog.show();
    }

    /**
     * Undeletes one raw contact by setting its deleted column to 0 where _id equals contactId.
     * Only a nonzero update count shows the toast and reloads the list; the search text, selection
     * and counter are reset either way. Clearing the search text fires the text watcher, which
     * rebuilds the adapter from the reloaded contacts with an empty query.
     */
    public void restoreContact(String contactId) {
        ContentValues values = new ContentValues();
        values.put("deleted", "0");
        int result = getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values, "_id=" + contactId, null);
        if (result > 0) {
            AdUtils.showToast(this, "Restored Successfully...");
            contacts.clear();
            refreshContacts();
        }
        searchInput.setText("");
        if (selectedPositions.size() > 0) {
            selectedPositions.clear();
        }
        // E.g. ticking three rows and restoring leaves the counter reading Selected Contacts (0).
        restoreText.setText("Selected Contacts (" + selectedPositions.size() + ")");
    }

    /**
     * On API 23 and above without READ_CONTACTS it only requests the permission with code 100 and
     * loads nothing. Otherwise it reloads synchronously on the calling thread and swaps in a new
     * adapter, or shows the empty layout, leaving the old adapter attached but hidden, when
     * nothing is deleted.
     */
    @SuppressLint("WrongConstant")
    public void refreshContacts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 100);
        } else {
            contacts = loadContacts();
            if (contacts.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                contactList.setVisibility(View.VISIBLE);
                contactAdapter = new DeleteContactAdapter(this, contacts, null);
                contactList.setAdapter(contactAdapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contactList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Slides showView in from the right and hideView out to the left, one second each. showView
     * turns visible when its animation starts, but hideView only turns INVISIBLE when its
     * animation ends, so both are on screen during the slide.
     */
    public void switchViews(View showView, View hideView) {
        Animation inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_in);
        Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_out);
        outAnimation.setDuration(1000);
        inAnimation.setDuration(1000);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                showView.setVisibility(View.VISIBLE);
            }
        });
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                hideView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        showView.startAnimation(inAnimation);
        hideView.startAnimation(outAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_deleted_contacts);
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // The selection starts empty, so the counter set below reads Selected Contacts (0).
        selectedPositions.clear();
        initViews();
        // Without the contacts permission, refreshContacts asks for it and
        // onRequestPermissionsResult loads the list once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            new LoadContactsTask().execute();
        } else {
            refreshContacts();
        }
        restoreText.setText("Selected Contacts (" + selectedPositions.size() + ")");
        // A tap toggles the row: an already ticked position gets ic_check_round and is removed,
        // any other gets ic_check_green and is added, and the counter text follows the new size.
        contactList.addOnItemTouchListener(new RecyclerItemTouchListener(this, contactList, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                view.startAnimation(buttonAnimation);
                ImageView checkView = view.findViewById(R.id.contactCheck);
                checkView.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(position)) {
                    checkView.setImageResource(R.drawable.ic_check_round);
                    // Integer.valueOf makes this remove(Object), dropping the matching value;
                    // remove(int) would drop the element at that index instead.
                    selectedPositions.remove(Integer.valueOf(position));
                    restoreText.setText("Selected Contacts (" + selectedPositions.size() + ")");
                    Log.e("SelectedContact data", selectedPositions.toString());
                } else {
                    checkView.setImageResource(R.drawable.ic_check_green);
                    selectedPositions.add(position);
                    restoreText.setText("Selected Contacts (" + selectedPositions.size() + ")");
                    Log.e("SelectedContact data", selectedPositions.toString());
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }

        }));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Case-insensitive substring match on the name. Contacts with a null name never
                // appear. An empty query matches every named contact. The new adapter shows no
                // ticks, so the selection is dropped with it.
                selectedPositions.clear();
                restoreText.setText("Selected Contacts (" + selectedPositions.size() + ")");
                int textLength = charSequence.length();
                ArrayList<ContactDataClass> tempArrayList = new ArrayList<ContactDataClass>();
                for (ContactDataClass c : contacts) {
                    if (c.getName() != null) {
                        // A name shorter than the query cannot contain it, so this check only
                        // skips names that would fail anyway; e.g. the query "ann" skips the
                        // two-letter name "Jo".
                        if (textLength <= c.getName().length()) {
                            if (c.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                tempArrayList.add(c);
                            }
                        }
                    }
                }
                // With no match, the previous adapter stays attached but the list is hidden behind
                // the empty layout.
                if (tempArrayList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    contactList.setVisibility(View.VISIBLE);
                    contactAdapter = new DeleteContactAdapter(ContactDeletedActivity.this, tempArrayList, null);
                    contactList.setAdapter(contactAdapter);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contactList.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the ad decision each time the activity comes to the front.
        setupAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is refreshContacts' request for READ_CONTACTS.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshContacts();
        }
    }

    /**
     * Loads contacts off the UI thread: onPreExecute clears the old list and shows the progress
     * dialog, doInBackground replaces contacts with the result of loadContacts, and onPostExecute
     * attaches a new adapter or shows the empty layout.
     */
    public class LoadContactsTask extends AsyncTask<Object, Void, Object> {
        @Override
        public Object doInBackground(Object[] params) {
            contacts = loadContacts();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (contacts != null && contacts.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                contactList.setVisibility(View.VISIBLE);
                contactAdapter = new DeleteContactAdapter(ContactDeletedActivity.this, contacts, null);
                contactList.setAdapter(contactAdapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contactList.setVisibility(View.GONE);
            }
            // The dialog is hidden on both branches, so an empty result still closes it.
            hideLoadingDialog(ContactDeletedActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (contacts.size() > 0) {
                contacts.clear();
            }
            showLoadingDialog(ContactDeletedActivity.this, "Loading Deleted Contacts");
        }
    }
}
