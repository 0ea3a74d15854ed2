// Stand-in for the Tencent X5 (TBS) log client (com.tencent.smtt.utils.TbsLogClient), which no registry serves.
// Writes no log file.
package com.tencent.smtt.utils;

import android.content.Context;

public class TbsLogClient {

    private static boolean writeLogJIT = true;

    public TbsLogClient(Context context) {
    }

    public static void setWriteLogJIT(boolean writeLogJIT) {
        TbsLogClient.writeLogJIT = writeLogJIT;
    }
}
