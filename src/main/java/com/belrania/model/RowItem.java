/*
 * Mutable row of an int image id, a product name and a description; the constructor sets all three
 * and setters replace them one at a time.
 */
package com.belrania.model;

public class RowItem {
    /**
     * Package-private, so classes in com.belrania.model can read these without the getters.
     */
    int ImageId;
    String Product_Name;
    String Product_Description;

    public RowItem(int imageId, String productName, String productDescription) {
        ImageId = imageId;
        Product_Name = productName;
        Product_Description = productDescription;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public int getImageId() {
        return ImageId;
    }

    public void setProduct_Name(String productName) {
        Product_Name = productName;
    }

    public void setProduct_Description(String productDescription) {
        Product_Description = productDescription;
    }

    public String getProduct_Name() {
        return Product_Name;
    }

    public String getProduct_Description() {
        return Product_Description;
    }
}
