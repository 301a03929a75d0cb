/*
 * Immutable district id and name that also holds its list of talukas, forming the middle level of
 * the state, district and taluka hierarchy.
 */
package com.belrania.model;

import java.util.ArrayList;

public class Model_Spinner_District {
    private String district_id, district_name;
    private ArrayList<Model_Spinner_Taluka> talukaList;

    public Model_Spinner_District(String district_id, String district_name, ArrayList<Model_Spinner_Taluka> talukaList) {
        this.district_id = district_id;
        this.district_name = district_name;
        this.talukaList = talukaList;
    }

    /**
     * Returns the stored list itself, so changes made by callers affect this district.
     */
    public ArrayList<Model_Spinner_Taluka> getTalukaList() {
        return talukaList;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    @Override
    public String toString() {
        return district_name;
    }
}
