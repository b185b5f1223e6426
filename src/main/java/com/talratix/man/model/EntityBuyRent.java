/*
 * Reply model for one purchase or charter request in full, with every field under data. Ranges
 * come as pairs of text fields, lower bound first: carryTon1 and carryTon2, packNum and packNum2,
 * fiYear1 and fiYear2. Ship count and id are ints; everything else stays as received text.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 求购/求租详情
 */
@SuppressWarnings("serial")
public class EntityBuyRent extends EntityBase {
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
        private int id;
        private String title;
        /**
         * Number of ships wanted; sent as the int "num".
         */
        private int num;
        /**
         * 船型
         */
        private String type1;
        /**
         * 区域 (国内/国际)
         */
        private String type2;
        /**
         * 船舶类型 (海船/河船)
         */
        private String type3;
        /**
         * Tonnage range, lower and upper bound, kept as received text.
         */
        private String carryTon1;
        /**
         * Upper bound for carryTon1; both stay text, so an empty string is possible and must be
         * handled before parsing.
         */
        private String carryTon2;
        /**
         * Container range, lower and upper bound.
         */
        private String packNum;
        /**
         * Upper bound for packNum; note the lower bound has no 1 suffix.
         */
        private String packNum2;
        /**
         * Completion year range, e.g. "2010" and "2020".
         */
        private String fiYear1;
        /**
         * Upper bound paired with fiYear1.
         */
        private String fiYear2;
        /**
         * Inspection body id(s), comma separated, and their names for display.
         */
        private String checkOrg;
        /**
         * Kept in the same order as checkOrg, so the nth name belongs to the nth id; for example
         * "3,7" pairs with two names.
         */
        private String checkName;
        /**
         * 是 / 否
         */
        private String isDanger;
        /**
         * Contact person and phone for the request, as text.
         */
        private String userName;
        private String phone;
        /**
         * 已发布 / 已关闭
         */
        private String status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns 0 when the reply omits num.
         */
        public int getNum() {
            return num;
        }

        public String getType1() {
            return type1;
        }

        public String getType2() {
            return type2;
        }

        public String getType3() {
            return type3;
        }

        public String getCarryTon1() {
            return carryTon1;
        }

        public String getCarryTon2() {
            return carryTon2;
        }

        public String getPackNum() {
            return packNum;
        }

        public String getPackNum2() {
            return packNum2;
        }

        public String getFiYear1() {
            return fiYear1;
        }

        public String getFiYear2() {
            return fiYear2;
        }

        public String getCheckOrg() {
            return checkOrg;
        }

        public String getCheckName() {
            return checkName;
        }

        public String getIsDanger() {
            return isDanger;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getStatus() {
            return status;
        }
    }
}
