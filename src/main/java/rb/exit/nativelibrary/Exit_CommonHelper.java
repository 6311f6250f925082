package rb.exit.nativelibrary;

import android.content.Context;

/**
 * What MyExitView hands to the exit screen: the screen that asked to exit, and its options.
 * firstOption: ads are removed; secondOption: EEA user; thirdOption: ad consent stored;
 * fourthOption: only non-personalised ads; exitText: the native ad unit to ask for.
 */
public class Exit_CommonHelper {
    public static Context context;
    public static boolean firstOption;
    public static boolean secondOption;
    public static boolean thirdOption;
    public static boolean fourthOption;
    public static String exitText;
}
