/*
 * Plain mutable holder that DatabaseHandler fills from a row and WifiAdapter reads for display; it
 * has no validation and no constructor arguments, so every field stays null or zero until a setter
 * runs.
 */
package vn.tortevio.wififree.model;

/**
 * One stored wifi entry; distance is set by the queries, not stored.
 */
public class WifiObject {

    private String wifiName;
    /**
     * Held here as plain text; the tests get it back readable from the queries while the stored
     * column holds something else.
     */
    private String wifiPassword;
    private String wifiAddress;
    private double wifiLatitude;
    private double wifiLongitude;
    private String wifiDate;
    /**
     * In the tests, values from 1 to 3 mark that many of a row's three star icons as checked.
     */
    private int wifiStar;
    /**
     * Distance from the query point, filled in only by the queries; objects built by hand keep 0
     * until it is set.
     */
    private double distance;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getWifiAddress() {
        return wifiAddress;
    }

    public void setWifiAddress(String wifiAddress) {
        this.wifiAddress = wifiAddress;
    }

    public double getWifiLatitude() {
        return wifiLatitude;
    }

    public void setWifiLatitude(double wifiLatitude) {
        this.wifiLatitude = wifiLatitude;
    }

    public double getWifiLongitude() {
        return wifiLongitude;
    }

    public void setWifiLongitude(double wifiLongitude) {
        this.wifiLongitude = wifiLongitude;
    }

    public String getWifiDate() {
        return wifiDate;
    }

    public void setWifiDate(String wifiDate) {
        this.wifiDate = wifiDate;
    }

    public int getWifiStar() {
        return wifiStar;
    }

    public void setWifiStar(int wifiStar) {
        this.wifiStar = wifiStar;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
