/*
 * Plain holder shared by the scan list, the history database and the server parser. Which fields
 * are filled depends on the source, e.g. history rows have no mMac, which AppHolder uses to hide
 * sharing.
 */
package com.pelvevex.model;

/**
 * One network: a scan row, a history row or a hotspot item from the server.
 */
public class AppModel {
    public String mId;
    public String mMac;
    public String mName;
    public String mPass;
    public String mDate;
    public int mCount;
    public double mLong;
    public double mLat;
    public String mCountry;
    public double mDistance;
    public String mType;
    public String state;
    public int mSignal;
    /**
     * The server's entry for this BSSID, or null when the server has none.
     */
    public AppModel mServerPass;
}
