/*
 * Immutable pair of a crop id and name whose toString returns only the name, so any list built
 * from toString shows names.
 */
package com.belrania.model;

public class CropDetails {

    String fld_crop_id,fld_crop_name;
    public CropDetails(String fld_crop_id,String fld_crop_name)
    {
        this.fld_crop_id=fld_crop_id;
        this.fld_crop_name=fld_crop_name;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_crop_name() {
        return fld_crop_name;
    }


    @Override
    public String toString() {
        return fld_crop_name;
    }
}
