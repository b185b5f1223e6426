package com.talratix.man.model;

import java.io.Serializable;

/**
 * 认证机构（可选中）
 */
public class ExamineItem implements Serializable {

    private int id;
    private String shipInspec;
    /**
     * Selection state on the client, not a data key.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public String getShipInspec() {
        return shipInspec;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Only the select flag can change. id and shipInspec stay as read.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
