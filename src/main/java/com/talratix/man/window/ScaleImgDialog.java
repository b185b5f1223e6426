/*
 * Dialog fragment that fills the screen with one ScaleImageView, loading the image from the stored
 * string with Glide, over a transparent window with a heavy dim. A single tap on the image
 * dismisses the dialog, while pinch, drag and double tap zoom it.
 */
package com.talratix.man.window;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.talratix.man.R;
import com.talratix.man.widget.ScaleImageView;

/**
 * 放大图片: shows one image (e.g. a QR code) full screen over a dark backdrop; a tap on it closes.
 * setImgStr must run before show(), since the image is loaded when the view is built.
 */
public class ScaleImgDialog extends DialogFragment {

    private ScaleImageView img;
    private String imgStr;

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_scale_img, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame, so only the dim shows
            // around the image.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // An 80% dim, much darker than the 30% the appeal dialogs use, so the image stands
            // out.
            lp.dimAmount = 0.8f;
            // A full-screen window gives the ScaleImageView the whole screen to fit and zoom the
            // image in.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        img = (ScaleImageView) mView.findViewById(R.id.img);
        // 点击图片关闭
        img.setOnMyClickListener(new ScaleImageView.OnMyClickListener() {
            @Override
            public void onMyClick(View view) {
                // Single taps arrive only after the double-tap window has passed, so a double tap
                // zooms the image without closing the dialog.
                dismiss();
            }
        });
        // Glide.with(this) ties the load to this fragment's lifecycle. imgStr is read only here,
        // when the view is built, so a later setImgStr call does not change the image already
        // shown.
        Glide.with(this).load(imgStr).into(img);
    }
}
