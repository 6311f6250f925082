/*
 * Robolectric tests for ContactDeletedActivity, which lists raw contacts whose deleted column is 1
 * and restores chosen ones. The helpers write RawContacts rows and their name and phone Data rows
 * through the ContentResolver. After a restore, the tests read the deleted column back to see
 * whether it was cleared. Every test except the last grants READ_CONTACTS before the screen opens.
 * The last one checks the permission request and the load that follows onRequestPermissionsResult.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import static com.syviza.tools.sdcardrecovery.rp.TestSupport.app;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.idle;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.tap;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactRecoveryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
    }

    /**
     * Inserts a RawContacts row with display_name and a deleted flag of 1 or 0. It then adds a
     * StructuredName and a Phone data row whose data1 holds the name and the number, and returns
     * the raw contact id parsed from the inserted URI.
     */
    private static long rawContact(String name, String number, boolean deleted) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("deleted", deleted ? 1 : 0);
        long id = ContentUris.parseId(app().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact));
        data(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
        data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number);
        return id;
    }

    private static void data(long rawContactId, String mimetype, String value) {
        ContentValues data = new ContentValues();
        data.put("raw_contact_id", rawContactId);
        data.put("mimetype", mimetype);
        data.put("data1", value);
        app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
    }

    /**
     * Reads the current deleted value for one raw contact; the id must name an existing row. A
     * restored contact reads 0.
     */
    private static int deletedFlag(long id) {
        try (Cursor c = app().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{"deleted"}, "_id=?", new String[]{String.valueOf(id)}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The progress dialog closes when loading ends, so the helper waits for that before returning.
     */
    private static ContactDeletedActivity open() throws InterruptedException {
        ContactDeletedActivity screen = Robolectric.buildActivity(ContactDeletedActivity.class).setup().get();
        waitFor(() -> !screen.progressDialog.isShowing());
        return screen;
    }

    /**
     * Runs idle() first so the row at the given position is laid out before its text is read.
     */
    private static String row(ContactDeletedActivity screen, int position, int id) {
        idle();
        return ((TextView) screen.contactList.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsDeletedContactsAndRestoresTheSelected() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        long ann = rawContact("Ann", "111", true);
        rawContact("Bob", "222", true);
        rawContact("Carl", "333", false);

        ContactDeletedActivity screen = open();
        // Carl is not flagged deleted, so only Ann and Bob are listed; Ann comes first, in
        // insertion order.
        assertEquals(2, screen.contactAdapter.getItemCount());
        assertEquals("Ann", row(screen, 0, R.id.tvName));
        assertEquals("111", row(screen, 0, R.id.tvNumber));

        // Ann is tapped once and Bob twice, and the second tap deselects Bob, so one contact is
        // selected.
        tap(screen.contactList, 0);
        tap(screen.contactList, 1);
        tap(screen.contactList, 1);
        assertEquals("Selected Contacts (1)", screen.restoreText.getText().toString());

        screen.recoverButton.performClick();
        // Restoring sets Ann's deleted flag back to 0, removes her from the list and resets the
        // count.
        assertEquals(0, deletedFlag(ann));
        assertEquals("Restored Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected Contacts (0)", screen.restoreText.getText().toString());
        assertEquals(1, screen.contactAdapter.getItemCount());
        assertEquals("Bob", row(screen, 0, R.id.tvName));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseRestoresAPickedResultAndBackClosesIt() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        long ann = rawContact("Ann", "111", true);
        long joanna = rawContact("Joanna", "222", true);
        rawContact("Bob", "333", true);
        ContactDeletedActivity screen = open();
        tap(screen.contactList, 0);

        // Opening search and typing "AN" matches Ann and Joanna regardless of case, and not Bob.
        screen.searchButton.performClick();
        assertTrue(screen.searchVisible);
        screen.searchInput.setText("AN");
        assertEquals(2, screen.contactAdapter.getItemCount());
        // Typing a query clears the selection made earlier, so the Ann tap no longer counts.
        assertEquals("Selected Contacts (0)", screen.restoreText.getText().toString());
        // A query with no match shows the empty layout.
        screen.searchInput.setText("zed");
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
        screen.searchInput.setText("joanna");
        assertEquals(1, screen.contactAdapter.getItemCount());
        assertEquals("Joanna", row(screen, 0, R.id.tvName));

        tap(screen.contactList, 0);
        // Only the contact picked from the filtered list is restored. Ann stays deleted although
        // she was tapped before the search.
        screen.recoverButton.performClick();
        assertEquals(0, deletedFlag(joanna));
        assertEquals(1, deletedFlag(ann));

        // The first back press closes search and keeps the activity open; the second finishes it.
        screen.backButton.performClick();
        assertFalse(screen.searchVisible);
        assertFalse(screen.isFinishing());
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noDeletedContactsShowsTheHintAndRestoreAsksForASelection() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With only a non-deleted contact, the list is empty. The search box shows the no_contact
        // hint and is disabled.
        rawContact("Carl", "333", false);
        ContactDeletedActivity screen = open();
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
        assertEquals(app().getString(R.string.no_contact), screen.searchInput.getHint().toString());
        assertFalse(screen.searchInput.isEnabled());

        // Restore with nothing selected only shows a toast.
        screen.recoverButton.performClick();
        assertEquals("Please Select Contacts First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensAskingForTheContactsPermissionLoadsOnceGrantedAndRefreshReloads() throws Exception {
        rawContact("Ann", "111", true);
        // Without the permission, the screen asks for READ_CONTACTS alone with request code 100
        // and builds no adapter.
        ContactDeletedActivity screen = Robolectric.buildActivity(ContactDeletedActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        assertNull(screen.contactAdapter);

        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted in the shadow application before the callback is sent. The
        // list is expected to be loaded right after this call returns.
        screen.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
        assertEquals(1, screen.contactAdapter.getItemCount());

        rawContact("Bob", "222", true);
        // Refresh queries again and picks up Bob, who was added after the first load.
        screen.refreshButton.performClick();
        assertEquals(2, screen.contactAdapter.getItemCount());
    }
}
