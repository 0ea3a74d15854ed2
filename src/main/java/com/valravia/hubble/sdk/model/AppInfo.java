package com.valravia.hubble.sdk.model;

/**
 * The app, device and user that statistics are reported for.
 */
public class AppInfo {
    public String channel;
    public String cityId;
    public String userRole;
    public String version;
    public DevicePlatform devicePlatform;
    public String type;
    /** 0 for the production service, 1 for the others. */
    public int environment;
    public String deviceId;
    public String userId;
    public String longitude;
    public String latitude;
}
