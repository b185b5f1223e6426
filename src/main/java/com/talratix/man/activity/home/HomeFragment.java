/*
 * Builds the home screen as one RecyclerView whose rows come from three adapters chained through a
 * DelegateAdapter: a top section (image banner, search type and hint, module grid, message badge),
 * a middle section fed with two news lists, and a recommended-product grid. onCreateView creates
 * the HTTP models and then calls initView to wire the adapters, initData to schedule the banner
 * requests and the module and message fill, and initEvent to hook pull-to-refresh. The three
 * banner responses all arrive in Success, which tells them apart by request code and reads each
 * one from its own HttpModel. Click callbacks from the adapters and the search-type dialog open
 * search, list or detail screens, using the lists and the search type and hint held in fields.
 */
package com.talratix.man.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.home.home_depot.ShipDepotActivity;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.activity.home.home_fuel.FuelProvideActivity;
import com.talratix.man.activity.home.home_market.TalentMarketActivity;
import com.talratix.man.activity.home.home_pallet.GoodsPalletActivity;
import com.talratix.man.activity.home.home_product.MatchProductActivity;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.home.home_search.HomeDepotSearchActivity;
import com.talratix.man.activity.home.home_search.HomeFuelSearchActivity;
import com.talratix.man.activity.home.home_search.HomePalletSearchActivity;
import com.talratix.man.activity.home.home_search.HomeProductSearchActivity;
import com.talratix.man.activity.home.home_search.HomeRecruitmentSearchActivity;
import com.talratix.man.activity.home.home_search.HomeServiceSearchActivity;
import com.talratix.man.activity.home.home_service.ShipServiceActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.news.NewsDetailActivity;
import com.talratix.man.adapter.home.HomeMiddleAdapter;
import com.talratix.man.adapter.home.HomeRecommendAdapter;
import com.talratix.man.adapter.home.HomeTopAdapter;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.HomeBanner;
import com.talratix.man.model.HomeRecommend;
import com.talratix.man.model.Message;
import com.talratix.man.model.Module;
import com.talratix.man.model.News;
import com.talratix.man.window.SearchTypeDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.ui.WebViewActivity;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * Acts as the click listener for all three adapters and the search-type dialog. It is also the
 * HTTP callback for the banner requests, since getBanners passes this as the listener, and the
 * refresh and load-more listener of the SmartRefreshLayout.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, SearchTypeDialog.OnItemClick, HomeTopAdapter.OnItemClick, HomeMiddleAdapter.OnItemClick, HomeRecommendAdapter.OnItemClick, OnRefreshLoadmoreListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RelativeLayout rlBackground;

    private DelegateAdapter mDelegateAdapter;
    /**
     * The order of this list sets the order of the rows: top, middle, then recommend.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private HomeTopAdapter homeTopAdapter;
    private HomeMiddleAdapter homeMiddleAdapter;
    private HomeRecommendAdapter homeRecommendAdapter;
    /**
     * Each banner request has its own model because Success reads the parsed response through
     * getData() of the model that matches the request code.
     */
    private HttpModel<EntityList> imageBannerListHttpModel;
    private List<HomeBanner> bannerList = new ArrayList<>();
    /**
     * Request codes passed with each request in getBanners and returned in Success's RequestCode,
     * where they choose which response to parse.
     */
    private final int IMG_BANNER = 1;
    private HttpModel<EntityList> newsBannerListHttpModel;
    /**
     * list1 holds the even-indexed news and list2 the odd-indexed news from the TEXT_BANNER
     * response; the two ticker click callbacks index into these lists by position.
     */
    private List<News> list1 = new ArrayList<>();
    private List<News> list2 = new ArrayList<>();
    private final int TEXT_BANNER = 2;
    private HttpModel<EntityList> homeRecommendListHttpModel;
    /**
     * The same list object is handed to HomeRecommendAdapter, so Success refills it in place
     * instead of replacing it.
     */
    private List<HomeRecommend> recommendList = new ArrayList<>();
    private final int RECOMMEND_IMG = 3;
    private SearchTypeDialog searchTypeDialog = new SearchTypeDialog();
    /**
     * The current search type and hint. The type starts with the same value as the first
     * SearchClick case, the dialog callbacks overwrite both, and SearchClick uses them to pick and
     * open the search screen.
     */
    private String searchType = "船舶库";
    private String searchHint = "请输入船名、船型、空船港";
    private final int MESSAGE = 4;
    private HttpPageModel<EntityPageData, Message> messageListHttpModel;
    /**
     * Screen height in pixels, read in initView and passed to the top adapter for both the module
     * list and the banner.
     */
    private int height;

    @Override
    public void onResume() {
        super.onResume();
        homeTopAdapter.onResume();
        homeMiddleAdapter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        homeTopAdapter.onStop();
        homeMiddleAdapter.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview);
        //必须放setContentView后,因为用到了context
        imageBannerListHttpModel = new HttpModel<>(EntityList.class, context);
        newsBannerListHttpModel = new HttpModel<>(EntityList.class, context);
        homeRecommendListHttpModel = new HttpModel<>(EntityList.class, context);
        // initView must run before initData, because initData uses mRecyclerView and the adapters
        // that initView creates.
        initView();
        initData();
        initEvent();

        return view;
    }


    public static HomeFragment createInstance() {
        return new HomeFragment();
    }

    @Override
    public void initView() {
        // Taken from the display metrics once per view creation, so it is the full screen height
        // and not the fragment's own height.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;
        rlBackground = findView(R.id.rl_all);
        rlBackground.setBackgroundColor(getResources().getColor(R.color.white));
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        //1.VirtualLayoutManager采用链表的形式管理所有的LayoutHelper，LayoutHelper抽象了布局的样式和布局的定义。
        //VirtualLayoutManager需要做的是，在滑动的时候，动态地去创建和回收View，关于创建和回收View的委托，VirtualLayoutManager会交给它所管理的LayoutHelper。
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        //2.DelegateAdapter主要负责将原始的Adapter的显示逻辑委托给LayoutHelper。
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        //3.配置各种Adapter
        //资讯和模块定义的adapter
        homeTopAdapter = new HomeTopAdapter(context);
        homeTopAdapter.setOnItemClick(this);
        homeMiddleAdapter = new HomeMiddleAdapter(context);
        homeMiddleAdapter.setOnItemClick(this);
        // The recommend adapter gets the field list itself, and it starts empty until the
        // RECOMMEND_IMG response fills it.
        homeRecommendAdapter = new HomeRecommendAdapter(recommendList);
        homeRecommendAdapter.setOnItemClick(this);
        // The field list outlives the view, so it is cleared first; otherwise a recreated view
        // would register each adapter a second time.
        mAdapters.clear();
        mAdapters.add(homeTopAdapter);
        mAdapters.add(homeMiddleAdapter);
        mAdapters.add(homeRecommendAdapter);
        //DelegateAdapter类型的为mDelegateAdapter，传入的为所有的Adapter
        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);
        //搜索类型弹框
        searchTypeDialog.setOnItemClick(this);
    }

    /**
     * Builds six fixed modules. Their order must match the positions in ModuleItemClick, where
     * position 0 opens the first module's screen and position 5 opens the sixth.
     */
    public static List<Module> setModule() {
        List<Module> moduleList = new ArrayList<>();
        Module module1 = new Module();
        module1.setName("船舶库");
        module1.setPic(R.mipmap.home_depot);
        moduleList.add(module1);
        Module module2 = new Module();
        module2.setName("船舶配套产品");
        module2.setPic(R.mipmap.home_product);
        moduleList.add(module2);
        Module module3 = new Module();
        module3.setName("货盘信息");
        module3.setPic(R.mipmap.home_pallet);
        moduleList.add(module3);
        Module module4 = new Module();
        module4.setName("船舶服务");
        module4.setPic(R.mipmap.home_service);
        moduleList.add(module4);
        Module module5 = new Module();
        module5.setName("燃料供应");
        module5.setPic(R.mipmap.home_fuel);
        moduleList.add(module5);
        Module module6 = new Module();
        module6.setName("人才市场");
        module6.setPic(R.mipmap.home_market);
        moduleList.add(module6);
        return moduleList;
    }


    @Override
    public void initData() {
        // Skips all loading when the fragment is no longer alive.
        if (!isAlive()) {
            return;
        }
        //1.banner轮播图：列表第一次布局、各行创建之后再请求（行还没有时到达的数据会被丢掉）
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                getBanners();
            }
        });
        // The banner requests start once the list is laid out. Modules and the message tip are filled 500 ms later
        // on the main thread. Nothing cancels this post, so it can run after the view is gone.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //2.模块
                homeTopAdapter.updataList(setModule(), height);
                //3.消息提醒
                if (!StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                    getMessageList();
                } else {
                    homeTopAdapter.updateMessageTip(HttpManager.getInstance().getNoticeStatus() != 0);
                }
            }
        }, 500);

    }

    private void getMessageList() {
        // Creates a new paging model on every call. Only refreshSuccessPagingList acts on the
        // result, so an empty, failed or error-coded reply leaves the badge as it was.
        messageListHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        messageListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getUserNoticeList", new OnHttpPageCallBack<EntityPageData, Message>() {
            @Override
            public String getRequestJsonStr(int page, int pageCount) {
                // Ignores the page and pageCount arguments and always asks for page "1" with size
                // "100", so only the first 100 notices are checked.
                return HttpRequest.postAddressList("", String.valueOf(1), String.valueOf(100));
            }

            @Override
            public List<Message> getList(EntityPageData entity) {
                // Turns whatever the page data's list holds into typed Message objects by writing
                // it to JSON and reading it back with a TypeToken.
                List<Message> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entity.getData().getList()), new TypeToken<List<Message>>() {
                }.getType());
                return list;
            }


            @Override
            public void emptyPagingList() {
            }

            @Override
            public void refreshSuccessPagingList(List<Message> list) {
                // The badge is cleared first and set again on the first unread notice (isRead 0).
                // For example, a read notice followed by an unread one gives false and then true;
                // a null or empty list gives false.
                if (list != null && !list.isEmpty()) {
                    homeTopAdapter.updateMessageTip(false);
                    for (Message m : list) {
                        if (m.getIsRead() == 0) {
                            homeTopAdapter.updateMessageTip(true);
                            break;
                        }
                    }
                } else {
                    homeTopAdapter.updateMessageTip(false);
                }
            }

            @Override
            public void noMorePagingList() {
            }

            @Override
            public void loadMoreSuccessPagingList(List<Message> list) {
            }

            @Override
            public void refreshErrorPagingList() {
            }

            @Override
            public void loadMoreErrorPagingList() {
            }

            @Override
            public void Success(String url, int RequestCode, EntityBase entityBase) {

            }

            @Override
            public void Error(String url, int RequestCode, Exception e) {

            }

            @Override
            public void CodeError(String url, int RequestCode, EntityBase entityBase) {

            }
        }
        );
    }

    @Override
    public void initEvent() {
        // Registers this fragment for both pull-to-refresh and load-more.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Sends three independent requests and does not wait for any of them, so their responses can
     * reach Success in any order. It runs after the first layout and again on every refresh.
     */
    private void getBanners() {
        imageBannerListHttpModel.get(HttpRequest.URL_BASE + "app/getBanner?&status=2", IMG_BANNER, this);
        // 获取资讯轮播图数据
        String request = HttpRequest.postNewsBanner(2);
        // The news banner request is the only POST here, and its JSON body is built before the
        // call.
        newsBannerListHttpModel.post(request, HttpRequest.URL_BASE + "app/getNewsBanner", TEXT_BANNER, this);
        // 获取首页小图数据
        homeRecommendListHttpModel.get(HttpRequest.URL_BASE + "app/index/proImg", RECOMMEND_IMG, this);
    }

    @Override
    public void TypeClick(View v) {
        // Shows the search-type dialog, whose item callbacks below set the search type.
        searchTypeDialog.show(getFragmentManager(), null);
    }

    /**
     * Each of the six dialog callbacks works the same way: it shows the chosen type and hint in
     * the top adapter and stores them for SearchClick.
     */
    @Override
    public void DepotClick(View v, String type, String hint) {
        homeTopAdapter.updataType(type, hint);
        searchType = type;
        searchHint = hint;
    }

    @Override
    public void ProductClick(View v, String type, String hint) {
        homeTopAdapter.updataType(type, hint);
        searchType = type;
        searchHint = hint;
    }

    @Override
    public void PalletClick(View v, String type, String hint) {
        homeTopAdapter.updataType(type, hint);
        searchType = type;
        searchHint = hint;
    }

    @Override
    public void ServiceClick(View v, String type, String hint) {
        homeTopAdapter.updataType(type, hint);
        searchType = type;
        searchHint = hint;
    }

    @Override
    public void FuelClick(View v, String type, String hint) {
        homeTopAdapter.updataType(type, hint);
        searchType = type;
        searchHint = hint;
    }

    @Override
    public void MarketClick(View v, String type, String hint) {
        homeTopAdapter.updataType(type, hint);
        searchType = type;
        searchHint = hint;
    }

    @Override
    public void SearchClick(View v) {
        // Any search type that matches none of these cases falls to default, and the click does
        // nothing.
        switch (searchType) {
            case "船舶库":
                toActivity(HomeDepotSearchActivity.createIntent(context, searchHint));
                break;
            case "产品":
                toActivity(HomeProductSearchActivity.createIntent(context, searchHint));
                break;
            case "货盘":
                toActivity(HomePalletSearchActivity.createIntent(context, searchHint));
                break;
            case "服务":
                toActivity(HomeServiceSearchActivity.createIntent(context, searchHint));
                break;
            case "燃料":
                toActivity(HomeFuelSearchActivity.createIntent(context, searchHint));
                break;
            case "招聘":
                toActivity(HomeRecruitmentSearchActivity.createIntent(context, searchHint));
                break;
            default:
                break;
        }
    }

    @Override
    public void MessageClick(View v) {
        // Without a token the user sees a toast and goes to the login screen instead of the
        // message list.
        if (!StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
            toActivity(MessageActivity.createIntent(context));
        } else {
            showShortToast(R.string.no_login);
            toActivity(LoginActivity.createIntent(context));
        }
    }

    @Override
    public void BannerItemClick(View v, int position) {
        // Banner type 1 opens the banner's jump link in a web view with an empty title, type 2
        // opens a product detail, and type 3 opens a ship-depot detail, both by typeId. Any other
        // type does nothing.
        if (bannerList.get(position).getType() == 1) {
            toActivity(WebViewActivity.createIntent(context, "", bannerList.get(position).getJump()));
        } else if (bannerList.get(position).getType() == 2) {
            toActivity(ProductDetailActivity.createIntent(context, 0, bannerList.get(position).getTypeId()));
        } else if (bannerList.get(position).getType() == 3) {
            toActivity(ShipDepotDetailActivity.createIntent(context, 0, bannerList.get(position).getTypeId()));
        }
    }

    @Override
    public void ModuleItemClick(View v, int position) {
        // Positions follow the order of setModule; any position past 5 is ignored.
        switch (position) {
            case 0:
                toActivity(ShipDepotActivity.createIntent(context));
                break;
            case 1:
                toActivity(MatchProductActivity.createIntent(context));
                break;
            case 2:
                toActivity(GoodsPalletActivity.createIntent(context));
                break;
            case 3:
                toActivity(ShipServiceActivity.createIntent(context));
                break;
            case 4:
                toActivity(FuelProvideActivity.createIntent(context));
                break;
            case 5:
                toActivity(TalentMarketActivity.createIntent(context));
                break;
            default:
                break;
        }
    }

    /**
     * Casts the host activity to MainActivity and switches it to fragment index 1, so this
     * fragment must be hosted by MainActivity.
     */
    @Override
    public void NewsClick(View v) {
        ((MainActivity) getActivity()).selectFragment(1);
    }

    @Override
    public void TextBannerItemClick1(View v, int position) {
        // The position counts within list1, the even-indexed news. For example, position 1 in this
        // list is the third item of the original response.
        toActivity(NewsDetailActivity.createIntent(context, list1.get(position).getId(), 1));
    }

    @Override
    public void TextBannerItemClick2(View v, int position) {
        toActivity(NewsDetailActivity.createIntent(context, list2.get(position).getId(), 1));
    }

    @Override
    public void DetailClick(View v, int position) {
        // Opens the product detail for the recommended item at this position, passing 0 just as
        // the product banner does.
        toActivity(ProductDetailActivity.createIntent(context, 0, recommendList.get(position).getId()));
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Gives the base class the app's error-code tool to interpret failed responses.
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // The base handling runs before the response is routed by request code.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case IMG_BANNER:
                EntityList imgEntityList = imageBannerListHttpModel.getData();
                // bannerList is replaced here, and BannerItemClick later reads this new list by
                // position, so it matches the list passed to updataBanner.
                bannerList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(imgEntityList.getData()), new TypeToken<List<HomeBanner>>() {
                }.getType());
                // Applies the current search type and hint to the top adapter again; only the
                // banner update is guarded by isAlive.
                homeTopAdapter.updataType(searchType, searchHint);
                if (isAlive()) {
                    homeTopAdapter.updataBanner(height, 5, 2, bannerList);
                }
                break;
            case TEXT_BANNER:
                EntityList textEntityList = newsBannerListHttpModel.getData();
                List<News> mList = new ArrayList<>();
                mList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(textEntityList.getData()), new TypeToken<List<News>>() {
                }.getType());
                list1 = new ArrayList<>();
                list2 = new ArrayList<>();
                // Splits the news by index parity. For example, with 5 items list1 gets indices 0,
                // 2 and 4 and list2 gets 1 and 3.
                for (int i = 0; i < mList.size(); i++) {
                    if (i % 2 == 0) {
                        list1.add(mList.get(i));
                    } else {
                        list2.add(mList.get(i));
                    }
                }
                homeMiddleAdapter.updataList1(list1);
                homeMiddleAdapter.updataList2(list2);
                break;
            case RECOMMEND_IMG:
                EntityList homeRecommendEntityList = homeRecommendListHttpModel.getData();
                List<HomeRecommend> homeRecommends = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(homeRecommendEntityList.getData()), new TypeToken<List<HomeRecommend>>() {
                }.getType());
                // The list is cleared and refilled instead of reassigned, so the adapter's list
                // object stays the same before notifyDataSetChanged redraws it.
                recommendList.clear();
                recommendList.addAll(homeRecommends);
                homeRecommendAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The home list has no further pages, so load-more ends at once and the footer is marked
        // as having no more data.
        mSmartRefreshLayout.finishLoadmore();
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator closes right away, before any response arrives. The no-more-data
        // flag is reset, and only the three banner requests are sent again; the modules and the
        // message badge are not reloaded.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.resetNoMoreData();
        getBanners();
    }
}
