/*
 * Builds the Intent that starts PhotoPickerActivity, with each setter storing one picker option as
 * an extra under a fixed key. Callers set only the options they need before starting it, and
 * options left unset are simply absent from the extras.
 */
package com.talratix.man.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.talratix.man.photopicker.ImageConfig;
import com.talratix.man.photopicker.PhotoPickerActivity;
import com.talratix.man.photopicker.SelectModel;

import java.util.ArrayList;

public  class PhotoPickerIntent extends Intent{

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext , PhotoPickerActivity.class);
    }

    public void setShowCarema(boolean showCarema){
        this.putExtra("show_camera" , showCarema);
    }
    public void setMaxTotal(int maxTotal){
        this.putExtra("max_select_count" , maxTotal);
    }
    public void setSelectModel(SelectModel selectModel){
        // SelectModel's toString() must give integer text, or Integer.parseInt throws
        // NumberFormatException.
        this.putExtra("select_count_mode" , Integer.parseInt(selectModel.toString()));
    }
    public void setSelectedPaths(ArrayList<String> imagePathis){
        this.putStringArrayListExtra("default_result" , imagePathis);
    }
    /**
     * 配置图片的属性
     * @param imageConfig
     */
    public void setImageConfig (ImageConfig imageConfig){
        this.putExtra("image_config", imageConfig);
    }

}
