package com.valravia.hubble.sdk.model;

/** realtime: each event is reported at once; delay: events are kept and reported in batches. */
public enum ReportMode {
    realtime, delay
}
