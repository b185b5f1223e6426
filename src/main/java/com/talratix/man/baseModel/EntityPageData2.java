/*
 * Paged reply model with two levels of nesting: rows under data.page.list and a number under
 * data.total.
 */
package com.talratix.man.baseModel;

import java.util.List;

import zuo.biao.library.model.EntityBase;

/** 分页回复：data.page.list，另有合计 data.total */
public class EntityPageData2 extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Page page;
        /**
         * Kept as a double so fractional sums survive; a reply without total leaves it at 0.
         */
        private double total;

        public Page getPage() {
            return page;
        }

        public double getTotal() {
            return total;
        }
    }

    /**
     * Only mirrors the page object; getList is null when the reply omits list.
     */
    public static class Page {
        private List<Object> list;

        public List<Object> getList() {
            return list;
        }
    }
}
