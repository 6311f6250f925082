/*
 * Builds the fixed folder paths the app uses: a main folder inside the public Downloads directory,
 * with Video, Images, Audio and ApkBackup subfolders under it.
 */
package com.syviza.tools.sdcardrecovery.rp.classes;

import android.os.Environment;

import com.syviza.tools.sdcardrecovery.rp.AppConstants;

import java.io.File;

public class FileUtils {
    /**
     * Resolved once when the class loads; these File objects only name paths, and nothing here
     * creates the directories.
     */
    public static File mSdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    public static File APP_DIRECTORY = new File(mSdCard, AppConstants.MainFolderName);
    public static File VIDEODIRECTORY = new File(APP_DIRECTORY, "/Video");
    public static File IMAGEDIRECTORY = new File(APP_DIRECTORY, "/Images");
    public static File AUDIODIRECTORY = new File(APP_DIRECTORY, "/Audio");
    public static File APKBACKUPDIRECTORY = new File(APP_DIRECTORY, "/ApkBackup");

}
