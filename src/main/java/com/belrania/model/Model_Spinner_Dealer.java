/*
 * Immutable outlet record of id, person, name and city, whose toString builds a display label from
 * person and name.
 */
package com.belrania.model;

public class Model_Spinner_Dealer {
    private String fld_outlet_id, fld_outlet_person, fld_outlet_name, fld_outlet_city;

    public Model_Spinner_Dealer(String fld_outlet_id, String fld_outlet_person, String fld_outlet_name, String fld_outlet_city) {
        this.fld_outlet_id = fld_outlet_id;
        this.fld_outlet_person = fld_outlet_person;
        this.fld_outlet_name = fld_outlet_name;
        this.fld_outlet_city = fld_outlet_city;
    }

    public String getFld_outlet_id() {
        return fld_outlet_id;
    }

    public String getFld_outlet_person() {
        return fld_outlet_person;
    }

    public String getFld_outlet_name() {
        return fld_outlet_name;
    }

    public String getFld_outlet_city() {
        return fld_outlet_city;
    }

    @Override
    public String toString() {
        // An empty outlet name gives just the person, otherwise person plus name in parentheses:
        // person P and name N give "P (N)". equals is called on the name, so it must not be null.
        return fld_outlet_name.equals("") ? fld_outlet_person : fld_outlet_person + " (" + fld_outlet_name + ")";
    }

}
