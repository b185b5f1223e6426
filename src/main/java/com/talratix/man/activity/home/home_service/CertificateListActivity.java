/*
 * Shows certificate image strings, one per page, in a horizontal swiping list. createIntent packs
 * the list into an Intent under the key "certificate_img", and onCreate reads it back before
 * calling initView, initData and initEvent in that order. Tapping the back icon or any certificate
 * closes the screen.
 */
package com.talratix.man.activity.home.home_service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.adapter.home.home_service.CertificateAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

public class CertificateListActivity extends BaseActivity implements View.OnClickListener
            ,CertificateAdapter.OnItemClick, OnBottomDragListener {
    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;

    private List<String> certificateList = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private  CertificateAdapter certificateAdapter;

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList, or the cast throws a ClassCastException.
     */
    public static Intent createIntent(Context context, List<String> certificateList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("certificate_img", (Serializable) certificateList);
        return new Intent(context, CertificateListActivity.class).putExtras(bundle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_list,this);
        // Replaces the empty default list with the extra. If the extra is missing, this is null
        // and the adapter receives null.
        certificateList = (List<String>) getIntent().getSerializableExtra("certificate_img");
        // initView must run before initEvent, because initEvent uses ivLeft, which is only
        // assigned in initView.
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
        llHead = (LinearLayout)findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView)findView(R.id.tv_head_title);
        tvHead.setText("认可证书");
        ivLeft = (ImageView)findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        // The third argument, false, keeps the normal item order, so the first certificate appears
        // at the left edge.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        certificateAdapter = new CertificateAdapter(certificateList);
        certificateAdapter.setOnItemClick(this);
        mRecyclerView.setAdapter(certificateAdapter);

        // snap to one certificate per page while swiping horizontally
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
    }


    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Every tapped certificate closes the screen, whatever its position.
     */
    @Override
    public void DetailClick(View v, int position) {
        finish();
    }
}
