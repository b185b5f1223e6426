package com.talratix.man.model;

import java.io.Serializable;

/**
 * 工作经历
 */
public class Work implements Serializable {

    private int workId;
    private String company;
    private String position;
    private String startTime;
    private String endTime;
    /**
     * count stays text; proof is a single URL, not a list.
     */
    private String count;
    /**
     * Image URL of the proof.
     */
    private String proof;
    /**
     * Not sent by the server: set by the screen, 1 when the resume is the user's own.
     */
    private int which;

    public int getWorkId() {
        return workId;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCount() {
        return count;
    }

    public String getProof() {
        return proof;
    }

    public int getWhich() {
        return which;
    }

    /**
     * The server never sends which, so it is 0, not the user's own, until the screen sets it.
     */
    public void setWhich(int which) {
        this.which = which;
    }
}
