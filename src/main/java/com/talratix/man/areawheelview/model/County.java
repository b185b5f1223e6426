/*
 * Holds one county parsed from the address JSON; the LinkageThird getters getId and getName return
 * the same areaId and areaName as the county's own getters.
 */
package com.talratix.man.areawheelview.model;

/**
 * 区县：areaId、areaName
 */
public class County implements LinkageThird {

    private String areaId;
    private String areaName;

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

    @Override
    public Object getId() {
        return areaId;
    }

    @Override
    public String getName() {
        return areaName;
    }
}
