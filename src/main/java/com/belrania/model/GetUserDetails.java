/*
 * Read-only record of a user's id, name, address, email and mobile number; no constructor or
 * setter here assigns them, so they stay null unless set reflectively.
 */
package com.belrania.model;

public class GetUserDetails {
    String fld_id, fld_name, fld_address, fld_email,fld_mobile_no;

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_name() {
        return fld_name;
    }

    public String getFld_address() {
        return fld_address;
    }

    public String getFld_email() {
        return fld_email;
    }

    public String getFld_mobile_no() {
        return fld_mobile_no;
    }
}
