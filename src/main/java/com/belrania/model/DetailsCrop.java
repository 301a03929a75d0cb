/*
 * Crop id and name fixed at construction, plus an acreage string and an irrigation id that callers
 * fill in later through setters.
 */
package com.belrania.model;

public class DetailsCrop {
    String fld_crop_id, fld_crop_name;
    String fld_irrigation_id;
    String acer;

    public String getAcer() {
        return acer;
    }

    public  void setAcer(String acer)
    {
        this.acer=acer;
    }

    /**
     * Leaves acer and fld_irrigation_id null until their setters run, so their getters return null
     * before then.
     */
    public DetailsCrop(String fld_crop_id, String fld_crop_name) {
        this.fld_crop_id = fld_crop_id;
        this.fld_crop_name = fld_crop_name;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_crop_name() {
        return fld_crop_name;
    }


    public String getFld_irrigation_id() {
        return fld_irrigation_id;
    }

    public void setFld_irrigation_id(String fld_irrigation_id) {
        this.fld_irrigation_id = fld_irrigation_id;
    }

    @Override
    public String toString() {
        return fld_crop_name;
    }


}
