package com.talratix.man.ship;

import static com.talratix.man.ship.Ui.rowWith;
import static com.talratix.man.ship.Ui.rows;
import static com.talratix.man.ship.Ui.search;
import static com.talratix.man.ship.Ui.texts;
import static com.talratix.man.ship.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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

/** Issue 11: my ships with their audit state, search, a ship's page, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.ActiveKeyboard.class)
public class MyShipTest extends AppTestSupport {

    /** A copy of seed ship 1 as the user's own. */
    private JSONObject ship(JSONObject user, String name, String boatType, int role) {
        synchronized (server.store) {
            JSONObject ship = (JSONObject) server.store.find("ships", "id", 1).clone();
            ship.put("id", server.store.nextId("ships", "id"));
            ship.put("userId", user.get("userId"));
            ship.put("companyId", 0);
            ship.put("name", name);
            ship.put("boatType", boatType);
            ship.put("role", role);
            server.store.table("ships").add(ship);
            return ship;
        }
    }

    @Test
    public void myShipsListSearchOpenAndDelete() throws Exception {
        String mobile = newUser("船东戊");
        loginAs(mobile);
        JSONObject user = server.store.find("users", "mobile", mobile);
        ship(user, "戊一号", "散货船", 1);
        JSONObject pending = ship(user, "戊二号", "油船", 0);

        final MyShipActivity a = Robolectric.buildActivity(MyShipActivity.class,
                MyShipActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor("my ships", () -> rows(rv).size() == 2);
        assertTrue(texts(rowWith(rv, "戊一号")).contains("已审"));
        assertTrue(texts(rowWith(rv, "戊二号")).contains("待审"));
        assertNull(rowWith(rv, "海通1号"));

        search((EditText) a.findViewById(R.id.edt_search_content), "油船");
        waitFor("searched", () -> rows(rv).size() == 1);
        assertTrue(rowWith(rv, "戊二号") != null);

        // my own ship opens with "修改信息"
        rowWith(rv, "戊二号").performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(ShipDepotDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("which", 0));
        assertEquals(pending.getIntValue("id"), page.getIntExtra("shipId", 0));

        rowWith(rv, "戊二号").findViewById(R.id.tv_delete).performClick();
        Ui.dialog(a.getSupportFragmentManager(), GeneralDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        waitFor("deleted", () -> rows(rv).isEmpty());
        assertEquals("船舶已删除", toast());
        assertNull(server.store.find("ships", "id", pending.get("id")));
        a.findViewById(R.id.iv_close).performClick();
        waitFor("the rest", () -> rows(rv).size() == 1 && rowWith(rv, "戊一号") != null);
    }
}
