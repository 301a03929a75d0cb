/*
 * Immutable row of an int image value and six strings (title, subtitle, contents, composition,
 * dosage and available packing), all set by the one constructor.
 */
package com.belrania.model;

public class RowItemMicronutrients {
    int images;
    String strTitle;
    String strSubTitle;
    String strContents;
    String strComposition;
    String strDosage;
    String strAvailablePacking;

    /**
     * Takes seven arguments, six of them String in field order; swapping two text arguments
     * compiles silently, so callers must follow title, subtitle, contents, composition, dosage,
     * packing.
     */
    public RowItemMicronutrients(int images, String strTitle, String strSubTitle, String strContents, String strComposition, String strDosage, String strAvailablePacking) {
        this.images = images;
        this.strTitle = strTitle;
        this.strSubTitle = strSubTitle;
        this.strContents = strContents;
        this.strComposition = strComposition;
        this.strDosage = strDosage;
        this.strAvailablePacking = strAvailablePacking;
    }

    public int getImages() {
        return images;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrSubTitle() {
        return strSubTitle;
    }

    public String getStrContents() {
        return strContents;
    }

    public String getStrComposition() {
        return strComposition;
    }

    public String getStrDosage() {
        return strDosage;
    }

    public String getStrAvailablePacking() {
        return strAvailablePacking;
    }
}
