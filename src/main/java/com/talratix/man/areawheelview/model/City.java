/*
 * Holds one city parsed from the address JSON: its id, its display name and its list of counties.
 * The LinkageSecond getters getId, getName and getThirds return the same fields as the area
 * getters. counties starts as an empty list, so a city with no county data still returns a list
 * unless setCounties is given null.
 */
package com.talratix.man.areawheelview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市：areaId、areaName，下属区县 counties（可以为空，如东莞市）
 */
public class City implements LinkageSecond<County> {

    private String areaId;
    private String areaName;
    private List<County> counties = new ArrayList<>();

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

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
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
    public List<County> getThirds() {
        return counties;
    }
}
