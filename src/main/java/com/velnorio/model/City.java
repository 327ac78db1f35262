/*
 * A city with its name, owm_id and a mutable list of districts. getDistrictList returns the live
 * list, which ProvinceXmlHandler fills in place.
 */
package com.velnorio.model;

import java.util.ArrayList;
import java.util.List;

public class City {
    private String name;
    private String owmId;
    private List<District> districtList = new ArrayList<>();

    public City(String name, String owmId) {
        this.name = name;
        this.owmId = owmId;
    }

    public String getName() {
        return name;
    }

    public String getOwmId() {
        return owmId;
    }

    public List<District> getDistrictList() {
        return districtList;
    }
}
