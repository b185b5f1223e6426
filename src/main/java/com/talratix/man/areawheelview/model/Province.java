/*
 * Holds one province with its id, name and child cities, and exposes the same three fields through
 * the LinkageFirst methods getId, getName and getSeconds, so generic code can walk province to
 * city without knowing these field names.
 */
package com.talratix.man.areawheelview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份（city2.json 的一项）：areaId、areaName，下属城市 cities
 */
public class Province implements LinkageFirst<City> {

    private String areaId;
    private String areaName;
    /**
     * Starts as an empty list so getSeconds returns a list before any setCities call, though
     * setCities can still replace it with null.
     */
    private List<City> cities = new ArrayList<>();

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public Object getId() {
        return areaId;
    }

    @Override
    public String getName() {
        return areaName;
    }

    @Override
    public List<City> getSeconds() {
        return cities;
    }
}
