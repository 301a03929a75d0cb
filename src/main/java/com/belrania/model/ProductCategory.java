/*
 * Category record with id, name, path, a marathi name and the list of products under it; all
 * values are set once in the constructor and exposed only by getters.
 */
package com.belrania.model;

import java.util.ArrayList;

public class ProductCategory {
    String fld_category_id;
    String fld_category_name;
    String fld_category_path;
    private ArrayList<ProductDetails> product;
    String fld_category_marathi;

    /**
     * Parameter order has the marathi name before the product list, unlike the field declarations;
     * the list is stored by reference, not copied.
     */
    public ProductCategory(String fld_category_id, String fld_category_name, String fld_category_path,String fld_category_marathi, ArrayList<ProductDetails> product) {
        this.fld_category_id=fld_category_id;
        this.fld_category_name = fld_category_name;
        this.fld_category_path = fld_category_path;
        this.product=product;
        this.fld_category_marathi=fld_category_marathi;

    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getFld_category_path() {
        return fld_category_path;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public ArrayList<ProductDetails> getProduct() {
        return product;
    }
    public String getFld_category_marathi() {
        return fld_category_marathi;
    }
}
