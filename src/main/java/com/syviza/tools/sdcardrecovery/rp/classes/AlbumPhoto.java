/*
 * Holds one album of photos: a folder label, the photo files, and a last-modified time, each
 * stored and returned as given with no checks.
 */
package com.syviza.tools.sdcardrecovery.rp.classes;

import java.io.File;
import java.util.ArrayList;

public class AlbumPhoto {
    long lastModified;
    /**
     * The setter keeps the caller's list object itself, so later changes to that list show through
     * getListPhoto.
     */
    ArrayList<File> listPhoto;
    String str_folder;

    public long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getStr_folder() {
        return this.str_folder;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }

    public ArrayList<File> getListPhoto() {
        return this.listPhoto;
    }

    public void setListPhoto(ArrayList<File> listPhoto) {
        this.listPhoto = listPhoto;
    }
}
