package com.valravia.hubble.sdk.model;

public enum LogLevel {
    off, debug
}
