/*
 * Checks the public cargo list and the home cargo search against cargo already in the server's
 * store. The tests cover which rows are shown, how the filter dialog rejects bad tonnage ranges,
 * how a search narrows the list, the login gate before a cargo's detail, and calling its contact.
 * Rows are found by their visible text, and each step waits for the list to change because loading
 * happens asynchronously.
 */
package com.talratix.man.cargo;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_pallet.GoodsPalletActivity;
import com.talratix.man.activity.home.home_search.HomePalletSearchActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.GoodsPalletDialog;
import com.talratix.man.window.GoodsPalletSelectDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Browse, filter and search cargo, its detail with a call; the home cargo search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class CargoTest extends AppTestSupport {

    @Test
    public void browseFilterSearchAndCallAboutCargo() throws Exception {
        final GoodsPalletActivity a = Robolectric.buildActivity(GoodsPalletActivity.class,
                GoodsPalletActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waits until both cargos have loaded before reading any row.
        waitFor("cargo", () -> rowWith(rv, "煤炭") != null && rowWith(rv, "钢材") != null);
        assertTrue(visibleTexts(rowWith(rv, "煤炭")).toString(),
                visibleTexts(rowWith(rv, "煤炭")).contains("中国 浙江省 舟山市 定海港 至 中国 上海市 上海市 洋山港"));
        // unpublished cargo is not public
        assertNull(rowWith(rv, "化肥"));

        // The list's button opens the filter dialog.
        a.findViewById(R.id.tv_button).performClick();
        GoodsPalletSelectDialog filter = dialog(a, GoodsPalletSelectDialog.class);
        // a lone decimal point is no amount: refused like a wrong range
        type(filter.getView(), R.id.edt_min_goods, ".");
        // "." in both fields gives the same range toast as a minimum above the maximum.
        type(filter.getView(), R.id.edt_max_goods, ".");
        filter.getView().findViewById(R.id.tv_demand).performClick();
        assertEquals("最大货量不能小于最小货量", toast());
        type(filter.getView(), R.id.edt_min_goods, "4000");
        type(filter.getView(), R.id.edt_max_goods, "100");
        filter.getView().findViewById(R.id.tv_demand).performClick();
        assertEquals("最大货量不能小于最小货量", toast());
        // With the maximum cleared, only the minimum of 4000 applies; 钢材's 3000 tonnes falls below
        // it, while 煤炭 stays.
        type(filter.getView(), R.id.edt_max_goods, "");
        filter.getView().findViewById(R.id.tv_demand).performClick();
        waitFor("filtered", () -> rowWith(rv, "钢材") == null);
        assertTrue(rowWith(rv, "煤炭") != null);

        search(a, "外高桥");
        // 钢材 comes back after the search, so the search does not keep the earlier minimum.
        waitFor("searched", () -> rowWith(rv, "钢材") != null && rowWith(rv, "煤炭") == null);

        // Without a login, clicking a row opens the login screen instead of the detail; after
        // loginAs, the same click shows the detail dialog.
        rowWith(rv, "钢材").performClick();
        started(a, LoginActivity.class);
        loginAs("13800000002");
        rowWith(rv, "钢材").performClick();
        List<String> shown = visibleTexts(dialog(a, GoodsPalletDialog.class).getView());
        assertTrue(shown.toString(), shown.contains("钢材") && shown.contains("3000吨") && shown.contains("60元/吨")
                && shown.contains("2026-12-25~2027-01-05") && shown.contains("王经理") && shown.contains("13800000001"));
        dialog(a, GoodsPalletDialog.class).getView().findViewById(R.id.ll_connect).performClick();
        // Confirming 呼叫 in the call dialog dials the contact's mobile.
        click(dialog(a, GeneralDialog.class).getView(), "呼叫");
        assertEquals("tel:13800000001", dialed(a));
    }

    @Test
    public void homeCargoSearch() throws Exception {
        HomePalletSearchActivity s = Robolectric.buildActivity(HomePalletSearchActivity.class,
                HomePalletSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入货物名称")).setup().get();
        final RecyclerView rv = s.findViewById(R.id.recyclerView);
        search(s, "上海");
        // Waits for at least two results, since both cargos match 上海.
        waitFor("found", () -> rows(rv).size() >= 2);
        assertTrue(rowWith(rv, "煤炭") != null && rowWith(rv, "钢材") != null);
        search(s, "广州");
        // The 广州 search drops 煤炭 and keeps 钢材.
        waitFor("narrowed", () -> rowWith(rv, "煤炭") == null);
        assertTrue(rowWith(rv, "钢材") != null);
        // The al view lists the searched words in the order they were entered.
        assertEquals("[上海, 广州]", visibleTexts(s.findViewById(R.id.al)).toString());
    }
}
