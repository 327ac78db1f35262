/*
 * Named province holding a mutable city list that starts empty; callers add cities through the
 * list that getCityList returns.
 */
package com.velnorio.model;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String name;
    private List<City> cityList = new ArrayList<>();

    public Province(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }
}
