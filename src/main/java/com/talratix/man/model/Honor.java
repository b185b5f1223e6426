/*
 * Stores one certificate entry with its certificateImage string, issuing unit, lssuingTime and two
 * int fields, honorId and which; EntityResume.Data holds a list of these. Accessors read and
 * replace each field directly.
 */
package com.talratix.man.model;

public class Honor {

    private String certificate;
    private String certificateImage;
    /**
     * honorId and which are primitive ints, so both read 0 until their setters run, and no range
     * is enforced on which.
     */
    private int honorId;
    private String issuingUnit;
    private String lssuingTime;
    private int which;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificateImage() {
        return certificateImage;
    }

    public void setCertificateImage(String certificateImage) {
        this.certificateImage = certificateImage;
    }

    public int getHonorId() {
        return honorId;
    }

    public void setHonorId(int honorId) {
        this.honorId = honorId;
    }

    public String getIssuingUnit() {
        return issuingUnit;
    }

    public void setIssuingUnit(String issuingUnit) {
        this.issuingUnit = issuingUnit;
    }

    public String getLssuingTime() {
        return lssuingTime;
    }

    public void setLssuingTime(String lssuingTime) {
        this.lssuingTime = lssuingTime;
    }

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }
}
