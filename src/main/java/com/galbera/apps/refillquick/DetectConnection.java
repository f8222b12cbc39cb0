/*
 * Reports whether an active network exists, is available and is connected, asking the connectivity
 * service afresh each time.
 */
package com.galbera.apps.refillquick;

import android.content.Context;
import android.net.ConnectivityManager;

public class DetectConnection {

    public static boolean checkInternetConnection(Context ctx){

        ConnectivityManager con_manager;
        con_manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The null test comes first, so the later calls are skipped when there is no network.
        return  con_manager.getActiveNetworkInfo() != null
                && con_manager.getActiveNetworkInfo().isAvailable()
                && con_manager.getActiveNetworkInfo().isConnected();

    }
}
