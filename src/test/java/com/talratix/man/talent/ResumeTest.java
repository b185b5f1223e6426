/*
 * Exercises a job seeker's own resume screen and the editors it opens. Most tests start from
 * myResume, which logs in a fresh user and sets userIdOf before resumeRow or the store lookups
 * read it. Edits go through the editor activities and are checked both in the test server's store
 * and in the resume screen redrawing behind them. View-only screens then show the stored values.
 * The last test logs in a seeded company account that can read a published resume but is refused
 * one with status 1.
 */
package com.talratix.man.talent;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.kevin.crop.UCrop;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.activity.home.home_market.ObtainIntentionActivity;
import com.talratix.man.activity.home.home_market.ObtainPersonalActivity;
import com.talratix.man.activity.home.home_market.ResumeDetailActivity2;
import com.talratix.man.activity.my.my_obtain.CreateObtainEducationActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainHonorActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainIntentionActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainIntroduceActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainPersonalActivity;
import com.talratix.man.activity.my.my_obtain.CreateObtainWorkActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** My resume, part by part, publish or close it; a company user reads a published one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResumeTest extends AppTestSupport {

    /**
     * Set by myResume and read by resumeRow and the store queries, so every test that uses it
     * calls myResume first; the last test never sets it.
     */
    private int userIdOf;

    /** A new job seeker, logged in, on the own resume (as MyFragment opens it). */
    private ResumeDetailActivity2 myResume() throws Exception {
        userIdOf = loggedIn("求职者").getIntValue("userId");
        final ResumeDetailActivity2 resume = open(ResumeDetailActivity2.class,
                ResumeDetailActivity2.createIntent(RuntimeEnvironment.getApplication(), 1, 0));
        // The bottom button reading 发布简历 marks the screen as loaded, with a resume that is not
        // published yet.
        waitFor("resume", () -> "发布简历".equals(text(resume, R.id.tv_bottom_text)));
        return resume;
    }

    /**
     * Looks up the logged-in user's resume row by the id myResume stored.
     */
    private JSONObject resumeRow() {
        return server.store.find("resumes", "userId", userIdOf);
    }

    @Test
    public void sectionsOpenTheirEditorsAndThePublishButtonToggles() throws Exception {
        final ResumeDetailActivity2 resume = myResume();
        assertEquals("我的简历", text(resume, R.id.tv_head_title));
        next(resume, R.id.tv_intention_edit, CreateObtainIntentionActivity.class);
        // Adding work passes workId 0, not the -1 default used by this check. The introduction
        // editor gets the id of the user's stored resume row.
        assertEquals(0, next(resume, R.id.ll_add_work, CreateObtainWorkActivity.class).getIntent().getIntExtra("workId", -1));
        resume.findViewById(R.id.tv_introduction_edit).performClick();
        assertEquals(resumeRow().getIntValue("resumeId"),
                next(resume, CreateObtainIntroduceActivity.class).getIntent().getIntExtra("resumeId", 0));

        // The bottom button toggles: publishing stores status 2 and turns the label to 关闭简历, and
        // closing stores status 1 and turns it back.
        resume.findViewById(R.id.ll_bottom).performClick();
        waitFor("published", () -> "关闭简历".equals(text(resume, R.id.tv_bottom_text)));
        assertEquals("发布成功", toast());
        assertEquals(2, resumeRow().getIntValue("status"));
        resume.findViewById(R.id.ll_bottom).performClick();
        waitFor("closed", () -> "发布简历".equals(text(resume, R.id.tv_bottom_text)));
        assertEquals("关闭成功", toast());
        assertEquals(1, resumeRow().getIntValue("status"));
    }

    @Test
    public void jobIntentionEditedAndViewed() throws Exception {
        final ResumeDetailActivity2 resume = myResume();
        CreateObtainIntentionActivity edit = next(resume, R.id.tv_intention_edit, CreateObtainIntentionActivity.class);
        type(edit, R.id.edt_office_type, "三副");
        // Picker indices map to the values shown later: wage 3 is 10k-20k, area 2 is 国际, state 1
        // is 离职 and join time 0 is 立即上岗.
        pick(edit, R.id.ll_hope_wage, 3);
        type(edit, R.id.edt_hope_ship_type, "散货船");
        pick(edit, R.id.ll_area, 2);
        pick(edit, R.id.ll_state, 1);
        pick(edit, R.id.ll_join_time, 0);
        edit.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", edit::isFinishing);
        // The resume screen behind the editor redraws the intention once the editor finishes.
        waitFor("redrawn", () -> "三副".equals(text(resume, R.id.tv_intention)));

        JSONObject intention = server.store.where("intentions", "userId", userIdOf).get(0);
        final ObtainIntentionActivity view = open(ObtainIntentionActivity.class,
                ObtainIntentionActivity.createIntent(RuntimeEnvironment.getApplication(), intention.getIntValue("intentionId")));
        waitFor("shown", () -> "国际".equals(text(view, R.id.tv_area)));
        assertEquals("10k-20k", text(view, R.id.tv_hope_wage));
        assertEquals("离职", text(view, R.id.tv_state));
        assertEquals("立即上岗", text(view, R.id.tv_join_time));
    }

    @Test
    public void personalInfoWithACroppedUploadedPhoto() throws Exception {
        final ResumeDetailActivity2 resume = myResume();
        final CreateObtainPersonalActivity edit = next(resume, R.id.tv_personal_edit, CreateObtainPersonalActivity.class);
        // A work year of 0 marks the editor as loaded. A save at this point is refused first for
        // the missing head photo.
        waitFor("loaded", () -> "0".equals(text(edit, R.id.edt_work_year)));
        edit.findViewById(R.id.tv_operate).performClick();
        assertEquals("请上传头像", toast());
        // Tapping the head image first requests permissions, and the camera must be among them.
        edit.findViewById(R.id.ll_head_img).performClick();
        assertTrue("asks for the camera first", Arrays.asList(shadowOf(edit).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // A camera shot to crop is taken first, then a gallery pick follows; the crop activity
        // returned by the pick is the one checked.
        takePhotoToCrop(edit, edit.findViewById(R.id.ll_head_img), picture(edit, 800, 800, Color.RED));
        CropActivity crop = choosePhoto(edit, edit.findViewById(R.id.ll_head_img), picture(edit, 800, 800, Color.BLUE));
        // The 800x800 picture is cut to 4:3, which is 800x600, then scaled by 0.64 to 512x384.
        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath());
        assertEquals("cropped to 4:3 and scaled to 512x384", 512, cropped.getWidth());
        assertEquals(384, cropped.getHeight());
        waitFor("uploaded", () -> "图片上传成功".equals(toast()));
        type(edit, R.id.edt_name, "周航");
        pick(edit, R.id.ll_sex, 0);
        type(edit, R.id.tv_birthday, "1990-05");
        type(edit, R.id.edt_household, "浙江舟山");
        type(edit, R.id.edt_work_year, "6");
        // Certificate option 0 is expected back from the store as 甲一.
        pick(edit, R.id.ll_certificate, 0);
        type(edit, R.id.edt_phone, "13955556666");
        type(edit, R.id.edt_email, "zhou@example.com");
        edit.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", edit::isFinishing);

        JSONObject saved = resumeRow();
        assertEquals("甲一", saved.getString("workCertificate"));
        String photo = saved.getString("photo");
        // The photo URL lies under files/upload on the test server, and the part after files/ must
        // be a key in the store's file map.
        assertTrue(photo, photo.startsWith(server.baseUrl() + "files/upload"));
        assertTrue(server.store.files.containsKey(photo.substring((server.baseUrl() + "files/").length())));
        waitFor("redrawn", () -> "周航".equals(text(resume, R.id.tv_real_name)));
        // The summary line joins sex option 0, shown as 男, and the household with a spaced bar.
        assertEquals("男 | 浙江舟山", text(resume, R.id.tv_personal_content));

        final ObtainPersonalActivity view = open(ObtainPersonalActivity.class,
                ObtainPersonalActivity.createIntent(RuntimeEnvironment.getApplication(), saved.getIntValue("resumeId")));
        waitFor("shown", () -> "周航".equals(text(view, R.id.tv_name)));
        assertEquals("6", text(view, R.id.tv_work_year));
    }

    @Test
    public void introductionKeepsThePersonalPart() throws Exception {
        final ResumeDetailActivity2 resume = myResume();
        // The row is the store's own object, so the values put here are what the editor loads and
        // what is read back after saving.
        JSONObject row = resumeRow();
        row.put("name", "吴海");
        row.put("birthday", "1985-03");
        row.put("description", "待补充");
        final CreateObtainIntroduceActivity edit = next(resume, R.id.tv_introduction_edit, CreateObtainIntroduceActivity.class);
        waitFor("loaded", () -> "待补充".equals(text(edit, R.id.edt_introduce)));
        type(edit, R.id.edt_introduce, "十年沿海航行经验");
        edit.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", edit::isFinishing);
        // Only the description changes; the name and birthday set earlier must survive the
        // introduction save.
        assertEquals("十年沿海航行经验", row.getString("description"));
        assertEquals("吴海", row.getString("name"));
        assertEquals("1985-03", row.getString("birthday"));
        waitFor("redrawn", () -> "十年沿海航行经验".equals(text(resume, R.id.tv_introduction_content)));
    }

    @Test
    public void educationAndHonourAddedEditedDeleted() throws Exception {
        final ResumeDetailActivity2 resume = myResume();
        CreateObtainEducationActivity school = next(resume, R.id.ll_add_education, CreateObtainEducationActivity.class);
        type(school, R.id.edt_school_name, "大连海事大学");
        // Education option 3 is expected in the store as 本科.
        pick(school, R.id.ll_education, 3);
        type(school, R.id.edt_profession, "航海技术");
        type(school, R.id.tv_join_time, "2008-09");
        type(school, R.id.tv_left_time, "2012-07");
        school.findViewById(R.id.tv_right).performClick();
        waitFor("saved", school::isFinishing);
        final RecyclerView schools = resume.findViewById(R.id.rcl_eduction);
        // The education list on the resume screen must show the new school once the editor has
        // finished.
        waitFor("shown", () -> rowLines(schools).toString().contains("大连海事大学"));
        assertEquals("本科", server.store.where("educations", "userId", userIdOf).get(0).getString("education"));

        rowWith(schools, "大连海事大学").findViewById(R.id.tv_edit).performClick();
        final CreateObtainEducationActivity again = next(resume, CreateObtainEducationActivity.class);
        waitFor("loaded", () -> "航海技术".equals(text(again, R.id.edt_profession)));
        // On an existing entry, the operate button deletes it once the dialog is confirmed,
        // leaving no education row for the user.
        again.findViewById(R.id.tv_operate).performClick();
        lastDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("deleted", again::isFinishing);
        assertTrue(server.store.where("educations", "userId", userIdOf).isEmpty());

        final CreateObtainHonorActivity honour = next(resume, R.id.ll_add_honor, CreateObtainHonorActivity.class);
        type(honour, R.id.edt_certificate_name, "优秀船员");
        type(honour, R.id.edt_unit_name, "海事局");
        type(honour, R.id.tv_time, "2020-06");
        // As with the head photo, a camera shot comes first and a gallery pick follows; the saved
        // certificate image must lie under files/upload.
        takePhotoToCrop(honour, honour.findViewById(R.id.iv_prove), picture(honour, 600, 400, Color.RED));
        choosePhoto(honour, honour.findViewById(R.id.iv_prove), picture(honour, 600, 400, Color.BLUE));
        waitFor("uploaded", () -> "图片上传成功".equals(toast()));
        honour.findViewById(R.id.tv_right).performClick();
        waitFor("saved", honour::isFinishing);
        JSONObject saved = server.store.where("honors", "userId", userIdOf).get(0);
        assertTrue(saved.getString("certificateImage").startsWith(server.baseUrl() + "files/upload"));
        final RecyclerView honours = resume.findViewById(R.id.rcl_honor);
        waitFor("shown", () -> rowLines(honours).toString().contains("优秀船员"));
    }

    @Test
    public void workExperienceAddedThenDeleted() throws Exception {
        final ResumeDetailActivity2 resume = myResume();
        CreateObtainWorkActivity work = next(resume, R.id.ll_add_work, CreateObtainWorkActivity.class);
        type(work, R.id.edt_company, "远洋运输公司");
        type(work, R.id.edt_position, "水手");
        type(work, R.id.tv_start_time, "2015-03");
        // An end date of 2014-01 is earlier than the 2015-03 start, so it is refused with a toast;
        // 2019-12 is then accepted.
        type(work, R.id.tv_end_time, "2014-01");
        type(work, R.id.edt_count, "甲板保养");
        work.findViewById(R.id.tv_right).performClick();
        assertEquals("离职时间不能早于入职时间", toast());
        type(work, R.id.tv_end_time, "2019-12");
        work.findViewById(R.id.tv_right).performClick();
        waitFor("saved", work::isFinishing);
        final RecyclerView works = resume.findViewById(R.id.rcl_work);
        waitFor("shown", () -> rowLines(works).toString().contains("远洋运输公司"));

        rowWith(works, "远洋运输公司").findViewById(R.id.tv_edit).performClick();
        final CreateObtainWorkActivity again = next(resume, CreateObtainWorkActivity.class);
        waitFor("loaded", () -> "甲板保养".equals(text(again, R.id.edt_count)));
        // On an existing work entry, the operate button deletes it after confirmation, and the
        // resume list must drop the row.
        again.findViewById(R.id.tv_operate).performClick();
        lastDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("deleted", again::isFinishing);
        assertTrue(server.store.where("works", "userId", userIdOf).isEmpty());
        waitFor("gone", () -> !rowLines(works).toString().contains("远洋运输公司"));
    }

    @Test
    public void aCompanyUserReadsAPublishedResumeOnly() throws Exception {
        // A seeded company account reads another user's resume. The last createIntent argument is
        // that user's id, as the closed case below also shows.
        loginAs("13800000001");
        final ResumeDetailActivity2 other = open(ResumeDetailActivity2.class,
                ResumeDetailActivity2.createIntent(RuntimeEnvironment.getApplication(), 0, 2));
        waitFor("shown", () -> "李海".equals(text(other, R.id.tv_real_name)));
        assertEquals("简历详情", text(other, R.id.tv_head_title));
        assertEquals("大管轮", text(other, R.id.tv_intention));
        // When the resume belongs to someone else, the publish button and edit links are hidden,
        // and the honour part shows its empty view.
        assertEquals(View.GONE, other.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_personal_edit).getVisibility());
        assertTrue(rowLines((RecyclerView) other.findViewById(R.id.rcl_work)).toString().contains("东海航运有限公司"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_no_honor).getVisibility());
        // The right header icon shares the resume; the only check is the share toast.
        other.findViewById(R.id.iv_right).performClick();
        waitFor("shared", () -> "QQ 分享成功啦".equals(toast()));
        // Tapping ll_2 must start the personal details view.
        started(other, R.id.ll_2, ObtainPersonalActivity.class);

        String mobile = newUser("未公开");
        // A new user's resume seeded with status 1, the closed state seen earlier, must be refused
        // with a toast, and its name must never be shown.
        add("resumes", "resumeId", "userId", userId(mobile), "status", 1, "name", "不见");
        final ResumeDetailActivity2 closed = open(ResumeDetailActivity2.class,
                ResumeDetailActivity2.createIntent(RuntimeEnvironment.getApplication(), 0, userId(mobile)));
        waitFor("refused", () -> "该简历未公开".equals(toast()));
        assertFalse("不见".equals(text(closed, R.id.tv_real_name)));
    }
}
