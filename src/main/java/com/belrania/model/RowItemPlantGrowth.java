/*
 * Holds three int values for one list row, set once in the constructor and afterwards only read
 * through getters; the class itself offers no setters.
 */
package com.belrania.model;

public class RowItemPlantGrowth {

    public int getImage() {
        return image;
    }

    int image;

    public int getProduct_name() {
        return product_name;
    }

    public int getProduct_contents() {
        return product_contents;
    }

    int product_name;
    int product_contents;

    public RowItemPlantGrowth(int image, int product_name,int product_contents) {
        this.image = image;
        this.product_name = product_name;
        this.product_contents = product_contents;
    }
}
