/*
 * Flat set of string fields describing the device, location, Wi-Fi and apps; api_version defaults
 * to 1.0.0.
 */
package com.miravia.network.data;

public class Tuia {

    public String api_version = "1.0.0";
    public String device_id;
    public String imei;
    public String latitude;
    public String longitude;
    public String wifi_list;
    public String apps;
    public String os;
    public String wifi_connect;
    public String apps_active_list;
}
