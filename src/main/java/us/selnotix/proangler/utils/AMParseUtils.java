/*
 * Lenient parsing helpers. Text is parsed to numbers with a -1 fallback, typed values are read
 * from Gson JsonObjects where a missing or JSON-null key yields null or an empty string, and a
 * text setter ignores empty input.
 */
package us.selnotix.proangler.utils;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;

public class AMParseUtils extends  AMUtils {

    public static Integer tryIntParse(String txt) {
        try {
            // Any failure, including null or "12.5", returns -1, which cannot be told apart from
            // parsing "-1".
            return Integer.valueOf(txt);
        } catch (Exception e) {
            return -1;
        }
    }




    public static Double tryDoubleParse(String txt) {
        try {
            return Double.valueOf(txt);
        } catch (Exception e) {
            // Same -1 fallback as tryIntParse, for input such as null or "abc".
            return -1D;
        }
    }

    @SuppressWarnings("rawtypes")
    public static Object getElementForKey(JsonObject object, String key, Class classType){
        // Returns null for a missing key, a JSON null, or a classType other than the five handled
        // below.
        if (object.has(key) && ! (object.get(key) instanceof JsonNull)) {
            JsonElement element = object.get(key);
            if (classType == String.class) {
                return element.getAsString();
            } else if (classType == Integer.class) {
                return element.getAsInt();
            } else if (classType == Float.class){
                return element.getAsFloat();
            } else if (classType == Boolean.class) {
                // Booleans are read as numbers: 1 or 5 give true, while 0 or any negative gives
                // false.
                Boolean boolValue = false;
                if (element.getAsInt() > 0) {
                    boolValue = true;
                }
                return boolValue;
            } else if (classType == URL.class){
                URL url = null;
                try {
                    // An empty string yields null without an attempt to parse; a malformed URL
                    // prints its stack trace and also yields null.
                    if (element.getAsString().length() == 0) return url;
                    url = new URL(element.getAsString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return url;
            }
        }
        return null;
    }

    public static String getStringForKey(JsonObject object, String key){
        if (object.has(key) && ! (object.get(key) instanceof JsonNull)) {
            return object.get(key).getAsString();
        }
        return "";
    }

    public  static void setSafeText(TextView label, String text){
        // Null or empty text leaves whatever the label already shows, and a null label is skipped.
        if (text != null && text.length()>0) {
            if (label != null) {
                label.setText(text);
            }
        }
    }
}
