/*
 * Mutable record of one crop entry: a crop id, an acreage string and an id, together with two int
 * positions recording which crop and which irrigation item are selected. All five values come in
 * through the constructor, and each has its own getter and setter for later changes.
 */
package com.belrania.model;

public class Model_Crop_Details {
    String fld_crop_id;
    String fld_acre;
    String fld_id;
    int selectedIrrigationPosition;
    int selectedCropPosition;

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public void setFld_crop_id(String fld_crop_id) {
        this.fld_crop_id = fld_crop_id;
    }

    public String getFld_acre() {
        return fld_acre;
    }

    public void setFld_acre(String fld_acre) {
        this.fld_acre = fld_acre;
    }

    public String getFld_id() {
        return fld_id;
    }

    public void setFld_id(String fld_id) {
        this.fld_id = fld_id;
    }

    public int getSelectedCropPosition() {
        return selectedCropPosition;
    }

    public void setSelectedCropPosition(int selectedCropPosition) {
        this.selectedCropPosition = selectedCropPosition;
    }

    public int getSelectedIrrigationPosition() {
        return selectedIrrigationPosition;
    }

    public void setSelectedIrrigationPosition(int selectedIrrigationPosition) {
        this.selectedIrrigationPosition = selectedIrrigationPosition;
    }

    /**
     * Parameter order puts the crop position before the irrigation position, the reverse of the
     * field declarations; both are int, so swapped arguments compile.
     */
    public Model_Crop_Details(String fld_crop_id, String fld_acre, String fld_id, int selectedCropPosition, int selectedIrrigationPosition)
    {
        this.fld_crop_id=fld_crop_id;
        this.fld_acre=fld_acre;
        this.fld_id=fld_id;
        this.selectedCropPosition=selectedCropPosition;
        this.selectedIrrigationPosition=selectedIrrigationPosition;

    }

}
