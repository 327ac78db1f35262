/*
 * Immutable value holder for a country's name, its nameCN and its code; the constructor sets all
 * three once and nothing changes them afterwards.
 */
package com.velnorio.model;

public class Country {
    private String name;
    private String nameCN;
    private String code;

    public Country(String name, String nameCN, String code) {
        this.name = name;
        this.nameCN = nameCN;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getNameCN() {
        return nameCN;
    }

    public String getCode() {
        return code;
    }
}
