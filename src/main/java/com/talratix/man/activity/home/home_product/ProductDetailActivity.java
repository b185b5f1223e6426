/*
 * Shows one product's detail page and lets the user pick a spec, add it to the cart, buy it now or
 * share it. onCreate reads which and productId from the intent and builds a RecyclerView whose
 * VirtualLayoutManager and DelegateAdapter stack four section adapters. It then requests the
 * product by id. Success fills those sections, sets the bottom bar and the off-shelf notice, and
 * stores normItemList. The spec buttons, the selection dialog and ConfirmOnClick all read and
 * change the selection flags on that list. The bottom-bar buttons set way before opening the
 * dialog, and ConfirmOnClick uses way to choose between the cart request and the
 * order-confirmation screen.
 */
package com.talratix.man.activity.home.home_product;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.cart.OrderConfirmActivity;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.home.home_product.ProductButtonListDetailAdapter;
import com.talratix.man.adapter.home.home_product.ProductMiddleDetailAdapter;
import com.talratix.man.adapter.home.home_product.ProductTopDetailAdapter;
import com.talratix.man.adapter.home.home_ship.DepotBannerAdapter;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityProduct;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.model.SpecItem;
import com.talratix.man.window.ProductDetailSelectDialog;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 商品详情页
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener
       , DepotBannerAdapter.OnItemClick, ProductTopDetailAdapter.OnItemClick, ProductButtonListDetailAdapter.OnItemClick, ProductDetailSelectDialog.OnItemClick, OnBottomDragListener, OnRefreshLoadmoreListener {


    private ImageView ivLeft;  // 返回
    private ImageView ivRight; // 右侧图片
    private LinearLayout llBottom; // 布局
    /**
     * Made visible in Success only when the product is offline (isOnline == 0), in place of the
     * bottom bar.
     */
    private TextView tvInvalid = null;


    private ImageView ivAddCart; // 加入购物车
    private TextView tvPayNow;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    /**
     * The order of this list is the vertical order of the page sections; it is handed to
     * setAdapters once in initView.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private DepotBannerAdapter bannerAdapter;       // 轮播图适配器
    private ProductTopDetailAdapter productTopDetailAdapter; // 信息适配器
    private ProductButtonListDetailAdapter productButtonListDetailAdapter;
    private ProductMiddleDetailAdapter productMiddleDetailAdapter;



    /**
     * companyId, productName, shareUrl and qrCode are copied from the detail response in Success.
     * Until then they hold 0 or null, and CompanyClick, QRCodeClick and the share callbacks use
     * whatever value is set at the moment of the tap.
     */
    private int companyId;
    private String productName;
    private String shareUrl;
    private String qrCode;
    private List<String> bannerList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the response's spec list in Success; the click handlers keep
     * only the clicked entry's selector true.
     */
    private List<SpecItem> normItemList = new ArrayList<>();  //规格

    /**
     * 1 (one's own product) hides the bottom bar, before and after the data arrives; an off-shelf
     * product hides it too.
     */
    private int which ;            // which = 0 时显示底部栏

    // Https请求标识
    private HttpModel<EntityProduct> productDetailHttpModel;          // 产品详情
    /**
     * Request codes travel with each HTTP call and are switched on in Success to tell the
     * responses apart, so PRODUCT_DETAIL and ADD_CART must stay distinct.
     */
    private final int PRODUCT_DETAIL = 1;
    /**
     * Starts as an empty object; ConfirmOnClick reads getData() only when normItemList is
     * non-empty, and that list is filled only after Success has replaced this object.
     */
    private EntityProduct entityProduct = new EntityProduct();

    private HttpModel<EntityBase> addCartHttpModel;          // 添加到购物车
    private final int ADD_CART = 2;

    //  自定义弹窗
    private ScaleImgDialog scaleImgDialog = new ScaleImgDialog(); //放大图片弹窗
    /**
     * Created once and reused for every showing; initView registers this activity as its click
     * callback.
     */
    private ProductDetailSelectDialog productDetailSelectDialog = new ProductDetailSelectDialog();
    /**
     * Stays 0 when the intent carries no productId extra.
     */
    private long productId = 0;

    /**
     * Screen height in pixels, read in initView and later passed to the banner adapter in Success.
     */
    int height;





    /**
     * The extra keys "which" and "productId" must match the ones read in onCreate; productId is
     * put as a long so that getLongExtra finds it.
     */
    public static Intent createIntent(Context context, int which, long productId) {
        return new Intent(context, ProductDetailActivity.class).putExtra("which", which)
                .putExtra("productId", productId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner adapter receives the activity's resume and stop events; initView creates it
        // during onCreate, so it exists before onResume runs.
        bannerAdapter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerAdapter.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail,this);


        // which has to be read before initView, because initView sets the bottom bar's first
        // visibility from it.
        which = getIntent().getIntExtra("which", 0);
        productId = getIntent().getLongExtra("productId", 0);

        // Both models must exist before initData, which sends the first request through
        // productDetailHttpModel.
        productDetailHttpModel = new HttpModel<>(EntityProduct.class, context);
        addCartHttpModel = new HttpModel<>(EntityBase.class, context);

        // The order matters: initView creates the views and adapters that the response from
        // initData and the listeners set in initEvent depend on.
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
        //获取屏幕高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;


        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_g);
        // The padding values are raw pixels, not dp.
        ivLeft.setPadding(0,8,0,8);


        ivRight = findView(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.share_gray);
        ivRight.setPadding(0,8,0,8);

        // 布局
        llBottom=findView(R.id.ll_bottom);
        // Initial visibility comes from which alone; Success sets it again once the online state
        // is known.
        if(which ==0){
            llBottom.setVisibility(View.VISIBLE);
        }else {
            llBottom.setVisibility(View.GONE);
        }
        tvInvalid=findView(R.id.tv_invalid);

        ivAddCart = findView(R.id.iv_add_cart);
        tvPayNow=findView(R.id.tv_pay_now);


        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        // The same VirtualLayoutManager is given to both the RecyclerView and the DelegateAdapter,
        // so the delegate can lay out each section in one list.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);


        bannerAdapter = new DepotBannerAdapter(context);           // banner
        bannerAdapter.setOnItemClick(this);

        // 商品信息
        productTopDetailAdapter = new ProductTopDetailAdapter(context);
        productTopDetailAdapter.setOnItemClick(this);

        // 规格项列表
        productButtonListDetailAdapter = new ProductButtonListDetailAdapter(context);
        productButtonListDetailAdapter.setOnItemClick(this);

        // 技术参数
        productMiddleDetailAdapter=new ProductMiddleDetailAdapter(context);

        //添加Adapter 注意顺序
        mAdapters.add(bannerAdapter);
        mAdapters.add(productTopDetailAdapter);
        mAdapters.add(productButtonListDetailAdapter);
        // The parameters and detail section gets no click callback.
        mAdapters.add(productMiddleDetailAdapter);


        mDelegateAdapter.setAdapters(mAdapters);

        mRecyclerView.setAdapter(mDelegateAdapter);

        // NormDialogClick and ConfirmOnClick reach this activity through this registration.
        productDetailSelectDialog.setOnItemClick(this);


    }

    /**
     * 富文本内容 添加样式
     */
    private  String getHtmlData(String bodyHTML) {
        // Wraps a body fragment in a full page that has a device-width viewport with zoom
        // disabled, 150% line height, and block videos no wider than the page. For example,
        // "<p>x</p>" becomes "<html><head>…</head><body><p>x</p></body></html>".
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style type=\"text/css\"> body { line-height:150%} </style> \n" +
                "<style>video{display: block;max-width:100%;\n" +
                "       margin-top:0px; margin-bottom:10px;}" + "</style>" + "<style type=\"text/css\"> \n" +
                "</style> \n" +
                "</head>";
        String htmlStr = "<html>" + head + "<body>" + bodyHTML + "</body></html>";
        return htmlStr;
    }


    /**
     * Parses the HTML with Jsoup, sets width="90%" and height="auto" on every img element, and
     * returns the whole serialized document. If anything throws, the input is returned as it was
     * given.
     */
    public static String getNewContent(String htmltext){
        try {
            Document doc= Jsoup.parse(htmltext);
            Elements elements=doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width","90%").attr("height","auto");

            }

            htmltext=doc.toString();

        } catch (Exception e) {
            // 解析失败时返回原内容
        }
        return htmltext;
    }

    @Override
    public void initData() {
        // The product id is appended as the id query parameter, and the response comes back in
        // Success under PRODUCT_DETAIL. onRefresh calls this method again.
        productDetailHttpModel.get(HttpRequest.URL_BASE + "app/myproduct/detail?id=" + productId, PRODUCT_DETAIL, this);
    }


    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        ivAddCart.setOnClickListener(this);
        tvPayNow.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // share() builds a new mShareAction on each tap before this config opens the
                // board.
                ShareBoardConfig config = new ShareBoardConfig();
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                config.setShareboardBackgroundColor(Color.WHITE);
                share();
                mShareAction.open(config);
                break;
            case R.id.iv_add_cart:
                // way records which button opened the dialog. ConfirmOnClick posts to the cart
                // when it is 0 and opens order confirmation for any other value.
                way = 0;
                showSelectDialog();
                break;
            case R.id.tv_pay_now:
                way = 1;
                showSelectDialog();
                break;
            default:
                break;
        }
    }

    int way;

    /**
     * 展示自定义弹窗
     */
    public void showSelectDialog() {
        // productName is still null if the detail response has not arrived yet.
        productDetailSelectDialog.setProductNameStr(productName);

        // The dialog receives the whole spec list. Its price text is set from the selected entry,
        // and if several are flagged the last one wins; with no specs the price text keeps
        // whatever it held before.
        if ( normItemList != null&&normItemList.size()>0) {
            productDetailSelectDialog.upataNorm(normItemList);
            for (int i =0 ;i < normItemList.size() ; ++i){
                if(normItemList.get(i).getSelector() == true){
                    productDetailSelectDialog.setPriceStr("价格: ¥" +
                            StringUtil.subZeroAndDot(normItemList.get(i).getPrice())  );
                }
            }
        }
        //规格选择弹窗
        productDetailSelectDialog.show(getSupportFragmentManager(), null);

    }



    // 回调参数 点击事件
    @Override
    public void BannerItemClick(View v, int position) {

    }

    /**
     * An empty token counts as logged out: the user gets a toast and the login screen, otherwise
     * the company page opens with the companyId taken from the response.
     */
    @Override
    public void CompanyClick(View v) {
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        }else {
            toActivity(CompanyMainActivity.createIntent(context,companyId));
        }
    }

    @Override
    public void QRCodeClick(View v) {
        // Shows the QR code image taken from the detail response in the enlarge-image dialog.
        scaleImgDialog.setImgStr(qrCode);
        scaleImgDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void NormClick(View v, int position) {
        // Selects only the tapped spec and pushes its price to the top section; unlike
        // NormDialogClick, it does not refresh the button list or the dialog.
        for (int i =0 ;i < normItemList.size() ; ++i){
            if(i == position){
                normItemList.get(i).setSelector(true);
            }else {
                normItemList.get(i).setSelector(false);
            }
        }
        productTopDetailAdapter.updataPrice(normItemList.get(position).getPrice());
    }

    @Override
    public void NormDialogClick(View v, int position) {
        for (int i =0 ;i < normItemList.size() ; ++i){
            if(i == position){
                normItemList.get(i).setSelector(true);
            }else {
                normItemList.get(i).setSelector(false);
            }
        }
        // A choice made in the dialog is mirrored in three places: the dialog's price text, the
        // top section's price and the spec buttons on the page.
        productDetailSelectDialog.setPriceStr("价格: ¥" +
                StringUtil.subZeroAndDot(normItemList.get(position).getPrice())  );
        productTopDetailAdapter.updataPrice(normItemList.get(position).getPrice());
        productButtonListDetailAdapter.updataButtonList(normItemList);

    }

    // 确认选择：添加到购物车或直接结算
    @Override
    public void ConfirmOnClick(View v) {
        // When logged out, this opens login and leaves the dialog open.
        if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            toActivity(LoginActivity.createIntent(context));
        } else {
            // With no specs, nothing happens and the dialog stays open.
            if(normItemList.size()!=0){
                //size不为0时，判断选中哪个规格
                SpecItem specItem = new SpecItem();
                for (int i =0 ;i < normItemList.size() ; ++i){
                    if(normItemList.get(i).getSelector() == true){
                        specItem= normItemList.get(i);
                    }
                }
                if(way == 0){
                    // The cart request is sent only when the chosen spec has a non-empty type and
                    // price; otherwise nothing is sent, but the dialog is still dismissed below.
                    if(!StringUtil.isEmpty(specItem.getType()) && !StringUtil.isEmpty(specItem.getPrice())){

                        String request = HttpRequest.postAddCart(entityProduct.getData().getId()
                                ,entityProduct.getData().getName(),entityProduct.getData().getBrand(),entityProduct.getData().getTypes()
                                ,entityProduct.getData().getMainPic(),specItem.getPrice(),specItem.getType(),entityProduct.getData().getCertificate()
                                ,productDetailSelectDialog.getNumber());
                        // The response returns to Success under ADD_CART; the progress dialog is
                        // shown after the post is sent.
                        addCartHttpModel.post(request, HttpRequest.URL_BASE  + "app/saveShoppingCart", ADD_CART, this);

                        showProgressDialog("商品正在添加至购物车，请稍候!");
                    }
                }else {  //直接去结算
                    //传参
                    List<ShoppingCompanyInfo> shoppingCompanyInfoList = new ArrayList<>();
                    ShoppingCompanyInfo shoppingCompanyInfo = new ShoppingCompanyInfo();
                    shoppingCompanyInfo.setCompanyName(entityProduct.getData().getCompanyName());
                    shoppingCompanyInfo.setCompanyId(entityProduct.getData().getCompanyId());
                    List<ShoppingInfo> shoppingInfoList = new ArrayList<>();
                    ShoppingInfo shoppingInfo = new ShoppingInfo();
                    shoppingInfo.setBrand(entityProduct.getData().getBrand());
                    shoppingInfo.setProductId(entityProduct.getData().getId());
                    shoppingInfo.setCommodityName(entityProduct.getData().getName());
                    shoppingInfo.setHeadImage(entityProduct.getData().getMainPic());
                    shoppingInfo.setModel(entityProduct.getData().getTypes());
                    shoppingInfo.setNumber(Integer.parseInt(productDetailSelectDialog.getNumber()));
                    shoppingInfo.setPrice(specItem.getPrice());
                    shoppingInfo.setSpecifications(specItem.getType());
                    shoppingInfo.setCertificate(entityProduct.getData().getCertificate());
                    shoppingInfoList.add(shoppingInfo);
                    shoppingCompanyInfo.setShoppingInfoVoList(shoppingInfoList);
                    shoppingCompanyInfoList.add(shoppingCompanyInfo);

                    // Multiplies price by quantity in BigDecimal, parsed from their strings, then
                    // converts to double. For example, price "12.5" and quantity "3" give 37.5,
                    // which is passed on as "37.5".
                    double totalPrice = new BigDecimal(specItem.getPrice()).multiply(new BigDecimal(productDetailSelectDialog.getNumber())).doubleValue();
                    toActivity(OrderConfirmActivity.createIntent(context,shoppingCompanyInfoList,String.valueOf(totalPrice)));

                }
                // Reached on both the cart path and the buy-now path whenever specs exist.
                productDetailSelectDialog.dismiss();
            }
        }
    }

    /**
     * 错误码处理工具
     */
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    /**
     * 成功得到数据
     */
    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case PRODUCT_DETAIL:  // 商品详情数据获取
                // Views are touched only while the activity is still alive.
                if (isAlive()) {
                    entityProduct = productDetailHttpModel.getData();

                    //布局
                    if(entityProduct.getData().getIsOnline()==0){
                        llBottom.setVisibility(View.GONE);
                        tvInvalid.setVisibility(View.VISIBLE);
                    }else {
                        llBottom.setVisibility(which == 0 ? View.VISIBLE : View.GONE);
                        tvInvalid.setVisibility(View.GONE);
                    }


                    // 获取参数
                    productName = entityProduct.getData().getName();
                    companyId = entityProduct.getData().getCompanyId();
                    qrCode = entityProduct.getData().getQrCode();
                    // 轮播图
                    bannerList = entityProduct.getData().getPictures();
                    if (isAlive()) {
                        // banner图
                        if (bannerList.size() > 0) {
                            // The banner is updated only when there are pictures; the screen
                            // height goes in together with the values 5 and 2.
                            bannerAdapter.updataBanner(height, 5,2, bannerList);
                        }
                        // 商品信息
                        normItemList = entityProduct.getData().getSpec();

                        String price ="";
                        if ( normItemList != null) {
                            if (normItemList.size() >0){
                                // The first spec is preselected so the page shows a price and the
                                // dialog and confirm have a default. For example, specs [A at 10,
                                // B at 20] make A selected and the price "价格: ¥10". This raw price
                                // string is used as is, while the dialog formats prices with
                                // subZeroAndDot.
                                normItemList.get(0).setSelector(true);
                                price ="价格: ¥" +
                                        normItemList.get(0).getPrice() ;
                            }

                            // The button list is updated only for a non-null list; the price stays
                            // "" when the list is null or empty.
                            productButtonListDetailAdapter.updataButtonList(normItemList);

                        }
                        productTopDetailAdapter.updataMessage(productName,price,entityProduct.getData().getCompanyName());

                        // 技术参数
                        productMiddleDetailAdapter.updataMessage(entityProduct.getData().getTypes(),
                                entityProduct.getData().getBrand(),entityProduct.getData().getMfrs(),entityProduct.getData().getCertificate(),
                                entityProduct.getData().getUsefor());

                        //详情
                        productMiddleDetailAdapter.updataData(getHtmlData(getNewContent(entityProduct.getData().getInfo())));



                        // Until this line runs, the share callbacks use a null shareUrl.
                        shareUrl = entityProduct.getData().getUrl();


                    }



                }
                break;

            case ADD_CART:  // 添加到购物车
                // Sent through the application context with action "action_login_refresh", so any
                // receiver registered for that action can react to the new cart item.
                Intent intentCart = new Intent("action_login_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentCart);
                showShortToast(R.string.add_cart_success);
                break;

            default:
                break;
        }
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // This page has no paging: load-more finishes at once and is marked as having no more
        // data.
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator stops at once, and the reloaded data arrives later through
        // Success.
        mSmartRefreshLayout.finishRefresh();
        initData();
    }


    //分享所需***********************************

    private ShareAction mShareAction;
    private UMShareListener mShareListener;

    /**
     * Builds the share board with QQ, Qzone, WeChat and WeChat Moments; onClick opens it with its
     * config. The tapped entry either copies shareUrl to the clipboard or shares it as a web link
     * with the product name as title (or a fixed fallback), a fixed description and the app logo
     * as thumbnail, reporting results to mShareListener.
     */
    public void share() {
        mShareListener = new ProductDetailActivity.CustomShareListener(this);

        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The board entry whose display word is this label copies the link instead
                        // of sharing.
                        if (snsPlatform.mShowWord.equals("复制链接")) {
                            ClipboardManager clipboardManager = (ClipboardManager)
                                    context.getSystemService(CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("simple text copy", shareUrl);
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(ProductDetailActivity.this, "复制链接成功", Toast.LENGTH_LONG).show();

                        } else {
                            UMWeb web = new UMWeb(shareUrl);
                            if (!TextUtils.isEmpty(productName)) {
                                web.setTitle(productName);
                            } else {
                                web.setTitle("示例商城");
                            }
                            web.setDescription("产品详情");
                            web.setThumb(new UMImage(ProductDetailActivity.this, R.mipmap.logo));
                            new ShareAction(ProductDetailActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng SDK so it can finish a share that returned from
        // another app and call the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open share board when the configuration changes; mShareAction stays null
        // until the first share tap.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * A static class with a WeakReference, so the listener does not keep a strong reference to the
     * activity while the SDK holds it.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<ProductDetailActivity> mActivity;

        private CustomShareListener(ProductDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WeChat favorites get a "saved" toast. The platforms listed below get no success
            // toast, and every other platform gets a share-success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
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
            // The same platform exclusion list as in onResult decides whether a failure toast is
            // shown.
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
            // A cancel toast is shown for every platform, without exclusions.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    }
}
