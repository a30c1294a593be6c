// Stand-in for Tencent MTA's StatGpsMonitor (statistics host we lack): no fix is collected, so there is no last location.
package com.tencent.stat.lbs;

import android.location.Location;

public class StatGpsMonitor {
    private static final StatGpsMonitor instance = new StatGpsMonitor();

    public static StatGpsMonitor getInstance() { return instance; }

    public Location getLastLocation() { return null; }
}
