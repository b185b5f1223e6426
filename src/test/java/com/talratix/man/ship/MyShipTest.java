/*
 * Checks the logged-in user's ship list. Two copies of an existing ship are stored under the user
 * with different audit roles. The test then asserts the audit labels and that other owners' ships
 * are absent. It checks that a type search narrows the list and that a tap opens the ship page in
 * owner mode. Finally a confirmed delete must remove the store row, and clearing the search must
 * list the remaining ship.
 */
package com.talratix.man.ship;

import static com.talratix.man.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.AppTestSupport;
import com.talratix.man.R;
import com.talratix.man.activity.home.home_depot.ShipDepotDetailActivity;
import com.talratix.man.activity.my.my_ship.MyShipActivity;
import com.talratix.man.window.GeneralDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My ships with their audit state, search, a ship's page, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveKeyboard.class)
public class MyShipTest extends AppTestSupport {

    @Test
    public void myShipsListSearchOpenAndDelete() throws Exception {
        JSONObject user = loggedIn("船东戊");
        // copies of seed ship 1 as the user's own
        copy("ships", "id", 1, "userId", user.get("userId"), "companyId", 0, "name", "戊一号", "boatType", "散货船", "role", 1);
        JSONObject pending = copy("ships", "id", 1, "userId", user.get("userId"), "companyId", 0, "name", "戊二号", "boatType", "油船", "role", 0);

        final MyShipActivity a = Robolectric.buildActivity(MyShipActivity.class,
                MyShipActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor("my ships", () -> rows(rv).size() == 2);
        assertTrue(visibleTexts(rowWith(rv, "戊一号")).contains("已审"));
        assertTrue(visibleTexts(rowWith(rv, "戊二号")).contains("待审"));
        // The ship these rows were copied from belongs to another owner, so it must not be listed.
        assertNull(rowWith(rv, "海通1号"));

        search(a, "油船");
        waitFor("searched", () -> rows(rv).size() == 1);
        assertTrue(rowWith(rv, "戊二号") != null);

        // my own ship opens with "修改信息"
        rowWith(rv, "戊二号").performClick();
        Intent page = started(a, ShipDepotDetailActivity.class);
        // A which extra of 1 opens the page in owner mode. ShipEditorTest shows that this mode
        // puts an edit button in the bottom bar.
        assertEquals(1, page.getIntExtra("which", 0));
        assertEquals(pending.getIntValue("id"), page.getIntExtra("shipId", 0));

        rowWith(rv, "戊二号").findViewById(R.id.tv_delete).performClick();
        dialog(a, GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        // The deleted ship was the only search result, so the list empties while the search is
        // still applied.
        waitFor("deleted", () -> rows(rv).isEmpty());
        assertEquals("船舶已删除", toast());
        // The toast and an empty list alone would not prove the server row is gone, so the store
        // is checked too.
        assertNull(server.store.find("ships", "id", pending.get("id")));
        a.findViewById(R.id.iv_close).performClick();
        waitFor("the rest", () -> rows(rv).size() == 1 && rowWith(rv, "戊一号") != null);
    }
}
