/*
 * Drives the ship editor in create and edit mode and checks what reaches the server store.
 * Publishing starts from the user's ship list: it uploads a temp photo, fills every field and
 * saves. It then reads the stored ship to check how each choice maps to stored values, and that
 * the list refreshes. Editing starts from an owned ship's page and checks the prefilled fields and
 * the updated row. The last test checks the order of the client-side checks and the server
 * refusing an edit of another user's ship.
 */
package com.talratix.man.ship;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.activity.my.my_ship.CreateShipActivity;
import com.talratix.man.activity.my.my_ship.MyShipActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publish a ship with photos, edit it; the editor's rejected input. */
@RunWith(RobolectricTestRunner.class)
public class ShipEditorTest extends AppTestSupport {

    @Test
    public void publishShipWithPhotosFromMyShips() throws Exception {
        JSONObject user = loggedIn("船东甲");
        MyShipActivity my = Robolectric.buildActivity(MyShipActivity.class,
                MyShipActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Tapping the list's button opens the editor, and its title marks create mode.
        final CreateShipActivity a = next(my, R.id.tv_button, CreateShipActivity.class);
        assertEquals("新增船舶", text(a, R.id.tv_head_title));

        // photos: the "+" cell opens the picker, whose result is uploaded
        GridView pic = a.findViewById(R.id.btn_pic);
        // With no photo yet, position 0 of the grid is the cell that opens the picker.
        pic.performItemClick(pic.getChildAt(0), 0, 0);
        // A three-byte temp file is enough, because the upload is judged only by its toast and by
        // the stored URL.
        File photo = File.createTempFile("ship", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        pickPhotos(a, photo);
        waitFor("upload", () -> "图片上传成功".equals(toast()));

        type(a, R.id.edt_name, "新海1号");
        // State option 0 is saved as status 2 with status11 set to for sale. In the edit test,
        // option 2 gives status 3 with status22 set to rented.
        pick(a, R.id.ll_state, 0);
        type(a, R.id.edt_resign_no, "ZS2026099");
        pickAddress(a, R.id.ll_address);
        type(a, R.id.edt_ship_type, "散货船");
        // This choice and the main-type option 0 below end up as the label1 and label2 values
        // asserted after the save.
        pick(a, R.id.ll_area, 1);
        pick(a, R.id.ll_main_type, 0);
        a.findViewById(R.id.ll_examine).performClick();
        tickAndConfirm(a, "中国船级社");
        assertEquals("中国船级社", text(a, R.id.tv_examine));
        // opened again, the choice is still ticked
        a.findViewById(R.id.ll_examine).performClick();
        waitFor("inspection bodies again", () -> shownDialog(a) != null);
        DialogFragment examine = shownDialog(a);
        // Reopening the dialog must keep the earlier choice selected, so a second confirm does not
        // lose it.
        assertTrue(rowWith((RecyclerView) examine.getView().findViewById(R.id.al_examine), "中国船级社").findViewById(R.id.btn).isSelected());
        examine.getView().findViewById(R.id.tv_confirm).performClick();
        pick(a, R.id.ll_completed);
        type(a, R.id.edt_carry_ton, "6000");
        type(a, R.id.edt_refer_ton, "5800");
        pick(a, R.id.ll_danger, 1);
        // Each pair is a field id and the whole number typed into it.
        for (int[] f : new int[][]{{R.id.edt_total_num, 3500}, {R.id.edt_net_num, 2000}, {R.id.edt_scale1, 100},
                {R.id.edt_scale2, 18}, {R.id.edt_scale3, 9}, {R.id.edt_speed, 12}, {R.id.edt_host_power, 1500},
                {R.id.edt_host_fuel, 4}}) {
            type(a, f[0], String.valueOf(f[1]));
        }
        type(a, R.id.edt_zoon, "近海");
        type(a, R.id.edt_boat_maker, "舟山船厂");
        type(a, R.id.edt_host_maker, "潍柴");
        type(a, R.id.edt_host_type, "6170");
        pickAddress(a, R.id.ll_em_address);
        pick(a, R.id.ll_empty_time);
        pick(a, R.id.ll_check_time);
        type(a, R.id.edt_connect_name, "张船长");
        type(a, R.id.edt_connect_phone, "13900001111");
        type(a, R.id.edt_remarks, "新船");
        a.findViewById(R.id.tv_operate).performClick();
        // The editor finishing is the signal that the save went through, and the success toast is
        // checked after it.
        waitFor("saved", a::isFinishing);
        assertEquals("船舶信息保存成功", toast());

        JSONObject ship = server.store.find("ships", "name", "新海1号");
        assertEquals(user.get("userId"), ship.get("userId"));
        assertEquals(2, ship.getIntValue("status"));
        assertEquals("待售", ship.getString("status11"));
        assertEquals("国际", ship.getString("label1"));
        assertEquals("海船", ship.getString("label2"));
        // checkOrg stores the id of the inspection body, 1, not its name.
        assertEquals("1", ship.getString("checkOrg"));
        assertEquals("否", ship.getString("isDanger"));
        assertEquals(6000, ship.getIntValue("carryTon"));
        // The picker's province, city and district are stored as three separate address parts.
        assertEquals(3, ship.getJSONArray("addresses").size());
        String picture = ship.getJSONArray("pictures").getString(0);
        assertTrue(picture, picture.startsWith(server.baseUrl() + "files/"));
        // The first uploaded picture is also stored as the cover image.
        assertEquals(picture, ship.getString("image"));
        // audited at once: the ship is in the public list
        assertEquals(1, ship.getIntValue("role"));
        // my ships reload on action_ship_refresh
        final RecyclerView rv = my.findViewById(R.id.recyclerView);
        // The list screen left open behind the editor must show the new ship with the audited
        // label.
        waitFor("my ships", () -> rowWith(rv, "新海1号") != null);
        assertTrue(visibleTexts(rowWith(rv, "新海1号")).contains("已审"));
    }

    @Test
    public void editMyShipFromItsPage() throws Exception {
        JSONObject user = loggedIn("船东乙");
        // The copy of ship 1 is owned by this user. The object returned is the stored row itself,
        // so the later assertions read it without a new lookup.
        JSONObject ship = copy("ships", "id", 1, "userId", user.get("userId"), "companyId", 0, "name", "旧船名");
        ShipDepotDetailActivity page = Robolectric.buildActivity(ShipDepotDetailActivity.class,
                ShipDepotDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1, ship.getIntValue("id"))).setup().get();
        assertEquals("修改信息", text(page, R.id.tv_bottom_text));
        final CreateShipActivity a = next(page, R.id.ll_bottom, CreateShipActivity.class);
        assertEquals("修改船舶", text(a, R.id.tv_head_title));
        // The editor fills in its fields asynchronously, so the test waits for the name before
        // reading other fields.
        waitFor("filled in", () -> "旧船名".equals(text(a, R.id.edt_name)));
        assertEquals("待售", text(a, R.id.tv_state));
        assertEquals("浙江省 舟山市 定海区", text(a, R.id.tv_address));
        assertEquals("中国船级社", text(a, R.id.tv_examine));
        assertEquals("5000", text(a, R.id.edt_carry_ton));

        type(a, R.id.edt_name, "新船名");
        pick(a, R.id.ll_state, 2);
        type(a, R.id.edt_carry_ton, "5200");
        a.findViewById(R.id.tv_operate).performClick();
        waitFor("saved", a::isFinishing);
        assertEquals("新船名", ship.getString("name"));
        assertEquals(3, ship.getIntValue("status"));
        assertEquals("已租", ship.getString("status22"));
        assertEquals(5200, ship.getIntValue("carryTon"));
        // Fields that were not touched, such as the address parts and the pictures, keep their
        // stored values after the save.
        assertEquals(Arrays.asList("浙江省", "舟山市", "定海区"), ship.getJSONArray("addresses"));
        assertEquals(server.baseUrl() + "files/ship1.png", ship.getJSONArray("pictures").getString(0));
        // Exactly one row has the new name, so the save updated the copy instead of adding a ship.
        assertEquals(1, server.store.where("ships", "name", "新船名").size());
    }

    @Test
    public void editorRefusesIncompleteInput() throws Exception {
        loggedIn("船东丙");
        CreateShipActivity a = Robolectric.buildActivity(CreateShipActivity.class,
                CreateShipActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        a.findViewById(R.id.tv_operate).performClick();
        assertEquals("请输入船名", toast());
        type(a, R.id.edt_name, "无图船");
        a.findViewById(R.id.tv_operate).performClick();
        assertEquals("请选择船舶状态", toast());
        // someone else's ship can't be saved over
        JSONObject other = server.store.find("ships", "id", 2);
        CreateShipActivity b = Robolectric.buildActivity(CreateShipActivity.class,
                CreateShipActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        waitFor("filled in", () -> "东海明珠".equals(text(b, R.id.edt_name)));
        // a lone decimal point is no tonnage: nothing is sent
        type(b, R.id.edt_carry_ton, ".");
        b.findViewById(R.id.tv_operate).performClick();
        // The check fails on the client with a toast, so nothing is sent.
        assertEquals("请输入正确的数字", toast());
        // Restoring the stored tonnage leaves ownership as the only thing that can block the save.
        type(b, R.id.edt_carry_ton, other.getString("carryTon"));
        type(b, R.id.edt_name, "抢来的船");
        b.findViewById(R.id.tv_operate).performClick();
        waitFor("refused", () -> "只能修改自己发布的信息".equals(toast()));
        // After the refusal the editor stays open, and the stored name is unchanged.
        assertFalse(b.isFinishing());
        assertEquals("东海明珠", other.getString("name"));
    }
}
