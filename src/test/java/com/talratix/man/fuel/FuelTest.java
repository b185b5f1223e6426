/*
 * Drives the fuel-offer screens under Robolectric against the in-process server that
 * AppTestSupport exposes as server, whose store the tests seed beforehand and inspect afterwards.
 * Most tests create a supplier with a company through supplier and seed three offers through
 * offers. They then build an activity, wait for its RecyclerView to fill, and act through the Ui
 * helpers such as type, pick, performClick, shownDialog, started and next. Assertions check both
 * what rows and dialogs display and what the store holds afterwards, such as a removed or updated
 * offer. The last test calls the list endpoint directly with HttpRequest.postFuelList to pin down
 * the server's range, company and ownership rules.
 */
package com.talratix.man.fuel;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.home.home_fuel.FuelProvideActivity;
import com.talratix.man.activity.home.home_search.HomeFuelSearchActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.activity.my.my_fuel.CreateFuelProvideActivity;
import com.talratix.man.activity.my.my_fuel.MyFuelActivity;
import com.talratix.man.http.HttpRequest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Fuel offers: browse with the filter dialog, search, my offers, publish, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class FuelTest extends AppTestSupport {

    /** A new user whose company sits in the city; returns the user. */
    private JSONObject supplier(String company, String city) {
        // The user gets a company whose shopAddress puts the city in its middle part. The list
        // rows show that address as the region, as the 区域 assertion in
        // browseWithFilterSearchAndDetail checks.
        JSONObject user = user(newUser(company + "经理"));
        company(user, "companyName", company, "shopAddress", "山东省 " + city + " 黄岛区", "dateilAddress", "前湾港路9号");
        return user;
    }

    /** Heavy oil "<tag>-380" published, light oil "<tag>-0#" published, heavy "<tag>-草稿" not. */
    private JSONObject[] offers(JSONObject user, String tag) {
        // All three offers copy the company's shopAddress as their address. Status 2 is shown as
        // 已发布 and status 1 as 未发布, as myOffersFilterDetailAndDelete checks. Oil type, sulphur and
        // price differ so that each filter leaves a known subset: heavy oil with sulphur 0.3 to
        // 0.35 and price 4000 to 5000 keeps only the 380 offer.
        String at = server.store.find("companies", "companyId", user.get("companyId")).getString("shopAddress");
        return new JSONObject[]{
                addOwn("fuels", "oilId", user, "oilType", 1, "model", tag + "-380", "sulphurContent", 0.35,
                        "price", 4550, "serviceProvider", "冯经理", "mobile", "13922220001", "address", at,
                        "addressDetail", "前湾港路9号", "status", 2),
                addOwn("fuels", "oilId", user, "oilType", 2, "model", tag + "-0#", "sulphurContent", 0.05,
                        "price", 7800, "serviceProvider", "冯经理", "mobile", "13922220002", "address", at,
                        "addressDetail", "前湾港路9号", "status", 2),
                addOwn("fuels", "oilId", user, "oilType", 1, "model", tag + "-草稿", "sulphurContent", 0.5,
                        "price", 4000, "serviceProvider", "冯经理", "mobile", "13922220003", "address", at,
                        "addressDetail", "前湾港路9号", "status", 1)};
    }

    @Test
    public void browseWithFilterSearchAndDetail() throws Exception {
        JSONObject user = supplier("威海甲燃料", "威海市");
        offers(user, "甲");
        final FuelProvideActivity a = Robolectric.buildActivity(FuelProvideActivity.class,
                FuelProvideActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so waitFor polls until both published rows exist. The
        // status 1 draft must stay absent from this public list.
        waitFor("offers", () -> rowWith(rv, "型号: 甲-380") != null && rowWith(rv, "型号: 甲-0#") != null);
        assertNull(rowWith(rv, "甲-草稿"));
        // Row texts are formatted from the record: oilType 1 reads 重油, sulphur 0.35 reads
        // "0.35%m/m", price 4550 reads "¥ 4550 元/吨", and the region is the address copied from
        // shopAddress.
        assertTrue(visibleTexts(rowWith(rv, "甲-380")).containsAll(Arrays.asList("威海甲燃料", "油类: 重油",
                "含硫量: 0.35%m/m", "¥ 4550 元/吨", "区域: 山东省 威海市 黄岛区")));

        a.findViewById(R.id.tv_button).performClick();
        DialogFragment filter = shownDialog(a);
        View f = filter.getView();
        // A minimum sulphur above the maximum (0.5 against 0.1) is rejected with the
        // edit_max_sulphur_content toast, and the dialog stays open, so nothing is sent.
        type(f, R.id.edt_min_sulfur, "0.5");
        type(f, R.id.edt_max_sulfur, "0.1");
        f.findViewById(R.id.tv_demand).performClick();
        assertEquals(a.getString(R.string.edit_max_sulphur_content), toast());
        assertTrue(filter.getDialog().isShowing());
        // Item 0 of the oil-type choice is 重油. With sulphur 0.3 to 0.35, price 4000 to 5000 and 山东
        // 威海, only 甲-380 passes: 甲-0# is light oil at 7800, and the draft is unpublished.
        pick(f, R.id.tv_oil_type, 0);
        assertEquals("重油", text(f, R.id.tv_oil_type));
        type(f, R.id.edt_min_sulfur, "0.3");
        type(f, R.id.edt_max_sulfur, "0.35");
        type(f, R.id.edt_min_price, "4000");
        type(f, R.id.edt_max_price, "5000");
        type(f, R.id.edt_province, "山东");
        type(f, R.id.edt_city, "威海");
        f.findViewById(R.id.tv_demand).performClick();
        waitFor("filtered", () -> rows(rv).size() == 1);
        assertTrue(visibleTexts(rv).contains("型号: 甲-380"));

        // The search must yield just the 0# row, which the heavy-oil filter set above would have
        // excluded.
        search(a, "甲-0#");
        waitFor("search", () -> rowWith(rv, "型号: 甲-0#") != null && rows(rv).size() == 1);

        // Opening a detail needs a login. A guest tap shows the no_login toast and starts
        // LoginActivity, and after loginAs the same row opens the detail dialog.
        rowWith(rv, "甲-0#").performClick();
        assertEquals(a.getString(R.string.no_login), toast());
        started(a, LoginActivity.class);
        loginAs(user.getString("mobile"));
        rowWith(rv, "甲-0#").performClick();
        View detail = shownDialog(a).getView();
        // The message argument prints every visible text if the containsAll check fails.
        assertTrue(visibleTexts(detail).toString(), visibleTexts(detail).containsAll(Arrays.asList("威海甲燃料", "轻油", "甲-0#",
                "前湾港路9号", "冯经理", "13922220002")));
        // The company link passes the offer's companyId to CompanyMainActivity, read back with a
        // default of 0.
        detail.findViewById(R.id.tv_company).performClick();
        Intent company = started(a, CompanyMainActivity.class);
        assertEquals(user.getIntValue("companyId"), company.getIntExtra("companyId", 0));
        // Contacting asks for confirmation first. Confirming dials the mobile of this offer, which
        // differs for each of the three seeded offers.
        detail.findViewById(R.id.ll_connect).performClick();
        shownDialog(a).getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("tel:13922220002", dialed(a));
    }

    @Test
    public void searchFromHome() throws Exception {
        // The keyword is the company name, yet both published offers come back and the draft does
        // not. Home search therefore matches by company and still leaves out unpublished offers.
        offers(supplier("青岛乙燃料", "青岛市"), "乙");
        HomeFuelSearchActivity a = Robolectric.buildActivity(HomeFuelSearchActivity.class,
                HomeFuelSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "燃料")).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        search(a, "青岛乙燃料");
        waitFor("results", () -> rows(rv).size() == 2);
        assertTrue(visibleTexts(rv).containsAll(Arrays.asList("型号: 乙-380", "型号: 乙-0#")));
    }

    @Test
    public void myOffersFilterDetailAndDelete() throws Exception {
        JSONObject user = supplier("青岛丙燃料", "青岛市");
        JSONObject[] mine = offers(user, "丙");
        loginAs(user.getString("mobile"));
        final MyFuelActivity a = Robolectric.buildActivity(MyFuelActivity.class,
                MyFuelActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The owner's list includes the unpublished draft, so all three offers appear, each
        // labelled by its status.
        waitFor("mine", () -> rows(rv).size() == 3);
        assertTrue(visibleTexts(rowWith(rv, "丙-草稿")).contains("未发布"));
        assertTrue(visibleTexts(rowWith(rv, "丙-380")).contains("已发布"));

        // On this screen the search box opens the filter dialog instead of taking text.
        a.findViewById(R.id.edt_search_content).performClick();
        View f = shownDialog(a).getView();
        // Heavy oil at a minimum price of 4100 leaves only 丙-380 at 4550, because the heavy draft
        // is priced 4000.
        pick(f, R.id.tv_oil_type, 0);
        type(f, R.id.edt_min_price, "4100");
        f.findViewById(R.id.tv_demand).performClick();
        waitFor("filter", () -> rows(rv).size() == 1);
        assertTrue(visibleTexts(rv).contains("型号: 丙-380"));

        rowWith(rv, "丙-380").performClick();
        DialogFragment detail = shownDialog(a);
        assertTrue(visibleTexts(detail.getView()).containsAll(Arrays.asList("重油", "丙-380", "冯经理", "13922220001")));
        // tv_close dismisses the detail so that the next taps reach the list rows.
        detail.getView().findViewById(R.id.tv_close).performClick();

        rowWith(rv, "丙-380").findViewById(R.id.tv_edit).performClick();
        // The edit button starts the editor with the offer's oilId; 0 is the default if the extra
        // is absent.
        assertEquals(mine[0].getIntValue("oilId"), started(a, CreateFuelProvideActivity.class).getIntExtra("oilId", 0));

        rowWith(rv, "丙-380").findViewById(R.id.tv_delete).performClick();
        // Deletion needs the confirm tap. After the delete_fuel_success toast, the record must be
        // gone from the fuels table.
        shownDialog(a).getView().findViewById(R.id.tv_confirm).performClick();
        final String deleted = a.getString(R.string.delete_fuel_success);
        waitFor("delete", () -> deleted.equals(toast()));
        assertFalse(server.store.table("fuels").contains(mine[0]));
        // the refresh keeps the filter, which now matches nothing
        waitFor("refreshed", () -> a.findViewById(R.id.tv_notify).isShown());
    }

    @Test
    public void publishAndEdit() throws Exception {
        // This supplier has no seeded offers, so the single record found after saving is the one
        // this editor created.
        JSONObject user = supplier("青岛丁燃料", "青岛市");
        loginAs(user.getString("mobile"));
        final MyFuelActivity list = Robolectric.buildActivity(MyFuelActivity.class,
                MyFuelActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // next clicks tv_button and returns the editor it started. The title 新增燃料供应 marks create
        // mode, against 修改燃料供应 on the edit path below.
        final CreateFuelProvideActivity editor = next(list, R.id.tv_button, CreateFuelProvideActivity.class);
        assertEquals("新增燃料供应", text(editor, R.id.tv_head_title));
        pick(editor, R.id.ll_type, 0);
        type(editor, R.id.edt_model, "丁-180CST");
        type(editor, R.id.edt_sulfur, "0.5");
        type(editor, R.id.edt_price, "4380");
        type(editor, R.id.edt_connect_name, "褚经理");
        // A seven-digit phone fails the check_phone validation and nothing is saved. The
        // eleven-digit number then passes.
        type(editor, R.id.edt_connect_phone, "1392222");
        editor.findViewById(R.id.tv_operate).performClick();
        assertEquals(editor.getString(R.string.check_phone), toast());
        type(editor, R.id.edt_connect_phone, "13922223333");
        // State item 1 is saved as status 2 (published), and type item 0 as oilType 1 (heavy).
        pick(editor, R.id.ll_state, 1);
        editor.findViewById(R.id.tv_operate).performClick();
        // The editor finishes itself once the save succeeds, so waitFor polls isFinishing.
        waitFor("save", editor::isFinishing);

        List<JSONObject> saved = server.store.where("fuels", "userId", user.get("userId"));
        assertEquals(1, saved.size());
        JSONObject oil = saved.get(0);
        assertEquals(1, oil.getIntValue("oilType"));
        assertEquals(4380, oil.getDoubleValue("price"), 0);
        assertEquals(2, oil.getIntValue("status"));
        // The saved record's companyId and address match the user's company, even though neither
        // was typed into the form.
        assertEquals(user.getIntValue("companyId"), oil.getIntValue("companyId"));
        assertEquals("山东省 青岛市 黄岛区", oil.getString("address"));
        final RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The list shows the new offer after the editor returns, without a manual refresh.
        waitFor("list refresh", () -> rowWith(rv, "型号: 丁-180CST") != null);

        rowWith(rv, "丁-180CST").findViewById(R.id.tv_edit).performClick();
        // Without a view id, next takes the activity that the tv_edit tap just started.
        final CreateFuelProvideActivity again = next(list, CreateFuelProvideActivity.class);
        assertEquals("修改燃料供应", text(again, R.id.tv_head_title));
        // The editor fills its fields asynchronously, so checks wait for the model text. Price
        // 4380 then reads back as "4380", with no trailing ".0".
        waitFor("detail", () -> text(again, R.id.edt_model).equals("丁-180CST"));
        assertEquals("4380", text(again, R.id.edt_price));
        assertEquals("0.5", text(again, R.id.edt_sulfur));
        assertEquals("重油", text(again, R.id.tv_oil_type));
        assertEquals("已发布", text(again, R.id.tv_state));
        type(again, R.id.edt_price, "4290.5");
        again.findViewById(R.id.tv_operate).performClick();
        waitFor("save edit", again::isFinishing);
        // oil is the store's own record, so it shows the edited 4290.5 directly. The count staying
        // at 1 shows that an edit updates the record rather than adding another.
        assertEquals(4290.5, oil.getDoubleValue("price"), 0);
        assertEquals(1, server.store.where("fuels", "userId", user.get("userId")).size());
        waitFor("list shows the edit", () -> visibleTexts(rv).contains("¥ 4290.5 元/吨"));
    }

    @Test
    public void standInFilterRules() throws Exception {
        JSONObject user = supplier("烟台戊燃料", "烟台市");
        offers(user, "戊");
        // both ends of a range are included
        List<String> inRange = field(call("app/getOilList", HttpRequest.postFuelList(
                2, 0, "0.05", "0.35", "山东 烟台", "4550", "7800", "", 1, 0, "1", "100")), "model");
        assertEquals(2, inRange.size());
        assertTrue(inRange.containsAll(Arrays.asList("戊-380", "戊-0#")));
        // a company page lists that company's published offers
        List<String> company = field(call("app/getOilList", HttpRequest.postFuelList(
                1, 0, "", "", "", "", "", "", 1, user.getIntValue("companyId"), "1", "100")), "model");
        // Both published offers of the company come back, but the draft does not.
        assertEquals(2, company.size());
        // one's own offers (status 2) need a login, and include unpublished ones
        String mine = HttpRequest.postFuelList(2, 0, "", "", "", "", "", "", 2, 0, "1", "100");
        // Without a login the response code is 401. The same request is built again after loginAs,
        // so the second one is created while logged in.
        assertEquals(401, call("app/getOilList", mine).getIntValue("code"));
        loginAs(user.getString("mobile"));
        mine = HttpRequest.postFuelList(2, 0, "", "", "", "", "", "", 2, 0, "1", "100");
        assertTrue(field(call("app/getOilList", mine), "model").contains("戊-草稿"));
    }
}
