/*
 * Holds an int number with a startImage string, and is Serializable so instances can go through
 * Java object serialization; number reads 0 until it is set.
 */
package com.talratix.man.model;

import java.io.Serializable;

/**
 * 启动画面
 */

public class StartImage implements Serializable{
    private int number;
    private String startImage;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }


    public String getStartImage() {
        return startImage;
    }

    public void setStartImage(String startImage) {
        this.startImage = startImage;
    }
}
