package com.talratix.man.model;

import com.talratix.man.areawheelview.model.WheelItem;

/**
 * 单项选择的选项（SinglePicker 滚轮、证书按钮）：id 为提交给服务器的值，name 为显示的文字
 */
public class SingleOptions implements WheelItem {

    private int id;
    private String name;
    private boolean select;//是否选中（按钮单选时用）

    /**
     * select starts false. Only id and name are set here.
     */
    public SingleOptions(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * This is the text WheelItem asks for.
     */
    @Override
    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
