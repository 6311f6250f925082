/*
 * Checks and requests the app's runtime permissions through static methods that all act on
 * mActivity, which only the constructor sets, so an instance must exist before any other call.
 * Devices on API 33 (TIRAMISU) or later use the media-read permission set and older ones use the
 * external-storage set; both sets add phone-state and contact permissions. HasPermission,
 * checkRequestPermissionRationale and RequestPermissions each follow this version split, and
 * openSettingDialog offers a route to the app's settings page.
 */
package com.syviza.tools.sdcardrecovery.rp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {

    /**
     * This field is shared by every instance: each new PermissionClass replaces it, and it is null
     * until the first one is constructed.
     */
    public static Activity mActivity = null;

    /**
     * Handed to requestPermissions and returned to the activity's onRequestPermissionsResult,
     * where it identifies this request.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;


    public static String all_permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    /**
     * Set for API 33 and up, where three media-read permissions take the place of the
     * external-storage pair.
     */
    public static String all_permissions_33[] = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};
    public PermissionClass(Activity context){
        mActivity = context;
    }


    /**
     * Returns the static array itself rather than a copy, so writing into the result changes what
     * later requests ask for.
     */
    public static String[]   permissions (){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return all_permissions_33;
        else
            return all_permissions;

    }





    /**
     * Shows the system prompt for the version's permission set. The answer arrives later in the
     * activity's result callback, not as a return value, and any exception is only printed.
     */
    public static void RequestPermissions(){
        try {
            ActivityCompat.requestPermissions(mActivity,
                    permissions(),
                    REQUEST_CODE_STORAGE_PERMISSION);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when every permission in the current version's set is granted, and && stops at the
     * first denied one. The checks cover the same permissions as permissions() in a different
     * order, which does not change the result.
     */
    public static boolean HasPermission(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return
                    ContextCompat.checkSelfPermission(
                            mActivity,
                            Manifest.permission.READ_MEDIA_IMAGES)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.READ_MEDIA_VIDEO)
                                    == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.READ_MEDIA_AUDIO)
                                    == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED &&

                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.READ_CONTACTS)
                                    == PackageManager.PERMISSION_GRANTED &&

                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.WRITE_CONTACTS)
                                    == PackageManager.PERMISSION_GRANTED;

        }else{
            return
                    ContextCompat.checkSelfPermission(
                            mActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED &&

                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.WRITE_CONTACTS)
                                    == PackageManager.PERMISSION_GRANTED &&

                            ContextCompat.checkSelfPermission(
                                    mActivity,
                                    Manifest.permission.READ_CONTACTS)
                                    == PackageManager.PERMISSION_GRANTED;

        }

            }

    /**
     * True if the platform suggests a rationale for at least one permission in the set. It is
     * false both before the first request and after the user chose not to be asked again, so on
     * its own it cannot tell those cases apart.
     */
    public static  boolean checkRequestPermissionRationale(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return
                    ActivityCompat.shouldShowRequestPermissionRationale(
                            mActivity,
                            Manifest.permission.READ_MEDIA_IMAGES) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.READ_MEDIA_VIDEO)  ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.READ_MEDIA_AUDIO)  ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.READ_PHONE_STATE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.READ_CONTACTS) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.WRITE_CONTACTS)
                ;

        }else {
            return
                    ActivityCompat.shouldShowRequestPermissionRationale(
                            mActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.READ_PHONE_STATE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.READ_CONTACTS) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity,
                                    Manifest.permission.WRITE_CONTACTS);
        }


    }

    /**
     * Shows a permission-denied dialog built from the dialog_rate layout: Settings opens this
     * app's system details page and Cancel only closes it. Because it creates and shows a Dialog,
     * it must run on the UI thread while mActivity is alive.
     */
    public static void openSettingDialog(){
        final Dialog conform_dialog;

        conform_dialog = new Dialog(mActivity,R.style.TransparentBackground);
        // Window features must be requested before setContentView; requesting one afterwards
        // throws.
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);      // view layout

        Button btn_dialog_conform_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_dialog_conform_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_dialog_conform_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_dialog_conform_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String dialog_txt_conform_header = mActivity.getResources().getString(R.string.lbl_permission_denied);
        String dialog_txt_conform_message = mActivity.getResources().getString(R.string.lbl_permission_denied_message);

        txt_dialog_conform_header.setText(dialog_txt_conform_header);
        txt_dialog_conform_message.setText(dialog_txt_conform_message);

        // The button labels are fixed English text, while the header and message come from string
        // resources.
        btn_dialog_conform_yes.setText("Settings");
        btn_dialog_conform_no.setText("Cancel");

        btn_dialog_conform_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Needed so the settings screen can start in a task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A package: URI naming this app selects which app's details page opens.
                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                    intent.setData(uri);
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {e.printStackTrace(); }
                // Runs whether or not startActivity succeeded, because a missing settings activity
                // is caught and printed above.
                conform_dialog.dismiss();


            }
        });
        btn_dialog_conform_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }


}
