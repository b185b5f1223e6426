/*
 * Middle level of a linked wheel selection, listing the third-level items under it.
 */
package com.talratix.man.areawheelview.model;

import java.util.List;

/**
 * WheelView 二级联动数据的接口
 *
 */
public interface LinkageSecond<Trd> extends LinkageItem {

    List<Trd> getThirds();
}
