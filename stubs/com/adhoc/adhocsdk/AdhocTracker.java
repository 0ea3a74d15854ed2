// Stand-in for the AppAdhoc A/B test SDK (com.adhoc.adhocsdk.AdhocTracker), which no registry serves.
// Counts nothing and sends nothing.
package com.adhoc.adhocsdk;

import android.content.Context;

public class AdhocTracker {

    public static void incrementStat(Context context, String stat, double value) {
    }
}
