package com.baijiahulian.gps;

/** Receives each fix of GPSService. */
public interface GPSListener {
    void GPSChanged(GPSCoordinate data);
}
