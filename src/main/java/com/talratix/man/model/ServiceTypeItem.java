package com.talratix.man.model;

import java.io.Serializable;

/**
 * 服务类型（可选中）
 */
public class ServiceTypeItem implements Serializable {

    /**
     * Only select has a setter; typeId and typeName keep the values they were parsed with.
     */
    private long typeId;
    private String typeName;
    /**
     * Selection state on the client, not a data key.
     */
    private boolean select;

    public long getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
