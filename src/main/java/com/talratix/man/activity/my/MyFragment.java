/*
 * Drives the account ("my") page: a header with avatar, account name and company line, buyer and
 * seller tabs, menu rows that open other activities, and three reusable dialogs for settings,
 * confirmation and contact. onCreateView registers a receiver for the login-refresh action, builds
 * three HttpModels, then runs initView, initData and initEvent in that order, so views exist
 * before data is shown and before listeners are attached. initData sends up to three GET requests
 * tagged with request codes, and Success routes each reply by its code into shared fields
 * (entityConnect, companyStatus) and into the views. Settings-dialog callbacks set WHICH and open
 * the confirm dialog, whose confirm button reads WHICH to either clear the cache or log out.
 * Logging out broadcasts the refresh action, which comes back here and re-runs initData.
 */
package com.talratix.man.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.activity.home.home_market.ResumeDetailActivity2;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.my.my_address.AddressActivity;
import com.talratix.man.activity.my.my_finance.TransferRecordActivity;
import com.talratix.man.activity.my.my_finance.UnsettledFinanceActivity;
import com.talratix.man.activity.my.my_fuel.MyFuelActivity;
import com.talratix.man.activity.my.my_information.InformationPublishActivity;
import com.talratix.man.activity.my.my_order.MyOrderActivity;
import com.talratix.man.activity.my.my_product.MyProductActivity;
import com.talratix.man.activity.my.my_recruitment.MyRecruitmentActivity;
import com.talratix.man.activity.my.my_service.MyShipServiceActivity;
import com.talratix.man.activity.my.my_ship.MyShipActivity;
import com.talratix.man.activity.my.my_shop.CreateShopActivity;
import com.talratix.man.activity.my.my_transaction.MyTransactionActivity;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityCompanyStatus;
import com.talratix.man.model.EntityConnect;
import com.talratix.man.model.EntityPersonal;
import com.talratix.man.utils.CacheUtil;
import com.talratix.man.window.ConnectUsDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.SettingDialog;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * The fragment itself is the callback target for view clicks, the three dialogs and the refresh
 * layout, so every event arrives at a method of this class.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener,SettingDialog.OnItemClick,GeneralDialog.OnItemClick,ConnectUsDialog.OnItemClick,OnRefreshLoadmoreListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llFinance1,llFinance2;
    private ImageView ivRight;
    /**
     * Screen height in pixels, captured in initView and used only to size the personal-message
     * header.
     */
    private int height;
    private LinearLayout llOrder,llInformation,llResume,llAddress,llFeedBack,llConnect,llTransaction,
            llBuyerContent,llSellerContent,llPersonalMessage,llService,llSeller,llFuel,llShop,llRecruitment,llShip;
    /**
     * Each dialog is created once per fragment and shown again on every use; initView registers
     * this fragment as the item-click listener of each.
     */
    private SettingDialog settingDialog = new SettingDialog();
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Cache-size text shown in the clear-cache title; it starts as "0" and is overwritten by
     * getCache each time the clean-cache option is chosen.
     */
    private String cache = "0";
    /**
     * Records which action the shared confirm dialog stands for: 0 is clear cache and 1 is log
     * out. confirmClick reads it, so it must be set before setGeneralDialog shows the dialog.
     */
    private int WHICH = 0;
    private TextView tvBuyer,tvSeller,tvAccount,tvCompany;
    private View lineBuy,lineSell;
    private ImageView ivHead;
    private ConnectUsDialog connectUsDialog = new ConnectUsDialog();
    /**
     * Replaced by the CONNECT reply; the contact dialog and the QQ and phone callbacks all read
     * their values from whatever object is held here.
     */
    private EntityConnect entityConnect = new EntityConnect();
    private LinearLayout llFinance,llFinance3,llProduct;
    private HttpModel<EntityConnect> connectHttpModel;
    private HttpModel<EntityCompanyStatus> companyStatusHttpModel;
    private HttpModel<EntityPersonal> personalDetailHttpModel;
    /**
     * Copied from the COMPANY_STATUS reply and 0 until that reply arrives; the value 4 is the only
     * one that shows the seller tab and hides the open-provide option in settings.
     */
    private int companyStatus; //判断供方

    /**
     * Request codes passed with each GET; Success switches on them to know which HttpModel holds
     * the reply.
     */
    private final int CONNECT = 1;
    private final int COMPANY_STATUS = 2;
    private final int PERSONAL_DETAIL = 3;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same application context used in onCreateView; that registration is
        // not tied to the activity, so it stays active until this call.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
    }
    /** 初始化广播接收*/
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string must match the one added to the filter in onCreateView and the one
            // sent by setConfirmEvent on logout.
            if(intent.getAction().equals("action_login_refresh")){
                initData();
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before initView, because findView looks views up inside this layout.
        setContentView(R.layout.fragment_my);

        //动态广播接收
        IntentFilter myIntentFilter = new IntentFilter();
        //添加活动名称
        myIntentFilter.addAction("action_login_refresh");
        //注册上下文(全)
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        // The models are built before initData, which immediately sends requests through them and
        // later reads their parsed data in Success.
        connectHttpModel = new HttpModel<>(EntityConnect.class,context);
        companyStatusHttpModel = new HttpModel<>(EntityCompanyStatus.class,context);
        personalDetailHttpModel = new HttpModel<>(EntityPersonal.class,context);
        initView();
        initData();
        initEvent();
        return view;
    }

    public static MyFragment createInstance(){
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    @Override
    public void initView() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;

        ivRight = (ImageView) findView(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.setting);
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        llPersonalMessage = (LinearLayout) findView(R.id.ll_personal_message);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llPersonalMessage.getLayoutParams();
        // The header takes a quarter of the screen height; for example, a 1920-pixel-high screen
        // gives a 480-pixel header.
        params.height = height/4;
        llPersonalMessage.setLayoutParams(params);
        ivHead = (ImageView) findView(R.id.iv_head);
        tvAccount = (TextView) findView(R.id.tv_account);
        tvCompany = (TextView) findView(R.id.tv_company);
        tvBuyer = (TextView) findView(R.id.tv_buyer);
        // The buyer tab starts selected, matching the buyer content being the default visible
        // section.
        tvBuyer.setSelected(true);
        tvSeller = (TextView) findView(R.id.tv_seller);
        tvSeller.setSelected(false);
        lineBuy = findView(R.id.line_buyer);
        lineSell = findView(R.id.line_seller);
        llBuyerContent = (LinearLayout) findView(R.id.ll_buyer_content);
        llSeller = (LinearLayout) findView(R.id.ll_seller);
        llSellerContent = (LinearLayout) findView(R.id.ll_seller_content);
        llOrder = (LinearLayout) findView(R.id.ll_order);
        llInformation = (LinearLayout) findView(R.id.ll_information);
        llResume = (LinearLayout) findView(R.id.ll_resume);
        llAddress = (LinearLayout) findView(R.id.ll_address);
        llFeedBack = (LinearLayout) findView(R.id.ll_feedback);
        llConnect = (LinearLayout) findView(R.id.ll_connect);
        llTransaction = (LinearLayout) findView(R.id.ll_transaction);
        llFinance = (LinearLayout) findView(R.id.ll_finance);
        llFinance1 = (LinearLayout) findView(R.id.ll_finance_1);
        llFinance2 = (LinearLayout) findView(R.id.ll_finance_2);
        llFinance3 = (LinearLayout) findView(R.id.ll_finance_down);
        // The tag acts as a collapsed (0) or expanded (1) flag for the finance sub-menu; onClick
        // casts it back to int, so it must stay an Integer.
        llFinance3.setTag(0);
        llShop = (LinearLayout) findView(R.id.ll_shop);
        llShip = (LinearLayout) findView(R.id.ll_ship);
        llProduct = (LinearLayout) findView(R.id.ll_product);
        llService = (LinearLayout) findView(R.id.ll_service);
        llFuel = (LinearLayout) findView(R.id.ll_fuel);
        llRecruitment = (LinearLayout) findView(R.id.ll_recruitment);
        // Without these registrations, taps inside the dialogs would not reach the callback
        // methods below.
        settingDialog.setOnItemClick(this);
        generalDialog.setOnItemClick(this);
        connectUsDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {

        // Both account requests are sent only when a token is stored; with no token the page just
        // shows the logged-out layout below.
        if(!StringUtil.isEmpty(HttpManager.getInstance().getToken())){

            // The token is part of the URL path here, while the user-info request passes it as a
            // query parameter next to the user id.
            companyStatusHttpModel.get(HttpRequest.URL_BASE + "app/openCompany/3/" + HttpManager.getInstance().getToken(),COMPANY_STATUS,this);

            personalDetailHttpModel.get(HttpRequest.URL_BASE + "app/userInfo?" + "userId=" +
                    HttpManager.getInstance().getUserId() + "&type=3&token=" + HttpManager.getInstance().getToken(),PERSONAL_DETAIL,this);

        }
        // Guards the view updates so that a refresh broadcast arriving after the fragment is gone
        // does not touch views.
        if(isAlive()) {

            String userName = HttpManager.getInstance().getUserName();

            // The logged-in state is decided by the stored user name rather than the token. It
            // resets the page to the buyer tab and fetches contact details for the contact dialog.
            if(!StringUtil.isEmpty(userName)){

                tvAccount.setText(userName);
                tvBuyer.setSelected(true);
                tvSeller.setSelected(false);
                lineBuy.setVisibility(View.VISIBLE);
                lineSell.setVisibility(View.GONE);
                llBuyerContent.setVisibility(View.VISIBLE);
                llSellerContent.setVisibility(View.GONE);
                connectHttpModel.get(HttpRequest.URL_BASE+"app/getContact",CONNECT,this);

            } else {

                tvAccount.setText("登录");
                tvCompany.setText("");
                lineBuy.setVisibility(View.VISIBLE);
                llBuyerContent.setVisibility(View.VISIBLE);
                llSeller.setVisibility(View.GONE);
                llSellerContent.setVisibility(View.GONE);

                Glide.with(context).load(R.mipmap.default_head).into(ivHead);
            }
        }

    }

    /**
     * Fills the company line from the stored company name, or shows the not-yet-opened notice when
     * no name is stored.
     */
    public void hasCompany(){

        // 判断是否开通供方

        String company = HttpManager.getInstance().getCompany();

        if(! StringUtil.isEmpty(company)){

            tvCompany.setText(company);

        } else {
            tvCompany.setText("您还没有开通供方中心哦！");
        }
    }

    @Override
    public void initEvent() {

        ivRight.setOnClickListener(this);
        // Pull-down refresh and pull-up load-more both come back to onRefresh and onLoadmore at
        // the end of this class.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        llPersonalMessage.setOnClickListener(this);
        tvBuyer.setOnClickListener(this);
        tvSeller.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llInformation.setOnClickListener(this);
        llResume.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llFeedBack.setOnClickListener(this);
        llConnect.setOnClickListener(this);
        llTransaction.setOnClickListener(this);
        llFinance.setOnClickListener(this);
        llFinance1.setOnClickListener(this);
        llFinance2.setOnClickListener(this);
        llShop.setOnClickListener(this);
        llShip.setOnClickListener(this);
        llProduct.setOnClickListener(this);
        llService.setOnClickListener(this);
        llFuel.setOnClickListener(this);
        llRecruitment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 头部
            case R.id.iv_right: //设置
                // Logout is offered only when a user name is stored. Open-provide is offered only
                // to a logged-in user whose companyStatus is not 4.
                String userName = HttpManager.getInstance().getUserName();
                if(!StringUtil.isEmpty(userName)){
                    settingDialog.setExit(true);
                } else {
                    settingDialog.setExit(false);
                }
                // For example, a logged-in user with status 2 gets open-provide true, a user with
                // status 4 gets false, and a logged-out user gets false whatever status field is
                // left over.
                if(companyStatus == 4){
                    settingDialog.setOpenProvide(false);
                } else {
                    if (StringUtil.isEmpty(userName)) {
                        settingDialog.setOpenProvide(false);
                    } else if (companyStatus != 4) {
                        settingDialog.setOpenProvide(true);
                    }
                }
                settingDialog.show(getFragmentManager(),null);
                break;
            // 个人信息
            case R.id.ll_personal_message:
                // Like most rows below, this one sends a user with no stored token to the login
                // screen with a toast instead of opening the target page.
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(PersonalActivity.createIntent(context));
                }
                break;
            // 采购方
            case R.id.tv_buyer:
                // Tab switching only swaps selection, underline and content visibility; it sends
                // no request.
                tvBuyer.setSelected(true);
                tvSeller.setSelected(false);
                lineBuy.setVisibility(View.VISIBLE);
                lineSell.setVisibility(View.GONE);
                llBuyerContent.setVisibility(View.VISIBLE);
                llSellerContent.setVisibility(View.GONE);
                break;
            // 供方
            case R.id.tv_seller:
                // This is reachable only when the seller tab is visible, which Success allows only
                // when companyStatus is 4.
                tvBuyer.setSelected(false);
                tvSeller.setSelected(true);
                lineBuy.setVisibility(View.GONE);
                lineSell.setVisibility(View.VISIBLE);
                llBuyerContent.setVisibility(View.GONE);
                llSellerContent.setVisibility(View.VISIBLE);
                break;
            //采购方内容
            case R.id.ll_order: //个人订单
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyOrderActivity.createIntent(context));
                }
                break;
            case R.id.ll_information: //信息发布
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(InformationPublishActivity.createIntent(context));
                }
                break;
            case R.id.ll_resume: //编辑简历
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(ResumeDetailActivity2.createIntent(context,1,0));
                }
                break;
            case R.id.ll_address: //管理地址
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(AddressActivity.createIntent(context,0));
                }
                break;
            case R.id.ll_feedback: //问题反馈
                // Feedback, unlike the other rows, opens without a login check.
                toActivity(QuestionActivity.createIntent(context));
                break;
            case R.id.ll_connect: //联系我们
                // The dialog is filled from the last CONNECT reply kept in entityConnect.
                connectUsDialog.setQqStr(entityConnect.getData().getQq1(),entityConnect.getData().getQq2());
                connectUsDialog.setPhoneStr(entityConnect.getData().getMobile());
                connectUsDialog.show(getFragmentManager(),null);
                break;

            // 交易管理
            case R.id.ll_transaction:
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyTransactionActivity.createIntent(context));
                }
                break;

            // 资金管理
            case R.id.ll_finance:
                // Toggles the finance sub-menu: a tag of 0 shows it and stores 1, and a tag of 1
                // hides it and stores 0. The tag is read, not the visibility.
                int tag = (int) llFinance3.getTag();
                if(tag == 0){
                    llFinance3.setVisibility(View.VISIBLE);
                    llFinance3.setTag(1);
                } else {
                    llFinance3.setVisibility(View.GONE);
                    llFinance3.setTag(0);
                }
                break;
            case R.id.ll_finance_1: //未结算资金
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(UnsettledFinanceActivity.createIntent(context));
                }
                break;
            case R.id.ll_finance_2: //转账记录
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(TransferRecordActivity.createIntent(context));
                }
                break;

            //供方内容
            case R.id.ll_shop: //开通店铺
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(CreateShopActivity.createIntent(context));
                }
                break;
            case R.id.ll_ship: //发布船舶
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyShipActivity.createIntent(context));
                }
                break;
            case R.id.ll_product: //发布商品
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyProductActivity.createIntent(context));
                }
                break;
            case R.id.ll_service: //船舶服务
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyShipServiceActivity.createIntent(context));
                }
                break;
            case R.id.ll_fuel: //燃油供应
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyFuelActivity.createIntent(context));
                }
                break;
            case R.id.ll_recruitment: //发布招聘
                if(StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    showShortToast(R.string.no_login);
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyRecruitmentActivity.createIntent(context));
                }
                break;

        }
    }

    /**
     * Walks every installed package and returns true on the first case-insensitive match with
     * either of the two QQ package names, or false if the list is null or has no match.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 某应用是否安装且接受指定intent
     */
    public static boolean isValidIntent(Context context, Intent intent) {
        // Returns true when at least one activity resolves the intent, so callers can avoid
        // starting an intent that nothing can handle.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    /**
     * If CacheUtil throws, the exception is printed and cache keeps its previous value, so the
     * dialog title may show an older size.
     */
    public void getCache(){
        try {
            cache = CacheUtil.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void call(String mobile){
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. A SecurityException is printed rather than thrown.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mobile));
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the change-password screen directly, without the token check used by the menu rows.
     */
    @Override
    public void ModifyPswClick(View v) {
        // 修改密码
        toActivity(ModifyPswActivity.createIntent(context));
    }

    /**
     * The cache size is measured before the dialog is built, so the title shows the current
     * figure.
     */
    @Override
    public void CleanCacheClick(View v) {
        getCache();
        WHICH = 0;
        setGeneralDialog(WHICH);
    }

    @Override
    public void OpenProvideClick(View v) {
        toActivity(CreateShopActivity.createIntent(context));
    }

    /**
     * Logout only arms WHICH and asks for confirmation; nothing is cleared until confirmClick
     * runs.
     */
    @Override
    public void ExitClick(View v) {

        WHICH = 1;
        setGeneralDialog(WHICH);

    }

    /**
     * Runs whichever action the last CleanCacheClick or ExitClick recorded in WHICH.
     */
    @Override
    public void confirmClick(View v) {
        setConfirmEvent(WHICH);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    // 设置 弹窗显示文字
    public void setGeneralDialog(int which){
        // Values other than 0 and 1 leave the previous title in place, but the dialog is still
        // shown.
        switch (which){
            case 0:
                generalDialog.setTitle("是否清除"+cache+"缓存?");
                break;
            case 1:
                generalDialog.setTitle("是否退出当前账号?");
                break;
        }
        generalDialog.show(getFragmentManager(),null);
    }

    // 确定点击事件
    public void setConfirmEvent(int which){
        // Values other than 0 and 1 do nothing.
        switch (which){
            case 0:
                CacheUtil.clearAllCache(context);
                break;
            case 1:

                // Logout overwrites every stored session field, including the stored company
                // status, with empty or zero values.
                HttpManager.getInstance().saveToken("");
                HttpManager.getInstance().saveUserName("");
                HttpManager.getInstance().saveUserId(0);
                HttpManager.getInstance().saveMail("");
                HttpManager.getInstance().saveUserImg("");
                HttpManager.getInstance().saveCompanyStatus(0);

                //发送广播
                Intent intentLogin = new Intent("action_login_refresh");
                // This broadcast reaches this fragment's own receiver, which re-runs initData.
                // With the token now empty, initData skips the requests and switches the page to
                // the logged-out layout.
                getActivity().getApplicationContext().sendBroadcast(intentLogin);
                showShortToast(R.string.exit_success);
                break;
        }
    }

    /**
     * When a QQ client is installed, the chat intent is started only if some activity accepts it;
     * otherwise nothing happens. Without a client, a toast is shown and a web page is opened with
     * ACTION_VIEW instead.
     */
    public void Qq(String qq){
        if(isQQClientAvailable(getContext())){
            //拼接URL
            String urlQQ = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
            // The uin parameter carries the number passed in, taken from the contact reply.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlQQ));
            if (isValidIntent(getContext(), intent)) {
                startActivity(intent);
            }
        } else {
            showShortToast(R.string.load_qq);
            // 跳转手机QQ界面
            Intent intent = new Intent();
            intent.setData(Uri.parse("https://im.qq.com/immobile/android"));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    @Override
    public void QqClick1(View v) {
        // Both QQ callbacks and PhoneClick read from entityConnect, so they depend on a CONNECT
        // reply having been stored.
        Qq(entityConnect.getData().getQq1());
    }

    @Override
    public void QqClick2(View v) {
        Qq(entityConnect.getData().getQq2());
    }

    @Override
    public void PhoneClick(View v) {
        call(entityConnect.getData().getMobile());
    }
    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Supplies the app's error-code mapping to the base fragment's request handling.
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base class handles the reply first; after that each case reads the parsed result
        // from the HttpModel that matches the request code.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode){
            // 联系我们
            case CONNECT:

                // The contact mobile is also stored through HttpManager, so it can be read outside
                // this fragment.
                entityConnect = connectHttpModel.getData();
                HttpManager.getInstance().saveConnectMobile(entityConnect.getData().getMobile());
                break;
            // 供方状态
            case COMPANY_STATUS:

                EntityCompanyStatus entityCompanyStatus = companyStatusHttpModel.getData();
                // The status is kept both in the field used by the settings dialog and in
                // HttpManager storage.
                companyStatus = entityCompanyStatus.getData().getOpenCompanyStatus();
                HttpManager.getInstance().saveCompanyStatus(entityCompanyStatus.getData().getOpenCompanyStatus());
                // 供方中心已开通
                if(companyStatus == 4) {
                    llSeller.setVisibility(View.VISIBLE);
                    // Opening the seller tab does not select it: its content is shown only if the
                    // seller tab is already selected, so the buyer view stays in front by default.
                    llSellerContent.setVisibility(tvSeller.isSelected() ? View.VISIBLE : View.GONE);
                    // 供方的企业名称
                    HttpManager.getInstance().saveCompany(entityCompanyStatus.getData().getCompanyName());
                    tvCompany.setText(entityCompanyStatus.getData().getCompanyName());
                } else {
                    llSeller.setVisibility(View.GONE);
                    llSellerContent.setVisibility(View.GONE);
                    tvCompany.setText("您还没有开通供方中心哦！");
                }
                break;

            // 个人信息
            case PERSONAL_DETAIL:

                // The avatar changes only when the reply has a non-empty head URL, which is also
                // stored; otherwise the current image stays.
                EntityPersonal entityPersonal = personalDetailHttpModel.getData();

                if(!StringUtil.isEmpty(entityPersonal.getData().getUserHead())){
                    Glide.with(context).load(entityPersonal.getData().getUserHead()).into(ivHead);

                    String headImg = entityPersonal.getData().getUserHead();
                    HttpManager.getInstance().saveUserImg(headImg);

                    if(!StringUtil.isEmpty(headImg)) {
                        Glide.with(context).load(headImg).into(ivHead);
                    } else {
                        Glide.with(context).load(R.mipmap.default_head).into(ivHead);
                    }
                }
                break;

        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // Load-more finishes at once and marks the list as having no more data, so pulling up
        // never loads anything.
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh animation is stopped at once; initData then sends the requests again, and
        // the views update later as Success receives each reply.
        mSmartRefreshLayout.finishRefresh();

        initData();
    }
}
