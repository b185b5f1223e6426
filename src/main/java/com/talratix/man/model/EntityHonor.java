/*
 * Reply model for one honour certificate in full: name, issuing unit, issue time and image under
 * data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 荣誉证书详情
 */
@SuppressWarnings("serial")
public class EntityHonor extends EntityBase {
    /**
     * Null when the reply has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int honorId;
        private String certificate;
        private String issuingUnit;
        /**
         * lssuingTime is spelled this way because the name is the data key.
         */
        private String lssuingTime;
        /**
         * Kept as received text.
         */
        private String certificateImage;

        public int getHonorId() {
            return honorId;
        }

        public String getCertificate() {
            return certificate;
        }

        public String getIssuingUnit() {
            return issuingUnit;
        }

        public String getLssuingTime() {
            // Getter keeps the data key's spelling, so renaming the field would break parsing.
            return lssuingTime;
        }

        public String getCertificateImage() {
            return certificateImage;
        }
    }
}
