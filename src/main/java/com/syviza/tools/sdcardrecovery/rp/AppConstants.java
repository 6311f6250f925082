/*
 * Static helpers for storage and media. getStorageVolumes merges candidate storage roots from four
 * sources: the storage service (read by reflection), the data directory, primary external storage,
 * and the vold mount table. It keeps a removable or mount-table candidate only when mountsChecker
 * finds it in /proc/mounts. Other helpers list a directory, read a media duration, format
 * durations and byte counts as text, and apply slide transitions to an activity. All state is
 * static and shared by the whole process.
 */
package com.syviza.tools.sdcardrecovery.rp;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class AppConstants {

    /**
     * Binary multiples used by formatFileSize: 1024, 1,048,576 and 1,073,741,824 bytes.
     */
    private static final long KILO = 1024;
    private static final long MEGA = KILO * KILO;
    private static final long GIGA = MEGA * KILO;
    /**
     * Each suffix starts with a space so it can be appended directly to the number.
     */
    private static final String BYTES = " Bytes";
    private static final String KILOBYTES = " KB";
    private static final String MEGABYTES = " MB";
    private static final String GIGABYTES = " GB";

    public static  String MainFolderName = "SdCardBackupRecovery";
    public  static HashMap<String, ArrayList<File>>
            organizedByFolder = new HashMap<String, ArrayList<File>>();

    /**
     * Builds an ordered list of storage roots with no duplicates: the mounted removable volume
     * first (if any), then the data directory, then primary external storage, then each
     * mount-table volume not already present. It returns null rather than an empty list when
     * nothing is found, so callers must null-check.
     */
    public static ArrayList<String> getStorageVolumes(final Context context) {
        ArrayList<String> volumes = new ArrayList<>();

        String removableVolume = getRemovableVolumeFromServices(context);
        ArrayList<String> fileSystemVolumes = getVolumesFromFileSystem();
        String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        String dataPath = Environment.getDataDirectory().getAbsolutePath();

        if (removableVolume != null) //if extsd was found
            volumes.add(removableVolume);

        if (dataPath != null && !volumes.contains(dataPath))
            volumes.add(dataPath);

        if (externalStoragePath != null && !volumes.contains(externalStoragePath))
            volumes.add(externalStoragePath);

        if(fileSystemVolumes!=null && fileSystemVolumes.size() > 0) {
            for (int i = 0; i < fileSystemVolumes.size(); i++) {
                String filepath = fileSystemVolumes.get(i);
                if (!volumes.contains(filepath))
                    volumes.add(filepath);
            }
        }

        if (volumes.isEmpty())
            return null;

        return volumes;
    }

    /**
     * Returns an empty array when the path is not a directory, including when it does not exist,
     * and null if an exception is thrown. listFiles can also return null on an I/O error, so
     * callers must handle both null and empty results.
     */
    public static File [] getFileList(String dirPath){
        try {

            File f = new File(dirPath);
            if (!f.isDirectory()) return new File[0];

            return f.listFiles();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up getVolumeList, getPath and isRemovable by name at runtime and returns the path of
     * the first removable volume that /proc/mounts lists. Any reflection or cast failure is caught
     * and gives null, as does finding no such volume.
     */
    public static String getRemovableVolumeFromServices(final Context context){
        final StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        Method getVolumeList;
        try {
            getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            final Object[] invokeVolumeList = (Object[]) getVolumeList.invoke(mStorageManager);
            final int length = Array.getLength(invokeVolumeList);

            for (int i = 0; i < length; i++) {
                final Object storageVolumeElement = Array.get(invokeVolumeList, i);
                final String path = (String) storageVolumeElement.getClass().getDeclaredMethod("getPath").invoke(storageVolumeElement);
                final boolean isRemovable = (Boolean) storageVolumeElement.getClass().getDeclaredMethod("isRemovable").invoke(storageVolumeElement);
                if(isRemovable && mountsChecker(path)) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gathers the third field of each dev_mount or fuse_mount line as a candidate and drops
     * primary external storage when it is not removable. It keeps only the candidates that
     * mountsChecker confirms. A missing table or an empty result returns null.
     */
    public static ArrayList<String> getVolumesFromFileSystem(){
        //Read the mount points listed in the vold configuration file.
        File mVoldFile = new File("/system/etc/vold.fstab");

        // The HashSet drops duplicate mount points but loses file order, so the order of the
        // returned list is unspecified.
        HashSet<String> aRetValues = new HashSet<>();

        try {
            FileInputStream fstream = new FileInputStream(mVoldFile);
            Scanner sc = new Scanner(fstream);
            String strLine;
            while(sc.hasNext()) {
                strLine = sc.nextLine();

                if ((strLine.startsWith("dev_mount") || strLine.startsWith("fuse_mount"))) {
                    // Tabs become spaces so that one split separates the fields; for example,
                    // "dev_mount sdcard /mnt/sdcard auto" yields "/mnt/sdcard" at index 2.
                    strLine = strLine.replace("\t", " ");
                    String[] lineElements = strLine.split(" ");
                    String element = lineElements[2];

                    aRetValues.add(element);
                }
            }
            sc.close(); //close Scanner object
            fstream.close(); //Close the input stream

            if(!Environment.isExternalStorageRemovable()){
                //Primary external storage is not removable, so leave it out.
                String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
                aRetValues.remove(externalStoragePath);
            }

            ArrayList<String> filtered = new ArrayList<>();
            for (String item :
                    aRetValues)
                if(mountsChecker(item))
                    filtered.add(item);

            if(filtered.isEmpty())
                return null;

            return filtered;

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Returns true at the first line that contains mountPoint anywhere as a substring, so "/mnt"
     * matches any line mentioning a path under it. Returns false when no line matches or when
     * /proc/mounts cannot be opened.
     */
    public static boolean mountsChecker(String mountPoint){
        try {
            FileInputStream fstream = new FileInputStream(new File("/proc/mounts"));
            Scanner sc = new Scanner(fstream);
            while(sc.hasNextLine()) {
                if(sc.nextLine().contains(mountPoint)){
                    //mount point exits
                    try {
                        sc.close(); //close Scanner object
                        fstream.close(); //Close the input stream
                    }catch (Exception e){}
                    return true;
                }
            }
            sc.close();
        } catch (FileNotFoundException e){
            e.printStackTrace();
        }
        return false;
    }


    /*retrieve media duration in milliseconds, or 0 if it cannot be read*/
    public  static long getDuration(Context context,String uri) {
        // prepare() blocks the calling thread until the source is ready. The finally block resets
        // and releases the player on both success and failure, and any exception makes the method
        // return 0.
        MediaPlayer player = null;
        try {

            player = new MediaPlayer();
            player.setDataSource(context, Uri.parse(uri));
            player.prepare();

            return player.getDuration();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (player != null) {
                player.reset();
                player.release();
            }
        }
        return 0;
    }
    /**
     * Splits the time into hours, minutes within the hour and seconds within the minute, each
     * padded to two digits. For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 =
     * 5 s, so "01:02:05". Hours are not capped, so 100 hours gives "100:00:00".
     */
    public  static String formatTimeUnit(long time) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                .toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(time)));
    }


    /**
     * Picks the largest unit that is not above size and rounds half up by adding 0.5 before
     * truncating. For example, 1536 bytes is 1.5 KB and prints "2 KB", while 1,048,575 bytes
     * rounds to "1024 KB".
     */
    public static String formatFileSize(final long size) {
        final String formattedFileSize;
        // if less than 1KB
        if (size < KILO) {
            formattedFileSize = String.valueOf(size) + BYTES;
        }
        // if less than 1MB
        else if (size < MEGA) {
            double temp = (double) size;
            temp /= KILO;
            formattedFileSize = String.valueOf((int) ((temp) + 0.5)) + KILOBYTES;
        }
        // if less than 1GB
        else if (size < GIGA) {
            double temp = (double) size;
            temp /= MEGA;
            formattedFileSize = String.valueOf((int) ((temp) + 0.5)) + MEGABYTES;
        }
        // if equal to or greater then 1GB
        else {
            double temp = (double) size;
            temp /= GIGA;
            formattedFileSize = String.valueOf((int) ((temp) + 0.5)) + GIGABYTES;
        }

        return formattedFileSize;
    }

    /**
     * Takes effect only when called right after startActivity or finish.
     */
    public static void overridePendingTransitionEnter(Activity activity){
        activity.overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    public static void overridePendingTransitionExit(Activity activity){
        activity.overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }


}
