/*
 * Shows a company's profile page. On creation it reads a company id from the launching intent and
 * fetches the company record over HTTP. On success it fills in the contact details, a gallery
 * banner, and one sample card each for a ship, a product, a service, a fuel offer and a job
 * posting. Four tabs at the top scroll the view to matching anchor sections, and a scroll
 * listener, registered once the data has arrived, moves the highlight to the section in view. The
 * share icon opens a share board that sends the company link from the same response to a chosen
 * platform, and results are reported through a listener that holds the activity by weak reference.
 */
package com.talratix.man.activity.company;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.man.R;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.activity.home.home_market.OfficeDetailActivity;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityCompanyInfo;
import com.talratix.man.model.Fuel;
import com.talratix.man.model.Product;
import com.talratix.man.model.Recruitment;
import com.talratix.man.model.Service;
import com.talratix.man.model.Ship;
import com.talratix.man.utils.DateUtil;
import com.talratix.man.widget.BannerLayout;
import com.talratix.man.widget.RectImageView;
import com.bumptech.glide.Glide;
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
import java.util.Arrays;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * Handles every click itself through onClick and receives HTTP results through the Success
 * callback, which the HttpModel calls back with the request code it was given.
 */
public class CompanyMainActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private ImageView ivRight, ivQrCode;
    private LinearLayout llNo, ll1, ll2, ll3, ll4;
    private ScrollView scrollView;
    private BannerLayout bannerLayout;
    private TextView tvImages, tvIntroduction, tvBusiness, tvRecruitment, tvName, tvConnectName, tvPhone, tvEmail, tvAddress, tvCompanyBusiness;
    private View lineImages, lineIntroduction, lineBusiness, lineRecruitment;
    private TextView tvIntroductionContent;
    private TextView tvShipMore, tvProductMore, tvServiceMore, tvFuelMore, tvRecruitmentMore;
    private LinearLayout llShip, llProduct, llService, llFuel, llRecruitment;
    private LinearLayout llShipNoMessage, llProductNoMessage, llServiceNoMessage, llFuelNoMessage;

    private RectImageView shipRectImageView, productRectImageView;
    private TextView tvShipName, tvSale, tvRent, tvRented, tvShipType, tvLoad, tvCompleted;
    private TextView tvProductName, tvProductBrand, tvProductCertificate, tvProductPrice;
    private TextView tvServiceCompany, tvServiceType, tvServiceCertificate;
    ImageView ivServiceShare;
    private TextView tvFuelCompany, tvFuelArea, tvFuelType, tvFuelPattern, tvFuelSulfur, tvFuelPrice;
    private ImageView ivFuelShare;
    private TextView tvOffice, tvWage, tvRecruitmentCompany, tvDemand, tvTime;

    /**
     * Copy of the gallery image URLs from the latest response; showBanner clears and refills it
     * each time.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * URL list handed to the banner; showBanner replaces it with a new list rather than clearing
     * it.
     */
    private List<String> mDatas = new ArrayList<>();
    /**
     * One empty title per banner URL, so this list always has the same length as mDatas.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Screen size in pixels, read in initData before the request is sent; width sizes the banner
     * and height sets the scroll thresholds.
     */
    private int height, width;
    /**
     * Last anchor offset found by getY; a tab number outside 1 to 4 leaves it unchanged, so getY
     * then returns the previous offset.
     */
    private int y;
    /**
     * Ids of the sample items shown on the page; each stays 0 unless the response has a nonzero id
     * for that item, and the click handlers pass them to the detail screens.
     */
    private int companyId, shipId, productId, serviceId, fuelId, recruitmentId;
    /**
     * Company page link from the response; it stays null until the company request succeeds, and
     * the share board copies it or shares it.
     */
    private String shareUrl;


    /**
     * Request code passed to the HTTP call so that Success can tell the company-info response
     * apart.
     */
    private final int COMPANY_INFO = 1;

    /**
     * Parses the company response into EntityCompanyInfo and keeps it; Success reads the parsed
     * object back with getData().
     */
    private HttpModel<EntityCompanyInfo> companyInfoHttpModel;

    /**
     * Builds the launch intent; the id travels under the "companyId" key, which onCreate reads
     * back.
     */
    public static Intent createIntent(Context context, int companyId) {
        return new Intent(context, CompanyMainActivity.class).putExtra("companyId", companyId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_main, this);
        // A missing extra falls back to 0, and the request is then sent with companyId=0.
        companyId = getIntent().getIntExtra("companyId", 0);

        // The model must exist before initData, because initData sends the request through it.
        companyInfoHttpModel = new HttpModel<>(EntityCompanyInfo.class, context);

        // Views are looked up first so that initData and initEvent find their fields set;
        // initEvent attaches listeners to views that initView assigned.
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
        // Binds the header, the tab bar, the anchor sections and every card field; the only state
        // set here is the header look, the first tab's selected state and the hidden share icons.
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("公司主页");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        ivRight = (ImageView) findView(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.share_w);

        llNo = (LinearLayout) findView(R.id.ll_no);
        ll1 = (LinearLayout) findView(R.id.ll_1);
        ll2 = (LinearLayout) findView(R.id.ll_2);
        ll3 = (LinearLayout) findView(R.id.ll_3);
        ll4 = (LinearLayout) findView(R.id.ll_4);

        scrollView = (ScrollView) findView(R.id.scrollView);
        bannerLayout = (BannerLayout) findView(R.id.bannerLayout);

        tvImages = (TextView) findView(R.id.tv_images);
        lineImages = findView(R.id.line_images);
        // The images tab starts selected, matching the scroll position at the top of the page.
        tvImages.setSelected(true);

        tvIntroduction = (TextView) findView(R.id.tv_introduction);
        lineIntroduction = findView(R.id.line_introduction);

        tvBusiness = (TextView) findView(R.id.tv_business);
        lineBusiness = findView(R.id.line_business);

        tvRecruitment = (TextView) findView(R.id.tv_recruitment);
        lineRecruitment = findView(R.id.line_recruitment);

        tvName = (TextView) findView(R.id.tv_company_name);
        tvConnectName = (TextView) findView(R.id.tv_connect_name);
        tvPhone = (TextView) findView(R.id.tv_connect_phone);
        tvEmail = (TextView) findView(R.id.tv_connect_email);
        tvAddress = (TextView) findView(R.id.tv_address);
        tvCompanyBusiness = (TextView) findView(R.id.tv_company_business);
        ivQrCode = (ImageView) findView(R.id.iv_qr_code);

        tvIntroductionContent = (TextView) findView(R.id.tv_introduction_content);
        tvShipMore = (TextView) findView(R.id.tv_ship_more);
        tvProductMore = (TextView) findView(R.id.tv_product_more);
        tvServiceMore = (TextView) findView(R.id.tv_service_more);
        tvFuelMore = (TextView) findView(R.id.tv_fuel_more);
        tvRecruitmentMore = (TextView) findView(R.id.tv_recruitment_more);

        llShip = (LinearLayout) findView(R.id.ll_ship);
        llProduct = (LinearLayout) findView(R.id.ll_product);
        llService = (LinearLayout) findView(R.id.ll_service);
        llFuel = (LinearLayout) findView(R.id.ll_fuel);
        llRecruitment = (LinearLayout) findView(R.id.ll_recruitment);

        llShipNoMessage = (LinearLayout) findView(R.id.ll_ship_no_message);
        llProductNoMessage = (LinearLayout) findView(R.id.ll_product_no_message);
        llServiceNoMessage = (LinearLayout) findView(R.id.ll_service_no_message);
        llFuelNoMessage = (LinearLayout) findView(R.id.ll_fuel_no_message);

        shipRectImageView = (RectImageView) findView(R.id.iv_ship_img);
        tvShipName = (TextView) findView(R.id.tv_ship_name);
        tvSale = (TextView) findView(R.id.tv_sale);
        tvRent = (TextView) findView(R.id.tv_rent);
        tvRented = (TextView) findView(R.id.tv_rented);
        tvShipType = (TextView) findView(R.id.tv_type);
        tvLoad = (TextView) findView(R.id.tv_load);
        tvCompleted = (TextView) findView(R.id.tv_completed);

        productRectImageView = (RectImageView) findView(R.id.iv_product_img);
        tvProductName = (TextView) findView(R.id.tv_product_name);
        tvProductBrand = (TextView) findView(R.id.tv_product_brand);
        tvProductCertificate = (TextView) findView(R.id.tv_product_certificate);
        tvProductPrice = (TextView) findView(R.id.tv_product_price);

        tvServiceCompany = (TextView) findViewById(R.id.tv_service_company);
        tvServiceType = (TextView) findViewById(R.id.tv_service_type);
        tvServiceCertificate = (TextView) findViewById(R.id.tv_service_certificate);
        ivServiceShare = (ImageView) findViewById(R.id.iv_service_share);
        // The service and fuel cards reuse a layout that has its own share icon; both icons are
        // hidden on this page.
        ivServiceShare.setVisibility(View.GONE);
        tvFuelCompany = (TextView) findView(R.id.tv_fuel_company);
        ivFuelShare = (ImageView) findView(R.id.iv_fuel_share);
        ivFuelShare.setVisibility(View.GONE);
        tvFuelArea = (TextView) findView(R.id.tv_fuel_area);
        tvFuelType = (TextView) findView(R.id.tv_fuel_type);
        tvFuelPattern = (TextView) findView(R.id.tv_fuel_pattern);
        tvFuelSulfur = (TextView) findView(R.id.tv_fuel_sulfur);
        tvFuelPrice = (TextView) findView(R.id.tv_fuel_price);

        tvOffice = (TextView) findView(R.id.tv_office);
        tvWage = (TextView) findView(R.id.tv_wage);
        tvRecruitmentCompany = (TextView) findView(R.id.tv_recruitment_company);
        tvDemand = (TextView) findView(R.id.tv_demand);
        tvTime = (TextView) findView(R.id.tv_time);
    }

    @Override
    public void initData() {
        // The metrics are captured before the request, so showBanner and the scroll listener have
        // them when the response arrives.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;
        width = dm.widthPixels;

        // Sends an asynchronous GET for this company; the result comes back through Success with
        // COMPANY_INFO as its request code.
        companyInfoHttpModel.get(HttpRequest.URL_BASE + "app/getCompany?companyId=" + companyId, COMPANY_INFO, this);
    }

    @Override
    public void initEvent() {
        // Registers this activity as the click listener for the header icons, the four tabs, the
        // five "more" links and the five cards; onClick dispatches on the view id.
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        tvImages.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);
        tvBusiness.setOnClickListener(this);
        tvRecruitment.setOnClickListener(this);
        tvShipMore.setOnClickListener(this);
        tvProductMore.setOnClickListener(this);
        tvServiceMore.setOnClickListener(this);
        tvFuelMore.setOnClickListener(this);
        tvRecruitmentMore.setOnClickListener(this);
        llShip.setOnClickListener(this);
        llProduct.setOnClickListener(this);
        llService.setOnClickListener(this);
        llFuel.setOnClickListener(this);
        llRecruitment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Tabs move both the highlight and the scroll position, "more"
        // links open the company's full lists, and cards open the detail screen for the stored
        // item id.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.iv_right:

                // The board has no item background shape and a white background; this config is
                // applied when the board is opened below.
                final ShareBoardConfig config = new ShareBoardConfig();
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                config.setShareboardBackgroundColor(Color.WHITE);

                // share() must run first, because it creates mShareAction; calling open before it
                // would act on a null field on the first click.
                share();
                mShareAction.open(config);

                break;

            case R.id.tv_images:
                // Highlights the tab at once, while scroll posts the actual jump to run after
                // pending layout work.
                visible(1);
                scroll(1);
                break;
            case R.id.tv_introduction:
                visible(2);
                scroll(2);
                break;
            case R.id.tv_business:
                visible(3);
                scroll(3);
                break;
            case R.id.tv_recruitment:
                visible(4);
                scroll(4);
                break;

            case R.id.tv_ship_more:
                toActivity(CompanyShipActivity.createIntent(context, companyId));
                break;
            case R.id.tv_product_more:
                toActivity(CompanyProductActivity.createIntent(context, companyId));
                break;
            case R.id.tv_service_more:
                toActivity(CompanyServiceActivity.createIntent(context, companyId));
                break;
            case R.id.tv_fuel_more:
                toActivity(CompanyFuelActivity.createIntent(context, companyId));
                break;
            case R.id.tv_recruitment_more:
                toActivity(CompanyRecruitmentActivity.createIntent(context, companyId));
                break;
            case R.id.ll_ship:
                // The detail screen gets 0 as its first argument and the id saved in Success;
                // before the response, or when the response had no ship, that id is still 0.
                toActivity(ShipDepotDetailActivity.createIntent(context, 0, shipId));
                break;
            case R.id.ll_product:
                toActivity(ProductDetailActivity.createIntent(context, 0, productId));
                break;
            case R.id.ll_recruitment:
                toActivity(OfficeDetailActivity.createIntent(context, 0, recruitmentId));
                break;
            default:
                break;
        }
    }

    /**
     * 不断变换选定的title
     *
     * @param which 当前应选中的
     */
    public void visible(int which) {
        // Makes exactly one of the four tabs selected with its underline showing, and hides the
        // other three underlines; any value outside 1 to 4 changes nothing.
        switch (which) {
            case 1:
                tvImages.setSelected(true);
                lineImages.setVisibility(View.VISIBLE);

                tvIntroduction.setSelected(false);
                lineIntroduction.setVisibility(View.GONE);

                tvBusiness.setSelected(false);
                lineBusiness.setVisibility(View.GONE);

                tvRecruitment.setSelected(false);
                lineRecruitment.setVisibility(View.GONE);
                break;

            case 2:
                tvImages.setSelected(false);
                lineImages.setVisibility(View.GONE);

                tvIntroduction.setSelected(true);
                lineIntroduction.setVisibility(View.VISIBLE);

                tvBusiness.setSelected(false);
                lineBusiness.setVisibility(View.GONE);

                tvRecruitment.setSelected(false);
                lineRecruitment.setVisibility(View.GONE);
                break;

            case 3:
                tvImages.setSelected(false);
                lineImages.setVisibility(View.GONE);

                tvIntroduction.setSelected(false);
                lineIntroduction.setVisibility(View.GONE);

                tvBusiness.setSelected(true);
                lineBusiness.setVisibility(View.VISIBLE);

                tvRecruitment.setSelected(false);
                lineRecruitment.setVisibility(View.GONE);
                break;

            case 4:
                tvImages.setSelected(false);
                lineImages.setVisibility(View.GONE);

                tvIntroduction.setSelected(false);
                lineIntroduction.setVisibility(View.GONE);

                tvBusiness.setSelected(false);
                lineBusiness.setVisibility(View.GONE);

                tvRecruitment.setSelected(true);
                lineRecruitment.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 滚动到相对应位置
     *
     * @param which 当前应跳转到的位置
     */
    public void scroll(final int which) {
        // Posting to the view queue delays the read of getTop until after layout work already
        // queued, so section offsets reflect content filled in by Success.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, getY(which));
            }
        });
    }

    /**
     * 显示锚点的位置高度
     *
     * @param which 当前需要显示的位置
     * @return y降低到相对应位置的y高度
     */
    public int getY(int which) {
        // Maps a tab number to the top offset of its anchor section (ll1 to ll4) within that
        // section's parent, and stores it in the y field as well as returning it.
        switch (which) {
            case 1:
                y = ll1.getTop();
                break;
            case 2:
                y = ll2.getTop();
                break;
            case 3:
                y = ll3.getTop();
                break;
            case 4:
                y = ll4.getTop();
                break;
            default:
                break;
        }

        return y;
    }

    /**
     * listener方法
     */
    private void initListeners() {
        // Called from Success after the cards are filled, so the measured section heights that the
        // listener reads include the loaded content.
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Chooses the tab from the scroll offset, checking the deepest section first, so
                // the first threshold that is passed wins. With height 1920, height / 5 is 384 and
                // height / 5 * 4 is 1536, because the division is done first in integers. With
                // llNo 600, ll1 800, ll2 500 and ll3 1400, the thresholds are 1764 for tab 4, 1516
                // for tab 3, 1016 for tab 2 and 216 for tab 1; a scroll offset of 1600 selects tab
                // 3, and an offset of 100 matches none and leaves the highlight unchanged.
                if (scrollView.getScrollY() > llNo.getMeasuredHeight() + ll1.getMeasuredHeight() +
                        ll2.getMeasuredHeight() + ll3.getMeasuredHeight() - height / 5 * 4) {
                    visible(4);

                } else if (scrollView.getScrollY() > llNo.getMeasuredHeight() + ll1.getMeasuredHeight() + ll2.getMeasuredHeight() - height / 5) {
                    visible(3);

                } else if (scrollView.getScrollY() > llNo.getMeasuredHeight() + ll1.getMeasuredHeight() - height / 5) {
                    visible(2);
                } else if (scrollView.getScrollY() > llNo.getMeasuredHeight() - height / 5) {
                    visible(1);
                }
            }
        });
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Supplies the app's shared error-code mapper, which the base activity uses to interpret
        // failed responses.
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The superclass handles the shared success work before the request code is dispatched
        // here.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case COMPANY_INFO:
                // The response may arrive after the activity has been closed, so the views are
                // updated only while it is still alive.
                if (isAlive()) {
                    EntityCompanyInfo entityCompanyInfo = companyInfoHttpModel.getData();
                    showBaseInfo(
                            entityCompanyInfo.getData().getCompanyName(),
                            entityCompanyInfo.getData().getConnect(),
                            entityCompanyInfo.getData().getMobile(),
                            entityCompanyInfo.getData().getEmail(),
                            entityCompanyInfo.getData().getShopAddress() + entityCompanyInfo.getData().getDateilAddress(),
                            entityCompanyInfo.getData().getBusiness(),
                            entityCompanyInfo.getData().getQrCode(),
                            entityCompanyInfo.getData().getShopDescribe()
                    );
                    if (isAlive()) {
                        // The gallery is one comma-separated string, so "a.jpg,b.jpg" becomes two
                        // banner entries; an empty string still gives one entry, an empty URL.
                        showBanner(Arrays.asList(entityCompanyInfo.getData().getGallerys().split(",")));
                        // An id of 0 marks an item as absent; its card is then left in its layout
                        // state and its stored id stays 0. The same rule applies to the product,
                        // service, fuel and job checks below.
                        if (entityCompanyInfo.getData().getCompanyProVo().getBoatVo().getId() != 0) {
                            shipId = entityCompanyInfo.getData().getCompanyProVo().getBoatVo().getId();
                            showShip(entityCompanyInfo.getData().getCompanyProVo().getBoatVo());
                        }
                        if (entityCompanyInfo.getData().getCompanyProVo().getProductVo().getId() != 0) {
                            productId = entityCompanyInfo.getData().getCompanyProVo().getProductVo().getId();
                            showProduct(entityCompanyInfo.getData().getCompanyProVo().getProductVo());
                        }
                        if (entityCompanyInfo.getData().getCompanyProVo().getServiceVo().getServiceId() != 0) {
                            serviceId = entityCompanyInfo.getData().getCompanyProVo().getServiceVo().getServiceId();
                            showService(entityCompanyInfo.getData().getCompanyProVo().getServiceVo());
                        }
                        if (entityCompanyInfo.getData().getCompanyProVo().getOilVo().getOilId() != 0) {
                            fuelId = entityCompanyInfo.getData().getCompanyProVo().getOilVo().getOilId();
                            showFuel(entityCompanyInfo.getData().getCompanyProVo().getOilVo());
                        }
                        if (entityCompanyInfo.getData().getCompanyProVo().getRecruitVo().getRecruitId() != 0) {
                            recruitmentId = entityCompanyInfo.getData().getCompanyProVo().getRecruitVo().getRecruitId();
                            showRecruitment(entityCompanyInfo.getData().getCompanyProVo().getRecruitVo());
                        }

                        // Registers the scroll listener only once content exists, so that the
                        // section heights it compares against are meaningful.
                        initListeners();

                        // Stored last, so sharing works only after a full successful response.
                        shareUrl = entityCompanyInfo.getData().getUrl();
                    }
                }
                break;

        }
    }

    /**
     * 公司基本信息
     */
    public void showBaseInfo(String companyName, String name, String phone, String email, String address, String business, String qrCode, String introduce) {
        // Every labelled line is built by string concatenation, so a null value appears as the
        // text "null" after its label.
        tvName.setText(companyName);
        tvConnectName.setText("联系人: " + name);
        tvPhone.setText("联系电话: " + phone);
        tvEmail.setText("联系邮箱: " + email);
        tvAddress.setText("详细地址: " + address);
        tvCompanyBusiness.setText("主营业务: " + business);
        // The QR image is loaded only for a non-empty URL; otherwise the view keeps whatever its
        // layout provides.
        if (!StringUtil.isEmpty(qrCode)) {
            Glide.with(context).load(qrCode).into(ivQrCode);
        }
        tvIntroductionContent.setText(introduce);
    }

    /**
     * 公司宣传图片
     */
    public void showBanner(List<String> banners) {
        // Copies the incoming URLs into bannerList, then builds new mDatas and titles lists from
        // it, so earlier banner data does not carry over.
        bannerList.clear();
        for (int i = 0; i < banners.size(); i++) {
            bannerList.add(banners.get(i));
        }
        mDatas = new ArrayList<>();
        titles = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            mDatas.add(bannerList.get(i));
            titles.add("");
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        // Sets the banner to two-thirds of the screen width using integer math: a width of 1080
        // gives 360 * 2 = 720 pixels, and 1081 also gives 720.
        params.height = width / 3 * 2;
        bannerLayout.setLayoutParams(params);

        // Hands the URLs and the matching empty titles to the banner, which loads the images.
        bannerLayout.setViewUrls(context, mDatas, titles);
    }


    /**
     * 船舶信息
     */
    public void showShip(Ship ship) {
        // Shows the ship card and its companion layout, then fills in each field, turning null
        // text into an empty string or dropping the label.
        llShip.setVisibility(View.VISIBLE);
        llShipNoMessage.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(ship.getImage())) {
            Glide.with(context).load(ship.getImage()).into(shipRectImageView);
        }
        tvShipName.setText(ship.getName() == null ? "" : ship.getName());
        // With both status strings empty, all three status tags are hidden. Otherwise the two are
        // joined and searched, so "待售" and "已租" show the sale and rented tags and hide the rent
        // tag; a null part becomes the text "null", which matches no tag.
        if (StringUtil.isEmpty(ship.getStatus11()) && StringUtil.isEmpty(ship.getStatus22())) {
            tvRented.setVisibility(View.GONE);
            tvSale.setVisibility(View.GONE);
            tvRent.setVisibility(View.GONE);
        } else {
            String status = ship.getStatus11() + "," + ship.getStatus22();
            if (status.contains("已租")) {
                tvRented.setText("已租");
                tvRented.setVisibility(View.VISIBLE);
            } else tvRented.setVisibility(View.GONE);

            if (status.contains("待售")) {
                tvSale.setText("待售");
                tvSale.setVisibility(View.VISIBLE);
            } else tvSale.setVisibility(View.GONE);

            if (status.contains("待租")) {
                tvRent.setText("待租");
                tvRent.setVisibility(View.VISIBLE);
            } else tvRent.setVisibility(View.GONE);
        }

        // The ship type and the second label sit on one line separated by a fixed run of spaces;
        // when both are null, the line holds only the spaces.
        tvShipType.setText((ship.getBoatType() == null ? "" : "船型: " + ship.getBoatType()) + "         " +
                (ship.getLabel2() == null ? "" : ship.getLabel2()));
        // The carried tonnage is concatenated as is, with no null check, between its label and
        // unit.
        tvLoad.setText("载重吨: " + ship.getCarryTon() + "吨");
        tvCompleted.setText(ship.getFiYear() == null ? "" : "完工年份: " + ship.getFiYear());
    }

    /**
     * 产品信息
     */
    public void showProduct(Product product) {
        // Fills the product card; each text field is blank when its value is null, and otherwise
        // gets its label or a currency sign in front.
        llProduct.setVisibility(View.VISIBLE);
        llProductNoMessage.setVisibility(View.VISIBLE);
        // The image is requested only for a non-empty URL, so a product without a picture keeps
        // the placeholder from the layout.
        if (!StringUtil.isEmpty(product.getMainPic())) {
            Glide.with(context).load(product.getMainPic()).into(productRectImageView);
        }
        tvProductName.setText(product.getName() == null ? "" : product.getName());
        tvProductBrand.setText(product.getBrand() == null ? "" : "品牌: " + product.getBrand());
        tvProductCertificate.setText(product.getCertificate() == null ? "" : "持证情况: " + product.getCertificate());
        tvProductPrice.setText(product.getPrice() == null ? "" : "¥ " + product.getPrice());
    }

    /**
     * 服务信息
     */
    public void showService(Service service) {
        // Fills the service card; each null field becomes an empty string instead of a labelled
        // line.
        llService.setVisibility(View.VISIBLE);
        llServiceNoMessage.setVisibility(View.VISIBLE);
        tvServiceCompany.setText(service.getServiceProvider() == null ? "" : service.getServiceProvider());
        tvServiceType.setText(service.getServiceType() == null ? "" : "服务种类: " + service.getServiceType());
        tvServiceCertificate.setText(service.getAuthentication() == null ? "" : "认证机构: " + service.getAuthentication());
    }

    /**
     * 燃油信息
     */
    public void showFuel(Fuel fuel) {
        // Fills the fuel card; provider, area and model follow the same null-to-blank rule as the
        // other cards.
        llFuel.setVisibility(View.VISIBLE);
        llFuelNoMessage.setVisibility(View.VISIBLE);
        tvFuelCompany.setText(fuel.getServiceProvider() == null ? "" : fuel.getServiceProvider());
        tvFuelArea.setText(fuel.getAddress() == null ? "" : "区域: " + fuel.getAddress());
        String type = "";
        // Oil type code 1 is shown as "重油" and 2 as "轻油"; any other code leaves the label with no
        // value after it.
        if (fuel.getOilType() == 1) {
            type = "重油";
        } else if (fuel.getOilType() == 2) {
            type = "轻油";
        }
        tvFuelType.setText("油类: " + type);
        tvFuelPattern.setText(fuel.getModel() == null ? "" : "型号: " + fuel.getModel());
        // Sulphur content and price are concatenated without null checks, so they show whatever
        // text form the model values have.
        tvFuelSulfur.setText("含硫量: " + fuel.getSulphurContent() + "%m/m");
        tvFuelPrice.setText("¥ " + fuel.getPrice() + " 元/吨");
    }

    /**
     * 招聘信息
     */
    public void showRecruitment(Recruitment recruitment) {
        // Also reveals the recruitment "more" link, which the other cards do not toggle.
        llRecruitment.setVisibility(View.VISIBLE);
        tvRecruitmentMore.setVisibility(View.VISIBLE);
        tvOffice.setText(recruitment.getPosition() == null ? "" : recruitment.getPosition());
        tvWage.setText(recruitment.getSalary() == null ? "" : recruitment.getSalary());
        tvRecruitmentCompany.setText(recruitment.getCompany() == null ? "" : recruitment.getCompany());
        // Joins five requirement fields with " | ", turning nulls into empty segments; if all five
        // are null, the text is " |  |  |  | ".
        tvDemand.setText((recruitment.getCertificate() == null ? "" : recruitment.getCertificate()) + " | " +
                (recruitment.getShipType() == null ? "" : recruitment.getShipType()) + " | " +
                (recruitment.getTagOne() == null ? "" : recruitment.getTagOne()) + " | " +
                (recruitment.getTagTwo() == null ? "" : recruitment.getTagTwo()) + " | " +
                (recruitment.getWorkExp() == null ? "" : recruitment.getWorkExp()));
        // Converts the creation timestamp from a "yyyy-MM-dd HH:mm:ss" pattern to a month-and-day
        // display pattern.
        tvTime.setText(DateUtil.resverDate(recruitment.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
    }

    /**
     * Created fresh by share() on each click of the share icon, and closed in
     * onConfigurationChanged if it exists.
     */
    private ShareAction mShareAction;
    private UMShareListener mShareListener;

    /**
     * Builds a share board listing four platforms and, for each tap on the board, either copies
     * shareUrl to the clipboard or shares a web card for it; a new listener and a new action
     * replace the old ones on every call.
     */
    public void share() {
        mShareListener = new CompanyMainActivity.CustomShareListener(CompanyMainActivity.this);
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ
                , SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A board item whose label is "复制链接" copies the link as plain text and
                        // confirms with a toast, instead of calling a platform.
                        if (snsPlatform.mShowWord.equals("复制链接")) {
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("simple text copy", shareUrl);
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(CompanyMainActivity.this, "复制链接成功", Toast.LENGTH_LONG).show();
                        } else {
                            // The web card uses shareUrl, a fixed title and description, and the
                            // app logo as its thumbnail; it is sent to the tapped platform, and
                            // results go to mShareListener.
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle("公司详情");
                            web.setDescription("公司详情");
                            web.setThumb(new UMImage(CompanyMainActivity.this, R.mipmap.logo));
                            new ShareAction(CompanyMainActivity.this).withMedia(web).setPlatform(share_media)
                                    .setCallback(mShareListener).share();
                        }
                    }
                });
    }

    /**
     * Static nested class holding the activity through a WeakReference, so a pending share
     * callback does not keep a closed activity reachable.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<CompanyMainActivity> mActivity;

        private CustomShareListener(CompanyMainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Favorites to the WEIXIN_FAVORITE target, matched by enum name, get their own toast;
            // other platforms, except those in the list below, get a success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // None of the platforms in this list produces a success toast; every other
                // platform does.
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
            // Failure toasts use the same platform exclusions as success toasts, and the Throwable
            // is not used.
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
            // Cancellation is reported for every platform, with no exclusions.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, so that results from the platform apps
        // reach the share listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes any open share board; the null check covers the case where
        // share() has never been called.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }
}
