/*
 * Immutable row of an int image value and six strings for name, subtitle, contents, dosage, time
 * of application and packing, all set once by the constructor and read through getters.
 */
package com.belrania.model;

public class RowItemOrganic {
    int image;
    String product_name;
    String product_subtitle;
    String product_contents;
    String product_dosage;
    String time_of_application;
    String product_packing;


    public int getImage() {
        return image;
    }

    /**
     * Takes the arguments in field order, with time_of_application between dosage and packing; all
     * six text parameters are String, so a misordered call still compiles.
     */
    public RowItemOrganic(int image, String product_name, String product_subtitle, String product_contents, String product_dosage, String time_of_application, String product_packing) {
        this.image = image;
        this.product_name = product_name;
        this.product_subtitle = product_subtitle;
        this.product_contents = product_contents;
        this.product_dosage = product_dosage;
        this.time_of_application = time_of_application;
        this.product_packing = product_packing;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_subtitle() {
        return product_subtitle;
    }

    public String getProduct_contents() {
        return product_contents;
    }

    public String getProduct_dosage() {
        return product_dosage;
    }

    public String getTime_of_application() {
        return time_of_application;
    }

    public String getProduct_packing() {
        return product_packing;
    }
}
