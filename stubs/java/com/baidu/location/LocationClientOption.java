// Stand-in for the Baidu location SDK (the device's location): the options LocationClient keeps; the scan span (>= 1000 ms) makes it report repeatedly.
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    String mCoorType;
    String mAddrType;
    int mScanSpan;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
