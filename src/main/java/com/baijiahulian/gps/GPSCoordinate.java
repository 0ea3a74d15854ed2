package com.baijiahulian.gps;

import com.baidu.location.BDLocation;

/**
 * The latest fix of GPSService: the location and a code, GPSService.CODE_GPS_SUCCESSFULL or
 * CODE_GPS_UNKNOW.
 */
public class GPSCoordinate {
    private BDLocation bdlocation;
    private int error_code = GPSService.CODE_GPS_UNKNOW;

    public BDLocation getBdlocation() {
        return bdlocation;
    }

    public void setBdlocation(BDLocation bdlocation) {
        this.bdlocation = bdlocation;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
