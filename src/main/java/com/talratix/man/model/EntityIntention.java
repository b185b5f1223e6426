/*
 * Reply model for one job intention in full: position, monthly pay, ship type, label, status and
 * work time under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 求职意向详情
 */
@SuppressWarnings("serial")
public class EntityIntention extends EntityBase {
    /**
     * Null when the reply carries no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Stays 0 when absent.
         */
        private int intentionId;
        private String position;
        /**
         * Pay stays as received text, so ranges or units are kept as sent.
         */
        private String monthly;
        private String shipType;
        /**
         * Written as label1, read as label.
         */
        private String label;
        /**
         * Shown as text.
         */
        private String status;
        private String workTime;

        public int getIntentionId() {
            return intentionId;
        }

        public String getPosition() {
            return position;
        }

        public String getMonthly() {
            return monthly;
        }

        public String getShipType() {
            return shipType;
        }

        public String getLabel() {
            // Returns what the server sent back under label, whatever was submitted as label1.
            return label;
        }

        public String getStatus() {
            return status;
        }

        public String getWorkTime() {
            return workTime;
        }
    }
}
