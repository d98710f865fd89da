/*
 * A lazily created shared instance that asks the connectivity service for an active, connected
 * network.
 */
package talrovia.merostock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Says whether the device has a connected network, asked before every download.
 */
public class OnlineStatus {
    private static OnlineStatus instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances; the instance keeps no
     * state.
     */
    public static synchronized OnlineStatus getInstance(Context context) {
        if (instance == null) {
            instance = new OnlineStatus();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return info != null && info.isConnected();
    }
}
