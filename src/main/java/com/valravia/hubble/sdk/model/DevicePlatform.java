package com.valravia.hubble.sdk.model;

public enum DevicePlatform {
    AndroidPhone
}
