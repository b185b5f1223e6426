package com.talratix.man.model;

import java.io.Serializable;

/**
 * 物流节点
 */
public class LogisticsTime implements Serializable {

    private String time;
    private String context;
    /**
     * Not sent by the server: the list marks its ends with it (0 first shown, 1 last shown).
     */
    private int morl;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }

    public int getMorl() {
        return morl;
    }

    /**
     * Set by the list before display. A fresh object reads 0, which is the first-shown mark.
     */
    public void setMorl(int morl) {
        this.morl = morl;
    }
}
