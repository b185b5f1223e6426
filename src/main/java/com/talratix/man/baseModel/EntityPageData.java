/*
 * Paged reply model where the rows sit one level down, under data.list, as untyped Objects.
 */
package com.talratix.man.baseModel;

import java.util.List;

import zuo.biao.library.model.EntityBase;

/** 分页回复：data.list */
public class EntityPageData extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Wrapper that only mirrors the JSON nesting; data itself is null when the reply omits it.
     */
    public static class Data {
        private List<Object> list;

        public List<Object> getList() {
            return list;
        }
    }
}
