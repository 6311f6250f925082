/*
 * Declares an Application subclass that adds no members of its own.
 */
package com.syviza.tools.sdcardrecovery.rp;

import android.app.Application;

public class GeneralHelper extends Application {
}
