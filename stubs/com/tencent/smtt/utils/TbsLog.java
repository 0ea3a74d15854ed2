// Stand-in for the Tencent X5 (TBS) log holder (com.tencent.smtt.utils.TbsLog), which no registry serves.
// Holds the log client that QbSdk.setTbsLogClient installs (the app looks for it by reflection).
package com.tencent.smtt.utils;

public class TbsLog {

    private static TbsLogClient sTbsLogClient;

    public static void setTbsLogClient(TbsLogClient client) {
        sTbsLogClient = client;
    }
}
