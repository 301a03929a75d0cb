/*
 * Mutable product row with an int image id and five text fields: name, description, contents,
 * dosage and available packing. One constructor fills all six values, the other only name and
 * description, and each value has a getter and setter.
 */
package com.belrania.model;

public class RowItemBio {
    int ImageId;
    String Product_Name;
    String Product_Description;
    String Product_Contents;
    String Product_Dosage;
    String Product_AvailablePacking;

    /**
     * Argument order matches field order: image id, name, description, contents, dosage, packing.
     */
    public RowItemBio(int imageId, String productName, String productDescription, String productContents, String productDosage, String productAvailablePacking) {
        ImageId = imageId;
        Product_Name = productName;
        Product_Description = productDescription;
        Product_Contents = productContents;
        Product_Dosage = productDosage;
        Product_AvailablePacking = productAvailablePacking;
    }


    /**
     * Leaves ImageId at 0 and contents, dosage and packing null, so callers showing those values
     * must check or set them first.
     */
    public RowItemBio(String productName, String productDescription) {
        Product_Name = productName;
        Product_Description = productDescription;
    }

    /**
     * Returns 0 for a row made with the two-argument constructor unless setImageId runs.
     */
    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public String getProduct_Name() {
        return Product_Name;
    }

    public void setProduct_Name(String productName) {
        Product_Name = productName;
    }

    public String getProduct_Description() {
        return Product_Description;
    }

    public void setProduct_Description(String productDescription) {
        Product_Description = productDescription;
    }

    public String getProduct_Contents() {
        return Product_Contents;
    }

    public void setProduct_Contents(String productContents) {
        Product_Contents = productContents;
    }

    public String getProduct_Dosage() {
        return Product_Dosage;
    }

    public void setProduct_Dosage(String productDosage) {
        Product_Dosage = productDosage;
    }

    public String getProduct_AvailablePacking() {
        return Product_AvailablePacking;
    }

    public void setProduct_AvailablePacking(String productAvailablePacking) {
        Product_AvailablePacking = productAvailablePacking;
    }
}
