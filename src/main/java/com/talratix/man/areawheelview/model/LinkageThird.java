package com.talratix.man.areawheelview.model;

/**
 * WheelView 三级联动数据的接口
 *
 */
public interface LinkageThird extends LinkageItem {

}
