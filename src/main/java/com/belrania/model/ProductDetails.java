/*
 * Mutable product record that also carries the selling outlet's details (name, id, mail, address,
 * mobile, state, district, taluka and marathi forms) plus weight, unit, price and multilingual
 * content. Instances start empty, with only id and name, or from the full constructor; getters and
 * setters then read and change single fields. The dealer-named accessors read and write the outlet
 * fields, so setFld_dealer_name changes what getFld_dealer_name returns. All values are Strings,
 * including amount and weight, so numeric use needs parsing.
 */
package com.belrania.model;

public class ProductDetails {
    /**
     * Every field is package-private, so code in com.belrania.model can also read them directly,
     * bypassing the accessors.
     */
    String fld_product_id, fld_product_name, fld_product_marathi, fld_product_path, fld_product_contents, fld_product_dosage, fld_product_short_details, fld_product_content_hindi, fld_product_content_marathi, fld_disease_path, fld_amount, fld_outlet_name, fld_outlet_id, fld_outlet_mail, fld_outlet_address, fld_outlet_mobile, fld_weight, fld_unit, fld_outlet_state,
            fld_outlet_district, fld_outlet_taluka, fld_outlet_address_marathi, fld_outlet_marathi,fld_user_name;
    String fld_product_technical_details;

    /**
     * fld_user_name has no constructor parameter; it is reachable only through this getter and its
     * setter.
     */
    public String getFld_user_name() {
        return fld_user_name;
    }

    public void setFld_user_name(String fld_user_name) {
        this.fld_user_name = fld_user_name;
    }

    /**
     * Leaves every field null, for callers that fill the record through setters.
     */
    public ProductDetails() {
    }

    /**
     * Hindi and marathi content are separate fields, each with its own setter; setting one leaves
     * the other untouched.
     */
    public String getFld_product_content_hindi() {
        return fld_product_content_hindi;
    }

    public void setFld_product_content_hindi(String fld_product_content_hindi) {
        this.fld_product_content_hindi = fld_product_content_hindi;
    }

    public String getFld_product_content_marathi() {
        return fld_product_content_marathi;
    }

    public void setFld_product_content_marathi(String fld_product_content_marathi) {
        this.fld_product_content_marathi = fld_product_content_marathi;
    }

    /**
     * Sets only id and name; toString returns the name, so a product list shows names while every
     * other getter returns null until set.
     */
    public ProductDetails(String fld_product_id, String fld_product_name) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
    }

    /**
     * Parameter order differs from the field list: hindi content, then disease path, then marathi
     * content, and the unit comes last, after the outlet's state, district and taluka. All are
     * String, so a misplaced argument compiles. fld_outlet_address_marathi, fld_outlet_marathi,
     * fld_user_name and fld_product_technical_details are not set here.
     */
    public ProductDetails(String fld_product_id, String fld_product_name, String fld_product_marathi, String fld_product_path, String fld_product_contents, String fld_product_dosage, String fld_product_short_details, String fld_product_content_hindi, String fld_disease_path, String fld_product_content_marathi, String fld_amount, String fld_outlet_name, String fld_outlet_id, String fld_outlet_mail, String fld_outlet_address, String fld_outlet_mobile, String fld_weight, String fld_outlet_state, String fld_outlet_district, String fld_outlet_taluka, String fld_unit) {
        // Each argument is copied into the field of the same name, so the order of assignments in
        // this body has no effect on the result.
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
        this.fld_product_marathi = fld_product_marathi;
        this.fld_product_path = fld_product_path;
        this.fld_product_contents = fld_product_contents;
        this.fld_product_dosage = fld_product_dosage;
        this.fld_product_short_details = fld_product_short_details;
        this.fld_product_content_hindi = fld_product_content_hindi;
        this.fld_product_content_marathi = fld_product_content_marathi;
        this.fld_disease_path = fld_disease_path;
        this.fld_amount = fld_amount;
        this.fld_outlet_name = fld_outlet_name;
        this.fld_outlet_id = fld_outlet_id;
        this.fld_outlet_mail = fld_outlet_mail;
        this.fld_outlet_address = fld_outlet_address;
        this.fld_outlet_mobile = fld_outlet_mobile;
        this.fld_weight = fld_weight;
        this.fld_unit = fld_unit;
        this.fld_outlet_state = fld_outlet_state;
        this.fld_outlet_district = fld_outlet_district;
        this.fld_outlet_taluka = fld_outlet_taluka;

    }

    /**
     * Returns the product name, which is null for an instance built with the no-argument
     * constructor until setFld_product_name runs.
     */
    @Override
    public String toString() {
        return fld_product_name;
    }

    /**
     * Id and name have both getters and setters, so an instance from the two-argument constructor
     * can still be renamed later.
     */
    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public void setFld_product_id(String fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public void setFld_product_path(String fld_product_path) {
        this.fld_product_path = fld_product_path;
    }

    /**
     * Technical details come only through setFld_product_technical_details, as neither constructor
     * takes them.
     */
    public String getFld_product_technical_details() {
        return fld_product_technical_details;
    }

    public void setFld_product_technical_details(String fld_product_technical_details) {
        this.fld_product_technical_details = fld_product_technical_details;
    }

    public String getFld_product_contents() {
        return fld_product_contents;
    }

    public void setFld_product_contents(String fld_product_contents) {
        this.fld_product_contents = fld_product_contents;
    }

    public String getFld_product_dosage() {
        return fld_product_dosage;
    }

    public void setFld_product_dosage(String fld_product_dosage) {
        this.fld_product_dosage = fld_product_dosage;
    }

    public String getFld_product_short_details() {
        return fld_product_short_details;
    }

    public String getFld_disease_path() {
        return fld_disease_path;
    }

    public String getFld_amount() {
        return fld_amount;
    }

    /**
     * Reads fld_outlet_name; there is no separate dealer-name field.
     */
    public String getFld_dealer_name() {
        return fld_outlet_name;
    }

    public String getFld_dealer_id() {
        return fld_outlet_id;
    }


    public void setFld_product_short_details(String fld_product_short_details) {
        this.fld_product_short_details = fld_product_short_details;
    }


    public void setFld_disease_path(String fld_disease_path) {
        this.fld_disease_path = fld_disease_path;
    }

    public void setFld_amount(String fld_amount) {
        this.fld_amount = fld_amount;
    }

    /**
     * Writes fld_outlet_name, the same field the full constructor fills from its fld_outlet_name
     * argument.
     */
    public void setFld_dealer_name(String fld_outlet_name) {
        this.fld_outlet_name = fld_outlet_name;
    }

    /**
     * Writes fld_outlet_id, read back by getFld_dealer_id.
     */
    public void setFld_dealer_id(String fld_outlet_id) {
        this.fld_outlet_id = fld_outlet_id;
    }

    /**
     * getFld_dealer_address reads fld_outlet_address, not fld_outlet_address_marathi.
     */
    public String getFld_dealer_address() {
        return fld_outlet_address;
    }

    public void setFld_dealer_address(String fld_outlet_address) {
        this.fld_outlet_address = fld_outlet_address;
    }

    /**
     * Mail and mobile dealer accessors likewise map to fld_outlet_mail and fld_outlet_mobile.
     */
    public String getFld_dealer_mail() {
        return fld_outlet_mail;
    }

    public void setFld_dealer_mail(String fld_outlet_mail) {
        this.fld_outlet_mail = fld_outlet_mail;
    }

    public String getFld_dealer_mobile() {
        return fld_outlet_mobile;
    }

    public void setFld_dealer_mobile(String fld_outlet_mobile) {
        this.fld_outlet_mobile = fld_outlet_mobile;
    }

    public String getFld_product_marathi() {
        return fld_product_marathi;
    }

    public void setFld_product_marathi(String fld_product_marathi) {
        this.fld_product_marathi = fld_product_marathi;
    }

    /**
     * Reads fld_outlet_marathi, which neither constructor sets, so it is null until
     * setFld_dealer_name_marathi runs.
     */
    public String getFld_dealer_name_marathi() {
        return fld_outlet_marathi;
    }

    public void setFld_dealer_name_marathi(String fld_outlet_marathi) {
        this.fld_outlet_marathi = fld_outlet_marathi;
    }

    public String getFld_weight() {
        return fld_weight;
    }

    public String getFld_unit() {
        return fld_unit;
    }

    public String getFld_outlet_address_marathi() {
        return fld_outlet_address_marathi;
    }

    public void setFld_weight(String fld_weight) {
        this.fld_weight = fld_weight;
    }

    public void setFld_unit(String fld_unit) {
        this.fld_unit = fld_unit;
    }

    /**
     * Outlet state, district and taluka are held as plain strings, independent of the
     * Model_Spinner_State, Model_Spinner_District and Model_Spinner_Taluka classes.
     */
    public String getFld_outlet_state() {
        return fld_outlet_state;
    }

    public void setFld_outlet_state(String fld_outlet_state) {
        this.fld_outlet_state = fld_outlet_state;
    }

    public String getFld_outlet_district() {
        return fld_outlet_district;
    }

    public void setFld_outlet_district(String fld_outlet_district) {
        this.fld_outlet_district = fld_outlet_district;
    }

    public String getFld_outlet_taluka() {
        return fld_outlet_taluka;
    }

    public void setFld_outlet_taluka(String fld_outlet_taluka) {
        this.fld_outlet_taluka = fld_outlet_taluka;
    }
}
