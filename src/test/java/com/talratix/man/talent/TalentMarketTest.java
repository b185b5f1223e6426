/*
 * Checks the talent market's two lists, job posts in RecruitmentFragment and job seekers in
 * ObtainFragment, with their filter dialogs and search. It also covers the home job search and my
 * job posts with paging, all against seeded records. Rows are read back as text through rowLines
 * and opened with rowWith. started or next confirm which screen a click opened and with which
 * extras, such as which (0 from the market, 1 from my own posts) and the record id.
 */
package com.talratix.man.talent;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_market.ObtainFragment;
import com.talratix.man.activity.home.home_market.OfficeDetailActivity;
import com.talratix.man.activity.home.home_market.RecruitmentFragment;
import com.talratix.man.activity.home.home_market.ResumeDetailActivity2;
import com.talratix.man.activity.home.home_market.TalentMarketActivity;
import com.talratix.man.activity.home.home_search.HomeRecruitmentSearchActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.my.my_recruitment.CreateRecruitmentActivity;
import com.talratix.man.activity.my.my_recruitment.MyRecruitmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The talent market's job posts and job seekers, the home job search, my job posts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class TalentMarketTest extends AppTestSupport {

    /**
     * Builds a new activity on each call. The seekers check builds a second one after logging in a
     * different user, so that tab reads the new login.
     */
    private static TalentMarketActivity market() {
        return open(TalentMarketActivity.class, TalentMarketActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void jobPostsListFilterAndOpen() throws Exception {
        TalentMarketActivity market = market();
        View posts = fragment(market, RecruitmentFragment.class).getView();
        final RecyclerView list = posts.findViewById(R.id.recyclerView);
        waitFor("posts", () -> rowLines(list).toString().contains("轮机长"));
        // A post row reads position, salary and company, separated by spaces.
        assertTrue(rowLines(list).toString().contains("船长 20k-30k 海通船舶服务有限公司"));
        // 水手 is stored closed, as the my-posts list shows it with 关闭.
        assertFalse("a closed post is not public", rowLines(list).toString().contains("水手"));

        posts.findViewById(R.id.tv_button).performClick();
        View filter = lastDialog().getWindow().getDecorView();
        // Certificate option 0 writes 甲一 into the dialog's edt_certificate. tv_demand applies the
        // filter, which keeps 船长 and drops 轮机长.
        pick(filter, R.id.tv_certificate, 0);
        assertEquals("甲一", text(filter, R.id.edt_certificate));
        filter.findViewById(R.id.tv_demand).performClick();
        waitFor("filtered", () -> !rowLines(list).toString().contains("轮机长"));
        assertTrue(rowLines(list).toString().contains("船长"));

        search(posts, "轮机");
        waitFor("searched", () -> rowLines(list).toString().contains("轮机长") && !rowLines(list).toString().contains("船长"));
        rowWith(list, "轮机长").performClick();
        Intent detail = started(market, OfficeDetailActivity.class);
        assertEquals(0, detail.getIntExtra("which", -1));
        // Post 2 is 轮机长; job posts opened from the market carry which 0.
        assertEquals(2, detail.getIntExtra("recruitId", 0));
    }

    @Test
    public void jobSeekersOnlyForALoggedInCompanyUser() throws Exception {
        TalentMarketActivity market = market();
        final View seekers = fragment(market, ObtainFragment.class).getView();
        // Logged out, the seekers tab shows a login prompt that opens LoginActivity.
        assertEquals(View.VISIBLE, seekers.findViewById(R.id.tv_login).getVisibility());
        seekers.findViewById(R.id.tv_login).performClick();
        started(market, LoginActivity.class);

        loginAs("13800000001");
        // The tab was already built while logged out. After loginAs, the test sends this
        // broadcast, and only then do seeker rows appear.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_login_refresh"));
        final RecyclerView list = seekers.findViewById(R.id.recyclerView);
        waitFor("seekers", () -> rowLines(list).toString().contains("大管轮"));
        // A seeker row joins certificate, ship type, education and years with " | ".
        assertTrue(rowLines(list).toString().contains("甲二 | 集装箱船 | 本科 | 8年"));
        rowWith(list, "大管轮").performClick();
        Intent resume = started(market, ResumeDetailActivity2.class);
        assertEquals(0, resume.getIntExtra("which", -1));
        assertEquals(2, resume.getIntExtra("userId", 0));

        seekers.findViewById(R.id.tv_button).performClick();
        View filter = lastDialog().getWindow().getDecorView();
        // Sex option 1 drops 大管轮 from the list.
        pick(filter, R.id.tv_sex, 1);
        filter.findViewById(R.id.tv_demand).performClick();
        waitFor("no woman seeker", () -> !rowLines(list).toString().contains("大管轮"));

        loginAs(newUser("无企业"));
        View other = fragment(market(), ObtainFragment.class).getView();
        // For a user without a company, the ll_all block is gone and tv_notify shows the 开通供方
        // notice instead.
        assertEquals(View.GONE, other.findViewById(R.id.ll_all).getVisibility());
        assertEquals("开通供方后才能查看求职信息", text(other, R.id.tv_notify));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_notify).getVisibility());
    }

    @Test
    public void homeJobSearch() throws Exception {
        HomeRecruitmentSearchActivity s = open(HomeRecruitmentSearchActivity.class,
                HomeRecruitmentSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入职位"));
        search(s, "船长");
        final RecyclerView list = s.findViewById(R.id.recyclerView);
        waitFor("results", () -> rowLines(list).toString().contains("船长"));
        assertFalse(rowLines(list).toString().contains("轮机长"));
        rowWith(list, "船长").performClick();
        // Post 1 is 船长; next picks up the detail screen the row click started.
        assertEquals(1, next(s, OfficeDetailActivity.class).getIntent().getIntExtra("recruitId", 0));
    }

    @Test
    public void myJobPostsListSearchPageAndOpen() throws Exception {
        loginAs("13800000001");
        MyRecruitmentActivity my = open(MyRecruitmentActivity.class, MyRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView list = my.findViewById(R.id.recyclerView);
        // The user 13800000001 owns 水手, whose row shows its 关闭 status, but not 轮机长.
        waitFor("mine", () -> rowLines(list).toString().contains("水手"));
        assertTrue(rowLines(list).toString().contains("关闭"));
        assertFalse("not mine", rowLines(list).toString().contains("轮机长"));
        search(my, "水手");
        waitFor("searched", () -> !rowLines(list).toString().contains("船长"));
        rowWith(list, "水手").performClick();
        Intent detail = started(my, OfficeDetailActivity.class);
        // Opening one of my own posts passes which 1, the owner's detail view; 水手 is post 3.
        assertEquals(1, detail.getIntExtra("which", -1));
        assertEquals(3, detail.getIntExtra("recruitId", 0));
        // tv_button on my list starts the create form.
        started(my, R.id.tv_button, CreateRecruitmentActivity.class);

        String mobile = newUser("多岗位");
        for (int i = 1; i <= 12; i++) {
            // Adds twelve closed posts with createdTime minutes 01 to 12, so their order by time
            // is known: 岗位12 is newest.
            add("recruits", "recruitId", "userId", userId(mobile), "position", "岗位" + i,
                    "status", "关闭", "role", 1, "createdTime", String.format("2026-12-01 08:%02d:00", i));
        }
        loginAs(mobile);
        MyRecruitmentActivity many = open(MyRecruitmentActivity.class, MyRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView pages = many.findViewById(R.id.recyclerView);
        // The first load shows 10 rows, one page.
        waitFor("first page", () -> pages.getAdapter().getItemCount() == 10);
        assertTrue("newest first", rowLines(pages).get(0).startsWith("岗位12"));
        // Load-more is called directly instead of by a drag; the remaining 2 rows bring the count
        // to 12.
        many.onLoadmore((SmartRefreshLayout) many.findViewById(R.id.smartRefreshLayout));
        waitFor("second page", () -> pages.getAdapter().getItemCount() == 12);
    }
}
