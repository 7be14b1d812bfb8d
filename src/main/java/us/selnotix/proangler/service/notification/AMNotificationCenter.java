/*
 * Broadcasts a named event as an Intent whose action is the name, carrying an optional object plus
 * extra key-value pairs.
 */
package us.selnotix.proangler.service.notification;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

import us.selnotix.proangler.application.PAApplicationDelegate;

public class AMNotificationCenter {

    private static final String CLASSTAG = AMNotificationCenter.class.getSimpleName();

    /**
     * Read from PAApplicationDelegate.context once, when this class is first initialized; a later
     * assignment there is not seen here.
     */
    public static Context context = PAApplicationDelegate.context;

    public static void postNotification(String notificationName, Serializable object, Map<String, Serializable> userInfo) {
        Intent intent = new Intent(notificationName);
        if (object != null) {
            intent.putExtra("NotificationObject", object);
        }
        // Entries are added after the object, so a userInfo key "NotificationObject" replaces it.
        if (userInfo != null) {
            for (Map.Entry<String, Serializable> entry : userInfo.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.sendBroadcast(intent);
    }
}
