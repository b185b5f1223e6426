/*
 * Shows a full-screen splash image fetched from the server, then moves on to MainActivity after
 * three seconds or when the skip text is tapped. onCreate builds the HTTP model before initView,
 * because initView sends the request at once with request code SPREAD. The reply arrives in
 * Success, which converts the list and loads either the first image or a bundled fallback. A
 * shared handler and runnable drive the timed exit, and both onClick and onDestroy remove the
 * pending runnable so it cannot launch MainActivity afterwards.
 */
package com.talratix.man.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.StartImage;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

public class GuideActivity extends BaseActivity implements View.OnClickListener{

    private List<StartImage> startImageList = new ArrayList<>();
    private HttpModel<EntityList> spreadsHttpModel;
    /**
     * Request code sent with the start-image request and matched in Success to choose how the
     * reply is handled.
     */
    private final int SPREAD = 1;

    private ImageView ivGuide;
    private TextView tvStep;
    private Handler handler;
    private Runnable runnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // run() posts itself again every 3000 ms, so it must be removed here or it would keep
        // firing after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide,this);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This must exist before initView runs, since initView sends the request through it.
        spreadsHttpModel = new HttpModel<>(EntityList.class,context);

        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        ivGuide = (ImageView) findView(R.id.guide_image);
        tvStep = (TextView) findView(R.id.tv_step);

        spreadsHttpModel.get(HttpRequest.URL_BASE + "app/getStartImage",SPREAD,this);

        handler = new Handler();
        runnable = new Runnable(){
            @Override
            public void run() {
                // The runnable reposts itself before it opens MainActivity and finishes, so only
                // removeCallbacks stops the cycle.
                handler.postDelayed(this, 3000);
                toActivity(MainActivity.createIntent(context));
                finish();
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void initData() {


    }

    @Override
    public void initEvent() {
        tvStep.setOnClickListener(this);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode){
            case SPREAD:{
                EntityList entityList = spreadsHttpModel.getData();
                // The untyped data goes out to JSON and back so that Gson can rebuild it as a
                // typed List<StartImage> through the TypeToken.
                startImageList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityList.getData()),
                        new TypeToken<List<StartImage>>(){}.getType() );
                // Skips the Glide load if the activity closed before the reply came back, for
                // example after the 3-second timer or a skip tap.
                if (isAlive()) {
                    // An empty list falls back to the bundled background; otherwise only the first
                    // entry's image is shown.
                    if(startImageList.size() > 0){
                        Glide.with(context).load(startImageList.get(0).getStartImage()).into(ivGuide);
                    }else {
                        Glide.with(context).load(R.mipmap.login_background).into(ivGuide);
                    }
                }

                break;
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_step:
                // Cancels the pending timer so MainActivity is not launched a second time.
                handler.removeCallbacks(runnable);
                finish();
                toActivity(MainActivity.createIntent(context));
                break;
        }
    }
}
