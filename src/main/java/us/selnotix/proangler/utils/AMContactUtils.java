/*
 * Places phone calls and opens map directions through Android intents, and checks email syntax
 * against the platform pattern.
 */
package us.selnotix.proangler.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

public class AMContactUtils extends AMUtils {

    public static void callPhone(String phone, Context ctx){
        // The character class keeps only digits, '+' and '|', so "(555) 123-4567" becomes
        // "5551234567". ACTION_CALL dials at once and needs the CALL_PHONE permission.
        String uri = "tel:" + phone.replaceAll("[^0-9|\\+]", "");
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        ctx.startActivity(intent);
    }

    public  static void findDirections(Float fromLat, Float fromLon, Float toLat, Float toLon, Context ctx){
        String uri = "http://maps.google.com/maps?saddr=" +fromLat + "," + fromLon + "&daddr=" + toLat + "," + toLon;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        ctx.startActivity(intent);
    }


    public   static final boolean isEmailValid(CharSequence email) {
        if (email == null) {
            return false;
        } else {
            // Text with no user part, domain or '@' fails the pattern and returns false.
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }


}
