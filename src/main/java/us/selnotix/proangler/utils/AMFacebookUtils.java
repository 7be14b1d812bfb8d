/*
 * Computes a Base64-encoded SHA digest of the app's signing certificate, the form used as a key
 * hash, and logs it.
 */
package us.selnotix.proangler.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import us.selnotix.proangler.application.PAAppConstants;

public class AMFacebookUtils extends AMUtils {

    private static final String CLASSTAG = AMFacebookUtils.class.getSimpleName();

    public static String keyHash(String service) {
        try {
            // Looks up this app's own package by the bundle ID constant through the shared context
            // from AMUtils, so that context must already be set.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    PAAppConstants.bundleID(),
                    PackageManager.GET_SIGNATURES);
            // Returns inside the first iteration, so only the first signature is hashed. A missing
            // package, an unknown digest algorithm or an empty signature array all end at the
            // empty string.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash =  Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", hash);
                return hash;
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        return "";
    }
}
