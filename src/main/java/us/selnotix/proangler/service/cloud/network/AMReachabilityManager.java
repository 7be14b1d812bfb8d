/*
 * Reports whether the device has a connected mobile or Wi-Fi network, and shows a toast asking the
 * user to connect. Both use a context that is read once from PAApplicationDelegate when the class
 * is initialized.
 */
package us.selnotix.proangler.service.cloud.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import us.selnotix.proangler.application.PAApplicationDelegate;
import us.selnotix.proangler.service.log.AMLog;

public class AMReachabilityManager {
  private static final String CLASSTAG = AMReachabilityManager.class.getSimpleName();

  public static Context context = PAApplicationDelegate.context;

  /*=============================================================================
  * Test si le réseau est disponible
  ==============================================================================*/
  static public boolean isNetworkOnline() {
    Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
    boolean status = false;
    try {
      // Any exception here, including one from a null context or service, makes the method return
      // false instead of throwing.
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      // Mobile is checked first, and Wi-Fi only when mobile is absent or not CONNECTED. For
      // example, mobile disconnected with Wi-Fi connected gives true. States such as CONNECTING
      // count as offline.
      if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
        status = true;
      } else {
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
          status = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    AMLog.info(AMLog.CATEGORY_NONE, "Network"+status, CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
    return status;
  }

  /*=============================================================================
  * Afficher le toast au système d'alerte
  ==============================================================================*/
  static public void showOfflineToastWarning() {
    // Uses the stored application context, so it needs no Activity.
    Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();
  }

  static public void changeToOnline() {

  }

  static public void changeToOffline() {

  }
}
