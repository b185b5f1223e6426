/*
 * Application subclass that sets app-wide defaults and starts shared services when the process
 * starts. A static block registers default refresh header and footer factories for every
 * SmartRefreshLayout. onCreate stores the instance for getInstance, then starts activity tracking,
 * networking and the Umeng common and share SDKs with QQ and WeChat keys. attachBaseContext
 * installs MultiDex before any of that runs.
 */
package com.talratix.man.application;

import android.content.Context;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.talratix.man.R;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.utils.ActivityLifecycleManage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import zuo.biao.library.base.BaseApplication;

public class DemoApplication extends  BaseApplication {
    private static final String TAG = "DemoApplication";

    static {
        // Runs when the class loads, before any refresh layout exists, so every layout built later
        // gets these defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.lucency, R.color.text2);
                // With rate 0.9, a 100-pixel finger drag shows 90 pixels, so reaching the 40-unit
                // header height takes about 44 units of drag.
                layout.setDragRate(0.9f);//显示下拉高度/手指真实下拉高度=阻尼效果
                layout.setReboundDuration(150);//回弹动画时长（毫秒）
                layout.setHeaderHeight(40);//设置 Header 标准高度（显示下拉高度 >= 标准高度 的时候，显示刷新）
                layout.setEnableOverScrollDrag(true);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setFooterHeight(30);//设置 Footer 标准高度
                return new ClassicsFooter(context);
            }
        });
    }

		/**获取当前APP实例*/
    private static  DemoApplication context;
    /**
     * Returns null until onCreate has run.
     */
    public static DemoApplication getInstance() {
        return context;
    }

    private IWXAPI mWxapi;

    public IWXAPI getWxapi() {
        return mWxapi;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started below can already reach the app through getInstance.
        context = this;
       // 管理所有Activity的销毁以及Activity的状态
        ActivityLifecycleManage.using(this);
            // The builder has no detections enabled, so this replaces whatever VM policy was
            // active with an empty one.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

        //初始化网络请求管理
        new HttpManager(getApplicationContext());
        UMShareAPI.get(this);
        //初始化SDK
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng",
                UMConfigure.DEVICE_TYPE_PHONE,"");
        //初始化QQ 微信分享 参数
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");

    }
		//启用分包
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate runs.
        MultiDex.install(this);
    }

}
