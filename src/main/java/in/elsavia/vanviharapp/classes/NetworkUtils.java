/*
 * Reports whether the device's active network is connected or connecting, and returns false when
 * the connectivity service or the active network is unavailable.
 */
package in.elsavia.vanviharapp.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context)
    {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm!=null)
        {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            status = netInfo != null && netInfo.isConnectedOrConnecting();
        }
        return status;
    }
}
