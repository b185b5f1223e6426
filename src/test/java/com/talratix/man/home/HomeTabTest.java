/*
 * Exercises the Home tab of MainActivity under Robolectric: banners, the six module shortcuts, the
 * two news tickers, recommended products, the typed search box and the notice bell. start builds
 * the activity and lets queued work run, homeList reaches HomeFragment's RecyclerView, and
 * bannerPage brings one banner page to the front so it can be clicked. Tests tap views and then
 * use next or started to check which activity was launched and with which extras, while await
 * polls for asynchronous loads. The notice test seeds userNotices rows in the server store and
 * follows one notice from the unread dot, through the list and detail, to its read state.
 */
package com.talratix.man.home;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.home.HomeFragment;
import com.talratix.man.activity.home.MessageActivity;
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
import com.talratix.man.activity.news.NewsFragment;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.widget.BannerLayout;
import com.talratix.man.window.SearchTypeDialog;

import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Home tab (banners, modules, tickers, recommendations), search by type, notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestSupport {

    /** The app's main screen, on the Home tab it opens on. */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // frames(600) lets queued work run before callers read the views.
        frames(600);
        return main;
    }

    private static RecyclerView homeList(MainActivity main) {
        // Row 0 of this list holds the search bar, the bell and the module grid, which the tests
        // reach through rows(...).get(0).
        return fragment(main, HomeFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /** The banner page at this position, brought to the front. */
    private static View bannerPage(RecyclerView home, int position) {
        // BannerLayout's first child is its ViewPager. setCurrentItem with false jumps without
        // animation, and rows(home) is called before child positions are read.
        ViewPager pager = (ViewPager) ((BannerLayout) home.findViewById(R.id.bannerLayout)).getChildAt(0);
        pager.setCurrentItem(position, false);
        rows(home);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager also keeps neighbouring pages as children, so the child index does not
            // give the position. The front page is the ImageView whose left edge equals the
            // pager's scroll offset.
            if (pager.getChildAt(i) instanceof ImageView && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No child aligned with the scroll offset means no page is shown for that position.
        throw new AssertionError("no banner page " + position);
    }

    @Test
    public void homeBannersAndModulesOpenTheirScreens() throws Exception {
        MainActivity main = start();
        final RecyclerView home = homeList(main);
        final ViewPager pager = (ViewPager) ((BannerLayout) home.findViewById(R.id.bannerLayout)).getChildAt(0);
        // only the banners shown on the home tab (status 2)
        await("banners", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());

        // type 1: a web page the stand-in serves
        bannerPage(home, 0).performClick();
        Intent web = started(main, zuo.biao.library.ui.WebViewActivity.class);
        String url = web.getStringExtra("INTENT_URL");
        // The banner's URL is fetched with the app's own OkHttp client to prove the page is
        // actually served. try-with-resources closes the response.
        assertEquals(server.baseUrl() + "files/about.html", url);
        try (Response page = HttpManager.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("航运商城"));
        }
        // type 2: product 1, type 3: ship 1
        bannerPage(home, 1).performClick();
        // productId is read as a long extra and shipId as an int extra. A type mismatch would
        // yield the default 0 and fail the check.
        assertEquals(1, next(main, ProductDetailActivity.class).getIntent().getLongExtra("productId", 0));
        bannerPage(home, 2).performClick();
        assertEquals(1, next(main, ShipDepotDetailActivity.class).getIntent().getIntExtra("shipId", 0));

        // the six modules, in order
        final RecyclerView modules = (RecyclerView) rows(home).get(0).findViewById(R.id.recyclerView);
        await("modules", () -> rowTexts(modules).size() == 6);
        assertEquals("[[船舶库], [船舶配套产品], [货盘信息], [船舶服务], [燃料供应], [人才市场]]", rowTexts(modules).toString());
        Class<?>[] screens = {ShipDepotActivity.class, MatchProductActivity.class, GoodsPalletActivity.class,
                ShipServiceActivity.class, FuelProvideActivity.class, TalentMarketActivity.class};
        // Each tap must start the screen at the same index. asSubclass turns the Class<?> entries
        // into Activity classes for next.
        for (int i = 0; i < screens.length; i++) {
            rows(modules).get(i).performClick();
            next(main, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void tickersNewsLinkAndRecommendedProducts() throws Exception {
        MainActivity main = start();
        final RecyclerView home = homeList(main);
        // two tickers share the home news (type 2): even ones above, odd ones below
        final ViewFlipper ticker1 = (ViewFlipper) ((ViewGroup) home.findViewById(R.id.tv_banner1)).getChildAt(0);
        final ViewFlipper ticker2 = (ViewFlipper) ((ViewGroup) home.findViewById(R.id.tv_banner2)).getChildAt(0);
        // Both flippers must hold four items. The first item of each comes from consecutive
        // issues, 第2期 and 第3期.
        await("tickers", () -> ticker1.getChildCount() == 4 && ticker2.getChildCount() == 4);
        assertEquals("行业资讯第2期：港口吞吐量稳步增长", ((TextView) ticker1.getChildAt(0)).getText().toString());
        assertEquals("行业资讯第3期：港口吞吐量稳步增长", ((TextView) ticker2.getChildAt(0)).getText().toString());
        // a tap opens the news the ticker shows
        for (ViewFlipper ticker : new ViewFlipper[]{ticker1, ticker2}) {
            // getCurrentView gives the title on show. The store is searched by that title to learn
            // which news id the opened article must carry, and type must be 1.
            String shown = ((TextView) ticker.getCurrentView()).getText().toString();
            ticker.performClick();
            Intent article = started(main, NewsDetailActivity.class);
            assertEquals(server.store.find("news", "title", shown).getIntValue("id"), article.getIntExtra("id", 0));
            assertEquals(1, article.getIntExtra("type", 0));
        }

        // recommended products: picture, name, certificate and first price; a tap opens the product
        await("recommended", () -> rowWith(home, "手提灭火器") != null);
        assertEquals("[救生衣, 英国劳氏船级社, ¥ 85]", visibleTexts(rowWith(home, "救生衣")).toString());
        rowWith(home, "救生衣").performClick();
        assertEquals(2, next(main, ProductDetailActivity.class).getIntent().getLongExtra("productId", 0));

        // 航运资讯 → the News tab
        home.findViewById(R.id.ll_news).performClick();
        frames(100);
        // ll_news switches MainActivity to tab 1. The Home fragment is hidden while the News
        // fragment becomes visible.
        assertEquals(1, ((CommonTabLayout) main.findViewById(R.id.tl_main)).getCurrentTab());
        assertTrue(fragment(main, NewsFragment.class).isVisible());
        assertTrue(fragment(main, HomeFragment.class).isHidden());
    }

    @Test
    public void searchByTypeOpensThatTypesSearchWithItsHint() throws Exception {
        MainActivity main = start();
        final RecyclerView home = homeList(main);
        View top = rows(home).get(0);
        TextView type = top.findViewById(R.id.tv_type);
        // 船舶库 until another type is chosen
        top.findViewById(R.id.ll_search).performClick();
        assertEquals("请输入船名、船型、空船港",
                ((TextView) next(main, HomeDepotSearchActivity.class).findViewById(R.id.edt_search_content)).getHint().toString());

        // The list ends on 船舶库, so the loop returns the choice to its default. 服务 and 燃料 share the
        // same hint.
        String[] types = {"产品", "货盘", "服务", "燃料", "招聘", "船舶库"};
        String[] hints = {"请输入产品名称、品牌", "请输入货物名称、始发港", "请输入公司名称、区域", "请输入公司名称、区域",
                "请输入职位、证书", "请输入船名、船型、空船港"};
        Class<?>[] screens = {HomeProductSearchActivity.class, HomePalletSearchActivity.class, HomeServiceSearchActivity.class,
                HomeFuelSearchActivity.class, HomeRecruitmentSearchActivity.class, HomeDepotSearchActivity.class};
        for (int i = 0; i < types.length; i++) {
            // Each round reopens SearchTypeDialog from tv_type, and frames(50) lets the dialog
            // show and then close after the choice.
            type.performClick();
            frames(50);
            SearchTypeDialog dialog = fragment(main, SearchTypeDialog.class);
            assertTrue(dialog.getDialog().isShowing());
            click(dialog.getView(), types[i]);
            frames(50);
            assertEquals(types[i], type.getText().toString());
            // A chosen type changes the label, the home hint and the search screen opened, and
            // that screen's box shows the same hint.
            assertEquals(hints[i], ((TextView) top.findViewById(R.id.edt_search_content)).getHint().toString());
            top.findViewById(R.id.ll_search).performClick();
            Activity search = next(main, screens[i].asSubclass(Activity.class));
            assertEquals(hints[i], ((TextView) search.findViewById(R.id.edt_search_content)).getHint().toString());
        }
    }

    @Test
    public void unreadDotNoticeListAndReadingOne() throws Exception {
        // logged out: the bell asks for a login
        HttpManager.getInstance().saveToken("");
        MainActivity guest = start();
        rows(homeList(guest)).get(0).findViewById(R.id.iv_message).performClick();
        assertEquals("您还没有登录，请先登录", toast());
        started(guest, LoginActivity.class);

        String mobile = newUser("看通知");
        int userId = userId(mobile);
        // One system notice (noticeType 1) is already read and one personal notice (0) is unread.
        // The list orders them newest first and labels them 个人消息 and 系统公告.
        notice(userId, "系统维护完成", 1, 1, "2026-12-01 08:00:00");
        JSONObject unread = notice(userId, "店铺审核通过", 0, 0, "2026-12-02 08:00:00");
        loginAs(mobile);
        MainActivity main = start();
        final View top = rows(homeList(main)).get(0);
        // The dot appears because an unread notice exists for this user.
        await("unread dot", () -> top.findViewById(R.id.tips).getVisibility() == View.VISIBLE);

        top.findViewById(R.id.iv_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        final RecyclerView list = messages.findViewById(R.id.recyclerView);
        await("notices", () -> rowTexts(list).size() == 2);
        assertEquals("[[店铺审核通过, 个人消息, 2026-12-02], [系统维护完成, 系统公告, 2026-12-01]]", rowTexts(list).toString());
        assertEquals(R.mipmap.unread, icon(rows(list).get(0)));
        assertEquals(R.mipmap.read, icon(rows(list).get(1)));

        // reading it marks it read
        rowWith(list, "店铺审核通过").performClick();
        NewsDetailActivity detail = next(messages, NewsDetailActivity.class);
        assertEquals(unread.getIntValue("id"), detail.getIntent().getIntExtra("id", 0));
        // unread is the store's record, so its isRead turns 1 once the detail has been opened. The
        // list shows the read icon only after a pull refresh.
        await("read", () -> unread.getIntValue("isRead") == 1);
        pull(messages.findViewById(R.id.smartRefreshLayout), false);
        await("shown read", () -> icon(rows(list).get(0)) == R.mipmap.read);

        // the next start of the app shows no dot
        MainActivity again = start();
        final View top2 = rows(homeList(again)).get(0);
        frames(200);
        await("no dot", () -> top2.findViewById(R.id.tips).getVisibility() == View.GONE);

        // a stale session: the list asks for a new login
        HttpManager.getInstance().saveToken("stale");
        Robolectric.buildActivity(MessageActivity.class).setup();
        await("relogin", () -> "登录已失效，请重新登录".equals(toast()));
    }

    private static int icon(View row) {
        // The Robolectric shadow of the drawable reports the resource it was created from, which
        // is compared with R.mipmap.read and R.mipmap.unread.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_read)).getDrawable()).getCreatedFromResId();
    }

    private JSONObject notice(int userId, String title, int isRead, int noticeType, String time) {
        // The content wraps the title in a paragraph, and createTime fixes each notice's place in
        // the newest-first order.
        return add("userNotices", "id", "userId", userId, "title", title, "content", "<p>" + title + "</p>",
                "createTime", time, "isRead", isRead, "noticeType", noticeType);
    }
}
