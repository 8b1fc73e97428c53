/*
 * A serializable attendance location, stored as longitude and latitude text plus an address, all
 * set once in the constructor.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;

/**
 * 考勤地点（经纬度为 gcj02 坐标的文本）
 */
public class LocationBean implements Serializable {

    private String longitude;
    private String latitude;
    private String address;

    /**
     * Longitude comes before latitude in the arguments, so swapping them silently moves the point.
     */
    public LocationBean(String longitude, String latitude, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }
}
