/*
 * Reply model for shipment tracking: a state text and the list of tracking lines, both under data.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

import zuo.biao.library.model.EntityBase;

/**
 * 物流信息
 */
@SuppressWarnings("serial")
public class EntityLogistics extends EntityBase {
    /**
     * Null when the reply has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String state;
        /**
         * The tracking lines sit in data.data.
         */
        private List<LogisticsTime> data;

        public String getState() {
            return state;
        }

        public List<LogisticsTime> getData() {
            // Null, not empty, when the reply omits the tracking lines.
            return data;
        }
    }
}
