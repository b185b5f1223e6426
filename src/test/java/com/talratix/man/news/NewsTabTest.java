/*
 * Covers the News tab of MainActivity and the NewsDetailActivity screen under Robolectric.
 * openNewsTab builds the main screen and taps its second tab, and the shared list and fragment
 * helpers reach each category's RecyclerView. detail waits until the WebView has received HTML,
 * then returns the visible row texts joined with that HTML so that a header and a body can be
 * asserted together. The tests cover paging, search, clearing and refresh in a category, and
 * opening an article from a row or a banner. They also cover reading one's own notice, which marks
 * it read, refusing another user's notice, and the agreement opened from registration.
 */
package com.talratix.man.news;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.MainActivity;
import com.talratix.man.activity.login.RegisterActivity;
import com.talratix.man.activity.news.NewsDetailActivity;
import com.talratix.man.activity.news.NewsFragment;
import com.talratix.man.activity.news.NewsIndustryFragment;
import com.talratix.man.activity.news.NewsRecommendFragment;
import com.talratix.man.activity.news.NewsRuleFragment;
import com.talratix.man.activity.news.NewsShippingFragment;
import com.talratix.man.activity.news.NewsWeatherFragment;
import com.talratix.man.widget.BannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The News tab (browse, search, page, read) and the detail screen's three kinds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class NewsTabTest extends AppTestSupport {

    /** The app's main screen switched to its News tab (tab 1). */
    private MainActivity openNewsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(1).performClick();
        frames(600);
        return main;
    }

    /** The detail screen's rows: title, source and time, and the HTML the WebView loaded. */
    private static String detail(Activity d) throws Exception {
        final RecyclerView rv = d.findViewById(R.id.recyclerView);
        final WebView wv = d.findViewById(R.id.wv_details);
        // The body is set with loadDataWithBaseURL, read back through the Robolectric shadow, and
        // stays null until the detail request completes.
        await("detail text", () -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        // The result is the bracketed row list, then a space, then the loaded HTML.
        return visibleTexts(rv) + " " + shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsTabListsEachCategorySearchesAndPages() throws Exception {
        MainActivity main = openNewsTab();
        NewsFragment news = fragment(main, NewsFragment.class);
        assertTrue(news.isVisible());
        assertEquals("[资讯]", visibleTexts(news.getView().findViewById(R.id.ll_head)).toString());
        assertEquals("[推荐, 行业资讯, 航运资讯, 气象信息, 政策法规]", visibleTexts(news.getView().findViewById(R.id.tl_7)).toString());

        // 推荐: the news tab's banner (type 1) over the recommended news, newest first, a page of 10
        final NewsRecommendFragment recommend = fragment(main, NewsRecommendFragment.class);
        final RecyclerView rv = list(recommend);
        // The first page holds 10 rows, and the newest recommended one is 法规资讯第4期.
        await("recommended news", () -> rowTexts(rv).size() == 10);
        assertTrue(rowTexts(rv).get(0).startsWith("[法规资讯第4期"));
        final ViewPager banner = (ViewPager) ((BannerLayout) rv.findViewById(R.id.bannerLayout)).getChildAt(0);
        await("news banner", () -> banner.getAdapter() != null);
        assertEquals(4, banner.getAdapter().getCount());
        // Searching 气象 leaves four recommended rows, all of them weather news.
        search(recommend.getView(), "气象");
        await("recommended weather news", () -> rowTexts(rv).size() == 4);
        for (String row : rowTexts(rv)) {
            assertTrue(row, row.startsWith("[气象资讯第"));
        }

        // each category lists its own newsType, newest first
        Class<?>[] tabs = {NewsIndustryFragment.class, NewsShippingFragment.class, NewsWeatherFragment.class, NewsRuleFragment.class};
        String[] names = {"行业资讯", "航运资讯", "气象资讯", "法规资讯"};
        for (int i = 0; i < tabs.length; i++) {
            final RecyclerView tab = list(fragment(main, tabs[i].asSubclass(Fragment.class)));
            await(names[i], () -> rowTexts(tab).size() == 10);
            for (String row : rowTexts(tab)) {
                assertTrue(row, row.startsWith("[" + names[i] + "第"));
            }
            // Splitting on the full-width colon keeps "[name第12期", which proves the newest issue
            // of each category comes first.
            assertEquals("[" + names[i] + "第12期", rowTexts(tab).get(0).split("：")[0]);
        }
        // the tab strip turns the pages
        ((ViewGroup) news.getView().findViewById(R.id.tl_7)).getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) news.getView().findViewById(R.id.viewPager)).getCurrentItem());

        // 行业资讯: load more brings the last 2, a search narrows, an empty search keeps the list
        Fragment industry = fragment(main, NewsIndustryFragment.class);
        final RecyclerView irv = list(industry);
        // Passing true loads more. Twelve industry items give 10 on page one and 2 more, the last
        // being 第1期.
        pull(industry.getView().findViewById(R.id.smartRefreshLayout), true);
        await("next page", () -> rowTexts(irv).size() == 12);
        assertTrue(rowTexts(irv).get(11).startsWith("[行业资讯第1期"));
        View box = industry.getView();
        // 第1期 matches only issue 1, because 第10期 to 第12期 have a digit between 第1 and 期.
        search(box, "第1期");
        await("searched news", () -> rowTexts(irv).size() == 1);
        assertTrue(rowTexts(irv).get(0).contains("行业资讯第1期：港口吞吐量稳步增长"));
        // A blank keyword is rejected with a toast and leaves the earlier search result in place.
        search(box, "  ");
        assertEquals("请输入搜索内容", toast());
        await("list kept", () -> rowTexts(irv).size() == 1);
        // the clear button lists them all again
        industry.getView().findViewById(R.id.iv_close).performClick();
        await("all again", () -> rowTexts(irv).size() == 10);
        // a pull down refreshes the first page
        pull(industry.getView().findViewById(R.id.smartRefreshLayout), false);
        await("refreshed", () -> rowTexts(irv).size() == 10 && !((com.scwang.smartrefresh.layout.SmartRefreshLayout)
                industry.getView().findViewById(R.id.smartRefreshLayout)).isRefreshing());
    }

    @Test
    public void aRowOrTheBannerOpensTheArticle() throws Exception {
        MainActivity main = openNewsTab();
        final RecyclerView industry = list(fragment(main, NewsIndustryFragment.class));
        await("industry news", () -> rowWith(industry, "行业资讯第12期") != null);
        rowWith(industry, "行业资讯第12期").performClick();
        NewsDetailActivity article = next(main, NewsDetailActivity.class);
        assertEquals("资讯详情", text(article, R.id.tv_head_title));
        String text = detail(article);
        // Source and time share one text, separated by four spaces, and the article body arrives
        // wrapped in a body element.
        assertTrue(text, text.startsWith("[行业资讯第12期：港口吞吐量稳步增长, 航运报    2026-11-13 09:00:00]"));
        assertTrue(text.contains("<body><p>行业资讯正文第12期。</p></body>"));

        // the recommended tab's banner: its first picture is news 1
        RecyclerView recommend = list(fragment(main, NewsRecommendFragment.class));
        final ViewPager banner = (ViewPager) ((BannerLayout) rows(recommend).get(0).findViewById(R.id.bannerLayout)).getChildAt(0);
        await("banner pictures", () -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // The first banner picture opens industry news issue 1.
        assertTrue(detail(next(main, NewsDetailActivity.class)).startsWith("[行业资讯第1期：港口吞吐量稳步增长"));
    }

    @Test
    public void aUserNoticeIsReadAndMarkedAndTheAgreementShows() throws Exception {
        String mobile = newUser("读通知");
        JSONObject mine = notice(userId(mobile), "船舶已上架");
        // This notice belongs to user 1 and not to the logged-in user.
        JSONObject others = notice(1, "别人的通知");
        loginAs(mobile);

        // The third createIntent argument is 0 here, and the screen shows the 通知详情 heading. The
        // ticker articles on the home tab carried type 1.
        NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, NewsDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), mine.getIntValue("id"), 0)).setup().get();
        assertEquals("通知详情", text(d, R.id.tv_head_title));
        // Notices show title and time with no source.
        assertTrue(detail(d), detail(d).startsWith("[船舶已上架, 2026-12-01 08:00:00]"));
        assertTrue(detail(d).contains("<p>船舶已上架的正文</p>"));
        // Opening one's own notice sets isRead on the store record.
        assertEquals(1, mine.getIntValue("isRead"));

        // another user's notice is refused and stays unread
        Robolectric.buildActivity(NewsDetailActivity.class, NewsDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), others.getIntValue("id"), 0)).setup();
        // Another user's notice is answered with the 记录不存在 toast.
        await("refusal", () -> "记录不存在".equals(toast()));
        assertEquals(0, others.getIntValue("isRead"));

        // 注册 → 用户协议: the platform notice 2
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // next clicks tv_agreement and returns the detail it started, headed 平台公告.
        NewsDetailActivity agreement = next(register, R.id.tv_agreement, NewsDetailActivity.class);
        assertEquals("平台公告", text(agreement, R.id.tv_head_title));
        assertTrue(detail(agreement).startsWith("[用户协议, 2026-01-01 00:00:00]"));
        assertTrue(detail(agreement).contains("航运商城用户协议"));
    }

    /** An unread notice for the user in the stand-in's store. */
    private JSONObject notice(int userId, String title) {
        // Every notice made here is unread, personal (noticeType 0) and has the same creation
        // time.
        return add("userNotices", "id", "userId", userId, "title", title, "content", "<p>" + title + "的正文</p>",
                "createTime", "2026-12-01 08:00:00", "isRead", 0, "noticeType", 0);
    }
}
