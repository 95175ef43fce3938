// Stands in for Baidu's location result: a position and the Address found there.
package com.baidu.location;

public class BDLocation {
    private double latitude, longitude;
    private Address address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddr(Address address) {
        this.address = address;
    }

    /** The full address text, or null when no address is known. */
    public String getAddrStr() {
        return address == null ? null : address.fullAddress;
    }
}
