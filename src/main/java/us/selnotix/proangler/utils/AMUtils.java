/*
 * Base class that gives every utility subclass a shared static context.
 */
package us.selnotix.proangler.utils;

import android.content.Context;

import us.selnotix.proangler.application.PAApplicationDelegate;

public class AMUtils {

    /**
     * Read once when this class is initialized; later changes to the delegate's field are not seen
     * here.
     */
    public static Context context = PAApplicationDelegate.context;

}
