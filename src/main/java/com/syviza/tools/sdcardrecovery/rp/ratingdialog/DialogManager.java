/*
 * Shows a MaterialFeedback dialog built from an email and preset with a rating, attaching it
 * through the support fragment manager of the calling activity.
 */
package com.syviza.tools.sdcardrecovery.rp.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context, float rating, String email){

        FragmentManager fragmentManager  = getFragManager(context);

        MaterialFeedback feedback = new MaterialFeedback(email);
        feedback.setRating(rating);
        feedback.show(fragmentManager , "fragment_rate");


    }



    private static FragmentManager getFragManager(Context context){

        // The cast means callers must pass an AppCompatActivity; any other Context throws
        // ClassCastException.
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }
}
