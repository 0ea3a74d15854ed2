package com.valravia.hubble.sdk.upgrade;

/**
 * Answer of an update check.
 */
public class AppUpdateModel {
    public boolean hasUpdate;
    public String newVersion;
    public String notice;
    public String url;
}
