package com.talratix.man.model;

import java.io.Serializable;

/**
 * 简历中的个人信息
 */
public class ResumePersonal implements Serializable {

    /**
     * Arrives as a string; the screen parses it to an int.
     */
    private String resumeId;
    private String name;
    private String sex;
    private String address;
    private String mobile;
    private String email;
    /**
     * photo and description are plain text; this class enforces no format on them.
     */
    private String photo;
    private String description;

    /**
     * The id may be null or non-numeric. Integer.parseInt throws NumberFormatException on either.
     */
    public String getResumeId() {
        return resumeId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDescription() {
        return description;
    }
}
