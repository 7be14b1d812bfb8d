// Stand-in for AerisWeather's FileUtil: finds the app's drawable named like a weather icon
// ("sunny.png" -> R.drawable.sunny); 0 when there is none.
package com.aerisweather.aeris.util;

import android.content.Context;

public class FileUtil {
    public static int getDrawableByName(String name, Context context) {
        if (name == null) {
            return 0;
        }
        int dot = name.lastIndexOf('.');
        String resourceName = (dot < 0 ? name : name.substring(0, dot)).replace('-', '_');
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }
}
