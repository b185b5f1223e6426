/*
 * Reply model for one education entry in full, with school, degree, major and start and end times
 * under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 教育经历详情
 */
@SuppressWarnings("serial")
public class EntityEducation extends EntityBase {
    /**
     * Null when the reply has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * edicationId is spelled this way because the name is the data key.
         */
        private int edicationId;
        private String school;
        private String education;
        private String profession;
        /**
         * Admission and graduation times stay as text as received; ordering or comparing them
         * needs parsing first.
         */
        private String admissionTime;
        private String graduationTime;

        public int getEdicationId() {
            // Returns 0 when the reply omits the id, which does not name an existing entry.
            return edicationId;
        }

        public String getSchool() {
            return school;
        }

        public String getEducation() {
            return education;
        }

        public String getProfession() {
            return profession;
        }

        public String getAdmissionTime() {
            return admissionTime;
        }

        public String getGraduationTime() {
            return graduationTime;
        }
    }
}
