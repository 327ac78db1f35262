/*
 * Immutable holder of a single zipcode string, fixed at construction.
 */
package com.velnorio.model;

public class District {
    private String zipcode;

    public District(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getZipcode() {
        return zipcode;
    }
}
