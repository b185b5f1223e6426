/*
 * Reply model whose data is a bare integer; a missing data stays 0.
 */
package com.talratix.man.model;

import zuo.biao.library.model.EntityBase;

/**
 * 整数结果
 */
@SuppressWarnings("serial")
public class EntityInt extends EntityBase {
    private int data;

    public int getData() {
        return data;
    }
}
