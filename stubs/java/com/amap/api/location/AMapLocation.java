// Stand-in for the AMap location SDK: one location result with its place names.
package com.amap.api.location;

public class AMapLocation {
    int errorCode;
    String province;
    String city;
    String district;

    AMapLocation(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 0 when a place was found. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
