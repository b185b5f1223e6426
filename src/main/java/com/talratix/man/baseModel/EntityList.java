/*
 * Reply model whose data is a JSON array, held as a list of untyped Objects beside the code and
 * msg from EntityBase.
 */
package com.talratix.man.baseModel;

import java.util.List;

import zuo.biao.library.model.EntityBase;

/** 回复的 data 为数组 */
public class EntityList extends EntityBase {
    private List<Object> data;

    public List<Object> getData() {
        return data;
    }
}
