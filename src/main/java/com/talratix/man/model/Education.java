package com.talratix.man.model;

import java.io.Serializable;

/**
 * 教育经历
 */
public class Education implements Serializable {

    /**
     * edicationId is spelled this way because the name is the data key.
     */
    private int edicationId;
    /**
     * Filled from the reply only; which is the one field with a setter.
     */
    private String school;
    private String education;
    private String profession;
    private String admissionTime;
    private String graduationTime;
    /**
     * Not sent by the server: set by the screen, 1 when the resume is the user's own.
     */
    private int which;

    public int getEdicationId() {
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

    /**
     * 0 until setWhich is called, so unmarked items read as not the user's own.
     */
    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }
}
