/*
 * Holds one ship's detail behind getData(). Data carries the owning company, contact, QR code,
 * share link, pictures and two address lists. It also holds class and registry text, inspection
 * bodies as Examine entries, tonnage and capacity figures, engine data, dates and remarks. Most
 * measures are primitive doubles. packNum and fridgeNum are boxed Doubles, so a missing value
 * stays distinct from zero.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

import zuo.biao.library.model.EntityBase;

/**
 * 船舶详情
 */
@SuppressWarnings("serial")
public class EntityShip extends EntityBase {
    /**
     * Null until set; check it before reading the ship.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int companyId;
        private String name;
        private String companyName;
        private String mobile;
        private String qrCode;
        /**
         * Share link.
         */
        private String url;
        private List<String> pictures;
        /**
         * Two address lists kept apart; either may be null.
         */
        private List<String> addresses;
        private List<String> emAddresses;
        private String status11;
        private String status22;
        private String boatType;
        private String resignNo;
        /**
         * Numbers are shown through String.valueOf and trimmed with subZeroAndDot.
         */
        private double speed;
        private String label1;
        private String label2;
        /**
         * Inspection organizations as Examine items; null when not set.
         */
        private List<Examine> checkOrgVos;
        private String fiYear;
        /**
         * Primitive double, so a missing value reads 0.0. After the noted trimming that shows as
         * "0", not as a no-information text.
         */
        private double carryTon;
        private double referTon;
        /**
         * May be null; the screen shows "无信息" then.
         */
        private Double packNum;
        /**
         * Kept as text, not a boolean; no parsing is done here.
         */
        private String isDanger;
        /**
         * May be null; the screen shows "无信息" then.
         */
        private Double fridgeNum;
        private double totalNum;
        private String zoon;
        private double netNum;
        /**
         * Three scale values, each 0.0 when absent.
         */
        private double scale1;
        private double scale2;
        private double scale3;
        private String boatMaker;
        private String hostMaker;
        private String hostType;
        /**
         * Engine figures, with the same 0.0 default as the other doubles.
         */
        private double hostPower;
        private double hostFuel;
        /**
         * Times are kept as text; no date parsing is done here.
         */
        private String emptyTime11;
        private String checkTime11;
        private String remarks;
        private String connect;

        public int getCompanyId() {
            return companyId;
        }

        public String getName() {
            return name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public List<String> getAddresses() {
            return addresses;
        }

        public List<String> getEmAddresses() {
            return emAddresses;
        }

        public String getStatus11() {
            return status11;
        }

        public String getStatus22() {
            return status22;
        }

        public String getBoatType() {
            return boatType;
        }

        public String getResignNo() {
            return resignNo;
        }

        /**
         * Returns 0.0 when absent. For example, String.valueOf(8.5) gives "8.5", while
         * String.valueOf(8.0) gives "8.0", which the trimming turns into "8".
         */
        public double getSpeed() {
            return speed;
        }

        public String getLabel1() {
            return label1;
        }

        public String getLabel2() {
            return label2;
        }

        public List<Examine> getCheckOrgVos() {
            return checkOrgVos;
        }

        public String getFiYear() {
            return fiYear;
        }

        public double getCarryTon() {
            return carryTon;
        }

        public double getReferTon() {
            return referTon;
        }

        /**
         * Returns a boxed Double that may be null; assigning it to a double without a check throws
         * NullPointerException.
         */
        public Double getPackNum() {
            return packNum;
        }

        public String getIsDanger() {
            return isDanger;
        }

        /**
         * Same null rule as getPackNum; check for null before unboxing.
         */
        public Double getFridgeNum() {
            return fridgeNum;
        }

        public double getTotalNum() {
            return totalNum;
        }

        public String getZoon() {
            return zoon;
        }

        public double getNetNum() {
            return netNum;
        }

        public double getScale1() {
            return scale1;
        }

        public double getScale2() {
            return scale2;
        }

        public double getScale3() {
            return scale3;
        }

        public String getBoatMaker() {
            return boatMaker;
        }

        public String getHostMaker() {
            return hostMaker;
        }

        public String getHostType() {
            return hostType;
        }

        public double getHostPower() {
            return hostPower;
        }

        public double getHostFuel() {
            return hostFuel;
        }

        public String getEmptyTime11() {
            return emptyTime11;
        }

        public String getCheckTime11() {
            return checkTime11;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getConnect() {
            return connect;
        }
    }
}
