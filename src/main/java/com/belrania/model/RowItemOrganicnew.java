/*
 * Immutable row of three ints; unlike RowItemOrganic, product_name and product_contents are stored
 * as int values rather than text.
 */
package com.belrania.model;

public class RowItemOrganicnew {
    int image;
    int product_name;
    int product_contents;

    public RowItemOrganicnew(int image, int product_name, int product_contents) {
        this.image = image;
        this.product_name = product_name;
        this.product_contents = product_contents;
    }

    public int getImage() {
        return image;
    }

    public int getProduct_name() {
        return product_name;
    }

    public int getProduct_contents() {
        return product_contents;
    }
}
