/*
 * Read-only reply holding an integer status and two key strings; nothing here assigns them.
 */
package com.belrania.model;

public class InitPaymentResp {

    int status;
    String key, access_key;

    public int getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }

    public String getAccess_key() {
        return access_key;
    }
}
