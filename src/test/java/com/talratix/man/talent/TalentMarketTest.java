package com.talratix.man.talent;

import static com.talratix.man.talent.Talent.add;
import static com.talratix.man.talent.Talent.dialog;
import static com.talratix.man.talent.Talent.next;
import static com.talratix.man.talent.Talent.open;
import static com.talratix.man.talent.Talent.pick;
import static com.talratix.man.talent.Talent.rowWith;
import static com.talratix.man.talent.Talent.rows;
import static com.talratix.man.talent.Talent.search;
import static com.talratix.man.talent.Talent.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

/** Issue 16: the talent market's job posts and job seekers, the home job search, my job posts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Talent.Keyboard.class)
public class TalentMarketTest extends AppTestSupport {

    private static View tab(TalentMarketActivity market, Class<? extends Fragment> type) {
        for (Fragment f : market.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static TalentMarketActivity market() {
        return open(TalentMarketActivity.class, TalentMarketActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void jobPostsListFilterAndOpen() throws Exception {
        TalentMarketActivity market = market();
        View posts = tab(market, RecruitmentFragment.class);
        final RecyclerView list = posts.findViewById(R.id.recyclerView);
        waitFor("posts", () -> rows(list).toString().contains("轮机长"));
        assertTrue(rows(list).toString().contains("船长 20k-30k 海通船舶服务有限公司"));
        assertFalse("a closed post is not public", rows(list).toString().contains("水手"));

        posts.findViewById(R.id.tv_button).performClick();
        Dialog filter = dialog();
        filter.findViewById(R.id.tv_certificate).performClick();
        pick(0);
        assertEquals("甲一", ((TextView) filter.findViewById(R.id.edt_certificate)).getText().toString());
        filter.findViewById(R.id.tv_demand).performClick();
        waitFor("filtered", () -> !rows(list).toString().contains("轮机长"));
        assertTrue(rows(list).toString().contains("船长"));

        search((TextView) posts.findViewById(R.id.edt_search_content), "轮机");
        waitFor("searched", () -> rows(list).toString().contains("轮机长") && !rows(list).toString().contains("船长"));
        rowWith(list, "轮机长").performClick();
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(OfficeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("which", -1));
        assertEquals(2, detail.getIntExtra("recruitId", 0));
    }

    @Test
    public void jobSeekersOnlyForALoggedInCompanyUser() throws Exception {
        TalentMarketActivity market = market();
        final View seekers = tab(market, ObtainFragment.class);
        assertEquals(View.VISIBLE, seekers.findViewById(R.id.tv_login).getVisibility());
        seekers.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000001");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_login_refresh"));
        final RecyclerView list = seekers.findViewById(R.id.recyclerView);
        waitFor("seekers", () -> rows(list).toString().contains("大管轮"));
        assertTrue(rows(list).toString().contains("甲二 | 集装箱船 | 本科 | 8年"));
        rowWith(list, "大管轮").performClick();
        Intent resume = shadowOf(market).getNextStartedActivity();
        assertEquals(ResumeDetailActivity2.class.getName(), resume.getComponent().getClassName());
        assertEquals(0, resume.getIntExtra("which", -1));
        assertEquals(2, resume.getIntExtra("userId", 0));

        seekers.findViewById(R.id.tv_button).performClick();
        Dialog filter = dialog();
        filter.findViewById(R.id.tv_sex).performClick();
        pick(1);
        filter.findViewById(R.id.tv_demand).performClick();
        waitFor("no woman seeker", () -> !rows(list).toString().contains("大管轮"));

        loginAs(newUser("无企业"));
        View other = tab(market(), ObtainFragment.class);
        assertEquals(View.GONE, other.findViewById(R.id.ll_all).getVisibility());
        assertEquals("开通供方后才能查看求职信息", ((TextView) other.findViewById(R.id.tv_notify)).getText().toString());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_notify).getVisibility());
    }

    @Test
    public void homeJobSearch() throws Exception {
        HomeRecruitmentSearchActivity s = open(HomeRecruitmentSearchActivity.class,
                HomeRecruitmentSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入职位"));
        search((TextView) s.findViewById(R.id.edt_search_content), "船长");
        final RecyclerView list = s.findViewById(R.id.recyclerView);
        waitFor("results", () -> rows(list).toString().contains("船长"));
        assertFalse(rows(list).toString().contains("轮机长"));
        rowWith(list, "船长").performClick();
        assertEquals(1, next(s, OfficeDetailActivity.class).getIntent().getIntExtra("recruitId", 0));
    }

    @Test
    public void myJobPostsListSearchPageAndOpen() throws Exception {
        loginAs("13800000001");
        MyRecruitmentActivity my = open(MyRecruitmentActivity.class, MyRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView list = my.findViewById(R.id.recyclerView);
        waitFor("mine", () -> rows(list).toString().contains("水手"));
        assertTrue(rows(list).toString().contains("关闭"));
        assertFalse("not mine", rows(list).toString().contains("轮机长"));
        search((TextView) my.findViewById(R.id.edt_search_content), "水手");
        waitFor("searched", () -> !rows(list).toString().contains("船长"));
        rowWith(list, "水手").performClick();
        Intent detail = shadowOf(my).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("which", -1));
        assertEquals(3, detail.getIntExtra("recruitId", 0));
        my.findViewById(R.id.tv_button).performClick();
        assertEquals(CreateRecruitmentActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

        String mobile = newUser("多岗位");
        for (int i = 1; i <= 12; i++) {
            add(server.store, "recruits", "recruitId", userId(server.store, mobile), "position", "岗位" + i,
                    "status", "关闭", "role", 1, "createdTime", String.format("2026-12-01 08:%02d:00", i));
        }
        loginAs(mobile);
        MyRecruitmentActivity many = open(MyRecruitmentActivity.class, MyRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView pages = many.findViewById(R.id.recyclerView);
        waitFor("first page", () -> pages.getAdapter().getItemCount() == 10);
        assertTrue("newest first", rows(pages).get(0).startsWith("岗位12"));
        many.onLoadmore((SmartRefreshLayout) many.findViewById(R.id.smartRefreshLayout));
        waitFor("second page", () -> pages.getAdapter().getItemCount() == 12);
    }
}
