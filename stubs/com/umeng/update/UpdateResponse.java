// Stand-in for the Umeng update SDK's answer (com.umeng.update.UpdateResponse), which no registry serves.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
