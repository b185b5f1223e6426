package com.talratix.man.model;

import java.io.Serializable;

/**
 * 简历中的求职意向
 */
public class Intention implements Serializable {

    /**
     * Arrives as a string; the screen parses it to an int.
     */
    private String intentionId;
    private String position;

    /**
     * Parsing null or non-numeric text throws NumberFormatException.
     */
    public String getIntentionId() {
        return intentionId;
    }

    public String getPosition() {
        return position;
    }
}
