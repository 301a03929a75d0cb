/*
 * Top of the state, district and taluka hierarchy: a state id and name with an optional list of
 * districts; toString shows the name.
 */
package com.belrania.model;

import java.util.ArrayList;

public class Model_Spinner_State {
    private String state_id, state_name;
    private ArrayList<Model_Spinner_District> districtsList;

    public Model_Spinner_State(String state_id, String state_name, ArrayList<Model_Spinner_District> districtsList) {
        this.state_id = state_id;
        this.state_name = state_name;
        this.districtsList = districtsList;
    }

    /**
     * Leaves districtsList null, so getDistrictsList returns null for states built this way and
     * callers must check before iterating.
     */
    public Model_Spinner_State(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public ArrayList<Model_Spinner_District> getDistrictsList() {
        return districtsList;
    }

    @Override
    public String toString() {
        return state_name;
    }
}
