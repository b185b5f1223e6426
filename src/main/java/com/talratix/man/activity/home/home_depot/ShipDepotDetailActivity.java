/*
 * Shows one ship's detail page by fetching it by id from the server and spreading the result
 * across three stacked adapters in one RecyclerView: a picture banner, a top summary block and a
 * middle block of specifications. onCreate reads the launch extras, registers a refresh broadcast,
 * creates the HTTP model and then runs initView, initData and initEvent in that order, because the
 * request and the listeners rely on the views and adapters built first. The response arrives in
 * Success, which also caches the company id, phone number, QR code and share link that later click
 * handlers use. The share button builds a new share board on each tap, and a pull-down refresh or
 * the broadcast re-sends the same request.
 */
package com.talratix.man.activity.home.home_depot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.my.my_ship.CreateShipActivity;
import com.talratix.man.adapter.home.home_ship.DepotBannerAdapter;
import com.talratix.man.adapter.home.home_ship.ShipDepotMiddleDetailAdapter;
import com.talratix.man.adapter.home.home_ship.ShipDepotTopDetailAdapter;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityShip;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.ScaleImgDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * Acts as the listener for its own views, the banner and top adapters, the call dialog and the
 * refresh layout, so most behaviour is routed through callbacks implemented on this class.
 */
public class ShipDepotDetailActivity extends BaseActivity implements View.OnClickListener, DepotBannerAdapter.OnItemClick,
        ShipDepotTopDetailAdapter.OnItemClick, GeneralDialog.OnItemClick,
        OnBottomDragListener, OnRefreshLoadmoreListener {

    /**
     * Mode flag from the launch intent: 0 makes the bottom bar open the call dialog after a login
     * check, and any other value makes it open CreateShipActivity for this ship.
     */
    private int which;
    /**
     * Ship id sent as the id query parameter of the detail request and passed on when editing; it
     * stays 0 if the extra is absent.
     */
    private int shipId;
    private ImageView ivLeft,ivRight;

    private LinearLayout llBottom;
    private ImageView ivBottomImg;
    private TextView tvBottomText;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Order matters: DelegateAdapter lays the adapters out top to bottom in list order, so the
     * banner, top and middle blocks appear in that sequence.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private DepotBannerAdapter bannerAdapter;
    private ShipDepotTopDetailAdapter shipDepotTopDetailAdapter;
    private ShipDepotMiddleDetailAdapter shipDepotMiddleDetailAdapter;

    /**
     * Each response replaces this list with its pictures list rather than appending to it.
     */
    private List<String> bannerList = new ArrayList<>();

    /**
     * Builds the launch intent; the two extra keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context context, int which,int shipId) {
        return new Intent(context, ShipDepotDetailActivity.class)
                .putExtra("which",which)
                .putExtra("shipId", shipId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the banner adapter. That adapter is created in initView, so this
        // callback assumes onCreate has already run.
        bannerAdapter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards stop to the banner adapter, which pairs with the resume call above.
        bannerAdapter.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the application context, the same context used for registration in
        // onCreate; a receiver registered there would otherwise outlive this page.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_head_rl, this);
        // The current field value of 0 is the fallback when the extra is missing.
        which = getIntent().getIntExtra("which",which);
        shipId = getIntent().getIntExtra("shipId", shipId);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_ship_refresh");
        // Registered on the application context, so any component that broadcasts this action
        // string makes the page re-send the detail request while the page exists.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Must exist before initData sends the request through it and before Success reads its
        // parsed data.
        shipDetailHttpModel = new HttpModel<>(EntityShip.class, context);

        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    int height;
    /**初始化view
     */
    @Override
    public void initView(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen height in pixels, kept to size the banner when the response arrives.
        height = dm.heightPixels;

        ivLeft = (ImageView)findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_g);
        ivLeft.setPadding(0,8,0,8);
        ivRight = (ImageView)findView(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.share_gray);
        ivRight.setPadding(0,8,0,8);

        llBottom = (LinearLayout)findView(R.id.ll_bottom);

        ivBottomImg = (ImageView)findView(R.id.iv_bottom_img);
        ivBottomImg.setImageResource(R.mipmap.telephone_w);

        tvBottomText = (TextView)findView(R.id.tv_bottom_text);
        // The label depends on which and is set only once here; changing which later would not
        // update it.
        if (which == 0){
            tvBottomText.setText("联系我们");
        }else {
            tvBottomText.setText("修改信息");
        }
        mRecyclerView = (RecyclerView)findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout)findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        // The DelegateAdapter is built on the same VirtualLayoutManager that was set on the
        // RecyclerView.
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        bannerAdapter = new DepotBannerAdapter(context);
        bannerAdapter.setOnItemClick(this);

        shipDepotTopDetailAdapter = new ShipDepotTopDetailAdapter(context);
        shipDepotTopDetailAdapter.setOnItemClick(this);

        shipDepotMiddleDetailAdapter = new ShipDepotMiddleDetailAdapter(context);

        mAdapters.add(bannerAdapter);
        mAdapters.add(shipDepotTopDetailAdapter);
        mAdapters.add(shipDepotMiddleDetailAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        // generalDialog comes from a field initializer, so it already exists here even though it
        // is declared below this method.
        generalDialog.setOnItemClick(this);
    }

    private ScaleImgDialog scaleImgDialog  = new ScaleImgDialog();
    /**
     * The QR code, company id, mobile number and shareUrl are filled only by Success, so before
     * the first response the QR dialog, company page, call and share use their default values.
     */
    private String qrCode;
    private int companyId;
    private String mobile;

    private GeneralDialog generalDialog = new GeneralDialog();

    /**
     * 请求网络数据
     */
    @Override
    public void initData() {
        // Uses the same URL and request code on every call; refresh and the broadcast both reuse
        // this method, and the answer comes back to Success with request code SHIP_DETAIL.
        shipDetailHttpModel.get(HttpRequest.URL_BASE+"app/myboat/detail?id="+shipId, SHIP_DETAIL, this);
    }

    private HttpModel<EntityShip> shipDetailHttpModel;

    /**
     * Request code that ties the detail request to its branch in Success.
     */
    private final int SHIP_DETAIL = 1;

    /**
     * 初始化监听器
     */
    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        llBottom.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // The config is local to each tap and sets menu items with no background shape on
                // a white board.
                ShareBoardConfig config = new ShareBoardConfig();
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                config.setShareboardBackgroundColor(Color.WHITE);

                // share() replaces mShareAction and mShareListener, so every tap opens a freshly
                // built board that reads the current shareUrl field.
                share();
                mShareAction.open(config);
                break;
            case R.id.ll_bottom:
                if (which == 0){
                    // An empty token is taken to mean the user is not logged in: the user gets a
                    // toast and is sent to the login page instead of the call dialog.
                    if (StringUtil.isEmpty(HttpManager.getInstance().getToken())){
                        showShortToast(R.string.no_login);
                        toActivity(LoginActivity.createIntent(context));
                    }else {
                        generalDialog.setTitle("温馨提示");
                        generalDialog.setContent(getResources().getString(R.string.call_notice));
                        generalDialog.setConfirm("呼叫");
                        generalDialog.setCancel("关闭");
                        generalDialog.show(getSupportFragmentManager(),"");
                    }

                }else {
                    // Editing passes the same shipId, so the edit page works on this ship.
                    toActivity(CreateShipActivity.createIntent(context,shipId));
                }
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // Dials the mobile number cached by the last successful detail response.
        DataTransform.call(mobile,context);
    }

    @Override
    public void cancelClick(View v) {
        // Cancel only dismisses the dialog; no call is made.
        generalDialog.dismiss();
    }
    @Override
    public void BannerItemClick(View v, int position) {

    }

    @Override
    public void CompanyClick(View v) {
        // Uses the same login gate as the contact button: opening the company page needs a
        // non-empty token.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())){
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        }else {
            toActivity(CompanyMainActivity.createIntent(context,companyId));
        }
    }

    @Override
    public void QRCodeClick(View v) {
        // The QR code string comes from the last response, and the dialog gets it again before
        // each show.
        scaleImgDialog.setImgStr(qrCode);
        scaleImgDialog.show(getSupportFragmentManager(),null);
    }

    private String shareUrl;
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class handles the result first; this method handles only SHIP_DETAIL.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode){
            case SHIP_DETAIL:
                // Skips all view updates if the page is no longer alive when the response lands.
                if(!isAlive()) {
                    break;
                }
                EntityShip entityShip = shipDetailHttpModel.getData();
                companyId = entityShip.getData().getCompanyId();
                mobile = entityShip.getData().getMobile();
                qrCode = entityShip.getData().getQrCode();
                bannerList = entityShip.getData().getPictures();

                if (!isAlive()) {
                    break;
                }
                // The banner is refreshed only when at least one picture arrives; with an empty
                // list it keeps what it showed before.
                if ( bannerList.size()> 0){
                    bannerAdapter.updataBanner(height,5,2,bannerList);
                }

                // Both address lists are joined with a middle dot between items and none after the
                // last. For example, [A, B, C] gives "A·B·C", [A] gives "A", and a null or empty
                // list gives an empty string.
                String str11 = "";
                String str22 = "";
                if (entityShip.getData().getAddresses() != null){
                    for (int i = 0;i < entityShip.getData().getAddresses().size();i++){
                        if (i == entityShip.getData().getAddresses().size()-1){
                            str11 += entityShip.getData().getAddresses().get(i);
                        }else {
                            str11 += entityShip.getData().getAddresses().get(i) + "·";
                        }
                    }
                }
                if (entityShip.getData().getEmAddresses() != null){
                    for (int i = 0;i < entityShip.getData().getEmAddresses().size();i++){
                        if (i == entityShip.getData().getEmAddresses().size()-1){
                            str22 += entityShip.getData().getEmAddresses().get(i);
                        }else {
                            str22 += entityShip.getData().getEmAddresses().get(i) + "·";
                        }
                    }
                }

                // The QR code goes to the top block as well, and that block reports taps back
                // through QRCodeClick and CompanyClick.
                shipDepotTopDetailAdapter.updataMessage(entityShip.getData().getName(),
                        entityShip.getData().getStatus11(),
                        entityShip.getData().getStatus22(),
                        entityShip.getData().getBoatType(),
                        str11,str22,
                        entityShip.getData().getCompanyName(),
                        entityShip.getData().getQrCode()
                        );
                // Values become display strings here. Numbers go through String.valueOf, and
                // missing pack counts, fridge counts and remarks are replaced by placeholder text.
                // The three scale values pass through StringUtil.subZeroAndDot and are labelled
                // Loa, B and D, separated by two spaces with a trailing space.
                shipDepotMiddleDetailAdapter.updataMessage(entityShip.getData().getResignNo(),
                        entityShip.getData().getBoatType(),
                        String.valueOf(entityShip.getData().getSpeed()),
                        entityShip.getData().getLabel1(),
                        entityShip.getData().getLabel2(),
                        DataTransform.getSelectExamineString(entityShip.getData().getCheckOrgVos()),
                        entityShip.getData().getFiYear(),
                        String.valueOf(entityShip.getData().getCarryTon()),
                        String.valueOf(entityShip.getData().getReferTon()),
                        String.valueOf(entityShip.getData().getPackNum() == null ? "无信息":entityShip.getData().getPackNum()),
                        entityShip.getData().getIsDanger(),
                        String.valueOf(entityShip.getData().getFridgeNum() == null ? "无信息":entityShip.getData().getFridgeNum()),
                        String.valueOf(entityShip.getData().getTotalNum()),
                        entityShip.getData().getZoon(),
                        String.valueOf(entityShip.getData().getNetNum()),
                        StringUtil.subZeroAndDot(String.valueOf(entityShip.getData().getScale1())) + "(Loa)" + "  " + StringUtil.subZeroAndDot(entityShip.getData().getScale2()) + "(B)" + "  " + StringUtil.subZeroAndDot(entityShip.getData().getScale3()) + "(D)" + " ",
                        entityShip.getData().getBoatMaker(),
                        entityShip.getData().getHostMaker(),
                        entityShip.getData().getHostType(),
                        String.valueOf(entityShip.getData().getHostPower()),
                        String.valueOf(entityShip.getData().getHostFuel()),
                        entityShip.getData().getEmptyTime11(),
                        entityShip.getData().getCheckTime11(),
                        entityShip.getData().getRemarks() == null ? "暂无备注信息" : entityShip.getData().getRemarks()
                );

                // This link is used by both the copy action and the share action in share().
                shareUrl = entityShip.getData().getUrl();



                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more has nothing to fetch, so it ends at once and marks the list as having no more
        // data.
        mSmartRefreshLayout.finishLoadmore();

        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh spinner closes right away instead of waiting for the response; the new data
        // arrives later through Success.
        mSmartRefreshLayout.finishRefresh();

        mSmartRefreshLayout.resetNoMoreData();//恢复上拉状态
        // Clears the no-more-data mark set by onLoadmore before re-sending the request.
        initData();
    }

    public void share(){
        // The listener keeps only a weak reference to this page, so a pending share callback does
        // not hold the activity.
        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Decided by the board item's displayed word: one item copies shareUrl to
                        // the clipboard, and any other shares a web card to the chosen platform.
                        if (snsPlatform.mShowWord.equals("复制链接")){
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("simple text copy", shareUrl);
                            cmb.setPrimaryClip(clip);

                            Toast.makeText(ShipDepotDetailActivity.this, "复制链接成功", Toast.LENGTH_LONG).show();
                        }else {
                            UMWeb web = new UMWeb(shareUrl);
                            // The title falls back to a fixed string when no response has been
                            // parsed yet.
                            EntityShip entityShip = shipDetailHttpModel.getData();
                            if (entityShip != null) {
                                web.setTitle(entityShip.getData().getName());//标题
                            } else {
                                web.setTitle("船人网");//标题
                            }
                            web.setDescription("船人网商品详情");//描述
                            UMImage umImage = new UMImage(ShipDepotDetailActivity.this,R.mipmap.logo);
                            web.setThumb(umImage);  //缩略图

                            // A separate ShareAction performs the actual share, with its result
                            // reported to mShareListener.
                            new ShareAction(ShipDepotDetailActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                });

    }
    /**
     * Turns share outcomes into toasts shown on the page held by the weak reference.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<ShipDepotDetailActivity> mActivity;

        private CustomShareListener(ShipDepotDetailActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Identifies the platform by enum name rather than by constant, and favourites get
            // their own message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // The success toast is suppressed for the twelve listed platforms; every other
                // platform shows it.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Applies the same twelve-platform exclusion as onResult, here to failures.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation shows a toast for every platform, with no exclusions.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //交给友盟分享处理回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mShareAction is null until the share button has been tapped once; when it exists, this
        // closes the board on a configuration change.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action triggers a reload; the filter registered in onCreate admits
            // no other action.
            if (action.equals("action_ship_refresh")){
                initData();
            }
        }
    };
}
