/*
 * Plain holder of four text values with getters and setters; nothing is checked or converted on
 * set.
 */
package com.belrania.model;

/**
 * One row of DBHelper's Crop or Price table; Price rows leave the name unset.
 */
public class Crop {
    /**
     * All four start null and are kept as the strings given, dates included.
     */
    private String id, name, attachement, updateddate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttachement() {
        return attachement;
    }

    public void setAttachement(String attachement) {
        this.attachement = attachement;
    }

    public String getUpdateddate() {
        return updateddate;
    }

    public void setUpdateddate(String updateddate) {
        this.updateddate = updateddate;
    }
}
