// Stand-in for Google Maps' MapsInitializer (on a device it loads the Play services maps code): the
// stand-in maps have nothing to load, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0, success. */
    public static int initialize(Context context) {
        return 0;
    }
}
