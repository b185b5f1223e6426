package com.talratix.man.model;

import java.io.Serializable;

/**
 * 产品规格
 */
public class SpecItem implements Serializable {

    private String type;
    private String price;
    /**
     * Selection state on the client, not a data key.
     */
    private boolean selector;

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Named getSelector rather than isSelector. selector starts false until it is set.
     */
    public boolean getSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
