/*
 * Drives the job post form, CreateRecruitmentActivity, through creating from my job posts, editing
 * from the post detail, deleting, and its refusals and input checks. Each test logs a user in,
 * seeds records in server.store and opens a screen. It then acts through views with the Ui
 * helpers, waits on the asynchronous save or load with waitFor, and checks the stored record as
 * well as the screen. postOf seeds a published post owned by the given user with every field set,
 * so an edit or delete has a complete record to load.
 */
package com.talratix.man.talent;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_market.OfficeDetailActivity;
import com.talratix.man.activity.my.my_recruitment.CreateRecruitmentActivity;
import com.talratix.man.activity.my.my_recruitment.MyRecruitmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publish, edit and delete my job post. */
@RunWith(RobolectricTestRunner.class)
public class JobPostEditTest extends AppTestSupport {

    /** Fills every required field but the certificate and the state, which the tests pick. */
    private static void fill(CreateRecruitmentActivity c, String position) {
        // Several ids here are tv_ picker fields; type sets their text directly, and the last test
        // shows the form reads such text on save.
        type(c, R.id.edt_position, position);
        type(c, R.id.edt_number, "2");
        type(c, R.id.tv_salary, "10k-20k");
        type(c, R.id.edt_ship_type, "油船");
        type(c, R.id.tv_tag_one, "国际");
        type(c, R.id.tv_tag_two, "海船");
        type(c, R.id.tv_sex, "不限");
        type(c, R.id.tv_age, "25-40周岁");
        type(c, R.id.tv_education, "大专以上");
        type(c, R.id.tv_work_year, "3-5年");
        type(c, R.id.edt_treatment, "五险一金");
        type(c, R.id.edt_duty, "值班驾驶");
        type(c, R.id.edt_condition, "持大副证书");
        type(c, R.id.edt_connect_name, "张先生");
        type(c, R.id.edt_connect_phone, "13911112222");
        type(c, R.id.edt_address, "宁波市");
        type(c, R.id.edt_email, "zhang@example.com");
    }

    private JSONObject postOf(JSONObject user, String position) {
        // editFromMyPostDetail reads the edited fields from the returned object, so that test
        // relies on it being the record the store keeps.
        return addOwn("recruits", "recruitId", user, "status", "发布",
                "position", position, "number", "1", "salary", "5k-10k", "certificate", "丙一", "shipType", "货船",
                "tagOne", "国内", "tagTwo", "河船", "sex", "男", "age", "18-25周岁", "education", "初中以上",
                "workExp", "1-3年", "treatment", "包吃住", "duty", "甲板作业", "condition", "无", "connect", "赵",
                "mobile", "13922223333", "address", "南京", "email", "z@example.com", "createdTime", "2026-12-01 08:00:00");
    }

    @Test
    public void publishFromMyJobPosts() throws Exception {
        String mobile = newUser("招聘方");
        loginAs(mobile);
        MyRecruitmentActivity my = open(MyRecruitmentActivity.class, MyRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The list's tv_button opens an empty form; next returns the activity it starts.
        CreateRecruitmentActivity c = next(my, R.id.tv_button, CreateRecruitmentActivity.class);
        fill(c, "大副");
        c.findViewById(R.id.ll_certificate).performClick();
        // The certificate comes from a dialog; clicking the text 甲二 in its window picks it.
        click(lastDialog().getWindow().getDecorView(), "甲二");
        // State option 0 is 发布, as the next assert shows.
        pick(c, R.id.ll_state, 0);
        assertEquals("发布", text(c, R.id.tv_state));
        c.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", c::isFinishing);

        // The new user owns only this post, so the first match is it.
        JSONObject saved = server.store.where("recruits", "userId", userId(mobile)).get(0);
        assertEquals("大副", saved.getString("position"));
        assertEquals("甲二", saved.getString("certificate"));
        assertEquals("发布", saved.getString("status"));
        final RecyclerView list = my.findViewById(R.id.recyclerView);
        // The list behind the closed form reloads; the new position showing in its rows proves it.
        waitFor("my list refreshed", () -> rowLines(list).toString().contains("大副"));
    }

    @Test
    public void editFromMyPostDetail() throws Exception {
        JSONObject post = postOf(loggedIn("改招聘"), "厨师");
        // which 1 opens the owner's view of the detail, whose tv_right leads to the edit form; the
        // market opens the detail with which 0.
        OfficeDetailActivity detail = open(OfficeDetailActivity.class,
                OfficeDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1, post.getIntValue("recruitId")));
        final RecyclerView rv = detail.findViewById(R.id.recyclerView);
        waitFor("detail", () -> rowLines(rv).toString().contains("厨师"));
        final CreateRecruitmentActivity c = next(detail, R.id.tv_right, CreateRecruitmentActivity.class);
        assertTrue(detail.isFinishing());
        // The form loads the post asynchronously, so its fields stay empty until this wait passes.
        waitFor("form filled", () -> "厨师".equals(text(c, R.id.edt_position)));
        assertEquals("丙一", text(c, R.id.tv_certificate));
        type(c, R.id.edt_position, "大厨");
        // State option 1 is 关闭, checked below against the stored post.
        pick(c, R.id.ll_state, 1);
        c.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", c::isFinishing);
        assertEquals("大厨", post.getString("position"));
        assertEquals("关闭", post.getString("status"));
    }

    @Test
    public void deleteMyPost() throws Exception {
        JSONObject post = postOf(loggedIn("删招聘"), "水手");
        final CreateRecruitmentActivity c = open(CreateRecruitmentActivity.class,
                CreateRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication(), post.getIntValue("recruitId")));
        waitFor("form filled", () -> "水手".equals(text(c, R.id.edt_position)));
        c.findViewById(R.id.tv_right).performClick();
        Dialog confirm = lastDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor("deleted", c::isFinishing);
        assertNull(server.store.find("recruits", "recruitId", post.get("recruitId")));
    }

    @Test
    public void anotherUsersPostIsNotDeletedAndEmptyFieldsAreNamed() throws Exception {
        loginAs(newUser("旁人"));
        final CreateRecruitmentActivity c = open(CreateRecruitmentActivity.class,
                CreateRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
        waitFor("form filled", () -> "船长".equals(text(c, R.id.edt_position)));
        c.findViewById(R.id.tv_right).performClick();
        lastDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("refused", () -> "只能修改自己的招聘信息".equals(toast()));
        assertNotNull(server.store.find("recruits", "recruitId", 1));

        CreateRecruitmentActivity empty = open(CreateRecruitmentActivity.class,
                CreateRecruitmentActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        empty.findViewById(R.id.tv_operate).performClick();
        assertEquals("请输入职位", toast());
        fill(empty, "大副");
        type(empty, R.id.tv_certificate, "甲一");
        type(empty, R.id.tv_state, "发布");
        // Every field is now filled except that the phone has only 7 digits, so the phone check is
        // the one left to fail.
        type(empty, R.id.edt_connect_phone, "1391111");
        empty.findViewById(R.id.tv_operate).performClick();
        assertEquals("请输入正确的手机号", toast());
    }
}
