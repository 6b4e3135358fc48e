// Stand-in for the base library's BaseCacheModel: the base of the API's JSON responses ("status" is "OK" on success).
package com.apparelweb.libv2.model;

public class BaseCacheModel {

    protected String status;

    public String getStatus() {
        return status;
    }
}
