/*
 * Reports the free storage in whole megabytes, rounded down, for the volume that holds the app's
 * files directory.
 */
package us.selnotix.proangler.utils;

import us.selnotix.proangler.application.PAApplicationDelegate;

public class AMDeviceUtils extends AMUtils {

    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

    /**
     * Megabytes free for the app on the storage that holds its files, where the downloaded
     * regions go.
     */
    public static long freeSDSpace() {
        // Integer division drops the remainder: 5,767,168 bytes gives 5.
        return PAApplicationDelegate.context.getFilesDir().getUsableSpace() / BYTES_PER_MEGABYTE;
    }
}
