/*
 * Plain holder for one listed device record (name, type, MAC address, rssi as text and a count),
 * readable through public fields or getters.
 */
package com.zalsalia.qianzhou.entity;

public class BTlistBean {

    public String name;
    public String type;
    public String mac;
    public String rssi;
    public int countt;

    public int getCountt() {
        return countt;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getRssi() {
        return rssi;
    }

    public String getType() {
        return type;
    }
}
