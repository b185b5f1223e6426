package com.talratix.man.model;

import java.io.Serializable;

/**
 * 选中的服务类型
 */
public class ServiceType implements Serializable {

    /**
     * typeId is a long, like ServiceTypeItem.typeId, so ids copy across without narrowing.
     */
    private long typeId;
    private String typeName;

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
