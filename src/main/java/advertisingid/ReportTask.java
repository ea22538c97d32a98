/*
 * Sends one usage report on its own thread: each map entry becomes a query parameter on a fixed
 * base URI, and the finished URL goes to UrlPinger. Keys and values are cast to String, so the map
 * must hold only strings.
 */
package advertisingid;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Map;
import java.util.Set;

final class ReportTask extends Thread {
    final Map params;
    ReportTask(AdvertisingIdClient advertisingIdClient, Map map) {
        params = map;
    }

    @Override
    public final void run() {
        Map map = params;
        Uri.Builder buildUpon = Uri.parse(StringDecryptor._se_v1("").intern()).buildUpon();
        for (String key : (Set<String>) map.keySet()) {
            buildUpon.appendQueryParameter(key, (String) map.get(key));
        }
        UrlPinger.pingUrl(buildUpon.build().toString());
    }
}
