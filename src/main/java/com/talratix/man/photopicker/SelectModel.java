package com.talratix.man.photopicker;

/**
 * 选择模式. PhotoPickerIntent stores Integer.parseInt(toString()) as "select_count_mode", so
 * toString() is the decimal code: "0" single, "1" multi.
 */
public enum SelectModel {
    /**
     * The constructor argument is the stored code, so renumbering a constant changes what existing
     * intents mean.
     */
    SINGLE(0),
    MULTI(1);

    private final int mode;

    SelectModel(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return String.valueOf(mode);
    }
}
