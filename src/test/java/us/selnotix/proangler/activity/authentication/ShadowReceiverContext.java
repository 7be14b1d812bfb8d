/*
 * Intercepts every registerReceiver and unregisterReceiver call on ContextImpl. forwarder looks
 * for a receiver's enclosing-instance field of a Context type and, when it finds one, wraps the
 * receiver so onReceive gets that instance. The map keeps one wrapper per receiver, so
 * unregistering the original removes the wrapper that was actually registered.
 */
package us.selnotix.proangler.activity.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * On a device a registered receiver's onReceive gets the context that registered it: for the
 * app's screens, the activity, which their receivers hand to FlowManager. Robolectric hands it
 * the sender's context. This ContextImpl shadow registers a receiver declared inside a screen
 * through a forwarder that passes that screen instead, as a device does.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowReceiverContext extends ShadowContextImpl {

    /**
     * Keyed by the app's receiver. Entries leave the map only through unregisterReceiver.
     */
    private final Map<BroadcastReceiver, BroadcastReceiver> forwarders = new HashMap<>();

    private BroadcastReceiver forwarder(BroadcastReceiver receiver) {
        if (receiver == null) return null;
        for (Field field : receiver.getClass().getDeclaredFields()) {
            // Inner and anonymous classes keep their outer instance in a synthetic field whose
            // name starts with this$. A static nested or top-level receiver has no such field and
            // is registered unchanged.
            if (field.getName().startsWith("this$") && Context.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                Context screen;
                try {
                    screen = (Context) field.get(receiver);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // computeIfAbsent returns the same forwarder when a receiver is registered again,
                // so a single unregister call finds it.
                return forwarders.computeIfAbsent(receiver, r -> new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        r.onReceive(screen, intent);
                    }
                });
            }
        }
        return receiver;
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(forwarder(receiver), filter);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return super.registerReceiver(forwarder(receiver), filter, flags);
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        return super.registerReceiver(forwarder(receiver), filter, permission, handler, flags);
    }

    @Implementation
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastReceiver forwarder = forwarders.remove(receiver);
        // A receiver registered without a forwarder is not in the map, so it is unregistered as
        // itself.
        super.unregisterReceiver(forwarder == null ? receiver : forwarder);
    }
}
