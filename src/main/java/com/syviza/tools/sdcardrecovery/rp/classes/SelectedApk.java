/*
 * Holds one app entry for a selectable list: its label, icon, source path and a checked flag, each
 * set and read through plain accessors.
 */
package com.syviza.tools.sdcardrecovery.rp.classes;

import android.graphics.drawable.Drawable;

public class SelectedApk {
    /**
     * False until setChecked is called.
     */
    boolean checked;
    Drawable drawable;
    String label;
    /**
     * Path string as passed to setPublicSourceDir; the class does not check that it exists.
     */
    String publicSourceDir;

    public void setLabel(String name) {
        this.label = name;
    }

    public void setDrawable(Drawable drw) {
        this.drawable = drw;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public void setPublicSourceDir(String name) {
        this.publicSourceDir = name;
    }

    public String getLabel() {
        return this.label;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public String getPublicSourceDir() {
        return this.publicSourceDir;
    }

    public boolean isChecked() {
        return this.checked;
    }
}
