/*
 * Top level of a linked wheel selection, listing the second-level items under it.
 */
package com.talratix.man.areawheelview.model;

import java.util.List;

/**
 * WheelView 一级联动数据的接口
 *
 */
public interface LinkageFirst<Snd> extends LinkageItem {

    List<Snd> getSeconds();
}
