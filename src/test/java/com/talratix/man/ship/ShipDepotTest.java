package com.talratix.man.ship;

import static com.talratix.man.ship.Ui.clickText;
import static com.talratix.man.ship.Ui.next;
import static com.talratix.man.ship.Ui.pickWheel;
import static com.talratix.man.ship.Ui.rowTexts;
import static com.talratix.man.ship.Ui.rowWith;
import static com.talratix.man.ship.Ui.search;
import static com.talratix.man.ship.Ui.shownDialog;
import static com.talratix.man.ship.Ui.texts;
import static com.talratix.man.ship.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_depot.ShipDepotActivity;
import com.talratix.man.activity.home.home_depot.ShipDepotAllFragment;
import com.talratix.man.activity.home.home_depot.ShipDepotBeBuyFragment;
import com.talratix.man.activity.home.home_depot.ShipDepotBeRentFragment;
import com.talratix.man.activity.home.home_depot.ShipDepotBuyFragment;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.activity.home.home_depot.ShipDepotRentFragment;
import com.talratix.man.activity.home.home_search.HomeDepotSearchActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.utils.SPUtil;
import com.talratix.man.window.ExamineSelectDialog;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.ShipDepotToBeBuyRentSelectDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 11: the ship market's five tabs, the home ship search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.ActiveKeyboard.class)
public class ShipDepotTest extends AppTestSupport {

    private ShipDepotActivity open() {
        return Robolectric.buildActivity(ShipDepotActivity.class,
                ShipDepotActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private static Fragment tab(ShipDepotActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void shipTabsListFilterSearchAndOpenAShip() throws Exception {
        final ShipDepotActivity a = open();
        final Fragment all = tab(a, ShipDepotAllFragment.class);
        final RecyclerView rv = list(all);
        waitFor("all ships", () -> rowWith(rv, "海通1号") != null && rowWith(rv, "东海明珠") != null);
        // the boat banner heads the list; a ship waiting for audit is not public
        assertEquals(1, rv.getChildAt(0).findViewById(R.id.bannerLayout) != null ? 1 : 0);
        assertNull(rowWith(rv, "长江货运8号"));
        assertTrue(texts(rowWith(rv, "海通1号")).containsAll(java.util.Arrays.asList("待售", "载重吨: 5000吨", "完工年份: 2015")));

        final RecyclerView sale = list(tab(a, ShipDepotBeBuyFragment.class));
        waitFor("ships for sale", () -> rowWith(sale, "海通1号") != null);
        assertNull(rowWith(sale, "东海明珠"));
        final RecyclerView rent = list(tab(a, ShipDepotBeRentFragment.class));
        waitFor("ships for rent", () -> rowWith(rent, "东海明珠") != null);
        assertNull(rowWith(rent, "海通1号"));

        // the filter: ships that may carry dangerous goods, inspected by Lloyd's
        all.getView().findViewById(R.id.tv_button).performClick();
        final ShipDepotToBeBuyRentSelectDialog filter = Ui.dialog(a.getSupportFragmentManager(), ShipDepotToBeBuyRentSelectDialog.class);
        filter.getView().findViewById(R.id.tv_danger).performClick();
        pickWheel(1);
        filter.getView().findViewById(R.id.tv_examine).performClick();
        waitFor("inspection bodies", () -> Ui.shown(a.getSupportFragmentManager(), ExamineSelectDialog.class) != null);
        DialogFragment examine = Ui.shown(a.getSupportFragmentManager(), ExamineSelectDialog.class);
        rowWith((RecyclerView) examine.getView().findViewById(R.id.al_examine), "英国劳氏船级社").findViewById(R.id.btn).performClick();
        examine.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("英国劳氏船级社", Ui.text(filter.getView(), R.id.tv_examine));
        filter.getView().findViewById(R.id.tv_demand).performClick();
        waitFor("filtered", () -> rowWith(rv, "海通1号") == null);
        assertTrue(rowWith(rv, "东海明珠") != null);

        search((EditText) all.getView().findViewById(R.id.edt_search_content), "海通");
        waitFor("searched", () -> rowWith(rv, "海通1号") != null);
        assertNull(rowWith(rv, "东海明珠"));

        // a ship opens its page; its contact needs a login, then offers a call
        rowWith(rv, "海通1号").performClick();
        final ShipDepotDetailActivity page = next(a, ShipDepotDetailActivity.class);
        final RecyclerView details = page.findViewById(R.id.recyclerView);
        waitFor("ship page", () -> texts(details).contains("海通船舶服务有限公司"));
        // scrolled down, the spec section shows the detail too
        String shown = rowTexts(details).toString();
        assertTrue(shown, shown.contains("海通1号") && shown.contains("ZS20260001") && shown.contains("中国船级社"));
        assertEquals("联系我们", Ui.text(page, R.id.tv_bottom_text));
        page.findViewById(R.id.ll_bottom).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        loginAs("13800000002");
        page.findViewById(R.id.ll_bottom).performClick();
        Ui.dialog(page.getSupportFragmentManager(), GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void postTabsListFilterAndOpenADetailWithACall() throws Exception {
        final ShipDepotActivity a = open();
        final Fragment buy = tab(a, ShipDepotBuyFragment.class);
        final RecyclerView rv = list(buy);
        waitFor("wanted to buy", () -> rowWith(rv, "求购5000吨散货船") != null && rowWith(rv, "求购内河干货船") != null);
        assertTrue(texts(rowWith(rv, "求购5000吨散货船")).contains("载重吨: 4000 - 6000吨"));
        final RecyclerView rent = list(tab(a, ShipDepotRentFragment.class));
        waitFor("wanted to rent", () -> rowWith(rent, "求租集装箱船") != null);
        // a closed post is not public
        assertNull(rowWith(rent, "求租沿海油船"));

        search((EditText) buy.getView().findViewById(R.id.edt_search_content), "散货");
        waitFor("searched", () -> rowWith(rv, "求购内河干货船") == null);
        assertTrue(rowWith(rv, "求购5000吨散货船") != null);
        buy.getView().findViewById(R.id.iv_close).performClick();
        waitFor("search cleared", () -> rowWith(rv, "求购内河干货船") != null);

        buy.getView().findViewById(R.id.tv_button).performClick();
        DialogFragment filter = shownDialog(a.getSupportFragmentManager());
        ((RadioButton) filter.getView().findViewById(R.id.rbtn_river)).setChecked(true);
        filter.getView().findViewById(R.id.tv_demand).performClick();
        waitFor("river ships only", () -> rowWith(rv, "求购5000吨散货船") == null);
        assertTrue(rowWith(rv, "求购内河干货船") != null);

        // the detail needs a login first
        rowWith(rv, "求购内河干货船").performClick();
        assertEquals("您还没有登录，请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        loginAs("13800000002");
        rowWith(rv, "求购内河干货船").performClick();
        DialogFragment detail = shownDialog(a.getSupportFragmentManager());
        List<String> shown = texts(detail.getView());
        assertTrue(shown.toString(), shown.contains("干货船") && shown.contains("国内、河船")
                && shown.contains("海事局") && shown.contains("王经理") && shown.contains("13800000001"));
        detail.getView().findViewById(R.id.ll_connect).performClick();
        clickText(Ui.dialog(a.getSupportFragmentManager(), GeneralDialog.class).getView(), "呼叫");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void homeShipSearchKeepsRecentSearches() throws Exception {
        HomeDepotSearchActivity s = Robolectric.buildActivity(HomeDepotSearchActivity.class,
                HomeDepotSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入船名")).setup().get();
        final RecyclerView rv = s.findViewById(R.id.recyclerView);
        search((EditText) s.findViewById(R.id.edt_search_content), "东海");
        waitFor("found", () -> rowWith(rv, "东海明珠") != null);
        assertEquals(1, rowTexts(rv).size());
        search((EditText) s.findViewById(R.id.edt_search_content), "散货船");
        waitFor("found by type", () -> rowWith(rv, "海通1号") != null);

        // a new search screen shows both terms, once each; a tap searches again
        HomeDepotSearchActivity again = Robolectric.buildActivity(HomeDepotSearchActivity.class,
                HomeDepotSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入船名")).setup().get();
        assertEquals("[东海, 散货船]", texts(again.findViewById(R.id.al)).toString());
        clickText(again.findViewById(R.id.al), "东海");
        final RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitFor("searched again", () -> rowWith(rv2, "东海明珠") != null);
        again.findViewById(R.id.iv_delete_all).performClick();
        shownDialog(again.getSupportFragmentManager()).getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(texts(again.findViewById(R.id.al)).isEmpty());
        assertFalse(SPUtil.contains(again, "searchShipHistory"));
    }
}
