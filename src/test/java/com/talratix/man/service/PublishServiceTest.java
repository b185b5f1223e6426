/*
 * Covers the ship service editor reached from the My services list. The first test picks two
 * types, an examiner, a contact and the published state, walks the photo picker's camera path, and
 * adds two certificate photos. It then saves and checks the stored record and the bytes served for
 * the second photo. After that it reopens the record from the refreshed list, changes the contact
 * and saves again. The second test fills an empty editor one field at a time and expects each gap
 * to be refused in a fixed order, with nothing stored.
 */
package com.talratix.man.service;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.my.my_service.CreateShipServiceActivity;
import com.talratix.man.activity.my.my_service.MyShipServiceActivity;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.photopicker.PhotoPicker;
import com.talratix.man.photopicker.PhotoPickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publish a service with two certificate photos, edit it. */
@RunWith(RobolectricTestRunner.class)
public class PublishServiceTest extends AppTestSupport {

    @Test
    public void publishWithTwoPhotosThenEdit() throws Exception {
        JSONObject user = loggedIn("证书服务商");
        final MyShipServiceActivity list = Robolectric.buildActivity(MyShipServiceActivity.class,
                MyShipServiceActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final CreateShipServiceActivity editor = next(list, R.id.tv_button, CreateShipServiceActivity.class);
        assertEquals("新增服务", text(editor, R.id.tv_head_title));

        editor.findViewById(R.id.ll_type).performClick();
        tickAndConfirm(editor, "船舶维修");
        // a second look at the types starts from the ones picked
        editor.findViewById(R.id.ll_type).performClick();
        tickAndConfirm(editor, "船员培训");
        // The two names are joined with a comma in the order they were ticked, 船舶维修 then 船员培训.
        assertEquals("船舶维修,船员培训", text(editor, R.id.tv_type));
        editor.findViewById(R.id.ll_examine).performClick();
        tickAndConfirm(editor, "中国船级社");
        assertEquals("中国船级社", text(editor, R.id.tv_examine));
        type(editor, R.id.edt_connect_name, "赵工");
        type(editor, R.id.edt_connect_phone, "13912345678");
        // Option 1 of the state picker shows 已发布, which the checks after saving expect as status
        // 2.
        pick(editor, R.id.ll_state, 1);
        assertEquals("已发布", text(editor, R.id.tv_state));

        PhotoPicker picker = editor.findViewById(R.id.btn_pic);
        picker.performItemClick(null, picker.getAdapter().getCount() - 1, 0);
        // the picker's 拍照 cell hands back the camera's photo
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's package manager resolves no camera by default, so a fake activity is
        // registered for the image capture intent before the picker screen offers its camera cell.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        PhotoPickerActivity screen = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(editor).peekNextStartedActivityForResult().intent).setup().get();
        ((GridView) screen.findViewById(R.id.gv_photo)).performItemClick(null, 0, 0);
        File shot = picture(editor, 8, 8, 0xffff0000);
        takePhoto(screen, shot);
        // The screen returns the photo path under select_result, and comparing bytes shows the
        // captured file arrives unchanged.
        String taken = shadowOf(screen).getResultIntent().getStringArrayListExtra("select_result").get(0);
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(new File(taken).toPath()));
        File two = picture(editor, 8, 8, 0xff00ff00);
        // The green picture is kept as two so its bytes can be compared with what the server
        // serves for the second certificate URL.
        pickPhotos(editor, picture(editor, 8, 8, 0xff0000ff), two);
        final String uploaded = editor.getString(R.string.img_upload_success);
        waitFor("upload", () -> uploaded.equals(toast()));
        // The saved record below carries two certificate URLs, so the three adapter cells are
        // those two photos plus one more.
        assertEquals(3, picker.getAdapter().getCount());

        editor.findViewById(R.id.tv_operate).performClick();
        waitFor("save", editor::isFinishing);
        List<JSONObject> mine = server.store.where("services", "userId", user.get("userId"));
        assertEquals(1, mine.size());
        JSONObject saved = mine.get(0);
        // The chosen names are stored as codes: the two types as 1,3, the examiner as 1 and the
        // published state as status 2.
        assertEquals("1,3", saved.getString("serviceType"));
        assertEquals("1", saved.getString("authentication"));
        assertEquals(2, saved.getIntValue("status"));
        String[] urls = saved.getString("certificate").split(",");
        assertEquals(2, urls.length);
        // The app's own HTTP client fetches the second URL; a byte match with the green picture
        // shows upload order is kept. Try-with-resources closes the response.
        try (Response served = HttpManager.getInstance().getClient().newCall(new Request.Builder().url(urls[1]).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(two.toPath()), served.body().bytes());
        }

        // the list refreshes on the editor's broadcast
        final RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor("list refresh", () -> rowWith(rv, "服务种类: 船舶维修,船员培训") != null);
        rowWith(rv, "船员培训").findViewById(R.id.tv_edit).performClick();
        final CreateShipServiceActivity again = next(list, CreateShipServiceActivity.class);
        // The row's edit button passes the stored serviceId, so the second editor loads that
        // record.
        assertEquals(saved.getIntValue("serviceId"), again.getIntent().getIntExtra("serviceId", 0));
        waitFor("detail", () -> text(again, R.id.tv_type).equals("船舶维修,船员培训"));
        assertEquals("中国船级社", text(again, R.id.tv_examine));
        assertEquals("已发布", text(again, R.id.tv_state));
        type(again, R.id.edt_connect_name, "钱工");
        again.findViewById(R.id.tv_operate).performClick();
        waitFor("save edit", again::isFinishing);
        // saved is the object read from the store before the edit, so these checks rely on the
        // edit updating that same record in place. The codes and both certificates must survive a
        // save that changed only the contact.
        assertEquals("钱工", saved.getString("userName"));
        assertEquals("1,3", saved.getString("serviceType"));
        assertEquals("1", saved.getString("authentication"));
        assertEquals(2, saved.getString("certificate").split(",").length);
        // The user still has one record, so the second save updated the record rather than adding
        // one.
        assertEquals(1, server.store.where("services", "userId", user.get("userId")).size());
        waitFor("list shows the edit", () -> rows(rv).size() == 1);
    }

    /**
     * Presses save and expects the given string resource as the toast, showing at which check the
     * editor stopped.
     */
    private static void saveRefused(CreateShipServiceActivity editor, int message) {
        editor.findViewById(R.id.tv_operate).performClick();
        assertEquals(editor.getString(message), toast());
    }

    /**
     * Each refusal reveals the next check in order: type, examiner, contact name, contact phone,
     * phone format, state, then certificate photo. Type and examiner are typed straight into their
     * text views, not picked.
     */
    @Test
    public void editorRejectsIncompleteInput() throws Exception {
        JSONObject user = loggedIn("未填完服务商");
        CreateShipServiceActivity editor = Robolectric.buildActivity(CreateShipServiceActivity.class,
                CreateShipServiceActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        saveRefused(editor, R.string.edit_service_type);
        type(editor, R.id.tv_type, "船舶维修");
        saveRefused(editor, R.string.edit_examine_2);
        type(editor, R.id.tv_examine, "海事局");
        saveRefused(editor, R.string.edit_connect_name);
        type(editor, R.id.edt_connect_name, "周工");
        saveRefused(editor, R.string.edit_connect_phone);
        // A ten-digit number fails the phone format check; the eleven-digit one below passes it.
        type(editor, R.id.edt_connect_phone, "1391234567");
        saveRefused(editor, R.string.check_phone);
        type(editor, R.id.edt_connect_phone, "13912345678");
        saveRefused(editor, R.string.edit_status);
        pick(editor, R.id.ll_state, 0);
        assertEquals("未发布", text(editor, R.id.tv_state));
        // no certificate photo yet
        saveRefused(editor, R.string.edit_certificate_2);
        // After the last refusal the user must have no stored service, and the editor must still
        // be open.
        idle();
        assertTrue(server.store.where("services", "userId", user.get("userId")).isEmpty());
        assertTrue(!editor.isFinishing());
    }
}
