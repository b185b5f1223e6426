/*
 * Walks the ship market's tab fragments and the home ship search, using seeded ships and wanted
 * posts. Each tab's list is looked up and awaited on its own. The tests then apply the filter
 * dialogs, keyword search and its clear button. They open a ship page or a post's detail dialog,
 * where the contact needs a login before a call to the stored number is confirmed. The last test
 * checks the home search's recent terms: each is shown once and replayed on a tap, and delete-all
 * removes the preference.
 */
package com.talratix.man.ship;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

/** The ship market's five tabs, the home ship search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class ShipDepotTest extends AppTestSupport {

    /**
     * setup() runs the full lifecycle, so each test starts from a live market screen with its tab
     * fragments attached.
     */
    private static ShipDepotActivity market() {
        return Robolectric.buildActivity(ShipDepotActivity.class,
                ShipDepotActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void shipTabsListFilterSearchAndOpenAShip() throws Exception {
        final ShipDepotActivity a = market();
        final Fragment all = fragment(a, ShipDepotAllFragment.class);
        // This list stays bound to the all-ships tab, so the filter and search below are checked
        // against it.
        final RecyclerView rv = list(all);
        waitFor("all ships", () -> rowWith(rv, "海通1号") != null && rowWith(rv, "东海明珠") != null);
        // the boat banner heads the list; a ship waiting for audit is not public
        assertEquals(1, rv.getChildAt(0).findViewById(R.id.bannerLayout) != null ? 1 : 0);
        assertNull(rowWith(rv, "长江货运8号"));
        // A ship row shows its sale state, its tonnage with unit and its completion year.
        assertTrue(visibleTexts(rowWith(rv, "海通1号")).containsAll(java.util.Arrays.asList("待售", "载重吨: 5000吨", "完工年份: 2015")));

        // The sale and rent tabs split the ships: the first ship is only for sale and the second
        // only for rent.
        final RecyclerView sale = list(fragment(a, ShipDepotBeBuyFragment.class));
        waitFor("ships for sale", () -> rowWith(sale, "海通1号") != null);
        assertNull(rowWith(sale, "东海明珠"));
        final RecyclerView rent = list(fragment(a, ShipDepotBeRentFragment.class));
        waitFor("ships for rent", () -> rowWith(rent, "东海明珠") != null);
        assertNull(rowWith(rent, "海通1号"));

        // the filter: ships that may carry dangerous goods, inspected by Lloyd's
        all.getView().findViewById(R.id.tv_button).performClick();
        final ShipDepotToBeBuyRentSelectDialog filter = dialog(a, ShipDepotToBeBuyRentSelectDialog.class);
        // Option 1 of the dangerous-goods choice and the inspection body ticked below together
        // hide the first ship and keep the second.
        pick(filter.getView(), R.id.tv_danger, 1);
        filter.getView().findViewById(R.id.tv_examine).performClick();
        dialog(a, ExamineSelectDialog.class);
        tickAndConfirm(a, "英国劳氏船级社");
        // The nested dialog writes its choice back into the filter dialog's field before the
        // filter is applied.
        assertEquals("英国劳氏船级社", text(filter.getView(), R.id.tv_examine));
        filter.getView().findViewById(R.id.tv_demand).performClick();
        waitFor("filtered", () -> rowWith(rv, "海通1号") == null);
        assertTrue(rowWith(rv, "东海明珠") != null);

        // The first ship is back although the filter hid it, which shows that the keyword search
        // replaced the filter.
        search(all.getView(), "海通");
        waitFor("searched", () -> rowWith(rv, "海通1号") != null);
        assertNull(rowWith(rv, "东海明珠"));

        // a ship opens its page; its contact needs a login, then offers a call
        rowWith(rv, "海通1号").performClick();
        final ShipDepotDetailActivity page = next(a, ShipDepotDetailActivity.class);
        final RecyclerView details = page.findViewById(R.id.recyclerView);
        waitFor("ship page", () -> visibleTexts(details).contains("海通船舶服务有限公司"));
        // scrolled down, the spec section shows the detail too
        String shown = rowTexts(details).toString();
        assertTrue(shown, shown.contains("海通1号") && shown.contains("ZS20260001") && shown.contains("中国船级社"));
        assertEquals("联系我们", text(page, R.id.tv_bottom_text));
        // Logged out, the bottom bar starts the login screen instead of offering a call.
        started(page, R.id.ll_bottom, LoginActivity.class);
        // The login mobile differs from the dialed number, so the call goes to the ship's contact
        // and not to the caller.
        loginAs("13800000002");
        page.findViewById(R.id.ll_bottom).performClick();
        dialog(page, GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("tel:13800000001", dialed(page));
    }

    @Test
    public void postTabsListFilterAndOpenADetailWithACall() throws Exception {
        final ShipDepotActivity a = market();
        final Fragment buy = fragment(a, ShipDepotBuyFragment.class);
        final RecyclerView rv = list(buy);
        waitFor("wanted to buy", () -> rowWith(rv, "求购5000吨散货船") != null && rowWith(rv, "求购内河干货船") != null);
        // A wanted post shows its tonnage as a min - max range.
        assertTrue(visibleTexts(rowWith(rv, "求购5000吨散货船")).contains("载重吨: 4000 - 6000吨"));
        final RecyclerView rent = list(fragment(a, ShipDepotRentFragment.class));
        waitFor("wanted to rent", () -> rowWith(rent, "求租集装箱船") != null);
        // a closed post is not public
        assertNull(rowWith(rent, "求租沿海油船"));

        // The search narrows the buy tab to the bulk-carrier post and hides the river post.
        search(buy.getView(), "散货");
        waitFor("searched", () -> rowWith(rv, "求购内河干货船") == null);
        assertTrue(rowWith(rv, "求购5000吨散货船") != null);
        // Clearing the search reloads the unfiltered list, so the radio filter below starts from
        // all posts.
        buy.getView().findViewById(R.id.iv_close).performClick();
        waitFor("search cleared", () -> rowWith(rv, "求购内河干货船") != null);

        buy.getView().findViewById(R.id.tv_button).performClick();
        DialogFragment filter = shownDialog(a);
        ((RadioButton) filter.getView().findViewById(R.id.rbtn_river)).setChecked(true);
        // With the river radio button checked, applying the filter keeps only the river post.
        filter.getView().findViewById(R.id.tv_demand).performClick();
        waitFor("river ships only", () -> rowWith(rv, "求购5000吨散货船") == null);
        assertTrue(rowWith(rv, "求购内河干货船") != null);

        // the detail needs a login first
        rowWith(rv, "求购内河干货船").performClick();
        // This screen's no-login toast is checked as literal text, while ShipServiceTest compares
        // against the string resource.
        assertEquals("您还没有登录，请先登录", toast());
        started(a, LoginActivity.class);
        loginAs("13800000002");
        rowWith(rv, "求购内河干货船").performClick();
        DialogFragment detail = shownDialog(a);
        List<String> shown = visibleTexts(detail.getView());
        // The post's labels are shown joined in a single text, next to the inspection body and the
        // contact.
        assertTrue(shown.toString(), shown.contains("干货船") && shown.contains("国内、河船")
                && shown.contains("海事局") && shown.contains("王经理") && shown.contains("13800000001"));
        detail.getView().findViewById(R.id.ll_connect).performClick();
        // The call dialog is confirmed by its button text instead of by a view id.
        click(dialog(a, GeneralDialog.class).getView(), "呼叫");
        assertEquals("tel:13800000001", dialed(a));
    }

    private static HomeDepotSearchActivity homeSearch() {
        // The second createIntent argument is the search hint.
        return Robolectric.buildActivity(HomeDepotSearchActivity.class,
                HomeDepotSearchActivity.createIntent(RuntimeEnvironment.getApplication(), "请输入船名")).setup().get();
    }

    @Test
    public void homeShipSearchKeepsRecentSearches() throws Exception {
        HomeDepotSearchActivity s = homeSearch();
        final RecyclerView rv = s.findViewById(R.id.recyclerView);
        search(s, "东海");
        waitFor("found", () -> rowWith(rv, "东海明珠") != null);
        // Only one ship matches this name keyword, so the list holds exactly one row.
        assertEquals(1, rowTexts(rv).size());
        search(s, "散货船");
        waitFor("found by type", () -> rowWith(rv, "海通1号") != null);

        // a new search screen shows both terms, once each; a tap searches again
        HomeDepotSearchActivity again = homeSearch();
        // Both terms appear in the order they were searched, each once, on a freshly built screen,
        // so they survive a new activity.
        assertEquals("[东海, 散货船]", visibleTexts(again.findViewById(R.id.al)).toString());
        click(again.findViewById(R.id.al), "东海");
        final RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitFor("searched again", () -> rowWith(rv2, "东海明珠") != null);
        // Delete-all asks for confirmation. Confirming must clear the shown terms and remove the
        // searchShipHistory key from preferences altogether.
        again.findViewById(R.id.iv_delete_all).performClick();
        shownDialog(again).getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(visibleTexts(again.findViewById(R.id.al)).isEmpty());
        assertFalse(SPUtil.contains(again, "searchShipHistory"));
    }
}
