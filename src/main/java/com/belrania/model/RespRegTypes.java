/*
 * Gson-mapped reply holding a list of ModelRegType under reg_for and a double under
 * registration_charges; a missing registration_charges key reads as 0.0.
 */
package com.belrania.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespRegTypes {
    @SerializedName("reg_for")
    List<ModelRegType> regTypes;
    @SerializedName("registration_charges")
    double regCharges;

    public List<ModelRegType> getRegTypes() {
        return regTypes;
    }

    public double getRegCharges() {
        return regCharges;
    }
}
