/*
 * Base for every linked wheel level: a displayable item with an identifier.
 */
package com.talratix.man.areawheelview.model;

/**
 * WheelView 各种联动数据的父接口
 *
 */
interface LinkageItem extends WheelItem {

    Object getId();
}
