package com.talratix.man.photopicker;

import java.io.Serializable;

/**
 * 图片配置, passed to PhotoPickerActivity as the "image_config" extra by
 * PhotoPickerIntent.setImageConfig. No caller sets any option, so it carries none.
 */
public class ImageConfig implements Serializable {
    /**
     * A fixed id keeps serialized instances readable if fields are added.
     */
    private static final long serialVersionUID = 1L;
}
