/*
 * Reply model for a resume's personal section: id, photo, name, sex, birthday, address, age, work
 * experience, certificate, contacts and a free description, all under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 简历个人信息详情
 */
@SuppressWarnings("serial")
public class EntityObtainPersonal extends EntityBase {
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
        private int resumeId;
        private String photo;
        private String name;
        private String sex;
        private String birthday;
        private String address;
        /**
         * Age and work experience are ints, so a missing value reads as 0 rather than empty.
         */
        private int age;
        private int workExp;
        /**
         * Certificate kept as received text.
         */
        private String workCertificate;
        private String mobile;
        private String email;
        /**
         * Free text description as received.
         */
        private String description;

        public int getResumeId() {
            return resumeId;
        }

        public String getPhoto() {
            return photo;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAddress() {
            return address;
        }

        public int getAge() {
            return age;
        }

        public int getWorkExp() {
            return workExp;
        }

        public String getWorkCertificate() {
            return workCertificate;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getDescription() {
            return description;
        }
    }
}
