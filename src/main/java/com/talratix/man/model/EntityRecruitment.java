/*
 * Holds one job posting behind getData(). Data keeps the position, headcount, pay, certificate,
 * ship type, two tags, requirements, duties, contact details and status as text. A nested
 * CompanyVo carries only the hiring company's id. All values are read-only.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 招聘详情
 */
@SuppressWarnings("serial")
public class EntityRecruitment extends EntityBase {
    /**
     * Null until set; check it before reading the posting.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Along with CompanyVo's id, the only numeric value; every other field in Data is text.
         */
        private int recruitId;
        private String position;
        /**
         * Headcount as text; it is not parsed here.
         */
        private String number;
        private String salary;
        private String certificate;
        private String shipType;
        private String tagOne;
        private String tagTwo;
        private String workExp;
        /**
         * Company name as text; the company's id is held in companyVo instead.
         */
        private String company;
        /**
         * Null when not set, so getCompanyVo().getCompanyId() needs a null check first.
         */
        private CompanyVo companyVo;
        private String sex;
        private String age;
        /**
         * Null shows as "不限".
         */
        private String major;
        private String education;
        private String treatment;
        private String duty;
        private String condition;
        private String connect;
        private String mobile;
        private String address;
        private String email;
        /**
         * Status is text here, unlike the int status codes of the other detail records.
         */
        private String status;

        public int getRecruitId() {
            return recruitId;
        }

        public String getPosition() {
            return position;
        }

        public String getNumber() {
            return number;
        }

        public String getSalary() {
            return salary;
        }

        public String getCertificate() {
            return certificate;
        }

        public String getShipType() {
            return shipType;
        }

        public String getTagOne() {
            return tagOne;
        }

        public String getTagTwo() {
            return tagTwo;
        }

        public String getWorkExp() {
            return workExp;
        }

        public String getCompany() {
            return company;
        }

        public CompanyVo getCompanyVo() {
            return companyVo;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        /**
         * Returns null unchanged; the substitute text is supplied on the display side.
         */
        public String getMajor() {
            return major;
        }

        public String getEducation() {
            return education;
        }

        public String getTreatment() {
            return treatment;
        }

        public String getDuty() {
            return duty;
        }

        public String getCondition() {
            return condition;
        }

        public String getConnect() {
            return connect;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getEmail() {
            return email;
        }

        public String getStatus() {
            return status;
        }

        /**
         * 招聘公司
         */
        public static class CompanyVo implements Serializable {
            /**
             * Plain int, so it reads 0 when no id was set.
             */
            private int companyId;

            public int getCompanyId() {
                return companyId;
            }
        }
    }
}
