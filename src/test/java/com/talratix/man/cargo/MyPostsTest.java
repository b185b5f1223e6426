/*
 * Exercises the my-posts screen and its three tabs (buy, rent and cargo) for a logged-in user.
 * Records created through addOwn are checked in each tab's rows, in the tab search and in the
 * detail dialogs. Posts made through the editors are then checked in the store and in the public
 * lists, and are edited and deleted. Editors open from a tab's button for a new post or from a
 * row's 修改 to edit one; saveAs waits for the editor to finish before the store is read, and editor
 * waits for the form to load.
 */
package com.talratix.man.cargo;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_depot.ShipDepotActivity;
import com.talratix.man.activity.home.home_depot.ShipDepotBuyFragment;
import com.talratix.man.activity.home.home_pallet.GoodsPalletActivity;
import com.talratix.man.activity.my.my_information.CreateBuyRentActivity;
import com.talratix.man.activity.my.my_information.CreateGoodsPalletActivity;
import com.talratix.man.activity.my.my_information.GoodsPalletPublishFragment;
import com.talratix.man.activity.my.my_information.InformationPublishActivity;
import com.talratix.man.activity.my.my_information.ShipBuyPublishFragment;
import com.talratix.man.activity.my.my_information.ShipRentPublishFragment;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.MyGoodsPalletDialog;
import com.talratix.man.window.MyShipSaleRentDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My posts' three tabs; publish, edit and delete cargo and a wanted-to-buy post. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class MyPostsTest extends AppTestSupport {

    /**
     * Adds a buyRents record owned by the user. Records with types 1 appear in the buy tab and
     * those with types 0 in the rent tab. The status is stored as text here, while pallets keep a
     * number. checkOrg "1" appears as 中国船级社 in the detail.
     */
    private JSONObject post(JSONObject user, String title, int types, String type1, String status) {
        return addOwn("buyRents", "id", user, "types", types, "title", title, "type1", type1, "type2", "国内", "type3", "海船",
                "carryTon1", 1000, "carryTon2", 2000, "packNum", 0, "packNum2", 0, "fiYear1", "2010", "fiYear2", "2020",
                "checkOrg", "1", "isDanger", "否", "userName", "赵六", "phone", "13900002222", "status", status, "num", 1);
    }

    /**
     * Builds a new, fully set up my-posts screen on each call.
     */
    private static InformationPublishActivity myPosts() {
        return Robolectric.buildActivity(InformationPublishActivity.class,
                InformationPublishActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private void delete(FragmentActivity a, final RecyclerView rv, String row) throws Exception {
        rowWith(rv, row).findViewById(R.id.tv_delete).performClick();
        // Deleting needs the confirm button of the general dialog; the helper then waits until the
        // row is gone.
        dialog(a, GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        waitFor("deleted", () -> rowWith(rv, row) == null);
    }

    /** The editor of my post with the title (its row's 修改), once it is filled in. */
    private static <A extends Activity> A editor(Activity a, RecyclerView rv, String title, Class<A> screen) throws Exception {
        rowWith(rv, title).findViewById(R.id.tv_edit).performClick();
        A e = next(a, screen);
        // The editor fills its fields asynchronously, so the title is compared only after loading
        // has finished.
        waitFor("filled in", () -> title.equals(text(e, R.id.edt_title)));
        return e;
    }

    /** Picks the post's state (0 published, 1 closed), saves with the button and waits until the editor closes. */
    private static void saveAs(Activity editor, int state, int button) throws Exception {
        pick(editor, R.id.tv_state, state);
        editor.findViewById(button).performClick();
        waitFor("saved", editor::isFinishing);
    }

    @Test
    public void myPostsTabsSearchAndDetails() throws Exception {
        JSONObject user = loggedIn("货主甲");
        post(user, "求购油船", 1, "油船", "已发布");
        post(user, "求购拖轮", 1, "拖轮", "已发布");
        post(user, "求租驳船", 0, "驳船", "已关闭");
        // A pallet with status 1 is shown in the cargo tab as 已关闭.
        addOwn("pallets", "palletId", user, "goodsName", "大豆", "goodsNumber", 900, "price", 30, "tax", 2,
                "startTime", "2027-02-01", "endTime", "2027-02-10", "originating", "中国 黑龙江省 哈尔滨市 哈尔滨港",
                "objective", "中国 山东省 青岛市 青岛港", "contact", "赵六", "mobile", "13900002222", "status", 1);

        InformationPublishActivity a = myPosts();
        final RecyclerView buy = list(fragment(a, ShipBuyPublishFragment.class));
        waitFor("my buy posts", () -> rows(buy).size() == 2);
        // The row joins type3 and type2 as "海船 / 国内".
        assertTrue(visibleTexts(rowWith(buy, "求购油船")).containsAll(java.util.Arrays.asList("已发布", "海船 / 国内", "已审")));
        final RecyclerView rent = list(fragment(a, ShipRentPublishFragment.class));
        waitFor("my rent posts", () -> rows(rent).size() == 1);
        assertTrue(visibleTexts(rowWith(rent, "求租驳船")).contains("已关闭"));
        final RecyclerView cargo = list(fragment(a, GoodsPalletPublishFragment.class));
        waitFor("my cargo", () -> rows(cargo).size() == 1);
        assertTrue(visibleTexts(rowWith(cargo, "大豆")).contains("已关闭"));

        // The search box inside the buy tab's own view filters only that tab.
        search(fragment(a, ShipBuyPublishFragment.class).getView(), "拖轮");
        waitFor("searched", () -> rows(buy).size() == 1 && rowWith(buy, "求购拖轮") != null);
        rowWith(buy, "求购拖轮").performClick();
        List<String> shown = visibleTexts(dialog(a, MyShipSaleRentDialog.class).getView());
        // carryTon1 and carryTon2 are shown as "1000-2000".
        assertTrue(shown.toString(), shown.contains("拖轮") && shown.contains("1000-2000") && shown.contains("中国船级社")
                && shown.contains("13900002222"));
        // The ship dialog is closed before the cargo dialog is opened.
        dialog(a, MyShipSaleRentDialog.class).getView().findViewById(R.id.tv_close).performClick();

        rowWith(cargo, "大豆").performClick();
        shown = visibleTexts(dialog(a, MyGoodsPalletDialog.class).getView());
        assertTrue(shown.toString(), shown.contains("900吨") && shown.contains("中国 山东省 青岛市 青岛港"));
    }

    @Test
    public void publishEditAndDeleteCargo() throws Exception {
        JSONObject user = loggedIn("货主乙");
        InformationPublishActivity a = myPosts();
        Fragment tab = fragment(a, GoodsPalletPublishFragment.class);
        final RecyclerView rv = list(tab);
        tab.getView().findViewById(R.id.tv_button).performClick();
        final CreateGoodsPalletActivity c = next(a, CreateGoodsPalletActivity.class);
        // Publishing the empty form stops at the first check, the goods name.
        c.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入货物名称", toast());
        type(c, R.id.edt_title, "玉米");
        type(c, R.id.edt_ton, "1200");
        type(c, R.id.edt_price, "55.5");
        // Option 0 of the tax picker is stored as tax 1, as checked below.
        pick(c, R.id.tv_has_tax, 0);
        // Picks without an index, for the two transport fields.
        pick(c, R.id.tv_min_transport);
        pick(c, R.id.tv_max_transport);
        String[] route = {"中国", "辽宁省", "大连市", "大连港", "中国", "广东省", "深圳市", "盐田港"};
        int[] ids = {R.id.edt_start_country, R.id.edt_start_province, R.id.edt_start_city, R.id.edt_start_port,
                R.id.edt_end_country, R.id.edt_end_province, R.id.edt_end_city, R.id.edt_end_port};
        // The two arrays pair by index: the first four parts fill the start fields, and the store
        // joins them with spaces into originating.
        for (int i = 0; i < ids.length; i++) {
            type(c, ids[i], route[i]);
        }
        type(c, R.id.edt_connect_name, "钱七");
        type(c, R.id.edt_connect_phone, "13900003333");
        // State 0 is published, stored as status 0, which is why the cargo appears in the public
        // list below.
        saveAs(c, 0, R.id.tv_publish);
        JSONObject pallet = server.store.find("pallets", "goodsName", "玉米");
        assertEquals(user.get("userId"), pallet.get("userId"));
        assertEquals("中国 辽宁省 大连市 大连港", pallet.getString("originating"));
        assertEquals(1, pallet.getIntValue("tax"));
        assertEquals(0, pallet.getIntValue("status"));
        waitFor("in my cargo", () -> rowWith(rv, "玉米") != null);
        final GoodsPalletActivity market = Robolectric.buildActivity(GoodsPalletActivity.class,
                GoodsPalletActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        waitFor("in the public list", () -> rowWith((RecyclerView) market.findViewById(R.id.recyclerView), "玉米") != null);

        final CreateGoodsPalletActivity e = editor(a, rv, "玉米", CreateGoodsPalletActivity.class);
        // The editor restores the price as the typed text "55.5" and shows the state as 已发布.
        assertEquals("55.5", text(e, R.id.edt_price));
        assertEquals("盐田港", text(e, R.id.edt_end_port));
        assertEquals("已发布", text(e, R.id.tv_state));
        type(e, R.id.edt_price, "58");
        saveAs(e, 1, R.id.tv_publish);
        // pallet was fetched before the edit, so these checks pass only if saving updated that
        // same stored object.
        assertEquals(58, pallet.getIntValue("price"));
        assertEquals(1, pallet.getIntValue("status"));
        waitFor("closed", () -> visibleTexts(rowWith(rv, "玉米")).contains("已关闭"));

        delete(a, rv, "玉米");
        // The delete toast names the cargo record.
        assertEquals("货盘信息已删除", toast());
        assertNull(server.store.find("pallets", "palletId", pallet.get("palletId")));
    }

    @Test
    public void publishEditAndDeleteAWantedToBuyPost() throws Exception {
        JSONObject user = loggedIn("买家丙");
        InformationPublishActivity a = myPosts();
        Fragment tab = fragment(a, ShipBuyPublishFragment.class);
        final RecyclerView rv = list(tab);
        tab.getView().findViewById(R.id.tv_button).performClick();
        final CreateBuyRentActivity c = next(a, CreateBuyRentActivity.class);
        // The header shows the buy variant of the shared buy/rent editor.
        assertEquals("发布求购信息", text(c, R.id.tv_head_title));
        type(c, R.id.edt_title, "求购沿海油船");
        type(c, R.id.edt_number, "2");
        type(c, R.id.edt_ship_type, "油船");
        pick(c, R.id.tv_area, 0);
        pick(c, R.id.tv_main_type, 0);
        type(c, R.id.edt_min_ton, "3000");
        type(c, R.id.edt_max_ton, "5000");
        type(c, R.id.edt_min_container, "0");
        type(c, R.id.edt_max_container, "0");
        pick(c, R.id.tv_min_completed);
        pick(c, R.id.tv_max_completed);
        c.findViewById(R.id.tv_examine).performClick();
        // 海事局 is ticked in the inspection choices; the store records it as checkOrg "4".
        tickAndConfirm(c, "海事局");
        pick(c, R.id.tv_danger, 0);
        type(c, R.id.edt_connect_name, "孙八");
        type(c, R.id.edt_connect_phone, "13900004444");
        // This editor saves with tv_operate, not tv_publish.
        saveAs(c, 0, R.id.tv_operate);
        assertEquals("信息保存成功", toast());
        JSONObject post = server.store.find("buyRents", "title", "求购沿海油船");
        assertEquals(user.get("userId"), post.get("userId"));
        // A post made from the buy tab is stored with types 1; area option 0 becomes type2 国内.
        assertEquals(1, post.getIntValue("types"));
        assertEquals(3000, post.getIntValue("carryTon1"));
        assertEquals(5000, post.getIntValue("carryTon2"));
        assertEquals("4", post.getString("checkOrg"));
        assertEquals("国内", post.getString("type2"));
        waitFor("in my buy posts", () -> rowWith(rv, "求购沿海油船") != null);
        ShipDepotActivity market = Robolectric.buildActivity(ShipDepotActivity.class,
                ShipDepotActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The public ship depot lists the new post in its buy tab.
        final RecyclerView wanted = list(fragment(market, ShipDepotBuyFragment.class));
        waitFor("in the public list", () -> rowWith(wanted, "求购沿海油船") != null);

        final CreateBuyRentActivity e = editor(a, rv, "求购沿海油船", CreateBuyRentActivity.class);
        assertEquals("海事局", text(e, R.id.tv_examine));
        assertEquals("3000", text(e, R.id.edt_min_ton));
        assertEquals("5000", text(e, R.id.edt_max_ton));
        type(e, R.id.edt_title, "求购近海油船");
        saveAs(e, 1, R.id.tv_operate);
        // The same stored object now holds the new title and the status text 已关闭, while carryTon1
        // is still 3000.
        assertEquals("求购近海油船", post.getString("title"));
        assertEquals("已关闭", post.getString("status"));
        assertEquals(3000, post.getIntValue("carryTon1"));

        waitFor("renamed", () -> rowWith(rv, "求购近海油船") != null);
        delete(a, rv, "求购近海油船");
        assertNull(server.store.find("buyRents", "id", post.get("id")));
    }
}
