/*
 * Full-screen viewer that shows one image in a ScaleImageView and closes when that view reports a
 * click. The image is passed as a string under the "certificate_img" extra. createIntent writes
 * that key and onCreate reads it, so a change to the key must be made in both places.
 */
package com.talratix.man.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talratix.man.R;
import com.talratix.man.widget.ScaleImageView;
import com.bumptech.glide.Glide;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

public class ScaleImgActivity extends BaseActivity implements View.OnClickListener,OnBottomDragListener{

    private ScaleImageView img;
    private String imgStr;

    public static Intent createIntent(Context context, String img){
        return new Intent(context,ScaleImgActivity.class)
                .putExtra("certificate_img",img);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_img,this);

        // This is null if the intent was not built with createIntent. It is read before initView,
        // which passes it to Glide.
        imgStr = getIntent().getStringExtra("certificate_img");
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        // Returns before touching views or starting a Glide load when the activity is no longer
        // alive.
        if(!isAlive()) {
            return;
        }
        img = (ScaleImageView) findView(R.id.img);
        // A click reported by ScaleImageView's own listener closes the viewer.
        img.setOnMyClickListener(new ScaleImageView.OnMyClickListener() {
            @Override
            public void onMyClick(View view) {
                finish();
            }
        });
        Glide.with(this).load(imgStr).into(img);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
