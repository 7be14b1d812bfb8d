/*
 * Reacts to connectivity broadcasts while the app is in the foreground. When a mobile or Wi-Fi
 * network is connected it refreshes the cloud data cache. In either case it then posts
 * ACTION_NOTIF_NETWORK_CHANGE so screens can refresh.
 */
package us.selnotix.proangler.service.cloud.network.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.cloud.api.PACloudService;
import us.selnotix.proangler.service.cloud.network.AMReachabilityManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

public class ConnectionChangeReceiver extends BroadcastReceiver {
  private static final String CLASSTAG = ConnectionChangeReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());

    // ignore si en arrière fond
    if (PASession.getSharedInstance().isInBackground()) {
      // In the background the broadcast is dropped entirely, so neither the refresh nor the
      // notification happens.
      return;
    }

    // Online is decided by AMReachabilityManager, which counts only a CONNECTED mobile or Wi-Fi
    // network.
    if (AMReachabilityManager.isNetworkOnline()) {
      AMLog.flow(CLASSTAG, "Connection Réseau ACTIVE");
      PACloudService.refreshCloudDataCache(true); // charger nouveaux produits si online
    } else {
      AMLog.flow(CLASSTAG, "Connection Réseau PERDUE");
    }

    // notification pour refresh du UI
    AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_NETWORK_CHANGE, null, null);
  }
}
