package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 工作经历详情 (app/getWorkInfo/{id})
 */
public class EntityWork extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole Data object.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Plain int, so a missing id reads as 0.
         */
        private int workId;
        private String company;
        private String position;
        /**
         * Dates are kept as the server sends them (yyyy-MM).
         */
        private String startTime;
        private String endTime;
        /**
         * 工作描述
         */
        private String count;
        /**
         * 证明图片地址, may be null or empty.
         */
        private String proof;

        public int getWorkId() {
            return workId;
        }

        public String getCompany() {
            return company;
        }

        public String getPosition() {
            return position;
        }

        /**
         * Fixed-width yyyy-MM text sorts in date order, so plain string comparison works:
         * "2019-03" < "2019-11".
         */
        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCount() {
            return count;
        }

        /**
         * Check for both null and empty before loading an image.
         */
        public String getProof() {
            return proof;
        }
    }
}
